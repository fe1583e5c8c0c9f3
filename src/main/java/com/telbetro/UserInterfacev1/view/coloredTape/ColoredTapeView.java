/*
 * Paints the whole view with a ColorTape: a left-to-right linear gradient through its stops, or a
 * single flat colour when the ramp has only one stop. setColorTape falls back to the first ramp on
 * null and repaints.
 */
package com.telbetro.UserInterfacev1.view.coloredTape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** Draws a colour ramp as a horizontal band. */
public class ColoredTapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorTape tape = ColorTape.MUTATION1();

    public ColoredTapeView(Context context) {
        this(context, null);
    }

    public ColoredTapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorTape(ColorTape t) {
        tape = t == null ? ColorTape.MUTATION1() : t;
        invalidate();
    }

    public ColorTape getColorTape() {
        return tape;
    }

    @Override
    protected void onDraw(Canvas c) {
        // Nothing is drawn before the view has a width, because the gradient spans from 0 to the
        // width.
        if (getWidth() == 0) return;
        // The gradient is rebuilt on every draw so it always spans the current width. Null
        // positions space the stops evenly, and a one-stop ramp uses no shader.
        paint.setShader(tape.colors.length > 1 ? new LinearGradient(0, 0, getWidth(), 0, tape.colors, null, Shader.TileMode.CLAMP) : null);
        // Used as the fill colour only when no shader is set. With a shader, it still supplies the
        // paint's alpha, and the first stop is opaque for the built-in ramps.
        paint.setColor(tape.colors[0]);
        c.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
