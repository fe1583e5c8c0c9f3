/*
 * Reuses ChooseProjectDialog's list and refresh, replacing only onPick, so a tap reports the
 * project without a mode to a listener fixed at construction; the parent's own listener is never
 * called by this class.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.content.Context;

import com.telbetro.Struct.ProjectInfo;

/** The project list of ChooseProjectDialog with a mode-less listener, given at construction. */
public class ChooseProjectDialog2 extends ChooseProjectDialog {

    public interface OnChooseProjectDialogListener {
        void onChooseProject(ProjectInfo projectInfo);
    }

    private final OnChooseProjectDialogListener listener2;

    public ChooseProjectDialog2(Context context, OnChooseProjectDialogListener listener) {
        super(context);
        listener2 = listener;
    }

    @Override
    protected void onPick(ProjectInfo info) {
        if (listener2 != null) listener2.onChooseProject(info);
    }
}
