/*
 * Raw reads from the ahenv_config SharedPreferences.
 */
package app.envconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取环境库的 SharedPreferences（ahenv_config）
 */
public final class PrefsReader {
    private PrefsReader() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("ahenv_config", Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        Object value = getValue(ctx, key);
        // A missing key, or a value of any type other than String, gives null.
        return value instanceof String ? (String) value : null;
    }

    public static Object getValue(Context ctx, String key) {
        // getAll returns each value with whatever type it was stored as, so the result is untyped.
        return prefs(ctx).getAll().get(key);
    }
}
