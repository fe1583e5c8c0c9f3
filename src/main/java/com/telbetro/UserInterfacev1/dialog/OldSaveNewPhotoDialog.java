package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;

/**
 * The save dialog used by the landscape (drone) screen after its camera returns: the same
 * dialog; "保存并继续" lets the host shoot again.
 */
public class OldSaveNewPhotoDialog extends SaveNewPhotoDialog {
    public OldSaveNewPhotoDialog(Activity activity) {
        super(activity);
    }
}
