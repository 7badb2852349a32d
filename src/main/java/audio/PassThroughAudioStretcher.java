/*
 * Copies every remaining input sample into output unchanged. Input longer than output's free space
 * is rejected before anything is copied, while shorter input leaves output partly unfilled.
 */
package audio;

import java.nio.ShortBuffer;

import trace.TraceLog;

public class PassThroughAudioStretcher implements AudioStretcher {
	
    @Override
    public void stretch(ShortBuffer input, ShortBuffer output, int channels) {
        if (input.remaining() > output.remaining()) {
			IllegalArgumentException e = new IllegalArgumentException(
                "Illegal use of PassThroughAudioStretcher"
            );
			TraceLog.debug("");
            throw e;
        }
        output.put(input);
		TraceLog.debug("");
    }

}
