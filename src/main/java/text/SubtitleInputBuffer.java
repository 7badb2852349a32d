package text;

/** 字幕输入缓冲：时间戳 f 与标志位 */
public class SubtitleInputBuffer {
    public static final int FLAG_END_OF_STREAM = 4;
    public static final int FLAG_DECODE_ONLY = 0x80000000;

    public long f;
    public int flags;

    /** 清空 */
    public void f() {
        f = 0;
        flags = 0;
    }

    /** 只解码不显示 */
    public boolean j() {
        return (flags & FLAG_DECODE_ONLY) != 0;
    }

    /** 流结束 */
    public boolean k() {
        return (flags & FLAG_END_OF_STREAM) != 0;
    }
}
