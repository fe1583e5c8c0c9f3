/*
 * An empty PopupWindow subclass; the constructor only forwards the context, so every behavior is
 * PopupWindow's own.
 */
package com.telbetro.UserInterfacev1.dialog.pop;

import android.content.Context;
import android.widget.PopupWindow;

/** Declared by the work screen (field only, never constructed there); a plain popup window. */
public class MainTopLeftMenuPopupWindow extends PopupWindow {
    public MainTopLeftMenuPopupWindow(Context context) {
        super(context);
    }
}
