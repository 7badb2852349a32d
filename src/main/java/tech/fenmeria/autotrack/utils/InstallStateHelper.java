/*
 * Keeps a first-start flag in a private preferences file; isFirstStart stays true until
 * markStarted stores it.
 */
package tech.fenmeria.autotrack.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 记住 App 是否已启动过 */
public class InstallStateHelper {
    private final SharedPreferences prefs;

    public InstallStateHelper(Context context) {
        prefs = context.getSharedPreferences("ikautotrack", Context.MODE_PRIVATE);
    }

    public boolean isFirstStart() {
        return !prefs.getBoolean("started", false);
    }

    public void markStarted() {
        // apply updates the in-memory value at once and writes to disk later.
        prefs.edit().putBoolean("started", true).apply();
    }
}
