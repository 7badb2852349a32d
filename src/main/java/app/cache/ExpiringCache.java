/*
 * Keys that stay present for a set time and then drop out.
 */
package app.cache;

import java.util.concurrent.TimeUnit;

public interface ExpiringCache<T> {
    void clear();

    boolean contains(T key);

    void put(T key, long duration, TimeUnit unit);
}
