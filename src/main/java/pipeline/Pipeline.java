/*
 * Hands each packet to its handlers in order and stops at the first that returns true; addFirst
 * puts a handler ahead of all others.
 */
package pipeline;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 收到的包依次交给各处理器，直到有一个处理了它 */
public class Pipeline<P> {
    /**
     * Copy-on-write, so handlers added during fire do not disturb the loop already running.
     */
    private final List<Handler<P>> handlers = new CopyOnWriteArrayList<>();

    public Pipeline<P> addFirst(Handler<P> handler) {
        handlers.add(0, handler);
        return this;
    }

    public Pipeline<P> addLast(Handler<P> handler) {
        handlers.add(handler);
        return this;
    }

    public void fire(P packet) {
        for (Handler<P> h : handlers) {
            if (h.handle(packet)) return;
        }
    }
}
