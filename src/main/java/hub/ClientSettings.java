/*
 * Plain mutable options for the long-connection client, read through ClientHub.getSettings.
 * Nothing here checks or defaults any value, so unset objects stay null and unset numbers stay 0.
 */
package hub;

import connection.ConnectionConfig;

import interceptor.RequestInterceptor;

import log.Logger;

import message.MessageListener;

import org.json.JSONObject;

import response.ResponseListener;

import route.RouteInfo;

import tech.fenmeria.comm.conn.core.rsa.InKeRsaManager;

import util.functional.Supplier;

import java.util.List;

/** 长链接客户端的设置 */
public class ClientSettings {
    public ConnectionConfig connectionConfig;
    public List<RequestInterceptor> requestInterceptors;
    public List<ResponseListener> responseListeners;
    public List<MessageListener> messageListeners;
    public InKeRsaManager rsaManager;
    public int connectTimeoutMs;
    public int heartbeat;
    public int readTimeoutMs;
    public int reconnectDelayMs;
    public int maxRetryDelayMs;
    public int keepAliveSec;
    public JSONObject atomSettings;
    public JSONObject atomSettingsExtra;
    public Supplier<JSONObject> atomParamsProvider;
    public Logger logger;
    public boolean debug;
    public RouteInfo routeInfo;

    /**
     * Each getter returns its field as stored, with no copy, so callers share the same lists and
     * objects.
     */
    public Logger getLogger() { return logger; }

    public Supplier<JSONObject> getAtomParamsProvider() { return atomParamsProvider; }

    public List<MessageListener> getMessageListeners() { return messageListeners; }

    public RouteInfo getRouteInfo() { return routeInfo; }
}
