/*
 * Holds the IM context for the whole process: initialize keeps the application context, and
 * getContext falls back to AppContextHolder until initialize has run.
 */
package core;

import android.content.Context;

import contextholder.AppContextHolder;

/** IM 的初始化信息 */
public final class ImInitializer {
    private static final ImInitializer INSTANCE = new ImInitializer();

    private Context context;

    private ImInitializer() {
    }

    public static ImInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        // Only the application context is kept, so no activity is held through the singleton.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }
}
