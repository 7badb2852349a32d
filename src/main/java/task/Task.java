package task;

/** 交给 jobs.JobQueue 执行的任务（只作类型） */
public interface Task {
}
