/*
 * The contract for senders: send() takes a batch of tracks with a priority and reports through
 * Callback whether they were posted. setEnabled() turns sending on or off.
 */
package sender;

import channel.TrackChannel;
import model.GenericTrack;
import tech.fenmeria.tracker.model.TrackerPriority;

/** 埋点发送者 */
public interface TrackSender extends TrackChannel {

    interface Callback {
        void onComplete(boolean sent);
    }

    void send(GenericTrack[] tracks, TrackerPriority priority, Callback callback);

    void setEnabled(boolean enabled);
}
