/*
 * A popup that wraps any view in a white rounded frame and places it against an anchor on screen.
 * setBubbleView must come before show, because show measures the bubble's current content to
 * compute its position. The bubble is measured unconstrained, placed by gravity relative to the
 * anchor's screen location, and, for top or bottom placement, slid along by offset and kept within
 * the screen width.
 */
package com.telbetro.UserInterfacev1.view.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup that shows a given view inside a rounded "bubble" next to an anchor view.
 * show(anchor, gravity, offset): gravity is the side of the anchor (Gravity.BOTTOM/TOP/LEFT/RIGHT);
 * for BOTTOM/TOP, offset is where along the bubble (px from its left edge, clamped to its width) the
 * anchor's centre falls; the bubble is then kept on screen.
 */
public class BubblePopupWindow extends PopupWindow {
    private final Context context;
    private final FrameLayout bubble;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        bubble = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        bubble.setBackground(bg);
        int p = (int) (6 * context.getResources().getDisplayMetrics().density);
        bubble.setPadding(p, p, p, p);
        setContentView(bubble);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background keeps the popup's own frame from showing around the rounded
        // bubble. Together with focusable and outside-touchable, a touch outside the popup
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setBubbleView(View view) {
        bubble.removeAllViews();
        // A view can have only one parent, so it is detached from any previous one before being
        // added. Any earlier bubble content is removed first.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        bubble.addView(view);
    }

    public void show(View anchor, int gravity, float offset) {
        // Measured without limits, so a wide content view makes a bubble wider than the screen.
        // The later clamp then pins it at 0.
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = bubble.getMeasuredWidth(), h = bubble.getMeasuredHeight();
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x, y;
        switch (gravity) {
            case Gravity.TOP:
                x = loc[0] + anchor.getWidth() / 2 - w / 2;
                y = loc[1] - h;
                break;
            case Gravity.LEFT:
                x = loc[0] - w;
                y = loc[1] + anchor.getHeight() / 2 - h / 2;
                break;
            case Gravity.RIGHT:
                x = loc[0] + anchor.getWidth();
                y = loc[1] + anchor.getHeight() / 2 - h / 2;
                break;
            // The default branch covers BOTTOM and also any gravity not listed, which places the
            // bubble below the anchor.
            default:
                x = loc[0] + anchor.getWidth() / 2 - w / 2;
                y = loc[1] + anchor.getHeight();
        }
        if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
            // For TOP and BOTTOM, x is the anchor's centre minus offset clamped to [0, w]. For
            // example, an anchor at 100 px, 40 wide, has its centre at 120. A 200 px bubble with
            // offset 50 gets x = 70. An offset of 300 is clamped to 200, giving -80, which the
            // next line raises to 0.
            x = loc[0] + anchor.getWidth() / 2 - (int) Math.max(0, Math.min(offset, w));
            x = Math.max(0, Math.min(x, screenW - w));
        }
        // y is only kept from going above the screen top. LEFT and RIGHT placements get no
        // horizontal clamp.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(0, y));
    }
}
