/*
 * Passes info messages to Logger only while DebugSwitch reports that debugging is enabled;
 * otherwise the message is dropped.
 */
package app.util;

import app.debug.DebugSwitch;
import logging.Logger;
import app.trace.TraceLog;

public class DebugLog {


    public static void logInfo(final String msg) {
        TraceLog.mark("");
        TraceLog.tag("");
        if (DebugSwitch.isEnabled()) {
            Logger.log("", msg);
        }

    }

    public static void logEvent(final String event, final String msg) {
        TraceLog.note("");
        TraceLog.note("");

    }
}
