// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

/** Title bar: left group (icon + text), middle title, right group (text + icon). */
public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final LinearLayout leftGroup, rightGroup;
    private final TextView leftTitle, middleTitle, rightTitle;
    private final ImageView leftIcon, rightIcon;

    public TitleBarLayout(Context context) { this(context, null); }
    public TitleBarLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    /**
     * The bar's views are built in code with fixed sizes, colours and icon, rather than inflated
     * from TUIKit's title bar layout resource.
     */
    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        leftGroup = new LinearLayout(context);
        leftGroup.setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setImageResource(android.R.drawable.ic_media_previous);
        leftGroup.addView(leftIcon);
        leftTitle = text(context, 15);
        leftGroup.addView(leftTitle);
        addView(leftGroup, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        middleTitle = text(context, 17);
        middleTitle.setGravity(Gravity.CENTER);
        addView(middleTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        rightGroup = new LinearLayout(context);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        rightTitle = text(context, 15);
        rightGroup.addView(rightTitle);
        rightIcon = new ImageView(context);
        rightGroup.addView(rightIcon);
        addView(rightGroup, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private static TextView text(Context c, int sp) {
        TextView t = new TextView(c);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(Color.BLACK);
        return t;
    }

    @Override public void setOnLeftClickListener(View.OnClickListener l) { leftGroup.setOnClickListener(l); }
    @Override public void setOnRightClickListener(View.OnClickListener l) { rightGroup.setOnClickListener(l); }
    @Override public void setTitle(String title, POSITION position) {
        (position == POSITION.LEFT ? leftTitle : position == POSITION.RIGHT ? rightTitle : middleTitle).setText(title);
    }
    @Override public LinearLayout getLeftGroup() { return leftGroup; }
    @Override public LinearLayout getRightGroup() { return rightGroup; }
    @Override public ImageView getLeftIcon() { return leftIcon; }
    @Override public ImageView getRightIcon() { return rightIcon; }
    @Override public TextView getLeftTitle() { return leftTitle; }
    @Override public TextView getMiddleTitle() { return middleTitle; }
    @Override public TextView getRightTitle() { return rightTitle; }
}
