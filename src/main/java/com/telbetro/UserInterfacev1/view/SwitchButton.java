/*
 * Draws a rounded track with a white knob, blue when on and grey when off. The only state is
 * checked. Taps go through toggle, which the listener can block, while setChecked changes the
 * state silently, for example to mirror a value loaded elsewhere.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn on/off switch. A tap asks the listener's onCheckedPreChange() first; only if it returns
 * true does the state flip and onCheckedChange(newState) run. setChecked() does not notify.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked);

        boolean onCheckedPreChange();
    }

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Every click goes through toggle, so the listener's veto applies to user taps.
        setOnClickListener(v -> toggle());
    }

    public void toggle() {
        // With no listener, a tap always flips the state. A listener that returns false leaves
        // both the state and the drawing as they were.
        if (listener != null && !listener.onCheckedPreChange()) return;
        checked = !checked;
        invalidate();
        // Runs after the state change, so isChecked already returns the new value inside the
        // callback.
        if (listener != null) listener.onCheckedChange(checked);
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing and skips the redraw.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28dp. resolveSize keeps that unless the parent's spec is exact or
        // smaller.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the height, so both ends of the track are semicircles.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(checked ? Color.parseColor("#367AFF") : Color.parseColor("#DDDDDD"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when on and the left end when off. Its radius is 3px
        // smaller than the track's, so a rim shows: at a 28px height, r is 14 and the knob radius
        // is 11.
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
