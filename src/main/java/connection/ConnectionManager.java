/*
 * Runs one long-lived client connection. open stores the subscriptions, builds a Session and
 * queues connect plus a periodic heartbeat on a single daemon thread. connect walks the endpoints
 * in AdRegistry, best-scored type first, and tries login on each until one answers. It then
 * reports the result through the shared dispatcher, calls back and restarts the subscriptions. A
 * failed round, or a drop of the current channel reported to onClosed, leads to scheduleReconnect,
 * which retries with growing delay. send, syncHistoryMessages and refreshAtomInfo use whichever
 * connection is current, and close stops everything for good.
 */
package connection;

import android.util.Base64;

import app.connection.TransportConnection;

import callback.ConnectionCallbacks;

import config.AdRegistry;
import config.ChannelOptions;
import config.TimeoutConfig;

import crypto.Rc4Codec;

import endpoint.Endpoint;

import hub.ClientHub;
import hub.ClientSettings;

import identity.ConnectionIdentity;

import log.Logger;

import message.MessageListener;

import meta.ConnectionInfo;

import net.talletra.ChannelBuilder;
import net.talletra.ChannelFactoryLoader;

import org.json.JSONObject;

import protocol.ActionCodes;
import protocol.Packet;

import route.RouteInfo;
import route.RouteState;

import score.ScoreManager;

import subscription.Subscription;

import subscribe.SubscribeResultEvent;

import address.ConnAddress;

import connresult.ConnErrorEvent;
import connresult.ConnectResult;
import connresult.ConnectedAddr;
import connresult.FailedAddress;

import userevent.ReportEventListener;

import dispatch.DispatchEvent;

import net.renvotor.ListenerDispatcher;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.conn.core.uint.UInt16;

import util.functional.Supplier;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** 长链接核心：按分数选接入点，握手登录，心跳，断线后退避重连 */
public class ConnectionManager implements ConnectionCallbacks.Listener {
    private static final String TAG = "ConnectionManager";
    /**
     * Shared by all managers; each login takes the next value and wraps it as the channel's UInt16
     * id.
     */
    private static final AtomicInteger SESSION_IDS = new AtomicInteger();
    public final Logger logger;
    public final Supplier<JSONObject> atomParams;
    public final List<MessageListener> messageListeners;
    public final RouteInfo routeInfo;
    /**
     * One daemon thread runs the connects, the scheduled reconnects and the heartbeats in turn, so
     * two connect rounds never overlap; being a daemon, it does not keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "conn-manager");
        t.setDaemon(true);
        return t;
    });
    private volatile Session session;
    /**
     * Set only after a login succeeds; onClosed and close set it back to null.
     */
    private volatile TransportConnection connection;
    private volatile RouteState routeState = RouteState.DISCONNECTED;
    private volatile boolean closed;
    private volatile Map<String, Subscription> subscriptions;
    /**
     * Number of reconnect rounds scheduled since the last success; it is the backoff exponent in
     * scheduleReconnect.
     */
    private int retry;
    /** 链接事件分发（订阅结果、超时） */
    public static final ListenerDispatcher dispatcher = new ListenerDispatcher();

    public ConnectionManager(Logger logger, Supplier<JSONObject> atomParams, List<MessageListener> messageListeners,
                             RouteInfo routeInfo) {
        this.logger = logger;
        this.atomParams = atomParams;
        this.messageListeners = messageListeners;
        this.routeInfo = routeInfo;
    }

    public void post(Object event) {
        dispatcher.onDispatchEvent(new DispatchEvent(event));
    }

    public ConnAddress getAddress() {
        TransportConnection c = connection;
        // Without a connection this returns an empty address with port 0 instead of null.
        return c == null ? new ConnAddress("", 0, 0)
                : new ConnAddress(c.info.endpoint.ip, c.info.endpoint.port, c.info.endpoint.createTime);
    }

    public Session getSession() {
        return session;
    }

    public RouteState getRouteState() {
        return routeState;
    }

    public boolean isAlive() {
        TransportConnection c = connection;
        // An open channel is not enough: the state must also be CONNECTED, which connect sets only
        // after a login has succeeded.
        return c != null && c.isOpen() && routeState == RouteState.CONNECTED;
    }

    /**
     * Builds a fresh Session whose routes come from the settings' route info when one is set,
     * otherwise from the constructor's routeInfo. It then queues the first connect and a heartbeat
     * repeated every TimeoutConfig.heartbeat seconds (30 by default). The period is read once
     * here, so later TimeoutConfig changes do not affect it, and open returns without waiting for
     * either task.
     */
    public void open(RouteState state, ResponseCallback callback, Map<String, Subscription> subs) {
        routeState = state;
        subscriptions = subs;
        session = new Session(this);
        RouteInfo current = ClientHub.getSettings().getRouteInfo(); // applyConfig 换过的路由
        session.routes = (current != null ? current : routeInfo).routes;
        executor.execute(() -> connect(callback));
        executor.scheduleWithFixedDelay(this::heartbeat, TimeoutConfig.heartbeat.get(), TimeoutConfig.heartbeat.get(),
                TimeUnit.SECONDS);
    }

    /** 依次试各接入点（分数高的类型在前），第一个登录成功的留下 */
    private void connect(ResponseCallback callback) {
        // A connect that was queued before close runs does nothing.
        if (closed) return;
        routeState = RouteState.CONNECTING;
        // The entries are copied out of the concurrent map so they can be sorted. The sort puts
        // higher-scoring types first: scores 80 and 50 try the 80 type first. Endpoints within a
        // type keep their registered order.
        List<Map.Entry<String, List<Endpoint>>> types = new ArrayList<>(AdRegistry.ENDPOINTS.entrySet());
        types.sort((a, b) -> ScoreManager.getInstance().getScore(b.getKey()) - ScoreManager.getInstance().getScore(a.getKey()));
        // Starts as an invalid-address exception, so that with no registered endpoints the failure
        // callback still gets a cause; otherwise it ends as the last endpoint's error.
        Throwable last = new InkeConnException.InvalidConnAddressException("no address");
        List<FailedAddress> failures = new ArrayList<>();
        for (Map.Entry<String, List<Endpoint>> type : types) {
            for (Endpoint endpoint : type.getValue()) {
                long start = System.currentTimeMillis();
                try {
                    JSONObject reply = login(type.getKey(), endpoint);
                    long cost = System.currentTimeMillis() - start;
                    // login has just stored the new channel in connection, so getUid here is that
                    // channel's id.
                    post(new SubscribeResultEvent(ActionCodes.CONNECT, true, UInt16.of(0), cost,
                            connection.getUid(), type.getKey(), endpoint.ip, String.valueOf(endpoint.port)));
                    ConnectResult result = new ConnectResult();
                    result.connected = new ConnectedAddr();
                    result.connected.address = ConnAddress.of(endpoint);
                    result.connected.cost = cost;
                    // The endpoints that failed before this one are reported together with the
                    // success.
                    result.failures = failures;
                    result.id = connection.getUid();
                    forReporters(r -> r.reportConnectResult(result));
                    // A success resets the backoff, so the next drop first waits only the base
                    // delay.
                    retry = 0;
                    routeState = RouteState.CONNECTED;
                    logger.info(TAG, "connected " + endpoint.ip + ":" + endpoint.port);
                    callback.onSuccess(reply);
                    // Subscriptions restart after every successful connect, reconnects included,
                    // each bound to the current session.
                    if (subscriptions != null) {
                        for (Subscription s : subscriptions.values()) s.start(session, ResponseCallback.EMPTY);
                    }
                    return;
                } catch (Exception e) {
                    last = e;
                    FailedAddress failed = new FailedAddress();
                    failed.address = ConnAddress.of(endpoint);
                    failed.error = e;
                    failed.cost = System.currentTimeMillis() - start;
                    failures.add(failed);
                    post(new SubscribeResultEvent(ActionCodes.CONNECT, false, UInt16.of(1004), System.currentTimeMillis() - start,
                            null, type.getKey(), endpoint.ip, String.valueOf(endpoint.port)));
                }
            }
        }
        // Every endpoint failed. The state drops to DISCONNECTED, and reporters hear of it unless
        // close was called. The caller gets failure code 1004 with the last error, and another
        // round is scheduled with backoff.
        routeState = RouteState.DISCONNECTED;
        ConnErrorEvent error = new ConnErrorEvent();
        error.failures = failures;
        if (!closed) forReporters(r -> r.reportConnectFailure(error));
        callback.onFailure(1004, last, null);
        scheduleReconnect();
    }

    /** 连接结果交给登记在分发器上的质量上报 */
    private static void forReporters(java.util.function.Consumer<ReportEventListener> report) {
        // Only dispatcher listeners that implement ReportEventListener receive the report; all
        // others are skipped.
        for (Object l : dispatcher.listeners) {
            if (l instanceof ReportEventListener) report.accept((ReportEventListener) l);
        }
    }

    /**
     * Opens a channel through the factory named by the connection config, connects it, then sends
     * a CONNECT hello. The hello holds the public key id, a fresh UUID key passed through
     * settings.rsaManager and Base64-encoded without line wraps, and the current atom params. The
     * runnable given to call installs an Rc4Codec built from that same key. Only if call returns
     * is the channel stored as connection and made the session's sole connection; any failure
     * throws and leaves connection unchanged.
     */
    private JSONObject login(String type, Endpoint endpoint) throws Exception {
        ClientSettings settings = ClientHub.getSettings();
        ChannelBuilder builder = ChannelFactoryLoader.getFactory(settings.connectionConfig.channelName());
        ChannelOptions options = new ChannelOptions();
        options.requestTimeoutMs = settings.readTimeoutMs;
        options.connectTimeoutMs = settings.connectTimeoutMs;
        options.readTimeoutMs = settings.readTimeoutMs;
        options.keepAliveSec = settings.keepAliveSec;
        UInt16 id = UInt16.of(SESSION_IDS.incrementAndGet());
        TransportConnection c = builder.createChannel(options, new ConnectionIdentity(String.valueOf(id), endpoint),
                new ConnectionInfo(type, endpoint), id, this);
        c.connect(settings.connectTimeoutMs);
        String key = UUID.randomUUID().toString();
        JSONObject hello = new JSONObject()
                .put("public_id", settings.rsaManager.getKey().publicId)
                .put("key", Base64.encodeToString(settings.rsaManager.process(key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP))
                .put("atom", atomParams.get());
        JSONObject reply = call(c, ActionCodes.CONNECT, hello, () -> c.setCurrentSession(new Rc4Codec(key)));
        connection = c;
        session.connections.clear();
        session.connections.put(c.getUid(), c);
        session.loggedIn = true;
        return reply;
    }

    /** 同步地发一个包并等回包 */
    private JSONObject call(TransportConnection c, UInt16 action, JSONObject body, Runnable afterSend) throws Exception {
        // The one-element array lets the reply callback hand its packet to this waiting thread,
        // and the latch ends the wait as soon as the reply arrives.
        final Packet[] reply = new Packet[1];
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        c.send(action, body.toString(), p -> {
            reply[0] = p;
            done.countDown();
        }, afterSend);
        // A missing reply within the channel's timeout, a null packet or a non-zero result code
        // closes the channel and throws. A reply with result 0 returns its body parsed as JSON.
        if (!done.await(c.getTimeout(), TimeUnit.MILLISECONDS) || reply[0] == null) {
            c.close();
            throw new InkeConnException("no reply");
        }
        if (reply[0].result.toInt() != 0) {
            c.close();
            throw new InkeConnException("refused " + reply[0].result);
        }
        return new JSONObject(reply[0].body);
    }

    /** 发一个包，回包的结果码为 0 即成功 */
    public void send(UInt16 action, JSONObject body, ResponseCallback callback) {
        // connection is read once into a local, so a concurrent close cannot null it between the
        // check and the send.
        TransportConnection c = connection;
        if (c == null) {
            callback.onFailure(1004, new InkeConnException("connect is not alive"), null);
            return;
        }
        c.send(action, body.toString(), p -> {
            try {
                // A null packet gives code 1004. A non-zero result passes that code on, with the
                // body as both the message and the JSON.
                if (p == null) {
                    callback.onFailure(1004, new InkeConnException("connect is not alive"), null);
                } else if (p.result.toInt() != 0) {
                    callback.onFailure(p.result.toInt(), new InkeConnException(p.body), new JSONObject(p.body));
                } else {
                    callback.onSuccess(new JSONObject(p.body));
                }
            } catch (Exception e) {
                // A body that fails to parse, or an exception thrown by the callback's own
                // onSuccess, ends up here as code 1003.
                callback.onFailure(1003, e, null);
            }
        });
    }

    public void syncHistoryMessages(String type, ResponseCallback callback) {
        try {
            // put can throw JSONException, which the catch below turns into failure 1003.
            send(ActionCodes.SYNC, new JSONObject().put("type", type), callback);
        } catch (Exception e) {
            callback.onFailure(1003, e, null);
        }
    }

    /** 原子参数变了（如换了用户），告诉服务端 */
    public void refreshAtomInfo() {
        try {
            // The server's answer is ignored through ResponseCallback.EMPTY; a failure to build
            // the body is only logged.
            send(ActionCodes.ATOM, new JSONObject().put("atom", atomParams.get()), ResponseCallback.EMPTY);
        } catch (Exception e) {
            logger.info(TAG, String.valueOf(e));
        }
    }

    private void heartbeat() {
        TransportConnection c = connection;
        // Skipped while there is no connection or the state is not CONNECTED.
        if (c == null || !isAlive()) return;
        // An expired channel is closed instead of being sent a heartbeat, which leaves recovery to
        // the close handling.
        if (c.isExpired()) {
            c.close();
            return;
        }
        // The null reply handler means heartbeat answers are not awaited.
        c.send(ActionCodes.HEARTBEAT, "{}", null);
    }

    /**
     * With a current connection this only closes it and leaves any new connect to onClosed; with
     * none, it queues a connect on the executor.
     */
    public void reconnect() {
        TransportConnection c = connection;
        if (c != null) c.close();
        else executor.execute(() -> connect(ResponseCallback.EMPTY));
    }

    private void scheduleReconnect() {
        if (closed) return;
        // The wait is reconnectDelay seconds doubled once per earlier round, with the exponent
        // capped at 10, then limited to maxRetryDelay. With the defaults 1 and 30, rounds 0, 1 and
        // 2 wait 1000, 2000 and 4000 ms. From round 5 (32000) the wait stays at 30000 ms.
        long delay = Math.min((long) TimeoutConfig.reconnectDelay.get() * 1000 << Math.min(retry++, 10),
                TimeoutConfig.maxRetryDelay.get() * 1000L);
        executor.schedule(() -> connect(ResponseCallback.EMPTY), delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onPush(TransportConnection c, Packet packet) {
        try {
            JSONObject message = new JSONObject(packet.body);
            if (messageListeners != null) {
                for (MessageListener l : messageListeners) l.onMessage(message);
            }
        } catch (Exception e) {
            logger.info(TAG, String.valueOf(e));
        }
    }

    @Override
    public void onClosed(TransportConnection c, Throwable cause) {
        // Closes of channels other than the current one, such as one closed inside call before
        // login stored it, are ignored and never schedule a reconnect.
        if (c != connection) return;
        connection = null;
        Session s = session;
        if (s != null) s.connections.remove(c.getUid());
        // After close, the state becomes CLOSED and scheduleReconnect returns at once.
        routeState = closed ? RouteState.CLOSED : RouteState.DISCONNECTED;
        scheduleReconnect();
    }

    public void close() {
        // closed is set first, so queued connects and reconnect scheduling stop. connection is
        // nulled before the channel is closed, so onClosed sees a different channel and returns
        // without scheduling.
        closed = true;
        routeState = RouteState.CLOSED;
        session = null;
        TransportConnection c = connection;
        connection = null;
        if (c != null) c.close();
        executor.shutdownNow();
    }
}
