/*
 * Passes key straight to RemoteConfigManager and returns its string, looked up fresh on every
 * call.
 */
package util;

import android.content.Context;

import app.config.RemoteConfigManager;

/**
 * 代理地址：来自服务地址配置，未配置时为 null
 */
public final class ProxyResolver {
    private ProxyResolver() {
    }

    public static String getProxyUrl(Context ctx, String key) {
        return RemoteConfigManager.getInstance().getString(key);
    }
}
