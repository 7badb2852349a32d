package config;

/** 接入点缓存 */
public final class EndpointCache {
    public static void clear() {
        EndpointRegistry.reset();
    }
}
