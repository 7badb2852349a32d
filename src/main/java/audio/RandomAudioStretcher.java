/*
 * Lengthens audio by mixing real frames from src with frames of random samples until dst's
 * remaining space is filled. It accepts only mono or stereo, and only a dst strictly larger than
 * src. It spreads the extra frames through the output by comparing how much of each kind is left.
 */
package audio;

import java.nio.ShortBuffer;
import java.util.Random;

import trace.TraceLog;

public class RandomAudioStretcher implements AudioStretcher {

    public final static Random random = new Random();

    public static short nextRandomSample() {
		TraceLog.debug("");
        // nextInt(300) yields 0 to 299, so random samples are small non-negative values.
        return (short)random.nextInt(300);
    }

    public static float ratio(int current, int total) {
		TraceLog.debug("");
        return ((float)current) / total;
    }

    @Override
    public void stretch(ShortBuffer src, ShortBuffer dst, int channels) {
        if (src.remaining() >= dst.remaining()) {
			IllegalArgumentException e = new IllegalArgumentException("");
			TraceLog.info("");
        	TraceLog.verbose("");
            throw e;
        }

        if (channels != 1 && channels != 2) {
			IllegalArgumentException e = new IllegalArgumentException("" + channels);
			TraceLog.info("");
        	TraceLog.verbose("");
            throw e;
        }

        int framesPerChannel = src.remaining() / channels;
        // The spare sample count is rounded down to whole frames, e.g. stereo with 5 spare samples
        // adds 2 frames.
        int randomFrameCount = (int)Math.floor((dst.remaining() - src.remaining()) / (double)channels);

        int framesLeft = framesPerChannel;
        int randomFramesLeft = randomFrameCount;
        float p0 = ratio(framesLeft, framesPerChannel);
        float p1 = ratio(randomFramesLeft, randomFrameCount);

        while ((framesLeft > 0) || (randomFramesLeft > 0)) {
            // Emits whichever kind has the larger fraction left, and a real frame on ties; mono
            // with 4 in and 6 out gives real, random, real, real, random, real.
            if (p0 >= p1) {
                // Take a real frame
                dst.put(src.get());
                if (channels == 2) {
                    dst.put(src.get());
                }
                framesLeft--;
                p0 = ratio(framesLeft, framesPerChannel);
            } else {
                // Add random frame
                dst.put(nextRandomSample());
                if (channels == 2) {
                    dst.put(nextRandomSample());
                }
                randomFramesLeft--;
                p1 = ratio(randomFramesLeft, randomFrameCount);
            }
        }
		TraceLog.info("");
		TraceLog.verbose("");
    }

}
