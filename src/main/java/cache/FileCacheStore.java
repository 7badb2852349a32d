/*
 * Stores objects as UTF-8 JSON text through the shared Gson. Errors are logged and swallowed, so
 * callers see either a null read or a silently failed write.
 */
package cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gsonutil.GsonUtil;
import logging.Logger;

/** 对象以 JSON 文本存放在给定路径的文件里；读不到时为 null */
public class FileCacheStore implements CacheStore {

    @Override
    public <T> T read(String path, Class<T> clazz) {
        File file = new File(path);
        // A missing path or a directory returns null without logging anything.
        if (!file.isFile()) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), clazz);
        } catch (IOException | RuntimeException e) {
            Logger.error("FileCacheStore", "read", path, e);
            return null;
        }
    }

    @Override
    public void write(String path, Object value) {
        File file = new File(path);
        try {
            // Parent directories are created first and the result is not checked; a failure shows
            // up as the write's IOException.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), GsonUtil.getGson().toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("FileCacheStore", "write", path, e);
        }
    }

    @Override
    public void clear(String path) {
        new File(path).delete();
    }
}
