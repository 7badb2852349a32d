/*
 * Pools ten input buffers and two output buffers around a subclass that decodes subtitle samples.
 * A caller takes one input buffer with dequeueInputBuffer, fills it and hands it back through
 * queueInputBuffer, which sorts it into a priority queue by time and arrival order. Each
 * dequeueOutputBuffer call drains queued inputs whose time the position set by setPositionUs has
 * reached. It passes each to decode and, once isSubtitleAvailable reports true, wraps
 * createSubtitle in a pooled output buffer. Output buffers return to the pool when released, and
 * flush sends every pending input back.
 */
package app.subtitle.decoder;

import com.google.android.exoplayer2.text.Subtitle;
import text.SubtitleDecoder;
import text.SubtitleInputBuffer;
import text.SubtitleOutputBuffer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import trace.TraceLog;

public abstract class SubtitleDecoderBase implements SubtitleDecoder {
    public final ArrayDeque<InputBuffer> availableInputBuffers;
    public final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers;
    /**
     * Ordered by InputBuffer.compareOrder: earlier time first, ties broken by queue order,
     * end-of-stream buffers after data buffers.
     */
    public final PriorityQueue<InputBuffer> queuedInputBuffers;

    /**
     * Grows by one per queued buffer so that equal timestamps keep arrival order; only flush
     * resets it.
     */
    public long nextSequence;
    /**
     * The one input buffer the caller currently holds, or null when none is out.
     */
    public InputBuffer dequeuedInputBuffer;
    public long positionUs;

    public SubtitleDecoderBase() {
        availableInputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new InputBuffer());
        }
        availableOutputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 2; i++) {
            // Each output buffer's release hands it to releaseOutputBuffer, which clears it and
            // returns it to this pool.
            availableOutputBuffers.add(new OutputBuffer(SubtitleDecoderBase.this::releaseOutputBuffer));
        }
        queuedInputBuffers = new PriorityQueue<>();
    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    public Object dequeueOutputBuffer() throws DecoderException {
        return dequeueOutputBufferInternal();
    }

    @Override
    public void flush() {
        nextSequence = 0;
        positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(Util.castNonNull(queuedInputBuffers.poll()));
        }
        if (dequeuedInputBuffer != null) {
            releaseInputBuffer(dequeuedInputBuffer);
            dequeuedInputBuffer = null;
        }
    }

    @Override
    public void release() {
        // Do nothing.
    }

    /**
     * 获取InputBuffer
     */
    @Override
    public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        // Only one input buffer may be out at a time, and it must be queued before another is
        // taken.
        Assertions.checkState(dequeuedInputBuffer == null);
        // All ten buffers are queued or held, so the caller must wait until output processing
        // recycles some.
        if (availableInputBuffers.isEmpty()) {
            TraceLog.c("");
            TraceLog.c("");
            return null;
        }
        dequeuedInputBuffer = availableInputBuffers.pollFirst();
        TraceLog.c("");
        TraceLog.c("");
        return dequeuedInputBuffer;
    }

    /**
     * 释放OutputBuffer
     */
    public void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        TraceLog.c("");
        TraceLog.b("");
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    /**
     * 取OutputBuffer
     */
    public final SubtitleOutputBuffer getAvailableOutputBuffer() {
        return availableOutputBuffers.pollFirst();
    }

    /**
     * 取OutputBuffer
     */
    public SubtitleOutputBuffer dequeueOutputBufferInternal()
            throws SubtitleDecoderException {
        // Checked before the queue is touched, so each return path below finds a free output
        // buffer to poll; with none free, inputs stay queued.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        // Inputs later than the current position wait: with positionUs 500, buffers at 400 and 500
        // are processed and one at 600 stays queued.
        while (!queuedInputBuffers.isEmpty() && Util.castNonNull(queuedInputBuffers.peek()).timeUs <= positionUs) {
            InputBuffer inputBuffer = Util.castNonNull(queuedInputBuffers.poll());
            if (inputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                outputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            decode(inputBuffer);
            // The subclass decides when enough input has built up; the subtitle is stamped with
            // the time of the input that completed it.
            if (isSubtitleAvailable()) {
                Subtitle subtitle = createSubtitle();
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            // Input that yields no subtitle is recycled, and the loop moves on to the next
            // eligible buffer.
            releaseInputBuffer(inputBuffer);
        }
        return null;
    }

    public final void releaseInputBuffer(InputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    /**
     * 队列内的inputBuffer
     */
    @Override
    public void queueInputBuffer(SubtitleInputBuffer buf) throws SubtitleDecoderException {
        // Only the buffer most recently returned by dequeueInputBuffer may be queued.
        Assertions.checkArgument(buf == dequeuedInputBuffer);
        InputBuffer inputBuffer = (InputBuffer) buf;
        if (inputBuffer.isDecodeOnly()) {
            // Make it available for dequeueing again.
            releaseInputBuffer(inputBuffer);
        } else {
            InputBuffer.setQueueOrder(inputBuffer, nextSequence++);
            queuedInputBuffers.add(inputBuffer);
        }
        dequeuedInputBuffer = null;
    }

    public abstract boolean isSubtitleAvailable();

    public final long getPositionUs() {
        TraceLog.c("");
        TraceLog.c("");
        return positionUs;
    }

    public abstract void decode(SubtitleInputBuffer inputBuffer);

    public abstract Subtitle createSubtitle();

    /**
     * Pooled input buffer that sorts by time, then by the order in which it was queued.
     */
    public static final class InputBuffer extends SubtitleInputBuffer implements Comparable {
        public long queueOrder;

        @Override
        public int compareTo(Object other) {
            TraceLog.c("");
            TraceLog.a("");
            return compareOrder((InputBuffer) other);
        }

        public int compareOrder(InputBuffer other) {
            int result;
            // An end-of-stream buffer sorts after any data buffer whatever its time, so it leaves
            // the queue after every queued data buffer.
            if (isEndOfStream() != other.isEndOfStream()) {
                result = isEndOfStream() ? 1 : -1;
                TraceLog.a("");
                TraceLog.b("");
                return result;
            }
            long delta = this.timeUs - other.timeUs;
            // Example: two buffers at 1000 µs queued third and fifth give delta 3 - 5, so the one
            // queued earlier sorts first; equal time and order compare as 0.
            if (delta == 0) {
                delta = queueOrder - other.queueOrder;
                if (delta == 0) {
                    TraceLog.a("");
                    TraceLog.b("");
                    return 0;
                }
            }
            result = delta > 0 ? 1 : -1;
            TraceLog.a("");
            TraceLog.b("");
            return result;
        }

        public static long setQueueOrder(InputBuffer inputBuffer, long queueOrder) {
            inputBuffer.queueOrder = queueOrder;
            TraceLog.c("");
            return queueOrder;
        }
    }

    /**
     * Output buffer whose release goes through the callback, so the owning decoder can reuse it.
     */
    public static final class OutputBuffer extends SubtitleOutputBuffer {
        public OutputBufferOwner<OutputBuffer> releaseCallback;

        public OutputBuffer(OutputBufferOwner<OutputBuffer> releaseCallback) {
            this.releaseCallback = releaseCallback;
        }

        @Override
        public final void release() {
            releaseCallback.releaseOutputBuffer(this);
            TraceLog.b("");
        }
    }
}
