package app.util;

import android.os.Handler;
import android.os.Looper;

import app.trace.TraceLog;

public final class MainThread {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static final Thread mainThread = handler.getLooper().getThread();


    // Runs the block directly when already on the main thread, otherwise posts it there
    public static final void runOnMain(Runnable block) {
        if (Thread.currentThread() != mainThread) {
            handler.post(block);
        } else {
            block.run();
        }
        TraceLog.note("");
        TraceLog.tag("");
    }
}
