/*
 * Supplies TrackerConfig values for the app. User fields come from AppRuntime's atom map, the host
 * and upload URL from RemoteConfigManager, and version data from the PackageInfo read once in the
 * constructor; most other fields come from ConfigValues helpers. Apart from that PackageInfo
 * nothing is cached, so atom and remote values are looked up again on each call and can change
 * between calls.
 */
package tracker.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

import app.config.RemoteConfigManager;
import okhttp3.OkHttpClient;
import runtime.AppRuntime;

/**
 * App 的埋点配置：上报地址来自 remoteconfig.properties，用户与设备信息来自 atom，其余取 ConfigValues 的默认值
 */
public class AppTrackerConfig implements TrackerConfig {
    private final PackageInfo packageInfo;

    public AppTrackerConfig(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo keeps later getters working: versionName stays null, which
            // getAppVersion turns into "", and versionCode is 0, so getCv gives "_0".
            info = new PackageInfo();
        }
        packageInfo = info;
    }

    /**
     * Reads the current atom map on each call and maps a missing entry to "", so uid and appid
     * never come back null.
     */
    private static String atom(String key) {
        String value = AppRuntime.getInstance().getAtomInfo().getAtomMap().get(key);
        return value == null ? "" : value;
    }

    @Override public String getUid() { return atom("uid"); }

    @Override public String getAppId() { return atom("appid"); }

    @Override public String getProductId() { return ConfigValues.getEmptyString(this); }

    @Override public String getUserAgent() { return String.valueOf(System.getProperty("http.agent", "")); }

    @Override public String getAppVersion() { return packageInfo.versionName == null ? "" : packageInfo.versionName; }

    @Override public String getChannel() { return ConfigValues.getChannel(this); }

    @Override public String getSdkVersion() { return ConfigValues.getEmptyString(this); }

    @Override public int getVersionCode() { return packageInfo.versionCode; }

    @Override public String getDeviceId() { return ConfigValues.getDeviceId(this); }

    @Override public String getDeviceModel() { return ConfigValues.getDeviceModel(this); }

    @Override public String getOs() { return ConfigValues.getOs(this); }

    @Override public String getLocale() { return ConfigValues.getLocale(this); }

    @Override public String getNetworkType() { return ConfigValues.getEmptyString(this); }

    @Override public String getRegion() { return ConfigValues.getFallbackString(this); }

    @Override public String getSecret() { return ConfigValues.getEmptyString(this); }

    @Override public String getSessionId() { return ConfigValues.getSessionId(this); }

    @Override public String getHost() { return RemoteConfigManager.getInstance().getString("MOONCAT_TRACKER_HOST"); }

    @Override public String getUploadUrl() { return RemoteConfigManager.getInstance().getString("MOONCAT_TRACKER_UPLOAD"); }

    /** null：用 IKNetworkManager 的客户端 */
    @Override public OkHttpClient getHttpClient() { return null; }

    @Override public long getBufferSize() { return ConfigValues.getMaxCacheSize(this); }

    @Override public boolean isDebug() { return false; }

    /**
     * Joins version name and code with an underscore, e.g. "2.3.1" and 231 give "2.3.1_231".
     */
    @Override public String getCv() { return getAppVersion() + "_" + getVersionCode(); }

    @Override public String getOaid() { return ConfigValues.getEmptyString(this); }

    @Override public String getAfid() { return ConfigValues.getAfid(this); }

    /**
     * A new empty map on each call, so a caller that adds to it changes nothing seen by later
     * calls.
     */
    @Override public HashMap<String, String> getExtras() { return new HashMap<>(); }
}
