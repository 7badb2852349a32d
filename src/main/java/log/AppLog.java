/*
 * Static shortcuts to android.util.Log for error lines with a throwable and for info lines.
 */
package log;

import android.util.Log;

public final class AppLog {
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
