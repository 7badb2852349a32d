/*
 * Keeps no state; its two methods behave identically, each passing msg to Log.v under the tag
 * "Tracer".
 */
package tracing;

import android.util.Log;

/**
 * 埋点跟踪：每个跟踪点把它的文本写入 android.util.Log。
 */
public final class Tracer {

    private static final String TAG = "Tracer";

    private Tracer() {
    }

    public static void mark(String msg) {
        Log.v(TAG, msg);
    }

    public static void record(String msg) {
        Log.v(TAG, msg);
    }
}
