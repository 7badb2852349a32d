package callback;

/** jobs.JobQueue 的结果回调（只作类型） */
public interface Callback {
}
