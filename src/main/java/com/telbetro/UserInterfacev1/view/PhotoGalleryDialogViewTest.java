/*
 * Shows the photos of one feature, given by layer id and feature id. It reloads them from the
 * current project's media database when shown, when it becomes visible again, and after a delete.
 * selectPhotoByFeatureId stores the two ids. show, onWindowVisibilityChanged, delete and the 拍照
 * button all reuse them, and 拍照 passes both ids to the camera activity. The 定位 and 导航 row buttons
 * go through the listener, and a dismissal reaches onPhotoGalleryDismiss.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Intent;
import android.widget.LinearLayout;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.UserInterfacev1.activity.camera.TestWaterMarkCameraActivity;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one feature, opened from its photo icon on the map: per photo 定位 (the host
 * shows the feature or the photo point), 导航 and 删除; 拍照 adds a photo to the same feature.
 */
public class PhotoGalleryDialogViewTest extends PhotoGalleryDialogView {
    public interface OnDialogListener {
        void onPhotoGalleryDismiss();

        void onPhotoSelected(PhotoGalleryInfo info);

        void onNavi(PhotoGalleryInfo info);
    }

    private final OnDialogListener listener;
    /**
     * -1 means no feature has been chosen yet; show and the visibility reload do nothing until
     * selectPhotoByFeatureId has run.
     */
    private long featureId = -1, layerId = -1;

    public PhotoGalleryDialogViewTest(BaseActivity activity, OnDialogListener listener) {
        super(activity);
        this.listener = listener;
        header.addView(PanelKit.button(activity, "拍照", v -> {
            // Only a positive layer id starts the camera, so the button does nothing before a
            // feature is chosen.
            if (layerId <= 0) return;
            Intent intent = new Intent(activity, TestWaterMarkCameraActivity.class);
            intent.putExtra("LayerId", layerId);
            intent.putExtra("FeatureId", featureId);
            activity.startActivity(intent);
        }), 1);
    }

    /** Shows the photos of the feature with this id in this layer; 拍照 adds to it. */
    public void selectPhotoByFeatureId(long layerId, long featureId) {
        this.layerId = layerId;
        this.featureId = featureId;
        List<PhotoGalleryInfo> list = new ArrayList<>();
        // With no open project the list stays empty and the sheet shows its empty message.
        if (ProjectManager.getCurrentProject() != null) {
            for (FeaturePhotoInfo p : ProjectManager.getCurrentProject().getMediaDatabase().getFeaturePhotoList(layerId, featureId)) {
                list.add(PhotoGalleryInfo.of(p));
            }
        }
        setPhotos("小班照片", list);
    }

    @Override
    public void show() {
        // Reloads the stored feature from the database instead of showing the old rows again.
        if (featureId != -1) selectPhotoByFeatureId(layerId, featureId);
    }

    /** Reloads when the screen comes back (e.g. from the camera). */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The getParent check limits the reload to times when the sheet is in a layout. For
        // example, coming back from the camera activity makes the window visible again, and the
        // new photo appears.
        if (visibility == VISIBLE && featureId != -1 && getParent() != null) selectPhotoByFeatureId(layerId, featureId);
    }

    /** Navigates to the photo at position (its own position, WGS84). */
    public void navi(int position) {
        // Positions out of range are ignored without any message.
        if (valid(position)) listener.onNavi(photos.get(position));
    }

    /** Shows the photo at position on the map. */
    public void location(int position) {
        if (valid(position)) listener.onPhotoSelected(photos.get(position));
    }

    @Override
    protected void addActions(LinearLayout row, int position) {
        row.addView(PanelKit.button(activity, "定位", v -> location(position)));
        row.addView(PanelKit.button(activity, "导航", v -> navi(position)));
        row.addView(PanelKit.button(activity, "删除", v -> delete(position)));
    }

    private void delete(int position) {
        if (!valid(position)) return;
        PhotoGalleryInfo info = photos.get(position);
        // The file is deleted and the markers are refreshed only when the database row was
        // removed.
        if (ProjectManager.getCurrentProject().getMediaDatabase().deleteFeaturePhoto(info.id)) {
            new File(info.filePath).delete();
            if (MapControl.getInstance() != null) MapControl.getInstance().reFreshMarker();
        }
        // Reloads whether or not the delete worked, so the rows always show what the database
        // holds.
        selectPhotoByFeatureId(layerId, featureId);
    }

    @Override
    protected void close() {
        listener.onPhotoGalleryDismiss();
    }
}
