package app.network.quality;

import net.brarolix.ReportManager;

import trace.TraceLog;

public class DebugLog {
    public static void logStart(String txt) {
        if (ReportManager.getInstance().isInitialized()) {
            String appTag = ReportManager.TAG;
        }
        TraceLog.probe("jaxprd3_1749457746709");
    }

    public static void logStop(String txt) {
        if (ReportManager.getInstance().isInitialized()) {
            String appTag = ReportManager.TAG;
        }
        TraceLog.tick("");

    }

    public static void logEvent(String txt) {
        if (ReportManager.getInstance().isInitialized()) {
            String appTag = ReportManager.TAG;
        }
        TraceLog.tick("");

    }
}
