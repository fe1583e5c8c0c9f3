/*
 * Reuses the photo save dialog, but when the host is WorkHorizontalActivity, a shot not tied to a
 * feature is saved through that activity's saveDronePhoto instead of the common project-photo
 * path.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;

import com.telbetro.UserInterfacev1.activity.WorkHorizontalActivity;
import com.telbetro.exception.MultimediaGroupException;

/**
 * The save dialog used by the landscape (drone) screen after its camera returns: the same
 * dialog; "保存并继续" lets the host shoot again. A shot not aimed at a feature goes through the
 * drone screen's own post-processing (project photo with EXIF position and watermark, then linked
 * to the feature under it in the bound layer).
 */
public class OldSaveNewPhotoDialog extends SaveNewPhotoDialog {
    public OldSaveNewPhotoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected long store(long layerId, long featureId, String path, String alias, String description,
                         boolean watermark) throws MultimediaGroupException {
        // In that case only the file path is passed on; the name, description and watermark choice
        // are not.
        if (layerId <= 0 && activity instanceof WorkHorizontalActivity) {
            return ((WorkHorizontalActivity) activity).saveDronePhoto(path);
        }
        return super.store(layerId, featureId, path, alias, description, watermark);
    }
}
