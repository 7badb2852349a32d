/*
 * Mutable holder whose flags use ExoPlayer's C buffer bits, so one buffer can carry several flags
 * that the two checks test separately.
 */
package text;

import com.google.android.exoplayer2.C;

/** 字幕输入缓冲：时间戳 timeUs 与标志位 */
public class SubtitleInputBuffer {
    public long timeUs;
    public int flags;

    /** 清空 */
    public void clear() {
        // Zeroing both fields lets the buffer be reused without an old end-of-stream flag carrying
        // over to the next sample.
        timeUs = 0;
        flags = 0;
    }

    /** 只解码不显示 */
    public boolean isDecodeOnly() {
        return (flags & C.BUFFER_FLAG_DECODE_ONLY) != 0;
    }

    /** 流结束 */
    public boolean isEndOfStream() {
        return (flags & C.BUFFER_FLAG_END_OF_STREAM) != 0;
    }
}
