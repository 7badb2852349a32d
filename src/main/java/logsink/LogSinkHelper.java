/*
 * Default location log: warnings go through logging.Logger under a fixed tag.
 */
package logsink;

import logging.Logger;

/**
 * 定位模块的默认日志
 */
public final class LogSinkHelper {
    private LogSinkHelper() {
    }

    public static void warn(String msg) {
        Logger.warn("IKLocation", msg);
    }
}
