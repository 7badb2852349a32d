/*
 * Plain holder with two public string fields and no logic.
 */
package checkinfo;

/** 滑块校验的结果 */
public class SliderCheckInfo {
    public String black_box;
    public String validate_token;
}
