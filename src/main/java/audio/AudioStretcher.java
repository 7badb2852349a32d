/*
 * Strategy for fitting PCM frames into an output buffer, with shared instances for growing,
 * shrinking or copying unchanged.
 */
package audio;

import java.nio.ShortBuffer;

/** 把输入的 PCM 帧拉伸/截短到输出缓冲的剩余长度 */
public interface AudioStretcher {

    AudioStretcher grow = new RandomAudioStretcher();
    AudioStretcher shrink = new CutAudioStretcher();
    AudioStretcher passThrough = new PassThroughAudioStretcher();

    void stretch(ShortBuffer input, ShortBuffer output, int channels);
}
