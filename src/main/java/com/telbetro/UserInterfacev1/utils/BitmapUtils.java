/*
 * Scales a bitmap to an exact pixel size with a scale matrix, so width and height each get their
 * own factor.
 */
package com.telbetro.UserInterfacev1.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap helpers. */
public class BitmapUtils {
    /** Returns the bitmap scaled to newWidth x newHeight pixels (at least 1 x 1). */
    public static Bitmap zoomImage(Bitmap src, double newWidth, double newHeight) {
        Matrix m = new Matrix();
        // Each factor is target size over source size; e.g. 200 px scaled to 50 gives 0.25.
        // Clamping the target to 1 keeps the result at least one pixel.
        m.postScale((float) (Math.max(1, newWidth) / src.getWidth()), (float) (Math.max(1, newHeight) / src.getHeight()));
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }
}
