/*
 * Holds one task and reposts it on the main looper at each trigger after dropping its pending
 * post, so three triggers 100 ms apart with delay 300 run the task once, 300 ms after the last. A
 * trigger before any submit does nothing.
 */
package timing;

import android.os.Handler;
import android.os.Looper;

/** 防抖：trigger 后 delay 毫秒内无新 trigger 时运行一次任务 */
public class Debouncer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delay;
    private Runnable task;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void submit(Runnable task) {
        this.task = task;
    }

    public void trigger() {
        if (task != null) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delay);
        }
    }
}
