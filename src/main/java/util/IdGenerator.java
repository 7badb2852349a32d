/*
 * Takes the larger of last+1 and now, so ids rise strictly across threads: with last at 1000, time
 * 1000 gives 1001 and time 5000 gives 5000.
 */
package util;

import java.util.concurrent.atomic.AtomicLong;

/** 客户端消息 ID（seq_id）：当前毫秒起递增 */
public final class IdGenerator {
    private static final AtomicLong LAST = new AtomicLong();

    private IdGenerator() {
    }

    public static long nextId() {
        return LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }
}
