package jobs;

import callback.Callback;

import java.util.Set;

import task.Task;

/**
 * 任务调度接口。
 */
public interface JobQueue {
    /**
     * 判断指定 key 的任务是否正在等待中。
     *
     * @param key 任务的标识
     * @return 如果任务正在等待中，返回 true；否则返回 false
     */
    boolean isPending(String key);

    /**
     * 提交一个任务。
     *
     * @param job      要执行的任务
     * @param callback 结果回调
     */
    void submit(Task job, Callback callback);

    /**
     * 将指定任务加入队列。
     *
     * @param job      要执行的任务
     * @param callback 结果回调
     * @param key      任务的标识
     */
    void enqueue(Task job, Callback callback, String key);

    /**
     * 检查当前是否有任务正在执行。
     *
     * @return 如果有任务正在执行，返回 true；否则返回 false
     */
    boolean isRunning();

    /**
     * 取消当前正在执行的任务。
     */
    void cancel();

    /**
     * 获取当前所有待处理的任务 key。
     *
     * @return 待处理的任务 key 集合
     */
    Set<String> getPendingJobs();
}
