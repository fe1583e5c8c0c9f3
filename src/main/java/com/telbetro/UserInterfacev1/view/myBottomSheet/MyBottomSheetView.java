/*
 * Base for the panels that MyBottomSheetLayout puts up: subclasses supply the sizes, handle width,
 * expand permission and close behaviour that the sheet reads in show, applySize and toggleExpand.
 * dismissSheet and isShowing find the holding sheet by walking up the parent chain.
 */
package com.telbetro.UserInterfacev1.view.myBottomSheet;

import android.graphics.Color;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.telbetro.UserInterfacev1.base.BaseActivity;

/**
 * A panel shown in the work screen's bottom sheet (MyBottomSheetLayout). The sheet asks the panel
 * for its sizes, calls show() when it is put up and close() when the sheet is dismissed.
 */
public abstract class MyBottomSheetView extends LinearLayout {
    protected BaseActivity activity;

    public MyBottomSheetView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true); // taps on the panel do not fall through to the map
    }

    /** Height in px when the sheet is expanded. */
    protected abstract int getExpandSize();

    /** Height in px when the sheet is first shown (collapsed). */
    protected abstract int getCollapseSize();

    /** Called once when the sheet holding this panel is dismissed. */
    protected abstract void close();

    /** Width in px of the drag handle drawn above the panel. */
    protected abstract int scrollBarWidth();

    /** Whether tapping the handle toggles between the collapse and expand sizes. */
    protected abstract boolean canExpand();

    /** Called each time the sheet puts this panel up. */
    protected void show() {
    }

    /** Dismisses the sheet that holds this panel (which calls close()); if it is not in a sheet, just close(). */
    protected void dismissSheet() {
        ViewParent p = getParent();
        while (p != null && !(p instanceof MyBottomSheetLayout)) p = p.getParent();
        if (p != null) ((MyBottomSheetLayout) p).dismiss();
        else close();
    }

    /** True while this panel is the one shown in its sheet. */
    public boolean isShowing() {
        ViewParent p = getParent();
        while (p != null && !(p instanceof MyBottomSheetLayout)) p = p.getParent();
        // True only when this panel is that sheet's current one and the sheet is visible.
        return p != null && ((MyBottomSheetLayout) p).getCurrentView() == this && ((MyBottomSheetLayout) p).isShow();
    }
}
