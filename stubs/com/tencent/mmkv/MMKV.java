// Stand-in for MMKV (its AAR carries native code that does not load here): a string store per id, kept in a
// properties file under files/mmkv, so a store opened again holds what was written before.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each store's strings in memory and rewrites its whole properties file after every change,
 * unlike MMKV, which writes to a memory-mapped file.
 */
public final class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;

    private static final Map<String, MMKV> OPEN = new ConcurrentHashMap<>();
    private static volatile File root;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    public static String initialize(Context ctx) {
        root = new File(ctx.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getPath();
    }

    /**
     * The mode is ignored here, whereas MMKV uses it to choose single-process or multi-process
     * access.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        if (root == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return OPEN.computeIfAbsent(root + "/" + id, path -> new MMKV(new File(path)));
    }

    public synchronized boolean encode(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    public synchronized String decodeString(String key) {
        return values.getProperty(key);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
