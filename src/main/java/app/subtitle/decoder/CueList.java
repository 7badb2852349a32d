/*
 * Presents a fixed list of cues as a subtitle with a single event at time zero, so the whole list
 * is active from zero onward and nothing is shown before it.
 */
package app.subtitle.decoder;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.Assertions;
import trace.TraceLog;

public final class CueList implements Subtitle {

    public final List<Cue> cues;

    public CueList(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getEventTimeCount() {
        TraceLog.c("");
        TraceLog.c("");
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        TraceLog.c("");
        Assertions.checkArgument(index == 0);
        TraceLog.c("");
        return 0;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        TraceLog.b("");
        // A negative time comes before the only event, index 0; from zero onward there is no later
        // event, so -1 is returned.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        TraceLog.c("");
        List<Cue> resultCues = timeUs >= 0 ? this.cues : Collections.emptyList();
        TraceLog.c("");
        return resultCues;
    }
}
