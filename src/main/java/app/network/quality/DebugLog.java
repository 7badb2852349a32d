/*
 * Thin logging hooks that forward start, stop and event calls to TraceLog, each ignoring its text
 * argument.
 */
package app.network.quality;

import trace.TraceLog;

public class DebugLog {
    public static void logStart(String txt) {
        TraceLog.probe("jaxprd3_1749457746709");
    }

    public static void logStop(String txt) {
        TraceLog.tick("");

    }

    public static void logEvent(String txt) {
        TraceLog.tick("");

    }
}
