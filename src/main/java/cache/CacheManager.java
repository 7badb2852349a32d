/*
 * flush clears AdCache and does nothing else.
 */
package cache;

import config.AdCache;

/** 长链接缓存 */
public final class CacheManager {
    public static void flush() {
        AdCache.clear();
    }
}
