/*
 * Typed boolean settings stored in the app_prefs SharedPreferences. booleanPref creates a handle
 * holding a key and a default. Every get and set opens the prefs again through AppContext, so the
 * context must already be set when they are first used.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContext;

/**
 * 基于 SharedPreferences 的简单配置项
 */
public final class Prefs {

    public static final String FILE_NAME = "app_prefs";

    private Prefs() {
    }

    public static BooleanPref booleanPref(String key, boolean defaultValue) {
        return new BooleanPref(key, defaultValue);
    }

    static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static final class BooleanPref {
        public final String key;
        public final boolean defaultValue;

        BooleanPref(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean get() {
            // Returns defaultValue while the key has never been set.
            return preferences().getBoolean(key, defaultValue);
        }

        public void set(boolean value) {
            // apply writes to disk in the background, but a following get already sees the new
            // value.
            preferences().edit().putBoolean(key, value).apply();
        }
    }
}
