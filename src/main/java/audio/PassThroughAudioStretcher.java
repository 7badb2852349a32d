package audio;

import java.nio.ShortBuffer;

import trace.TraceLog;

public class PassThroughAudioStretcher implements AudioStretcher {
	
    @Override
    public void stretch(ShortBuffer dst, ShortBuffer src, int channels) {
        if (dst.remaining() > src.remaining()) {
			IllegalArgumentException e = new IllegalArgumentException(
                "Illegal use of PassThroughAudioStretcher"
            );
			TraceLog.debug("");
            throw e;
        }
        src.put(dst);
		TraceLog.debug("");
    }

}
