/*
 * A subclass that adds nothing to ToolsBufferToFacingDialog: its only constructor passes all three
 * arguments straight to the parent, so it builds the same buffer-to-polygon tool sheet.
 */
package com.telbetro.UserInterfacev1.dialog;

import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;

/** Buffer surface: the same tool as 缓冲转面 (the work screen only declares a field of this type). */
public class ToolsBufferSurfaceDialog extends ToolsBufferToFacingDialog {
    public ToolsBufferSurfaceDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener l2, ToolsBufferToFacingDialogListener listener) {
        super(activity, l2, listener);
    }
}
