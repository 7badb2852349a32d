/*
 * Follows ExoPlayer's decoder cycle: a buffer taken from dequeueInputBuffer goes back through
 * queueInputBuffer, output comes back as a plain Object, and flush and release reset or end the
 * decoder.
 */
package text;

import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

/** 字幕解码器：取输入缓冲、入队、按播放位置取输出 */
public interface SubtitleDecoder {
    void setPositionUs(long positionUs);

    SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException;

    void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException;

    Object dequeueOutputBuffer() throws DecoderException;

    void flush();

    void release();
}
