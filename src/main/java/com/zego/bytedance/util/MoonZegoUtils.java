/*
 * Unboxes numbers with null read as zero. For example, intValue(null) gives 0 and intValue(2.7)
 * truncates to 2.
 */
package com.zego.bytedance.util;

/**
 * Flutter 传来的数字参数：缺省（null）时取 0。
 */
public final class MoonZegoUtils {

    private MoonZegoUtils() {
    }

    public static int intValue(Number number) {
        return number == null ? 0 : number.intValue();
    }

    public static double doubleValue(Number number) {
        return number == null ? 0 : number.doubleValue();
    }
}
