/*
 * A thin wrapper over Logger. info and warn use the fixed IKEnv tag, while log takes the caller's
 * tag.
 */
package app.envconfig;

import logging.Logger;

/**
 * 环境库日志
 */
public final class AppLogger {
    private static final String TAG = "IKEnv";

    private AppLogger() {
    }

    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void info(String msg) {
        Logger.info(TAG, msg);
    }

    public static void warn(String msg) {
        Logger.warn(TAG, msg);
    }
}
