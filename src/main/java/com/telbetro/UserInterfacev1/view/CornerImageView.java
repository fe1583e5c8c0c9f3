/*
 * Clips an image view's drawing to a rounded rectangle. Each onDraw rebuilds a round-rect path at
 * the current size and radius, clips the canvas to it, lets the image view draw inside the clip,
 * and then restores the canvas.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose content is clipped to rounded corners (radius 6dp by default). */
public class CornerImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 6dp turned into pixels by the screen density, so 12px at density
        // 2.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The value is taken as pixels, not dp.
     */
    public void setRadius(float radiusPx) {
        radius = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Restoring to the count returned by save removes the clip, so nothing drawn on this
        // canvas afterwards is cut to these corners.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
