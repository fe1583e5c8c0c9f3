/*
 * Overrides only applySize and places the sheet at the bottom-left, taking its width from the
 * collapse size and its height from the expand size, whatever the expanded flag.
 */
package com.telbetro.UserInterfacev1.view.myBottomSheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Landscape variant of MyBottomSheetLayout (WorkHorizontalActivity): the panel sits at the left
 * edge, as wide as its collapse size (at most half the screen) and as tall as its expand size.
 */
public class MyBottomSheetLayoutForH extends MyBottomSheetLayout {
    public MyBottomSheetLayoutForH(Context context) {
        this(context, null);
    }

    public MyBottomSheetLayoutForH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applySize() {
        MyBottomSheetView v = getCurrentView();
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        LayoutParams lp = (LayoutParams) sheet.getLayoutParams();
        // At least 320dp wide and at most half the width: at density 3 on a 2400 px screen, a
        // collapse size of 500 gives max(960, 500) = 960, which is under 1200.
        lp.width = Math.min(Math.max(dp(320), v.getCollapseSize()), w / 2);
        lp.height = Math.min(v.getExpandSize() + dp(20), h);
        // An expand size of zero or less would leave only the handle, so the sheet fills the
        // height instead.
        if (lp.height <= dp(20)) lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.START;
        sheet.setLayoutParams(lp);
    }
}
