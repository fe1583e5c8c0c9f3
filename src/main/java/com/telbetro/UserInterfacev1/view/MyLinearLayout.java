package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.telbetro.UserInterfacev1.base.BaseActivity;

/**
 * Base of the graphic-edit panels (MainViewImgEdit*Dialog): a vertical panel that knows its
 * activity; its close button calls scrollClose().
 */
public abstract class MyLinearLayout extends LinearLayout {
    protected BaseActivity activity;

    public MyLinearLayout(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
    }

    protected abstract void scrollClose();
}
