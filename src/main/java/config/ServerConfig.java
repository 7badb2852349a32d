/*
 * Plain holder for a server-sent connection configuration: atoms, routes, cache settings, seven
 * int timing and retry values, and the two atom settings objects. Nothing here checks or applies
 * them.
 */
package config;

import atom.AtomInfo;

import org.json.JSONObject;

import java.util.List;

/** service-info 下发的长链接配置 */
public class ServerConfig {
    public List<AtomInfo> atoms;
    public List<String> routes;
    public JSONObject cacheConfig;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public int heartbeat;
    public int reconnectDelay;
    public int maxRetryDelay;
    public int retryLimit;
    public JSONObject atomSettings;
    public JSONObject atomSettingsExtra;
}
