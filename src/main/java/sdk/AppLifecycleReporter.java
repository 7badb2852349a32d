/*
 * Only writes a log line, and it ignores whether the call is a first start. Any type other than
 * LAUNCH is logged as "foreground".
 */
package sdk;

import android.util.Log;

/**
 * 上报 App 生命周期：0 启动，1 回到前台
 */
public final class AppLifecycleReporter {

    public static final int LAUNCH = 0;
    public static final int FOREGROUND = 1;

    private AppLifecycleReporter() {
    }

    public static void report(int type, boolean firstStart) {
        Log.i("AppLifecycle", (type == LAUNCH ? "launch" : "foreground") + " first=" + firstStart);
    }
}
