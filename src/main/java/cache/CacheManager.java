package cache;

import config.EndpointCache;

/** 长链接缓存 */
public final class CacheManager {
    public static void flush() {
        EndpointCache.clear();
    }
}
