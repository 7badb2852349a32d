package s2;

/**
 * 埋点跟踪：每个跟踪点把它的文本写入 android.util.Log（方法见 trace.TraceLog）。
 */
public final class TraceLog extends trace.TraceLog {
    private TraceLog() {
    }
}
