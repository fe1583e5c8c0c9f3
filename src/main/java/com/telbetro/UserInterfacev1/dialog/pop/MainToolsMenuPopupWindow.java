/*
 * An empty PopupWindow subclass whose constructor only passes the context on, so it behaves as a
 * plain PopupWindow.
 */
package com.telbetro.UserInterfacev1.dialog.pop;

import android.content.Context;
import android.widget.PopupWindow;

/** Declared by the work screen (field only, never constructed there); a plain popup window. */
public class MainToolsMenuPopupWindow extends PopupWindow {
    public MainToolsMenuPopupWindow(Context context) {
        super(context);
    }
}
