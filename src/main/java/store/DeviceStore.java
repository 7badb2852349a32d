/*
 * Builds the common fields sent with each batch of tracks, in a fixed insertion order, from the
 * device id and the TrackerConfig getters.
 */
package store;

import java.util.LinkedHashMap;
import java.util.Map;

import tracker.config.TrackerConfig;
import util.DeviceIdManager;

/** 每批埋点共用的设备与用户信息 */
public class DeviceStore {

    public Map<String, Object> common(TrackerConfig config) {
        Map<String, Object> common = new LinkedHashMap<>();
        common.put("md_id", DeviceIdManager.getId());
        common.put("uid", config.getUid());
        common.put("appid", config.getAppId());
        common.put("cv", config.getCv());
        common.put("ua", config.getUserAgent());
        common.put("channel", config.getChannel());
        common.put("devi", config.getDeviceId());
        common.put("model", config.getDeviceModel());
        common.put("os", config.getOs());
        common.put("locale", config.getLocale());
        common.put("session", config.getSessionId());
        common.put("net", config.getNetworkType());
        // Extras are added last, so an extra that uses a built-in key wins: for example, an extra
        // "uid" replaces config.getUid().
        if (config.getExtras() != null) {
            common.putAll(config.getExtras());
        }
        return common;
    }
}
