/*
 * Exercises media-playback classes under Robolectric: a shuffle order, a single-period timeline, a
 * cue list fed through a subtitle decoder, AC-3 and E-AC-3 header parsing, and an audio stretcher.
 * Each test builds its inputs inline, as objects, byte arrays or short buffers, and checks the
 * values derived from them. The walk helper serves only the shuffle test and checks the traversal
 * rules of any non-empty order it receives.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.subtitle.decoder.CueList;
import app.subtitle.decoder.SubtitleDecoderBase;
import app.timeline.ShuffleOrder;
import app.timeline.SinglePeriodTimeline;
import audio.AudioStretcher;
import audio.DispatchAudioStretcher;
import audio.ac3.Ac3Util;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import text.SubtitleInputBuffer;
import text.SubtitleOutputBuffer;

@RunWith(RobolectricTestRunner.class)
public class MediaCopiesTest {

    @Test
    public void shuffleOrderWalksEveryIndexOnceAndKeepsItThroughInsertAndRemove() {
        // Seed 7 fixes the shuffle, but walk sorts what it saw, so the check does not depend on
        // the actual order.
        ShuffleOrder order = new ShuffleOrder.DefaultShuffleOrder(5, new Random(7));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), walk(order));
        // Inserting 3 at index 2 grows the order from 5 to 8, and walk must still see each of 0 to
        // 7 once.
        ShuffleOrder grown = order.cloneAndInsert(2, 3);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), walk(grown));
        // Removing the range from 0 up to 6 drops six of the eight indices and leaves two.
        ShuffleOrder shrunk = grown.cloneAndRemove(0, 6);
        assertEquals(Arrays.asList(0, 1), walk(shrunk));
        // The empty order is checked directly because walk would read seen[-1] when n is 0.
        assertEquals(-1, order.cloneEmpty().getFirstIndex());
    }

    private static List<Integer> walk(ShuffleOrder order) {
        Integer[] seen = new Integer[order.getLength()];
        int n = 0;
        // Follows getNextIndex from the first index until it returns -1, the end marker.
        for (int i = order.getFirstIndex(); i != -1; i = order.getNextIndex(i)) {
            seen[n++] = i;
        }
        assertEquals(order.getLength(), n);
        assertEquals(seen[n - 1].intValue(), order.getLastIndex());
        assertEquals(-1, order.getPreviousIndex(seen[0]));
        // Sorting after the checks turns the visit order into a sorted list, so a repeated or
        // skipped index shows up in the comparison.
        Arrays.sort(seen);
        return Arrays.asList(seen);
    }

    @Test
    public void singlePeriodTimelineHasOneWindowOverItsPeriod() {
        // The assertions below read these values back as a 10 s period and a 4 s window that
        // starts 1 s into the period, with a default position of 0.5 s and seeking allowed.
        SinglePeriodTimeline timeline = new SinglePeriodTimeline(10_000_000L, 4_000_000L, 1_000_000L, 500_000L,
                true, false, false, null, SinglePeriodTimeline.PLACEHOLDER_MEDIA_ITEM);
        assertEquals(1, timeline.getWindowCount());
        assertEquals(1, timeline.getPeriodCount());
        Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
        assertEquals(4_000_000L, window.durationUs);
        assertEquals(500_000L, window.defaultPositionUs);
        assertEquals(1_000_000L, window.positionInFirstPeriodUs);
        assertTrue(window.isSeekable);
        Timeline.Period period = timeline.getPeriod(0, new Timeline.Period(), true);
        assertEquals(10_000_000L, period.durationUs);
        // The period starts 1 s before the window, so its position in the window is the negative
        // of that offset, -1_000_000 µs.
        assertEquals(-1_000_000L, period.getPositionInWindowUs());
        assertEquals(0, timeline.getIndexOfPeriod(period.uid));
    }

    @Test
    public void cueListShowsItsCuesFromTimeZeroAndDecoderHandsThemOutInTimeOrder() throws Exception {
        List<Cue> cues = Collections.singletonList(new Cue.Builder().setText("hi").build());
        CueList list = new CueList(cues);
        assertEquals(1, list.getEventTimeCount());
        assertEquals(0, list.getEventTime(0));
        assertEquals(0, list.getNextEventTimeIndex(-1));
        // No event follows time 0, so the next index after 0 is -1.
        assertEquals(-1, list.getNextEventTimeIndex(0));
        assertTrue(list.getCues(-1).isEmpty());
        // From time 0 on, the same list instance is returned, not a copy.
        assertSame(cues, list.getCues(3));

        SubtitleDecoderBase decoder = new SubtitleDecoderBase() {
            @Override public boolean isSubtitleAvailable() { return true; }
            @Override public void decode(SubtitleInputBuffer in) { }
            @Override public Subtitle createSubtitle() { return list; }
        };
        // Inputs are queued out of time order, 300 before 100.
        for (long t : new long[] {300, 100}) {
            SubtitleInputBuffer in = decoder.dequeueInputBuffer();
            in.timeUs = t;
            decoder.queueInputBuffer(in);
        }
        // With no position set, neither queued input yields an output yet.
        assertEquals(null, decoder.dequeueOutputBuffer());
        decoder.setPositionUs(400);
        SubtitleOutputBuffer first = (SubtitleOutputBuffer) decoder.dequeueOutputBuffer();
        SubtitleOutputBuffer second = (SubtitleOutputBuffer) decoder.dequeueOutputBuffer();
        // Outputs come back sorted by time, 100 and then 300, not in queue order.
        assertEquals(100, first.timeUs);
        assertEquals(300, second.timeUs);
        assertSame(list, first.subtitle);
        assertEquals(null, decoder.dequeueOutputBuffer());
        first.release();
        // Releasing the buffer resets its time to 0.
        assertEquals(0, first.timeUs);
    }

    @Test
    public void eac3HeaderGivesFormatAndFrameSize() {
        // dec3 box: data_rate 192, fscod 0 (48 kHz), acmod 7 (5 channels) + LFE
        Format format = Ac3Util.createEac3Format(new ParsableByteArray(new byte[] {6, 0, 0, 15, 0}), "1", "en", null);
        assertEquals("audio/eac3", format.sampleMimeType);
        assertEquals(48000, format.sampleRate);
        // Five channels plus the LFE give 6.
        assertEquals(6, format.channelCount);
        // The data rate of 192 in the box, scaled by 1000, gives 192000 bit/s.
        assertEquals(192000, format.peakBitrate);
        // E-AC-3 sync frame: frmsiz 0x1FF -> (511 + 1) * 2 bytes; bsid 16
        assertEquals(1024, Ac3Util.getAc3SyncFrameSize(new byte[] {0x0B, 0x77, 0x01, (byte) 0xFF, 0x30, (byte) 0x80}));
        // one dependent substream with the Lrs/Rrs pair: 7.1
        assertEquals(8, Ac3Util.createEac3Format(new ParsableByteArray(new byte[] {6, 0, 0, 15, 2, 2}), "1", "en", null).channelCount);
    }

    @Test
    public void ac3HeaderAndSyncFrameGiveBitrateAndFrameSize() {
        // dac3 box: fscod 0 (48 kHz), acmod 2, bit_rate_code 10 (192 kbit/s)
        assertEquals(192000, Ac3Util.createAc3Format(new ParsableByteArray(new byte[] {0x10, 0x11, 0x40}), "1", "en", null).peakBitrate);
        // AC-3 sync frames (bsid 8): 48 kHz frmsizecod 20 -> 192 * 4 bytes; 44.1 kHz frmsizecod 21 -> (417 + 1) * 2 bytes
        assertEquals(768, Ac3Util.getAc3SyncFrameSize(new byte[] {0x0B, 0x77, 0, 0, 0x14, 0x40}));
        assertEquals(836, Ac3Util.getAc3SyncFrameSize(new byte[] {0x0B, 0x77, 0, 0, 0x55, 0x40}));
    }

    @Test
    public void stretcherFillsTheOutputFromTheInput() {
        AudioStretcher stretcher = new DispatchAudioStretcher();
        ShortBuffer in = ShortBuffer.wrap(new short[] {1, 2, 3, 4, 5, 6, 7, 8});
        ShortBuffer out = ShortBuffer.allocate(4);
        // With a third argument of 1, eight input samples fill the four-sample output and the
        // input is drained completely.
        stretcher.stretch(in, out, 1);
        assertEquals(0, out.remaining());
        assertEquals(0, in.remaining());
        // The output holds the first four input samples unchanged.
        assertEquals(Arrays.asList((short) 1, (short) 2, (short) 3, (short) 4), Arrays.asList(
                out.get(0), out.get(1), out.get(2), out.get(3)));

        in = ShortBuffer.wrap(new short[] {9, 9, 9, 9});
        out = ShortBuffer.allocate(8);
        // With a third argument of 2, four samples produce more than four outputs and the input is
        // still drained.
        stretcher.stretch(in, out, 2);
        assertEquals(0, in.remaining());
        assertTrue(out.position() > 4);
    }

    @Test
    public void stretcherSpreadsTheAddedFramesAndFillsTheOutput() {
        ShortBuffer in = ShortBuffer.wrap(new short[] {1000, 2000});
        ShortBuffer out = ShortBuffer.allocate(8);
        // Two input samples must fill all eight output slots.
        new DispatchAudioStretcher().stretch(in, out, 1);
        assertEquals(0, out.remaining());
        assertEquals(1000, out.get(0));
        // The second sample lands at index 4, halfway through, so the added frames are spread
        // between the two samples rather than appended at the end.
        assertEquals(2000, out.get(4));
    }
}
