/*
 * Immutable wrapper carrying an untyped payload to listeners.
 */
package dispatch;

/** 要分发给监听者的事件 */
public class DispatchEvent {
    public final Object payload;

    public DispatchEvent(Object payload) {
        this.payload = payload;
    }
}
