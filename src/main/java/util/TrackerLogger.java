/*
 * Static wrappers that write msg under the tag "IKTracker" at the info, warn or error priority
 * their names give.
 */
package util;

import android.util.Log;

/** 埋点 SDK 的日志 */
public final class TrackerLogger {
    private static final String TAG = "IKTracker";

    private TrackerLogger() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
