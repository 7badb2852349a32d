/*
 * One location fix: longitude and latitude as text, plus the fix time.
 */
package position;

/**
 * 一次定位的结果：经纬度（字符串）与定位时间（毫秒）
 */
public class LocationResult {
    public String longitude;
    public String latitude;
    public long timestamp;
}
