package text;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/** 一段字幕：事件时间与各时间点的 Cue */
public interface Subtitle {
    /** 第一个晚于 timeUs 的事件下标，没有则 -1 */
    int a(long timeUs);

    /** 第 index 个事件的时间 */
    long b(int index);

    /** timeUs 时显示的 Cue */
    List<Cue> c(long timeUs);

    /** 事件个数 */
    int d();
}
