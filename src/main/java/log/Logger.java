/*
 * Long-connection logger that writes info lines to android.util.Log; DefaultLogger adds nothing.
 */
package log;

import android.util.Log;

/** 长链接日志 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static class DefaultLogger extends Logger {
    }
}
