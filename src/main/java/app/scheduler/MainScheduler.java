/*
 * An Rx Scheduler that runs each task by posting it to a Handler on the main Looper.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** 主线程 Scheduler：任务交给主线程的 Looper 执行 */
public final class MainScheduler {
    private static final Scheduler MAIN = Schedulers.from(
            command -> new Handler(Looper.getMainLooper()).post(command));

    private MainScheduler() {
    }

    public static Scheduler getScheduler() {
        return MAIN;
    }
}
