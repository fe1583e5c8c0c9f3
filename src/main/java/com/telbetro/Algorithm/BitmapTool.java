/*
 * Writes bitmaps to files, resizes them and stamps text lines onto a copy; the three helpers are
 * independent static calls. Null input gives false or null instead of an exception.
 */
package com.telbetro.Algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Bitmap helpers: save, scale and text watermark. */
public class BitmapTool {
    /** Saves as JPEG (PNG when the path ends in .png); false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) return false;
        File file = new File(path);
        // The folder is created first, because opening the output stream fails when it is missing.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension regardless of case: "a.PNG" is saved as PNG,
            // anything else as JPEG at quality 90.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Scales to exactly width x height; null for a null bitmap. */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null || bm.getWidth() <= 0 || bm.getHeight() <= 0) return null;
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept: 640 x 540 to 320 x
        // 270 gives 0.5 and 0.5, but 640 x 640 to 320 x 270 gives 0.5 and about 0.42.
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Draws the lines in the bottom-left corner of a copy of the bitmap, the first line lowest,
     * white with a dark shadow, the text size scaled to the image width.
     */
    public static Bitmap addTextWatermark1(Context context, Bitmap src, List<String> lines) {
        if (src == null) return null;
        // Drawing goes onto a mutable ARGB_8888 copy, so src stays unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, result.getWidth() / 40f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        float y = result.getHeight() - margin;
        if (lines != null) {
            for (String line : lines) {
                canvas.drawText(line, margin, y, paint);
                // Each following line moves up, so the list is stacked from the bottom edge.
                y -= paint.getTextSize() * 1.3f;
            }
        }
        return result;
    }
}
