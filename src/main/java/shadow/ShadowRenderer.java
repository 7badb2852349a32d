/*
 * Paints soft shadows as gradients derived from one shadow color at three alphas: transparent, a
 * light middle and a darker end. drawCorner fills an arc wedge with a radial gradient, and
 * drawEdge fills a rectangle with a vertical linear gradient. Each draws under the caller's
 * transform between a canvas save and restore. The color and position arrays are static, so all
 * instances share them and every draw call rewrites them before building its shader. Both draw
 * methods modify the RectF passed in.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import trace.TraceLog;

public class ShadowRenderer {
    /**
     * Entries 0 and 3 stay fixed; drawCorner rewrites 1 and 2 on every call.
     */
    public static final float[] RADIAL_POSITIONS = {0, 0, 0.5f, 1};
    public static final float[] LINEAR_POSITIONS = {0, 0.5f, 1};

    private static final int SHADOW_END_ALPHA = 68;
    private static final int SHADOW_MIDDLE_ALPHA = 20;

    public static final int[] RADIAL_COLORS = new int[4];
    public static final int[] LINEAR_COLORS = new int[3];

    public final Paint fillPaint = new Paint();
    public int startColor;
    public int middleColor;
    public int endColor;
    public final Paint cornerShadowPaint;
    public final Paint edgeShadowPaint;
    public final Path path = new Path();
    /**
     * Color 0 is fully transparent, so drawing the wedge with this paint leaves no visible mark.
     */
    public Paint edgePaint = new Paint();

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    public ShadowRenderer(int shadowColor) {
        setShadowColor(shadowColor);
        edgePaint.setColor(0);

        cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);

        edgeShadowPaint = new Paint(cornerShadowPaint);
    }

    /**
     * 设置阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    public void setShadowColor(int shadowColor) {
        TraceLog.c("");
        // Keeps the shadow color's RGB and replaces only its alpha.
        endColor = color.ColorMath.setAlphaComponent(shadowColor, SHADOW_END_ALPHA);
        middleColor = color.ColorMath.setAlphaComponent(shadowColor, SHADOW_MIDDLE_ALPHA);
        startColor = color.ColorMath.setAlphaComponent(shadowColor, 0);
        fillPaint.setColor(endColor);
    }

    public Paint getPaint() {
        TraceLog.c("");
        TraceLog.c("");
        return fillPaint;
    }

    public void drawCorner(
            Canvas canvas, Matrix transform, RectF bounds, int shadowRadius, float
            startAngle, float sweepAngle) {
        TraceLog.a("");
        // A negative sweep keeps the bounds as given and uses transparent-to-dark stops; otherwise
        // the shadow sits outside an inner wedge and fades from dark to transparent outward.
        boolean drawOnStartEdge = sweepAngle < 0;
        Path arcShaderPath = path;
        if (drawOnStartEdge) {
            RADIAL_COLORS[0] = 0;
            RADIAL_COLORS[1] = startColor;
            RADIAL_COLORS[2] = middleColor;
            RADIAL_COLORS[3] = endColor;
        } else {
            // Records the inner wedge from the center along the arc before the bounds are grown.
            arcShaderPath.rewind();
            arcShaderPath.moveTo(bounds.centerX(), bounds.centerY());
            arcShaderPath.arcTo(bounds, startAngle, sweepAngle);
            arcShaderPath.close();

            float offset = -shadowRadius;
            // A negative inset grows the rectangle by shadowRadius on every side.
            bounds.inset(offset, offset);

            RADIAL_COLORS[0] = 0;
            RADIAL_COLORS[1] = endColor;
            RADIAL_COLORS[2] = middleColor;
            RADIAL_COLORS[3] = startColor;
        }

        float radius = bounds.width() / 2f;
        if (radius <= 0) {
            return;
        }
        // Example: a grown width of 40 gives radius 20; with shadowRadius 5 the ratio is 0.75 and
        // the middle stop 0.875, so the stops fall at 0, 0.75, 0.875 and 1.
        float radiusRatio = 1f - (shadowRadius / radius);

        RADIAL_POSITIONS[1] = radiusRatio;
        RADIAL_POSITIONS[2] = radiusRatio + ((1f - radiusRatio) / 2f);
        cornerShadowPaint.setShader(
                new RadialGradient(
                        bounds.centerX(), bounds.centerY(),
                        radius, RADIAL_COLORS, RADIAL_POSITIONS,
                        Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(transform);

        if (!drawOnStartEdge) {
            // Excludes the inner wedge so the shadow is painted only outside it.
            canvas.clipPath(arcShaderPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcShaderPath, edgePaint);
        }

        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix transform, RectF bounds, int shadowRadius) {
        TraceLog.c("");
        TraceLog.a("");
        // Net effect moves the top up by shadowRadius and leaves the bottom in place: top 10 and
        // bottom 20 with radius 4 become 6 and 20.
        bounds.bottom += shadowRadius;
        bounds.offset(0, -shadowRadius);
        LINEAR_COLORS[0] = startColor;
        LINEAR_COLORS[1] = middleColor;
        LINEAR_COLORS[2] = endColor;

        // The gradient runs vertically from transparent at the top to the darkest color at the
        // bottom, with the middle color halfway.
        edgeShadowPaint.setShader(
                new LinearGradient(
                        bounds.left, bounds.top, bounds.left, bounds.bottom, LINEAR_COLORS,
                        LINEAR_POSITIONS, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(bounds, edgeShadowPaint);
        canvas.restore();
    }
}
