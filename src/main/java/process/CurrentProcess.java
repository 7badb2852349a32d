/*
 * Returns the current process name from Application.getProcessName, either statically or through
 * the single shared instance. That platform call exists from API level 28.
 */
package process;

import android.app.Application;

/** 当前进程 */
public final class CurrentProcess {
    private static final CurrentProcess INSTANCE = new CurrentProcess();

    private CurrentProcess() {
    }

    public static CurrentProcess get() {
        return INSTANCE;
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public String getName() {
        return getProcessName();
    }
}
