package core;

import android.content.Context;

import contextholder.AppContextHolder;

/** IM 的初始化信息 */
public final class ImInitializer {
    private static final ImInitializer INSTANCE = new ImInitializer();

    private ImInitializer() {
    }

    public static ImInitializer getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }
}
