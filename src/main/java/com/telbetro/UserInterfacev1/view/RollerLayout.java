/*
 * A FrameLayout that clips every ordinary child to the area left of a draggable vertical bar, so
 * whatever lies beneath the layout shows on the right. The fractional position is the one piece of
 * state that layout, drawing and touch handling all read. A drag updates it, moves the bar and
 * redraws. The bar and the two buttons are its own first children and are drawn without clipping.
 * Their clicks reach the OnRollerListener only when one is set.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The roller ("卷帘") compare view: the map views placed inside it are shown only left of a
 * vertical divider the user drags across the screen. Buttons switch the compared map
 * (onMapChanged) and close the roller (onRollingClose).
 */
public class RollerLayout extends FrameLayout {
    private OnRollerListener listener;
    /**
     * Starts centred. onTouchEvent keeps it within 0 to 1, so the clip never runs past either
     * edge.
     */
    private float position = 0.5f; // divider position as a fraction of the width
    private final View divider;
    private final TextView closeBtn, changeBtn;

    public RollerLayout(Context context) {
        this(context, null);
    }

    public RollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        divider = new View(context);
        divider.setBackgroundColor(0xFF1E88E5);
        // The bar is 4dp wide and full height; its horizontal place comes only from translationX,
        // not from gravity.
        addView(divider, new LayoutParams((int) (4 * d), LayoutParams.MATCH_PARENT));
        changeBtn = button("切换", Gravity.TOP | Gravity.END, (int) (8 * d), (int) (8 * d));
        changeBtn.setOnClickListener(v -> { if (listener != null) listener.onMapChanged(); });
        // 关闭 sits 44dp below 切换 (top margins of 8dp and 52dp), and both are 8dp from the right
        // edge.
        closeBtn = button("关闭", Gravity.TOP | Gravity.END, (int) (8 * d), (int) (52 * d));
        closeBtn.setOnClickListener(v -> { if (listener != null) listener.onRollingClose(); });
        setWillNotDraw(false);
    }

    private TextView button(String text, int gravity, int right, int top) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(0xCC333333);
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        // Vertical padding is half the horizontal padding: 8dp at the sides and 4dp at top and
        // bottom.
        t.setPadding(p, p / 2, p, p / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.rightMargin = right;
        lp.topMargin = top;
        addView(t, lp);
        return t;
    }

    public void setOnRollerListener(OnRollerListener listener) {
        this.listener = listener;
    }

    /** Divider position, 0..1 of the width. */
    public float getRollerPosition() {
        return position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the bar on the split line: with a 1000px width, a 4px bar and position 0.5, the
        // offset is 500 - 2 = 498. It is recomputed after each layout because the width can
        // change.
        divider.setTranslationX(position * getWidth() - divider.getWidth() / 2f);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The bar and the buttons are drawn normally, so they stay visible across the whole width.
        if (child == divider || child == closeBtn || child == changeBtn) return super.drawChild(canvas, child, drawingTime);
        canvas.save();
        // Every other child is cut off at position times width: on a 1080px view at 0.25, only x
        // below 270 is drawn.
        canvas.clipRect(0, 0, position * getWidth(), getHeight());
        boolean r = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return r;
    }

    /**
     * Only an ACTION_DOWN within 24dp on either side of the bar is taken. Once it is taken, the
     * rest of that gesture goes to onTouchEvent and the map children get none of it. Touches that
     * start elsewhere pass through to the maps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // grab touches that start on (near) the divider
        return e.getActionMasked() == MotionEvent.ACTION_DOWN
                && Math.abs(e.getX() - position * getWidth()) < 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Avoids dividing by zero before the first layout.
        if (getWidth() <= 0) return false;
        // The bar jumps to the finger: x of 810 on a 1080px view gives 0.75, and x beyond either
        // edge is held at 0 or 1.
        position = Math.max(0f, Math.min(1f, e.getX() / getWidth()));
        divider.setTranslationX(position * getWidth() - divider.getWidth() / 2f);
        // Forces a redraw so drawChild clips with the new position.
        invalidate();
        return true;
    }

    public interface OnRollerListener {
        void onMapChanged();

        void onRollingClose();
    }
}
