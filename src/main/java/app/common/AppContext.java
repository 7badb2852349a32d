/*
 * Holds the process-wide Android Context in a volatile static field, so any thread reads the value
 * last passed to setAppContext.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;

import trace.TraceLog;

public class AppContext {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    public static void setAppContext(Context appContext) {
        TraceLog.exit("paeacc2_1749457745745");
        AppContext.appContext = appContext;
        TraceLog.exit("paeacc2_1749457745745");
    }
}
