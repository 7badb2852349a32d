/*
 * Drains stored tracks in batches of up to 20 on the given executor, posting each batch through
 * TrackPipeline.post.
 */
package upload;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import model.GenericTrack;
import store.TrackStorage;
import tracker.config.TrackerCore;

/** 补发 TrackStorage 中存下的埋点：启动后 5 秒起每 30 秒一次，发送关闭时不发 */
public class StorageUploader {
    private final ScheduledExecutorService executor;

    public StorageUploader(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public void start() {
        executor.scheduleWithFixedDelay(this::upload, 5, 30, TimeUnit.SECONDS);
    }

    void upload() {
        TrackStorage storage = TrackerCore.getInstance().getStorage();
        GenericTrack[] batch;
        while (TrackerCore.getInstance().isSendEnabled() && (batch = storage.take(20)).length > 0) {
            if (!TrackPipeline.post(batch)) {
                // The failed batch goes back into storage and the run ends, so it is retried on
                // the next scheduled run rather than in a tight loop.
                storage.save(batch);
                return;
            }
        }
    }
}
