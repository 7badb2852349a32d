/*
 * Finds the current process name by matching this process's pid among the running app processes,
 * and falls back to the package name.
 */
package appenv;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 当前进程名，找不到时为包名
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getProcessName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list skips the search and goes straight to the fallback.
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Also reached when no running process matches this pid.
        return ctx.getPackageName();
    }
}
