/*
 * Integer ARGB helpers built on Android Color accessors; compositeColors blends with integer
 * division, so its results round down.
 */
package color;

import android.graphics.Color;

/** 颜色运算：改透明度、前景色叠在背景色上 */
public final class ColorMath {

    private ColorMath() {
    }

    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Example: 0x00123456 with alpha 128 gives 0x80123456; the shift makes a negative int,
        // which is normal for ARGB.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** 把 foreground 按其透明度叠到 background 上 */
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // With both alphas at 128, a = 255 - 16129/255 = 192, and a red of 255 over 0 becomes
        // 255*255*128/(192*255) = 170. With an opaque background, a is always 255.
        int a = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);
        int r = composite(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, a);
        int g = composite(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, a);
        int b = composite(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, a);
        return Color.argb(a, r, g, b);
    }

    private static int composite(int fgC, int fgA, int bgC, int bgA, int a) {
        if (a == 0) {
            return 0;
        }
        return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
    }
}
