/*
 * Loads an image file into a center-cropped view, outlines the largest centered square of the
 * view, and cuts the same centered square from the full decoded bitmap. setImageFilePath must run
 * first; until then, or after a failed read, getCroppedImage returns null.
 */
package com.telbetro.UserInterfacev1.view.imageCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image with the square that will be cut out of its centre.
 */
public class ImageCropView extends ImageView {

    private Bitmap bitmap;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4);
    }

    public void setImageFilePath(String path) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // The side is the shorter edge and the offsets center the square: a 4000×3000 bitmap gives
        // side 3000 and origin (500, 0).
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw from the view size, so the frame follows resizes; super.onDraw
        // runs first so the frame sits on top of the image.
        int side = Math.min(getWidth(), getHeight());
        canvas.drawRect((getWidth() - side) / 2f, (getHeight() - side) / 2f,
                (getWidth() + side) / 2f, (getHeight() + side) / 2f, framePaint);
    }
}
