/*
 * Hands the application context and its log directory to native code.
 */
package im.zego.zegoexpress.utils;

import android.app.Application;
import android.content.Context;

import trace.TraceLog;

public class ZegoNativeHelper {
    public static native void initAppContext(Context context, String logPath);

    /**
     * A null log path from getLogPath is passed on unchanged.
     */
    public static void initApplicationContext(Application context) {
        initAppContext(context, ZegoLogUtil.getLogPath(context));
        TraceLog.mark("");
        TraceLog.mark("");
    }
}
