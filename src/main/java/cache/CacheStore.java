/*
 * Reads, writes and clears an object cached under a file path.
 */
package cache;

/** 以文件路径为键的对象缓存 */
public interface CacheStore {
    <T> T read(String path, Class<T> clazz);

    void write(String path, Object value);

    void clear(String path);
}
