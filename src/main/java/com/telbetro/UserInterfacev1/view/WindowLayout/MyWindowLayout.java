/*
 * A FrameLayout that shows one view at a time, filling the layout. The field window tracks that
 * view, showWindow replaces it, and closeWindow removes it without hiding the layout itself.
 */
package com.telbetro.UserInterfacev1.view.WindowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The overlay window over the map (navigation page and similar): holds at most one window view
 * at a time. showWindow puts a view up full size, closeWindow takes it down.
 */
public class MyWindowLayout extends FrameLayout {
    private View window;

    public MyWindowLayout(Context context) {
        this(context, null);
    }

    public MyWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWindow(View view) {
        closeWindow();
        // First detaches the view from any earlier parent, because addView throws for a view that
        // already has one.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        window = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Makes the layout visible. closeWindow never hides it again.
        setVisibility(VISIBLE);
    }

    public void closeWindow() {
        // Removes only the tracked view; any other children stay.
        if (window != null) removeView(window);
        window = null;
    }

    public boolean isWindowShown() {
        return window != null;
    }

    public View getWindowView() {
        return window;
    }
}
