/*
 * Animates three sine lines by redrawing every frame. startAnim sets the target amplitude to 1 and
 * starts posting frames. Each onDraw shifts the phase and moves the amplitude a tenth of the way
 * to the target. stopAnim sets the target to 0, and the loop ends itself once the amplitude falls
 * below 0.01. running gates the frame loop, and released makes startAnim and onResume do nothing
 * after release.
 */
package com.telbetro.UserInterfacev1.view.LineView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An animated wave (three sine lines of falling amplitude) shown while audio plays. startAnim
 * starts the motion, stopAnim lets it flatten, onPause freezes it and release stops it for good.
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The phase drops by 0.25 radians each frame, which makes the wave travel along the view.
     */
    private float phase;
    private float amplitude;     // 0..1, eased towards target
    private float target;
    private boolean running, released;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startAnim() {
        if (released) return;
        target = 1f;
        running = true;
        postInvalidateOnAnimation();
    }

    public void stopAnim() {
        // The frame loop is not stopped here. running stays true until the falling amplitude
        // reaches the cutoff in onDraw.
        target = 0f;
    }

    public void onPause() {
        // Only the loop flag is cleared. target and amplitude are kept so onResume can carry on
        // from the same state.
        running = false;
    }

    public void onResume() {
        // Frames restart only if the wave is rising or still visible.
        if (!released && (target > 0 || amplitude > 0)) {
            running = true;
            postInvalidateOnAnimation();
        }
    }

    public void release() {
        released = true;
        running = false;
        // With everything zeroed, the last redraw paints the three lines flat on the centre line.
        amplitude = target = 0;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A zero width would divide by zero in t, and a zero height has nothing to show.
        if (w == 0 || h == 0) return;
        float mid = h / 2f;
        for (int line = 0; line < 3; line++) {
            // Each line gets a smaller share of the amplitude. At height 100 and amplitude 1, the
            // lines reach 40, 20 and about 13.3px.
            float amp = amplitude * mid * 0.8f / (line + 1);
            // The first line is opaque. The others use alpha 110 and 60.
            paint.setColor(line == 0 ? 0xFF1E88E5 : Color.argb(160 - line * 50, 0x1E, 0x88, 0xE5));
            path.reset();
            // A point every 4px keeps the path short while staying smooth.
            for (int x = 0; x <= w; x += 4) {
                double t = (double) x / w;
                // A window (sin over the width) keeps both ends on the centre line.
                float y = (float) (mid + amp * Math.sin(Math.PI * t) * Math.sin(2 * Math.PI * 2.5 * t + phase + line * 0.8));
                if (x == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
        if (running) {
            phase -= 0.25f;
            // Once the target is 0, each frame multiplies the amplitude by 0.9. Starting from 1,
            // it falls under 0.01 after about 44 frames.
            amplitude += (target - amplitude) * 0.1f;
            if (target == 0 && amplitude < 0.01f) {
                amplitude = 0;
                running = false;
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing running stops the loop from re-posting frames after the view leaves the window.
        running = false;
    }
}
