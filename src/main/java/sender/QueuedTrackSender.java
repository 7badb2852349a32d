/*
 * Buffers tracks in memory and posts them in batches, all on the executor thread. send() appends
 * tracks, drops the oldest beyond 1000, and flushes at 20 or more. start() adds a flush every 10
 * seconds. Each flush posts up to 20 tracks at a time through TrackPipeline and saves any failed
 * batch to the tracker storage. While sending is disabled, tracks stay queued, and re-enabling
 * queues an immediate flush.
 */
package sender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import model.GenericTrack;
import tech.fenmeria.tracker.model.TrackerPriority;
import tracker.config.TrackerCore;
import upload.TrackPipeline;
import util.TrackerLogger;

/**
 * 批量发送：埋点先入队，每 10 秒或攒满 20 条时一起上报；关闭发送时留在队列里，打开后立即补发，
 * 上报失败的存入 TrackStorage
 */
public class QueuedTrackSender implements TrackSender {
    static final int BATCH = 20;
    static final int MAX_QUEUED = 1000;
    static final long INTERVAL_SECONDS = 10;

    private final ScheduledExecutorService executor;
    /**
     * Read and changed only inside tasks run on the executor.
     */
    private final List<GenericTrack> queue = new ArrayList<>();
    private volatile boolean enabled = true;

    public QueuedTrackSender(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void start() {
        // With a fixed delay, each flush starts 10 seconds after the previous one ends, and the
        // first starts 10 seconds after start().
        executor.scheduleWithFixedDelay(this::flush, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void send(GenericTrack[] tracks, TrackerPriority priority, Callback callback) {
        executor.execute(() -> {
            queue.addAll(Arrays.asList(tracks));
            // Trims the oldest entries: for example, 995 queued plus 10 new makes 1005, so the 5
            // oldest are dropped.
            if (queue.size() > MAX_QUEUED) {
                TrackerLogger.warn("iktrack queue full, dropping " + (queue.size() - MAX_QUEUED));
                queue.subList(0, queue.size() - MAX_QUEUED).clear();
            }
            if (queue.size() >= BATCH) {
                flush();
            }
            if (callback != null) {
                // Reports false because the tracks have only been queued here, not posted.
                callback.onComplete(false);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            executor.execute(this::flush);
        }
    }

    /** 在发送线程上运行 */
    void flush() {
        while (enabled && !queue.isEmpty()) {
            List<GenericTrack> head = queue.subList(0, Math.min(BATCH, queue.size()));
            GenericTrack[] batch = head.toArray(new GenericTrack[0]);
            // Clearing the subList view removes these tracks from the queue before posting, so
            // each pass moves forward. For example, 45 queued tracks post as 20, 20, then 5.
            head.clear();
            if (!TrackPipeline.post(batch)) {
                // A failed batch goes to storage and is not requeued, so the loop still ends.
                TrackerCore.getInstance().getStorage().save(batch);
            }
        }
    }
}
