/*
 * Runs work on the Android main thread, executing it directly when already there and otherwise
 * posting it to a lazily created Handler bound to the main looper.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import trace.TraceLog;

/**
 * 主线程工具类
 */
public class MainThread {
    public static Handler mainHandler;

    /**
     * 判断当前代码是否运行在主线程上
     */
    public static boolean isMainThread() {
        TraceLog.enter("");
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 在主线程执行Runnable，如果当前线程是主线程会立即执行，否则在主线程run方法会被调度
     *
     * @param runnable 需要执行的Runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        TraceLog.enter("");
        TraceLog.mark("");
        // The lock stops two concurrent first callers from each creating a Handler.
        synchronized (MainThread.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
