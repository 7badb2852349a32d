package audio;

import java.nio.ShortBuffer;

import trace.TraceLog;

public class DispatchAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer dst, ShortBuffer src, int channels) {
        TraceLog.debug("");
        if (dst.remaining() < src.remaining()) {
            grow.stretch(dst, src, channels);
        } else if (dst.remaining() > src.remaining()) {
            shrink.stretch(dst, src, channels);
        } else {
            passThrough.stretch(dst, src, channels);
        }
    }

}
