/*
 * Shrinks the inherited scale chooser popup to 220 dp tall, converted to pixels by PanelKit, and
 * otherwise behaves as its parent.
 */
package com.telbetro.UserInterfacev1.dialog.pop;

import android.content.Context;

import com.telbetro.UserInterfacev1.view.PanelKit;

/** Landscape variant of the scale chooser (WorkHorizontalActivity): lower, for the short screen. */
public class MainChooseScalePopupWindowForH extends MainChooseScalePopupWindow {
    public MainChooseScalePopupWindowForH(Context context) {
        super(context);
        setHeight(PanelKit.dp(context, 220));
    }
}
