/*
 * Draws a small symbol for a layer in the render's colours. setLayerType and setRender store state
 * and request a redraw. onDraw works out the fill and border colours, then draws a dot for type 1,
 * a zigzag line for type 2, or a bordered square for any other type.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.UserInterfacev1.view.coloredTape.ColorTape;

/** The layer manager's row icon: a point, line or polygon symbol drawn in the layer's render colours. */
public class LayerTypeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Any value other than 1 or 2, including this default, draws the square.
     */
    private int layerType = 3;
    private FeatureLayerConfig.Render render = new FeatureLayerConfig.Render();

    public LayerTypeView(Context context) {
        this(context, null);
    }

    public LayerTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayerType(int type) {
        layerType = type;
        invalidate();
    }

    public void setRender(FeatureLayerConfig.Render r) {
        // A null render is replaced by a fresh default Render, so onDraw never reads through null.
        render = r == null ? new FeatureLayerConfig.Render() : r;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        // m is the margin, 15% of the shorter side. A 40x40 view gives 6px.
        float w = getWidth(), h = getHeight(), m = Math.min(w, h) * 0.15f;
        // A fresh default Render supplies the colours whenever renderType is 0.
        FeatureLayerConfig.Render d = new FeatureLayerConfig.Render();
        // renderType 0 takes the default fill, 2 takes the first colour of the colour tape at
        // colorTapeIndex, and any other value takes the render's own fillColor.
        int fill = render.renderType == 0 ? d.fillColor : render.renderType == 2 ? ColorTape.get(render.colorTapeIndex).colors[0] : render.fillColor;
        int border = render.renderType == 0 ? d.borderColor : render.borderColor;
        // The stroke is twice the border width with a 2px floor.
        paint.setStrokeWidth(Math.max(2, render.borderWidth * 2));
        if (layerType == 1) {
            paint.setStyle(Paint.Style.FILL);
            // OR-ing in 0xFF000000 forces full alpha, so the dot is opaque even when the fill
            // colour is translucent.
            paint.setColor(fill | 0xFF000000);
            c.drawCircle(w / 2, h / 2, Math.min(w, h) / 4, paint);
        } else if (layerType == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(border);
            // The path runs from the bottom-left margin through two inner points to the top-right
            // margin, making a zigzag.
            Path p = new Path();
            p.moveTo(m, h - m);
            p.lineTo(w * 0.4f, h * 0.35f);
            p.lineTo(w * 0.6f, h * 0.65f);
            p.lineTo(w - m, m);
            c.drawPath(p, paint);
        } else {
            // The fill is drawn first and the stroke second on the same rectangle, so the border
            // lies on top of the fill.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            c.drawRect(m, m, w - m, h - m, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(border);
            c.drawRect(m, m, w - m, h - m, paint);
        }
    }
}
