/*
 * Draws the text layout twice. The first pass switches the shared paint to stroke style in the
 * outline colour. Then the normal TextView pass draws on top, and its fill covers the inner half
 * of the stroke. Both setters change the outline and redraw.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn with an outline (white by default) under its text, so labels such as the map
 * scale stay readable over any map background.
 */
public class StrokeTextView extends TextView {
    private int strokeColor = Color.WHITE;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default outline is 3dp, for example 9px at density 3.
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float px) {
        strokeWidth = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // With no layout yet, or a zero width, the outline is skipped and only the plain text is
        // drawn.
        if (layout != null && strokeWidth > 0) {
            TextPaint p = getPaint();
            // The TextView's own paint is borrowed, so its style, colour and stroke width are
            // saved here and put back before super.onDraw uses it.
            Paint.Style style = p.getStyle();
            int color = p.getColor();
            float width = p.getStrokeWidth();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(strokeWidth);
            p.setColor(strokeColor);
            canvas.save();
            // Uses the same origin TextView uses for its text (compound padding left, extended
            // padding top, minus scroll), so the outline lines up with the glyphs.
            canvas.translate(getCompoundPaddingLeft() - getScrollX(), getExtendedPaddingTop() - getScrollY());
            layout.draw(canvas);
            canvas.restore();
            p.setStyle(style);
            p.setStrokeWidth(width);
            p.setColor(color);
        }
        super.onDraw(canvas);
    }
}
