/*
 * Wraps one long-lived connection behind a single client object and passes settings to it through
 * the shared ClientHub. The Builder gathers listeners, interceptors, a logger and an
 * atom-parameter supplier, and the constructor copies them, together with the current static
 * timeout and route values, into a new ClientSettings. The ConnectionManager is created lazily
 * from those hub settings and is dropped by close, so the next call builds a fresh one. open
 * either starts the connection straight away or first fetches a ServerConfig and writes it into
 * the static registries. subscribe and unsubscribe keep a map of Subscription objects keyed by id,
 * which is passed to every open call.
 */
package tech.fenmeria.comm.facade;

import endpoint.Endpoint;
import endpoint.Ipv4Endpoint;
import endpoint.Ipv6Endpoint;

import config.AdCache;
import config.AdRegistry;
import config.AtomSettings;
import config.DefaultConnectionConfig;
import config.ServerConfig;
import config.ServerRoutes;
import config.TimeoutConfig;

import android.content.Context;
import android.text.TextUtils;

import score.ScoreManager;

import atom.AtomFetchListener;
import atom.AtomFetcher;
import atom.AtomInfo;

import route.RouteInfo;
import route.RouteState;

import log.AppLog;
import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import hub.ClientHub;
import hub.ClientSettings;

import cache.CacheManager;

import org.json.JSONObject;

import request.OutgoingRequest;
import request.RequestHandler;

import subscription.Subscription;

import trace.TraceLog;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.conn.core.rsa.InKeRsaManager;

import state.StateStore;

import util.functional.Supplier;

import connection.ConnectionConfig;
import connection.ConnectionManager;
import connection.ResponseCallback;
import connection.Session;

import message.MessageListener;

import response.ResponseListener;

import interceptor.RequestInterceptor;

/**
 * 长链接客户端
 */
public class InKeConnClient {
    public Context context;
    public RouteInfo routeInfo;
    /**
     * Volatile because getConnectionManager reads it outside the lock in its double-checked
     * creation. close sets it back to null, so the next access creates a new manager.
     */
    public volatile ConnectionManager connectionManager;
    public RequestHandler requestHandler;
    /**
     * Shared across threads and handed to every ConnectionManager.open call. Entries are added
     * only by subscribe and removed only by unsubscribe.
     */
    public final Map<String, Subscription> subscriptions = new ConcurrentHashMap<String, Subscription>();

    /**
     * 获取会话
     *
     * @return 会话
     */
    public Session getSession() {
        // Never throws for a missing manager, because getConnectionManager creates one. The
        // returned session itself can still be null, and every caller checks for that.
        return getConnectionManager().getSession();
    }

    /**
     * Locks on this, the same monitor as close, applyConfig and subscribe, so a new manager is
     * never built while close is swapping the old one out. Each new manager takes its route info
     * from the hub settings, which applyConfig updates.
     */
    public ConnectionManager getConnectionManager() {
        if (connectionManager == null) {
            synchronized (InKeConnClient.this) {
                if (connectionManager == null) {
                    ClientSettings settings = ClientHub.getSettings();
                    Logger logger = settings.getLogger();
                    connectionManager = new ConnectionManager(logger, settings.getAtomParamsProvider(), settings.getMessageListeners(), settings.getRouteInfo());
                }
            }
        }
        return connectionManager;
    }

    /**
     * 获取长连接所有订阅ID
     *
     * @return 所有订阅ID
     */
    public Map<String, Subscription> getSubscriptions() {
        return subscriptions;
    }

    /**
     * 获取当前长链接连接状态
     *
     * @return RouteState
     */
    public RouteState getRouteState() {
        RouteState state = getConnectionManager().getRouteState();
        TraceLog.begin("");
        TraceLog.trace("");
        return state;
    }

    /**
     * 链接是否存活
     *
     * @return boolean true 存活
     */
    public boolean isAlive() {
        // Calling this after close builds a new manager through getSession, because creation
        // happens on any access.
        if (getSession() == null) return false;
        return getConnectionManager().isAlive();
    }

    /**
     * 重新链接
     */
    public void reconnect() {
        TraceLog.end("");
        getConnectionManager().reconnect();
        TraceLog.end("");
    }

    /**
     * Writes a fetched ServerConfig into process-wide static stores: atom endpoints, scores,
     * routes, cache state, timeouts and atom settings. It is synchronized, so two fetch results
     * cannot interleave their writes.
     */
    public synchronized void applyConfig(ServerConfig config) {
        // One timestamp is taken for the whole call, so every endpoint built in this pass carries
        // the same creation time.
        long now = System.currentTimeMillis();
        List<AtomInfo> atoms = config.atoms;
        if (atoms != null && !atoms.isEmpty()) {
            for (AtomInfo atomInfo : atoms) {
                // Null entries and atoms with an empty type are skipped, because the type is the
                // key used for both registration and scoring.
                if (atomInfo != null && !TextUtils.isEmpty(atomInfo.type)) {
                    List<Endpoint> endpoints = new ArrayList<Endpoint>();

                    List<AtomInfo.Address> ipv4List = atomInfo.ipv4;
                    if (ipv4List != null) {
                        for (AtomInfo.Address address : ipv4List) {
                            // The port arrives as a string. A non-numeric port makes parseInt
                            // throw NumberFormatException, which leaves the rest of this method
                            // unapplied.
                            endpoints.add(new Ipv4Endpoint(address.ip, Integer.parseInt(address.port), now));
                        }
                    }

                    List<AtomInfo.Address> ipv6List = atomInfo.ipv6;
                    if (ipv6List != null) {
                        for (AtomInfo.Address address : ipv6List) {
                            endpoints.add(new Ipv6Endpoint(address.ip, Integer.parseInt(address.port), now));
                        }
                    }

                    // IPv4 endpoints come before IPv6 in the registered list. For example, one of
                    // each gives [v4, v6].
                    AdRegistry.register(atomInfo.type, endpoints);
                    ScoreManager.getInstance().setScore(atomInfo.type, atomInfo.score);
                }
            }
        }

        routeInfo = RouteInfo.fromRoutes(config.routes);
        // Copied into the hub settings so that a manager created later by getConnectionManager
        // uses these routes. A manager that already exists keeps the route info it was built with.
        ClientHub.getSettings().routeInfo = routeInfo;

        StateStore.apply(config.cacheConfig);

        // These values are updated only in TimeoutConfig. The millisecond fields the constructor
        // copied into ClientSettings are not rewritten here.
        TimeoutConfig.apply(
                config.connectTimeout,
                config.readTimeout,
                config.writeTimeout,
                config.heartbeat,
                config.reconnectDelay,
                config.maxRetryDelay,
                config.retryLimit);

        AtomSettings.setAtomSettings(config.atomSettings);
        AtomSettings.setAtomSettingsExtra(config.atomSettingsExtra);

        ServerRoutes.setRoutes(config.routes);
    }

    /**
     * Asks the manager to refresh atom info only when a session exists, is logged in and is open.
     * Each failed check just logs an error and returns, because this method has no callback.
     */
    public void refreshAtomInfo() {
        Session session = getSession();
        if (session == null) {
            AppLog.error("InKeConnClient", "refreshAtomInfo failed: Connection already shutdown", new InkeConnException("Connection already shutdown"));
            return;
        }
        if (!session.isLoggedIn()) {
            AppLog.error("InKeConnClient", "", new InkeConnException(""));
            return;
        }
        if (!session.isOpen()) {
            AppLog.error("InKeConnClient", "", new InkeConnException(""));
            return;
        }
        getConnectionManager().refreshAtomInfo();
    }

    /**
     * The callback must be non-null, because it is called directly. The code is 1004 for a missing
     * session or a dead connection, and 1003 for a null body.
     */
    public void sendRequest(final OutgoingRequest outReq) {
        if (getSession() == null) {
            outReq.callback.onError(1004, "connect is not alive", null);
            return;
        }
        if (!getConnectionManager().isAlive()) {
            outReq.callback.onError(1004, "", null);
            return;
        }
        if (outReq.body == null) {
            outReq.callback.onError(1003, "发送数据为空", null);
            return;
        }

        // The field is read once into a local, so a concurrent close that nulls it cannot cause a
        // null dereference here. The handler is built lazily on the current manager, and after
        // close the next send builds one for the new manager.
        RequestHandler handler = requestHandler;
        if (handler == null) {
            handler = requestHandler = new RequestHandler(getConnectionManager());
        }
        handler.send(outReq);
    }

    /**
     * The handler is cleared first, then the field is nulled before the old manager is closed. A
     * thread blocked in getConnectionManager therefore builds a new manager instead of getting the
     * closed one.
     */
    public synchronized void close() {
        requestHandler = null;

        ConnectionManager oldClient = connectionManager;
        connectionManager = null;
        if (oldClient != null) {
            oldClient.close();
        }
    }

    /**
     * 开启长链接,建立长链接
     */
    public void open(final RouteState routeState, final ResponseCallback callback) {
        TraceLog.fail("");
        // A null callback is replaced with ResponseCallback.EMPTY, so neither branch below needs
        // its own null checks.
        final ResponseCallback finalCallback = callback != null ? callback : ResponseCallback.EMPTY;

        // A live connection fails fast with code 2001 and leaves the existing connection
        // untouched.
        if (this.isAlive()) {
            finalCallback.onFailure(2001, new InkeConnException("已开启或正在开启，不能重复开启"), null);
            return;
        }

        // If the session already has routes, it opens at once. Otherwise it fetches the server
        // config first, then opens.
        if (this.hasActiveRoutes()) {
            getConnectionManager().open(routeState, finalCallback, getSubscriptions());
        } else {
            AtomFetcher.getInstance().fetch(new AtomFetchListener() {
                @Override
                public void onSuccess(final ServerConfig serverConfig) {
                    // The config is applied before open, so a manager created at this point reads
                    // the freshly fetched route info from the hub settings.
                    applyConfig(serverConfig);
                    getConnectionManager().open(routeState, finalCallback, getSubscriptions());
                    TraceLog.end("");
                    TraceLog.end("");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    TraceLog.trace("");
                    TraceLog.begin("");
                    // A fetch error still opens the connection, using whatever routes and timeouts
                    // are already stored in the static registries.
                    getConnectionManager().open(routeState, finalCallback, getSubscriptions());
                }
            });
        }
    }

    /**
     * Returns false when there is no session. Like getSession, it creates a manager as a side
     * effect if none exists.
     */
    public final boolean hasActiveRoutes() {
        final Session session = this.getSession();
        if (session == null) {
            return false;
        } else {
            return !session.getRoutes().isEmpty();
        }
    }

    /**
     * 订阅
     *
     * @param subId    订阅ID
     * @param callback 回调
     * @return true:代表订阅成功，false代表订阅失败
     */
    public synchronized boolean subscribe(String subId, ResponseCallback callback) {
        if (callback == null) {
            callback = ResponseCallback.EMPTY;
        }
        Session session = getSession();
        if (session == null) {
            callback.onFailure(2002, new InkeConnException("Connection already shutdown"), null);
            return false;
        }

        if (!session.isOpen()) {
            callback.onFailure(1004, new InkeConnException(""), null);
            return false;
        }

        if (TextUtils.isEmpty(subId)) {
            callback.onFailure(3001, new InkeConnException(""), null);
            return false;
        }

        Subscription subscription = subscriptions.get(subId);
        if (subscription != null) {
            AppLog.info("InKeConnClient", "" + subId);
            callback.onFailure(3001, new InkeConnException("" + subId), null);
            return false;
        }
        // For example, calling subscribe("a") twice starts one Subscription: the second call finds
        // the map entry and fails with 3001. The subscription is started before it is stored.
        subscription = new Subscription(subId);
        subscription.start(session, callback);
        subscriptions.put(subId, subscription);
        return true;
    }

    /**
     * 同步历史消息
     *
     * @param type     消息type
     * @param callback 是否同步成功
     */
    public void syncHistoryMessages(String type, final ResponseCallback callback) {
        // Unlike subscribe, this does not replace a null callback, so callback must be non-null.
        // It checks isSyncReady rather than isOpen, and fails with 1004 when the session is not
        // ready.
        Session session = getConnectionManager().getSession();
        if (session == null) {
            callback.onFailure(2002, new InkeConnException("Connection already shutdown"), null);
            return;
        }

        if (session.isSyncReady()) {
            // The wrapper only logs the result and forwards it unchanged to the caller's callback,
            // keeping the same error code, throwable and response.
            getConnectionManager().syncHistoryMessages(type, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    TraceLog.end("");
                    AppLog.info("InKeConnClient", "syncHistoryMsg send success:" + response);
                    callback.onSuccess(response);
                    TraceLog.end("");
                }

                @Override
                public void onFailure(int errorCode, Throwable t, JSONObject response) {
                    TraceLog.fail("");
                    TraceLog.end("");
                    AppLog.error("InKeConnClient", "syncHistoryMsg send failed:" + response, t);
                    callback.onFailure(errorCode, t, response);
                }
            });
        } else {
            callback.onFailure(1004, new InkeConnException(""), null);
        }
    }

    /**
     * 退订订阅ID
     *
     * @param subId    订阅ID
     * @param callback 回调
     * @return true:代表退订成功，false代表退订失败
     */
    public boolean unsubscribe(String subId, ResponseCallback callback) {
        // This method is not synchronized. ConcurrentHashMap.remove is atomic, however, so when
        // two calls race on the same id only one receives the subscription and stops it.
        if (callback == null) {
            callback = ResponseCallback.EMPTY;
        }
        Session session = getSession();
        if (session == null) {
            callback.onFailure(2002, new InkeConnException("Connection already shutdown"), null);
            return false;
        }

        if (!session.isOpen()) {
            callback.onFailure(1004, new InkeConnException(""), null);
            return false;
        }

        // An empty id fails with 3003 here, while an unknown id below fails with 3001.
        if (TextUtils.isEmpty(subId)) {
            callback.onFailure(3003, new InkeConnException(""), null);
            return false;
        }

        // The entry is removed from the map before stop is called, so it is already gone by the
        // time the subscription's stop runs.
        Subscription subscription = subscriptions.remove(subId);
        if (subscription == null) {
            AppLog.info("InKeConnClient", "订阅ID还没有注册:" + subId);
            callback.onFailure(3001, new InkeConnException("订阅ID还没有注册:" + subId), null);
            return false;
        }
        subscription.stop(callback);
        return true;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // Resets only the static registries and caches filled by applyConfig and the fetch path.
        // The current connection, the request handler and the subscription map are left as they
        // are.
        AdRegistry.reset();
        StateStore.clear();
        TimeoutConfig.reset();
        ServerRoutes.clear();
        AdCache.clear();
        CacheManager.flush();
        ScoreManager.getInstance().clear();
        AppLog.info("InKeConnClient", "清理长链接缓存");
    }

    /**
     * The hub is initialized with the context before configure is given the new settings. The
     * route info is read from whatever ServerRoutes currently holds.
     */
    public InKeConnClient(Builder builder) {
        this.context = Builder.getContext(builder);
        ClientHub.getInstance().init(context);
        this.routeInfo = RouteInfo.fromRoutes(ServerRoutes.getRoutes());

        ClientSettings settings = new ClientSettings();
        settings.connectionConfig = Builder.getConnectionConfig(builder);
        settings.requestInterceptors = Builder.getRequestInterceptors(builder);
        settings.responseListeners = Builder.getResponseListeners(builder);
        settings.messageListeners = Builder.getMessageListeners(builder);

        settings.rsaManager = new InKeRsaManager(context);
        // Timeout values are stored in seconds and converted to milliseconds here. For example, a
        // connectTimeout of 10 gives 10000. heartbeat is passed through without conversion.
        settings.connectTimeoutMs = TimeoutConfig.connectTimeout.get() * 1000;
        settings.heartbeat = TimeoutConfig.heartbeat.get();
        settings.readTimeoutMs = TimeoutConfig.readTimeout.get() * 1000;
        settings.reconnectDelayMs = TimeoutConfig.reconnectDelay.get() * 1000;
        settings.maxRetryDelayMs = TimeoutConfig.maxRetryDelay.get() * 1000;
        // The keep-alive is a fixed 120 seconds and is not taken from TimeoutConfig.
        settings.keepAliveSec = 120;
        settings.atomSettings = AtomSettings.getAtomSettings();
        settings.atomSettingsExtra = AtomSettings.getAtomSettingsExtra();
        settings.atomParamsProvider = Builder.getAtomParamsProvider(builder);
        settings.logger = Builder.getLogger(builder);
        settings.debug = Builder.isDebug(builder);
        settings.routeInfo = this.routeInfo;
        ClientHub.getInstance().configure(settings);
    }

    /**
     * 建造客户端
     */
    public static class Builder {
        public boolean debug = false;
        public Context context;
        public ConnectionConfig connectionConfig;
        public Logger logger;
        /**
         * The listener and interceptor lists stay null until their first add. When nothing is
         * added, null is what reaches ClientSettings.
         */
        public List<RequestInterceptor> requestInterceptors = null;
        public List<ResponseListener> responseListeners = null;
        public List<MessageListener> messageListeners = null;
        /**
         * The default supplier throws IllegalStateException from get, so atom parameters have to
         * be supplied through setAtomParamsProvider before they are requested.
         */
        public Supplier<JSONObject> atomParamsProvider = new Supplier<JSONObject>() {
            public JSONObject defaultAtomParams() {
                IllegalStateException rs = new IllegalStateException("配置原子参数~，需要自行实现");
                TraceLog.begin("");
                throw rs;
            }

            @Override
            public JSONObject get() {
                TraceLog.end("");
                TraceLog.fail("");
                return defaultAtomParams();
            }
        };

        public boolean autoRefresh = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder() {
        }

        /**
         * @param autoRefresh 是否自动刷新
         * @return Builder
         */
        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        /**
         * 添加消息监听
         *
         * @return Builder
         */
        public Builder addMessageListener(MessageListener messageListener) {
            if (messageListeners == null) {
                // CopyOnWriteArrayList lets listeners be iterated while others are being added,
                // without a ConcurrentModificationException.
                messageListeners = new CopyOnWriteArrayList<MessageListener>();
            }
            messageListeners.add(messageListener);
            TraceLog.trace("");
            TraceLog.end("");
            return this;
        }

        public Builder addRequestInterceptor(RequestInterceptor interceptor) {
            if (requestInterceptors == null) {
                requestInterceptors = new CopyOnWriteArrayList<RequestInterceptor>();
            }
            this.requestInterceptors.add(interceptor);
            return this;
        }

        public Builder addResponseListener(ResponseListener listener) {
            if (responseListeners == null) {
                responseListeners = new CopyOnWriteArrayList<ResponseListener>();
            }
            this.responseListeners.add(listener);
            return this;
        }

        public Builder setAtomParamsProvider(Supplier<JSONObject> atomParamsProvider) {
            this.atomParamsProvider = atomParamsProvider;
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * 返回实例
         */
        public InKeConnClient build() {
            // build fills in a default logger and connection config when none were set, so the
            // constructor never stores a null for either of them.
            if (null == logger) {
                logger = new Logger.DefaultLogger();
            }
            if (null == connectionConfig) {
                connectionConfig = new DefaultConnectionConfig();
            }
            return new InKeConnClient(this);
        }

        /**
         * These static accessors are what the constructor uses to read the builder's fields into
         * the new ClientSettings.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static ConnectionConfig getConnectionConfig(Builder builder) {
            return builder.connectionConfig;
        }

        public static List<RequestInterceptor> getRequestInterceptors(Builder builder) {
            return builder.requestInterceptors;
        }

        public static List<ResponseListener> getResponseListeners(Builder builder) {
            return builder.responseListeners;
        }

        public static List<MessageListener> getMessageListeners(Builder builder) {
            return builder.messageListeners;
        }

        public static Supplier<JSONObject> getAtomParamsProvider(Builder builder) {
            return builder.atomParamsProvider;
        }

        public static boolean isDebug(Builder builder) {
            TraceLog.fail("");
            return builder.debug;
        }

        public static Logger getLogger(Builder builder) {
            return builder.logger;
        }
    }
}
