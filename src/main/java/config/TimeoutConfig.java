/*
 * Process-wide timing values in AtomicIntegers, with the defaults shown. apply overwrites a value
 * only when its argument is positive, so 0 or a negative argument keeps the previous value.
 */
package config;

import java.util.concurrent.atomic.AtomicInteger;

/** 超时配置，单位秒 */
public final class TimeoutConfig {
    public static final AtomicInteger connectTimeout = new AtomicInteger(10);
    public static final AtomicInteger readTimeout = new AtomicInteger(30);
    public static final AtomicInteger writeTimeout = new AtomicInteger(10);
    public static final AtomicInteger heartbeat = new AtomicInteger(30);
    public static final AtomicInteger reconnectDelay = new AtomicInteger(1);
    public static final AtomicInteger maxRetryDelay = new AtomicInteger(30);
    public static final AtomicInteger retryLimit = new AtomicInteger(0);

    /**
     * For example, apply(15, 0, ...) sets connectTimeout to 15 and leaves readTimeout as it was.
     */
    public static void apply(int connect, int read, int write, int beat, int delay, int maxDelay, int limit) {
        set(connectTimeout, connect);
        set(readTimeout, read);
        set(writeTimeout, write);
        set(heartbeat, beat);
        set(reconnectDelay, delay);
        set(maxRetryDelay, maxDelay);
        set(retryLimit, limit);
    }

    private static void set(AtomicInteger field, int value) {
        if (value > 0) field.set(value);
    }

    public static void reset() {
        apply(10, 30, 10, 30, 1, 30, 0);
        // apply skips 0, so the 0 default for retryLimit must be written directly. Without this
        // line, a retryLimit raised earlier would survive reset.
        retryLimit.set(0);
    }
}
