package app.im.api;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.PushListener;

/** 长连接推来的 IM 事件，分发给各监听者 */
public final class ImEventDispatcher {
    private static final ImEventDispatcher INSTANCE = new ImEventDispatcher();

    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();

    private ImEventDispatcher() {
    }

    public static ImEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(PushListener listener) {
        listeners.add(listener);
    }

    public void dispatch(String event, JSONObject data) {
        for (PushListener listener : listeners) {
            listener.onPush(event, data);
        }
    }
}
