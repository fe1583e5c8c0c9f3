/*
 * Defines a fixed table of colour ramps and computes colours along a ramp. get maps any integer
 * index, negative included, onto a ramp. colorAt clamps t, picks the two neighbouring stops and
 * blends their red, green and blue linearly, spacing the stops evenly along [0, 1].
 */
package com.telbetro.UserInterfacev1.view.coloredTape;

/** A colour ramp for multi-value rendering; the ramps are numbered (FeatureLayerConfig.Render.colorTapeIndex). */
public class ColorTape {
    /**
     * Stops in ARGB form, exposed directly. ColoredTapeView draws them as an evenly spaced
     * gradient, which matches the interpolation in colorAt.
     */
    public final int[] colors;

    public ColorTape(int... colors) {
        this.colors = colors;
    }

    private static final ColorTape[] TAPES = {
            new ColorTape(0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA),
            new ColorTape(0xFFFFF5EB, 0xFFFDD0A2, 0xFFFD8D3C, 0xFFD94801, 0xFF7F2704),
            new ColorTape(0xFFF7FBFF, 0xFFC6DBEF, 0xFF6BAED6, 0xFF2171B5, 0xFF08306B),
            new ColorTape(0xFFF7FCF5, 0xFFC7E9C0, 0xFF74C476, 0xFF238B45, 0xFF00441B),
            new ColorTape(0xFF1A9850, 0xFF91CF60, 0xFFFFFFBF, 0xFFFC8D59, 0xFFD73027),
            new ColorTape(0xFF8DD3C7, 0xFFFFFFB3, 0xFFBEBADA, 0xFFFB8072, 0xFF80B1D3, 0xFFFDB462, 0xFFB3DE69),
    };

    /** The first ramp (a rainbow). */
    public static ColorTape MUTATION1() {
        return TAPES[0];
    }

    public static int count() {
        return TAPES.length;
    }

    /** Ramp index (wrapped into range). */
    public static ColorTape get(int index) {
        // The double modulo keeps negative indexes in range. For example, -1 with 6 ramps gives
        // ((-1 % 6) + 6) % 6 = 5, the last ramp.
        return TAPES[((index % TAPES.length) + TAPES.length) % TAPES.length];
    }

    /** The colour at t in [0,1], interpolated between the ramp's stops. */
    public int colorAt(float t) {
        if (colors.length == 1) return colors[0];
        // x is the position measured in stop intervals. For example, with 5 stops and t = 0.3, x =
        // 1.2.
        float x = Math.max(0, Math.min(1, t)) * (colors.length - 1);
        // Capped at the second-to-last stop, so t = 1 uses the last interval with f = 1 instead of
        // reading past the end. In the 5-stop example, i = 1 and f = 0.2, giving 80% of stop 1 and
        // 20% of stop 2.
        int i = Math.min((int) x, colors.length - 2);
        float f = x - i;
        int a = colors[i], b = colors[i + 1];
        int r = (int) (((a >> 16) & 0xFF) * (1 - f) + ((b >> 16) & 0xFF) * f);
        int g = (int) (((a >> 8) & 0xFF) * (1 - f) + ((b >> 8) & 0xFF) * f);
        int bl = (int) ((a & 0xFF) * (1 - f) + (b & 0xFF) * f);
        // The result is always fully opaque. The stops' alpha is ignored, and each channel is
        // truncated, not rounded.
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
