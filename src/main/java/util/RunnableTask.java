/*
 * Catches Throwable, Errors included, so a failing task is logged through TrackLog and never
 * reaches the thread running it.
 */
package util;

/** 执行任务，异常只记日志 */
public class RunnableTask implements Runnable {
    private final Runnable task;

    public RunnableTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            TrackLog.error("task failed: " + e);
        }
    }
}
