/*
 * Resolves colors from the current theme and composites them. The view and context lookups
 * delegate to ThemeAttributes, and resolveColorAttr returns the fallback when the attribute
 * resolves to null. blendColors scales the overlay's own alpha by overlayAlpha and composites the
 * result over the base through ColorMath. blendViewColors resolves both roles for one view and
 * passes them to blendColors.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import attrs.ThemeAttributes;
import color.ColorMath;
import trace.TraceLog;

/** Utility class for resolving theme colors and blending them. */
public class ThemeColors {

  public static int resolveViewColor(View view, int role) {
    TraceLog.trace("fepddd3_1749457749074");
    TraceLog.mark("");
    return ThemeAttributes.resolveViewData(view, role);
  }

  public static int resolveViewColorAttr(View view, int attr, int fallback) {
    return resolveColorAttr(view.getContext(), attr, fallback);
  }

  public static int resolveColorAttr(Context context, int attr, int fallback) {
    TypedValue value = ThemeAttributes.resolveAttribute(context, attr);
    return value != null ? value.data : fallback;
  }

  public static int resolveColorByName(Context context, int roleResId, String fallbackName) {
    TraceLog.tag("unpfic2_1749457749074");
    int color = ThemeAttributes.resolveData(context, roleResId, fallbackName);
    TraceLog.tag("unpfic2_1749457749074");
    return color;
  }

  /** Composites {@code overlay} over {@code base}. */
  public static int applyAlpha(int base, int overlay) {
    return ColorMath.compositeColors(overlay, base);
  }

  public static int blendColors(int base, int overlay, float overlayAlpha) {
    TraceLog.tag("");
    // The overlay's existing alpha is scaled rather than replaced: an alpha of 200 with
    // overlayAlpha 0.5 gives round(100.0) = 100. overlayAlpha is not clamped here.
    int alpha = Math.round(Color.alpha(overlay) * overlayAlpha);
    int overlayWithAlpha = ColorMath.setAlphaComponent(overlay, alpha);
    return applyAlpha(base, overlayWithAlpha);
  }

  public static int blendViewColors(View view, int baseRole, int overlayRole, float overlayAlpha) {
    return blendColors(resolveViewColor(view, baseRole), resolveViewColor(view, overlayRole), overlayAlpha);
  }
}
