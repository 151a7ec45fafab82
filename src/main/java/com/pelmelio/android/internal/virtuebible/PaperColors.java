/*
 * Color helpers built on HSV. Brightness and saturation are scaled by 1 + amt and clamped to 0..1.
 * Gradients run vertically from a desaturated copy of a color at the top to the color itself at
 * the bottom, sized to a rectangle or a path's bounds. Scratch arrays are static and shared by
 * every caller.
 */
package com.pelmelio.android.internal.virtuebible;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public class PaperColors {
    public static int darken(int color, float amt) {
        return adjustBrightness(color, -amt);
    }

    public static int desaturate(int color, float amt) {
        return adjustSaturation(color, -amt);
    }

    /**
     * This scales rather than adds: darken(color, 0.15f) turns a value of 0.8 into 0.68, and a
     * value of 0 stays 0 for any amt.
     */
    public static int adjustBrightness(int color, float amt) {
        valueHsv[0] = valueHsv[1] = valueHsv[2] = 0;
        Color.colorToHSV(color, valueHsv);
        float value = valueHsv[2];
        value *= 1 + amt;
        value = Math.max(0, Math.min(1, value));
        valueHsv[2] = value;

        return Color.HSVToColor(Color.alpha(color), valueHsv);
    }
    public static int adjustSaturation(int color, float amt) {
        saturationHsv[0] = saturationHsv[1] = saturationHsv[2] = 0;
        Color.colorToHSV(color, saturationHsv);
        float value = saturationHsv[1];
        value *= 1 + amt;
        value = Math.max(0, Math.min(1, value));
        saturationHsv[1] = value;

        return Color.HSVToColor(Color.alpha(color), saturationHsv);
    }

    /**
     * The returned array is the shared gradientColors, so the next call overwrites it. With the
     * default ratio of 0.45, the top color keeps 55% of the saturation.
     */
    public static int[] buildGradientPair(int color, float desaturateRatio) {
        gradientColors[0] = gradientColors[1] = 0;
        gradientColors[0] = desaturate(color, desaturateRatio);
        gradientColors[1] = color;
        return gradientColors;
    }

    public static int[] buildGradientColors(int color) {
        return buildGradientPair(color, 0.45f);
    }

    public static Shader createPathShader(Path path, int color) {
        return createPathShaderFromColors(path, buildGradientColors(color));
    }

    public static Shader createPathShaderFromColors(Path path, int[] colors) {
        RectF bounds = new RectF();
        // With exact set to false, the bounds come from the path's control points, which can lie
        // outside its drawn curve.
        path.computeBounds(bounds, false);

        return createRectShaderFromColors(bounds, colors);
    }

    public static Shader createRectShader(RectF rect, int color) {
        return createRectShaderFromColors(rect, buildGradientColors(color));
    }

    public static Shader createRectShaderFromColors(RectF rect, int[] colors) {
        // Both x values are 0, so color changes only along y, and CLAMP repeats the end colors
        // outside top..bottom.
        return new LinearGradient(0, rect.top, 0, rect.bottom, colors, null, Shader.TileMode.CLAMP);
    }

    public static NotePaperRenderer createPaperRenderer(PaperStyle paperStyle) {
        return new NotePaperRenderer(paperStyle);
    }

    private static final float[] valueHsv = new float[3];
    private static final float[] saturationHsv = new float[3];
    private static final int[] gradientColors = new int[2];
}
