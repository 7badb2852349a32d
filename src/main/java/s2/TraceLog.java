package s2;

import android.util.Log;

/**
 * 埋点跟踪：每个跟踪点把它的文本写入 android.util.Log。
 */
public final class TraceLog {

    private static final String TAG = "TraceLog";

    private TraceLog() {
    }

    public static void b(String msg) {
        Log.v(TAG, msg);
    }

    public static void c(String msg) {
        Log.v(TAG, msg);
    }

    public static void checkpoint(String msg) {
        Log.v(TAG, msg);
    }

    public static void enter(String msg) {
        Log.v(TAG, msg);
    }

    public static void exit(String msg) {
        Log.v(TAG, msg);
    }

    public static void leave(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void mark(String msg) {
        Log.v(TAG, msg);
    }

    public static void markEnter(String msg) {
        Log.v(TAG, msg);
    }

    public static void markExit(String msg) {
        Log.v(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }
}
