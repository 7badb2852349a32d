/*
 * Posts each send() right away on the executor thread. When sending is disabled, or
 * TrackPipeline.post fails, it forwards the same tracks, priority and callback to the fallback
 * sender, and the fallback's result is what the callback then gets.
 */
package sender;

import java.util.concurrent.ScheduledExecutorService;

import model.GenericTrack;
import tech.fenmeria.tracker.model.TrackerPriority;
import upload.TrackPipeline;

/** 实时发送：立即上报；关闭发送或上报失败时交给批量发送者 */
public class RealtimeTrackSender implements TrackSender {
    private final TrackSender fallback;
    private final ScheduledExecutorService executor;
    private volatile boolean enabled = true;

    public RealtimeTrackSender(TrackSender fallback, ScheduledExecutorService executor) {
        this.fallback = fallback;
        this.executor = executor;
    }

    /**
     * Nothing to schedule here; each send is handled when it arrives.
     */
    @Override
    public void start() {
    }

    @Override
    public void send(GenericTrack[] tracks, TrackerPriority priority, Callback callback) {
        executor.execute(() -> {
            // The && short-circuits, so while disabled no post is attempted at all.
            if (enabled && TrackPipeline.post(tracks)) {
                if (callback != null) {
                    callback.onComplete(true);
                }
            } else {
                fallback.send(tracks, priority, callback);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
