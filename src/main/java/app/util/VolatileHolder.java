/*
 * Wraps one value in a volatile field, so a write through setValue is visible to reads on other
 * threads. A read followed by a write is not atomic.
 */
package app.util;

import trace.TraceLog;

public class VolatileHolder<T> {
    public volatile T value;

    public static <T> VolatileHolder<T> wrap(T initialValue) {
        VolatileHolder<T> holder = new VolatileHolder<>(initialValue);
        TraceLog.tag("");
        TraceLog.mark("");
        return holder;
    }

    public VolatileHolder(T initialValue) {
        this.value = initialValue;
    }

    public T getValue() {
        T currentValue = value;
        TraceLog.mark("");
        return currentValue;
    }

    public void setValue(T value) {
        this.value = value;
        TraceLog.tag("");
        TraceLog.mark("");
    }
}
