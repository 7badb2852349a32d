/*
 * Settings the host supplies to TrackerCore.init: identity, device, network, endpoint, HTTP and
 * buffer values.
 */
package tracker.config;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public interface TrackerConfig {


    String getUid();

    String getAppId();

    String getProductId();

    String getUserAgent();

    String getAppVersion();

    String getChannel();

    String getSdkVersion();

    int getVersionCode();

    String getDeviceId();

    String getDeviceModel();

    String getOs();

    String getLocale();

    /**
     * TrackerCore's track, trackWithPriority and trackAnnotated prefix the event id with this
     * value when it is non-empty.
     */
    String getNetworkType();

    String getRegion();

    String getSecret();

    String getSessionId();

    String getHost();

    String getUploadUrl();

    /**
     * iktracker的http配置
     *
     * @return okHttpClient
     */
    OkHttpClient getHttpClient();

    long getBufferSize();

    boolean isDebug();

    /**
     * TrackerCore's device id generator calls getBytes on this value, so it must not return null.
     */
    String getCv();

    String getOaid();

    String getAfid();

    HashMap<String, String> getExtras();
}
