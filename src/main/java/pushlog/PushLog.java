/*
 * Writes event logs through the shared Logger; the enabled flag is only read by isEnabled, not by
 * logEvent.
 */
package pushlog;

import logging.Logger;
import tracing.TraceLog;

public class PushLog {
	public static boolean enabled = false;

	public static void logEvent(String event, String params) {
		Logger.info("ExamplePushLog", String.format("", event, params));
		TraceLog.trace("");
	}
	public static boolean isEnabled() {
		return enabled;
	}
}
