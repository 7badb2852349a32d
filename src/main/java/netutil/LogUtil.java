/*
 * Thin static wrappers over android.util.Log that write error, info and warning messages under one
 * fixed tag.
 */
package netutil;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "IKNetwork";

    private LogUtil() {
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
