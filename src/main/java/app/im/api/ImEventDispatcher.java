/*
 * A singleton fan-out for IM events. Push events go to every PushListener, and connection status
 * changes go to every ConversationListener. Both lists are copy-on-write, so adding or removing a
 * listener during a dispatch does not affect the dispatch already iterating.
 */
package app.im.api;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.ConversationListener;
import callback.PushListener;

/** 长连接推来的 IM 事件，分发给各监听者 */
public final class ImEventDispatcher {
    /** 连接状态 */
    public static final String CONNECTED = "connected";
    public static final String DISCONNECTED = "disconnected";
    public static final String LOGIN_FAILED = "login_failed";
    public static final String LOGGED_OUT = "logged_out";

    private static final ImEventDispatcher INSTANCE = new ImEventDispatcher();

    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ConversationListener> connectionListeners = new CopyOnWriteArrayList<>();

    private ImEventDispatcher() {
    }

    public static ImEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(PushListener listener) {
        // Duplicates are allowed here, so a listener added twice gets each push twice.
        listeners.add(listener);
    }

    public void dispatch(String event, JSONObject data) {
        for (PushListener listener : listeners) {
            // A listener that throws stops delivery to the listeners after it.
            listener.onPush(event, data);
        }
    }

    public void addConnectionListener(ConversationListener listener) {
        // addIfAbsent keeps a single entry per connection listener, unlike addListener.
        connectionListeners.addIfAbsent(listener);
    }

    public void removeConnectionListener(ConversationListener listener) {
        connectionListeners.remove(listener);
    }

    public void dispatchConnection(String status, int code, String msg) {
        for (ConversationListener listener : connectionListeners) {
            listener.onConnectionChanged(status, code, msg);
        }
    }
}
