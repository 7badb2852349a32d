package app.trace;

import android.util.Log;

/**
 * 埋点跟踪：每个跟踪点把它的文本写入 android.util.Log。
 */
public final class TraceLog {

    private static final String TAG = "TraceLog";

    private TraceLog() {
    }

    public static void mark(String msg) {
        Log.v(TAG, msg);
    }

    public static void note(String msg) {
        Log.v(TAG, msg);
    }

    public static void tag(String msg) {
        Log.v(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }
}
