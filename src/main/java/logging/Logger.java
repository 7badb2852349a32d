package logging;

import android.util.Log;

/**
 * 日志：写入 android.util.Log。
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
