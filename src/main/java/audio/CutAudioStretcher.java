/*
 * Shortens audio by copying the first input samples that fit in output and discarding the rest;
 * input shorter than output is rejected.
 */
package audio;

import java.nio.ShortBuffer;

import trace.TraceLog;

public class CutAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer input, ShortBuffer output, int channels) {
        TraceLog.debug("");
        if (input.remaining() < output.remaining()) {
            throw new IllegalArgumentException("Illegal use of CutAudioStretcher");
        }

        // E.g. 10 in and 6 out gives gap 4: put copies 6, and moving position to the restored
        // limit skips the last 4.
        int gap = input.remaining() - output.remaining();
        input.limit(input.limit() - gap);
        output.put(input);
        input.limit(input.limit() + gap);
        input.position(input.limit());
    }

}
