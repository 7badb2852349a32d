/*
 * clear empties every type's endpoint list by resetting AdRegistry.
 */
package config;

/** 接入点缓存 */
public final class AdCache {
    public static void clear() {
        AdRegistry.reset();
    }
}
