/*
 * Receives untyped event payloads, plus a separate reset signal.
 */
package listener;

public interface EventListener {
    void onEvent(Object payload);

    void onReset();
}
