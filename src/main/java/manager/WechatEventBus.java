/*
 * Fan-out for WeChat responses other than authorization. WechatManager posts each converted result
 * here, and every registered listener receives it in registration order.
 */
package manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tech.fenmeria.nvwawechat.model.WechatBaseModel;
import wxcallback.WechatEventListener;

/** 把微信带回的结果交给注册的监听者 */
public final class WechatEventBus {
    private static final WechatEventBus INSTANCE = new WechatEventBus();

    /**
     * The list is copy-on-write, so a listener can register or unregister during post; a running
     * post keeps the snapshot it started with.
     */
    private final List<WechatEventListener> listeners = new CopyOnWriteArrayList<>();

    private WechatEventBus() {
    }

    public static WechatEventBus getInstance() {
        return INSTANCE;
    }

    public void register(WechatEventListener listener) {
        // Null and duplicate listeners are ignored, so a listener receives each posted model once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(WechatEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread; an exception from one of them stops the rest from
     * receiving that model.
     */
    public void post(WechatBaseModel model) {
        for (WechatEventListener listener : listeners) {
            listener.onResponse(model);
        }
    }
}
