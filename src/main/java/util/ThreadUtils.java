/*
 * Posted tasks run one at a time, in submission order, on a single daemon thread that does not
 * keep the process alive. Each is wrapped in RunnableTask, so a failure is logged instead of
 * reaching the executor.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 自动采集的后台线程 */
public final class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ikautotrack-thread");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static void post(Runnable runnable) {
        EXECUTOR.execute(new RunnableTask(runnable));
    }
}
