/*
 * Singleton default uncaught-exception handler. On a crash it raises the crash counter for the
 * current patch's version through PatchUtils.addCrash, which getHotfixStatus reads, then forwards
 * to the handler it replaced.
 */
package com.meituan.robust;

import android.content.Context;

/**
 * 记录补丁生效后的崩溃次数（安全模式用），再交给原处理器
 */
public class PatchUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final PatchUncaughtExceptionHandler INSTANCE = new PatchUncaughtExceptionHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static PatchUncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaultUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice would make previous point to this handler and loop on every crash.
        if (current == this) {
            return;
        }
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Errors while recording are swallowed, so the forwarding below still runs.
        try {
            Context context = PatchManager.getInstance().getContext();
            Patch patch = PatchManager.getInstance().getCurrentPatch();
            if (context != null && patch != null) {
                PatchUtils.addCrash(context, patch.getVersion());
            }
        } catch (Throwable ignored) {
        }
        // Without an earlier handler, the crash is only counted.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
