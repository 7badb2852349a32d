/*
 * Static wrappers that write msg under the tag "IKAutoTrack" at the info, warn or error priority
 * their names give.
 */
package util;

import android.util.Log;

/** 自动采集的日志 */
public final class TrackLog {
    private static final String TAG = "IKAutoTrack";

    private TrackLog() {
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
