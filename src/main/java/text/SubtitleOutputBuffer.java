/*
 * Reusable output holder: setContent fills time, subtitle and offset, addFlag ORs in bits, clear
 * resets everything, and each subclass defines how release hands the buffer back.
 */
package text;

import com.google.android.exoplayer2.text.Subtitle;

/** 字幕输出缓冲：时间戳、字幕与偏移，release() 交还给解码器 */
public abstract class SubtitleOutputBuffer {
    public long timeUs;
    public Subtitle subtitle;
    public long subsampleOffsetUs;
    public int flags;

    /** 清空 */
    public void clear() {
        timeUs = 0;
        subtitle = null;
        // Dropping the Subtitle reference lets it be garbage-collected while the buffer waits to
        // be reused.
        subsampleOffsetUs = 0;
        flags = 0;
    }

    /** 加标志位 */
    public final void addFlag(int flag) {
        // OR keeps earlier bits, and setContent leaves flags alone, so clear is the only reset.
        flags |= flag;
    }

    /** 设内容 */
    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs;
    }

    /** 释放 */
    public abstract void release();
}
