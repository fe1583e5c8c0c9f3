/*
 * Builds the whole bottom area in code: four buttons that forward taps to one
 * OnBottomButtonClickListener, and a sheet made of a handle strip over a content frame that holds
 * one MyBottomSheetView. show and dismiss switch between the two, keep current as the one shown
 * panel and drive the panel's show and close callbacks. applySize sets the sheet height from the
 * panel's sizes and the expanded flag, and subclasses replace it. setChoose_mode only relabels and
 * recolors the choose button.
 */
package com.telbetro.UserInterfacev1.view.myBottomSheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The work screen's bottom area: a bar of four map buttons (locate, choose, collect, full extent)
 * and a sheet that holds one MyBottomSheetView panel at a time. While a panel is shown the button
 * bar is hidden. Tapping the handle above a panel toggles its collapse/expand height when the
 * panel allows it.
 */
public class MyBottomSheetLayout extends FrameLayout {
    /** choose_mode: 1 single select, 2 multi select, 3 none. */
    private int choose_mode = 3;
    private boolean bottomButtonVisible = true;
    /**
     * Toggled by the handle and reset to collapsed whenever a different panel is shown.
     */
    private boolean expanded;
    private OnBottomButtonClickListener listener;
    /**
     * The panel now in content; null while the sheet is hidden.
     */
    private MyBottomSheetView current;
    protected final LinearLayout buttonBar;
    protected final LinearLayout sheet;
    private final FrameLayout content;
    private final View handleBar;
    private final TextView chooseButton;

    public MyBottomSheetLayout(Context context) {
        this(context, null);
    }

    public MyBottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttonBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // These lambdas dereference listener only after addButton's handlers have checked it for
        // null.
        addButton("定位", () -> listener.onLocateButtonClick(), () -> listener.onLocateButtonLongClick());
        chooseButton = addButton("选择", () -> listener.onChooseButtonClick(), () -> listener.onChooseButtonLongClick());
        addButton("采集", () -> listener.onEditButtonClick(), () -> listener.onEditButtonLongClick());
        addButton("全图", () -> listener.onShowAllButtonClick(), () -> listener.onShowAllButtonLongClick());

        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that taps on the sheet background are consumed here and do not reach the
        // views below.
        sheet.setClickable(true);
        sheet.setVisibility(GONE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded.
        bg.setCornerRadii(new float[]{dp(12), dp(12), dp(12), dp(12), 0, 0, 0, 0});
        sheet.setBackground(bg);
        FrameLayout handle = new FrameLayout(context);
        handleBar = new View(context);
        GradientDrawable hb = new GradientDrawable();
        hb.setColor(0xFFCCCCCC);
        hb.setCornerRadius(dp(3));
        handleBar.setBackground(hb);
        handle.addView(handleBar, new LayoutParams(dp(40), dp(5), Gravity.CENTER));
        handle.setOnClickListener(v -> toggleExpand());
        sheet.addView(handle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(20)));
        content = new FrameLayout(context);
        // Zero height with weight 1 gives content all the sheet height left under the 20dp handle.
        sheet.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(sheet, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView addButton(String text, Runnable click, Runnable longClick) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(Color.DKGRAY);
        b.setTextSize(14);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        b.setBackground(bg);
        b.setOnClickListener(v -> { if (listener != null) click.run(); });
        // Returning true consumes the long press, so it is not also delivered as a click.
        b.setOnLongClickListener(v -> { if (listener != null) longClick.run(); return true; });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(64), dp(44));
        lp.setMargins(dp(6), dp(6), dp(6), dp(10));
        buttonBar.addView(b, lp);
        return b;
    }

    protected int dp(float v) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 5dp at density 2.75 is 13.75,
        // plus 0.5 gives 14.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Puts up the panel; a different panel already shown is replaced (without its close()). */
    public void show(MyBottomSheetView view) {
        if (view == null) return;
        if (current != view) {
            content.removeAllViews();
            // A view can have only one parent, so the panel is detached from any earlier parent
            // before it is added.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            content.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            current = view;
            // Re-showing the same panel skips this block and keeps its content and expanded state,
            // but the panel's show() still runs.
            expanded = false;
        }
        // The handle is at least 24dp wide even if the panel asks for less.
        handleBar.getLayoutParams().width = Math.max(dp(24), view.scrollBarWidth());
        applySize();
        sheet.setVisibility(VISIBLE);
        buttonBar.setVisibility(GONE);
        view.show();
    }

    /** Hides the sheet and calls the shown panel's close(). Does nothing if no panel is shown. */
    public void dismiss() {
        MyBottomSheetView view = current;
        if (view == null) return;
        // current is cleared before close(), so a close() that calls dismissSheet or isShowing
        // finds the sheet already dismissed.
        current = null;
        sheet.setVisibility(GONE);
        content.removeAllViews();
        // The button bar returns only if setBottomButtonVisible last allowed it.
        buttonBar.setVisibility(bottomButtonVisible ? VISIBLE : GONE);
        view.close();
    }

    public boolean isShow() {
        return current != null && sheet.getVisibility() == VISIBLE;
    }

    public MyBottomSheetView getCurrentView() {
        return current;
    }

    private void toggleExpand() {
        // Ignored when no panel is shown or when the panel declines to expand.
        if (current == null || !current.canExpand()) return;
        expanded = !expanded;
        applySize();
    }

    /** Sizes the sheet for the current panel; the landscape variant overrides it. */
    protected void applySize() {
        // Before the first layout getHeight is 0, so the display height is used instead.
        int parent = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Expanded uses the larger of the two sizes, so expanding never shrinks the sheet.
        int size = expanded ? Math.max(current.getExpandSize(), current.getCollapseSize()) : current.getCollapseSize();
        if (size <= 0) size = parent / 2; // sizes computed from a screen height that is not known yet
        // Adds the 20dp handle and caps the total at the parent height: with parent 2000, sizes
        // 600 and 1500, expanded, at density 3 this gives 1500 + 60 = 1560.
        int h = size + dp(20);
        if (h > parent) h = parent;
        LayoutParams lp = (LayoutParams) sheet.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = h;
        lp.gravity = Gravity.BOTTOM;
        sheet.setLayoutParams(lp);
    }

    public void setBottomButtonVisible(boolean visible) {
        bottomButtonVisible = visible;
        // The bar shows only when allowed and no panel is up; while a panel is shown, dismiss
        // restores it later.
        buttonBar.setVisibility(visible && !isShow() ? VISIBLE : GONE);
    }

    public void setOnBottomButtonClickListener(OnBottomButtonClickListener listener) {
        this.listener = listener;
    }

    public int getChoose_mode() {
        return choose_mode;
    }

    public void setChoose_mode(int choose_mode) {
        this.choose_mode = choose_mode;
        // Modes 1 and 2 get their own labels and any other value shows the default label; every
        // value except 3 is drawn in blue.
        chooseButton.setText(choose_mode == 1 ? "单选" : choose_mode == 2 ? "多选" : "选择");
        chooseButton.setTextColor(choose_mode == 3 ? Color.DKGRAY : 0xFF1E88E5);
    }

    public interface OnBottomButtonClickListener {
        void onLocateButtonClick();

        void onLocateButtonLongClick();

        void onChooseButtonClick();

        void onChooseButtonLongClick();

        void onEditButtonClick();

        void onEditButtonLongClick();

        void onShowAllButtonClick();

        void onShowAllButtonLongClick();
    }
}
