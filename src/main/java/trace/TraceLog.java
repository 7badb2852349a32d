/*
 * Gives tracing call sites many entry points that all behave the same: each static method passes
 * its message unchanged to Log.v under the tag "TraceLog". The method chosen at a call site leaves
 * no mark in the output, since no name adds a level, prefix or pairing, and every line lands at
 * verbose priority and can be told apart only by its text. The class keeps no state, so the
 * methods can be called from any thread and in any order.
 */
package trace;

import android.util.Log;

/**
 * 埋点跟踪：每个跟踪点把它的文本写入 android.util.Log。tracing.、app.trace. 的 TraceLog 沿用这里的方法。
 */
public class TraceLog {

    /**
     * Used by every method here, and the static methods are inherited by tracing.TraceLog, so
     * calls made through that subclass also log under this tag.
     */
    private static final String TAG = "TraceLog";

    /**
     * Protected so tracing.TraceLog can extend this class; all members are static, so an instance
     * holds nothing.
     */
    protected TraceLog() {
    }

    public static void a(String msg) {
        Log.v(TAG, msg);
    }

    public static void b(String msg) {
        Log.v(TAG, msg);
    }

    public static void begin(String msg) {
        Log.v(TAG, msg);
    }

    public static void c(String msg) {
        Log.v(TAG, msg);
    }

    public static void checkpoint(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.v(TAG, msg);
    }

    public static void end(String msg) {
        Log.v(TAG, msg);
    }

    public static void enter(String msg) {
        Log.v(TAG, msg);
    }

    public static void error(String msg) {
        Log.v(TAG, msg);
    }

    public static void event(String msg) {
        Log.v(TAG, msg);
    }

    public static void exit(String msg) {
        Log.v(TAG, msg);
    }

    public static void fail(String msg) {
        Log.v(TAG, msg);
    }

    public static void flag(String msg) {
        Log.v(TAG, msg);
    }

    public static void flush(String msg) {
        Log.v(TAG, msg);
    }

    public static void info(String msg) {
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

    public static void markEnd(String msg) {
        Log.v(TAG, msg);
    }

    public static void markEnter(String msg) {
        Log.v(TAG, msg);
    }

    public static void markExit(String msg) {
        Log.v(TAG, msg);
    }

    public static void markStart(String msg) {
        Log.v(TAG, msg);
    }

    public static void note(String msg) {
        Log.v(TAG, msg);
    }

    public static void point(String msg) {
        Log.v(TAG, msg);
    }

    public static void probe(String msg) {
        Log.v(TAG, msg);
    }

    public static void record(String msg) {
        Log.v(TAG, msg);
    }

    public static void scope(String msg) {
        Log.v(TAG, msg);
    }

    public static void stamp(String msg) {
        Log.v(TAG, msg);
    }

    public static void step(String msg) {
        Log.v(TAG, msg);
    }

    public static void tag(String msg) {
        Log.v(TAG, msg);
    }

    public static void tick(String msg) {
        Log.v(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void traceBegin(String msg) {
        Log.v(TAG, msg);
    }

    public static void traceEnd(String msg) {
        Log.v(TAG, msg);
    }

    public static void traceEnter(String msg) {
        Log.v(TAG, msg);
    }

    public static void traceMark(String msg) {
        Log.v(TAG, msg);
    }

    public static void traceMarker(String msg) {
        Log.v(TAG, msg);
    }

    public static void traceSection(String msg) {
        Log.v(TAG, msg);
    }

    public static void traceStart(String msg) {
        Log.v(TAG, msg);
    }

    public static void track(String msg) {
        Log.v(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void warn(String msg) {
        Log.v(TAG, msg);
    }
}
