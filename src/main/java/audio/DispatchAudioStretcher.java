/*
 * Routes each stretch call by comparing remaining sample counts: input shorter than output goes to
 * grow, longer input to shrink, and equal counts to passThrough, with the buffers and channel
 * count passed on unchanged.
 */
package audio;

import java.nio.ShortBuffer;

import trace.TraceLog;

public class DispatchAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer input, ShortBuffer output, int channels) {
        TraceLog.debug("");
        if (input.remaining() < output.remaining()) {
            grow.stretch(input, output, channels);
        } else if (input.remaining() > output.remaining()) {
            shrink.stretch(input, output, channels);
        } else {
            passThrough.stretch(input, output, channels);
        }
    }

}
