package audio;

import java.nio.ShortBuffer;

import trace.TraceLog;

public class CutAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer dst, ShortBuffer src, int channels) {
        TraceLog.debug("");
        if (dst.remaining() < src.remaining()) {
            throw new IllegalArgumentException("Illegal use of CutAudioStretcher");
        }

        int gap = dst.remaining() - src.remaining();
        dst.limit(dst.limit() - gap);
        src.put(dst);
        dst.limit(dst.limit() + gap);
        dst.position(dst.limit());
    }

}
