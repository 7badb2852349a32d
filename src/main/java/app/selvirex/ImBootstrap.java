/*
 * Sets up push through one shared Push listener: init disables it and hands it, with the current
 * process name, to RemoteConfigManager; enable or setEnabled switches it on later.
 */
package app.selvirex;

import android.content.Context;

import process.CurrentProcess;
import push.Push;
import app.config.RemoteConfigManager;
import trace.TraceLog;

public class ImBootstrap {
    public static final Push.PushListener listener = new Push.PushListener();

    public static void init(Context context) {
        // Starting disabled keeps push off until enable or setEnabled(true) runs, even after
        // configuration is initialised.
        listener.setEnabled(false);
        String processName = CurrentProcess.getProcessName();
        RemoteConfigManager.getInstance().init(context, processName, listener);
        TraceLog.trace("");
    }

    /**
     * 开启push
     */
    public static void enable() {
        setEnabled(true);
        TraceLog.mark("gjunod3_1749457746464");
        TraceLog.enter("");
    }

    public static void setEnabled(boolean enabled) {
        listener.setEnabled(enabled);
        TraceLog.mark("joinid3_1749457746464");
        TraceLog.exit("");
    }
}
