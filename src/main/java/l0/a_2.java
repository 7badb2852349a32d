package l0;

import androidx.room.util.StringUtil;

/**
 * Room 的 StringUtil（短名）：b() 新建 StringBuilder，a() 追加 n 个占位符。
 */
public final class a_2 {

    private a_2() {
    }

    public static StringBuilder b() {
        return StringUtil.newStringBuilder();
    }

    public static void a(StringBuilder builder, int count) {
        StringUtil.appendPlaceholders(builder, count);
    }
}
