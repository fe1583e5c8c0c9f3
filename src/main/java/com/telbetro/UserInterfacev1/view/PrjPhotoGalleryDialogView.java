/*
 * Lists the current project's own photos. The raw ProjectPhotoInfo records are kept in infos,
 * parallel to the display list in photos, so one row position picks out both. updateData reloads
 * both lists and rebuilds the rows. Every row action writes to the media database or the map and
 * then calls updateData.
 */
package com.telbetro.UserInterfacev1.view;

import android.widget.LinearLayout;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The project's own photos (not tied to a feature): 定位 centres the map on a photo's position,
 * 上图/下图 shows or hides it on the map (the album flag), 删除 removes it.
 */
public class PrjPhotoGalleryDialogView extends PhotoGalleryDialogView {
    /**
     * Kept in the same order as photos: entry i produced photos entry i through
     * PhotoGalleryInfo.of.
     */
    private final List<ProjectPhotoInfo> infos = new ArrayList<>();

    public PrjPhotoGalleryDialogView(BaseActivity activity) {
        super(activity);
    }

    public void updateData() {
        // setPhotos calls addActions, which reads infos, so infos has to be refilled before
        // setPhotos runs.
        infos.clear();
        List<PhotoGalleryInfo> list = new ArrayList<>();
        if (ProjectManager.getCurrentProject() != null) {
            infos.addAll(ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList());
            for (ProjectPhotoInfo p : infos) list.add(PhotoGalleryInfo.of(p));
        }
        setPhotos("工程照片", list);
    }

    @Override
    public void show() {
        updateData();
    }

    @Override
    protected void addActions(LinearLayout row, int position) {
        // This works only because infos and photos have the same length and order.
        ProjectPhotoInfo p = infos.get(position);
        PhotoGalleryInfo info = photos.get(position);
        // Rows without a position get neither 定位 nor 上图/下图, only 删除.
        if (info.hasLocation()) {
            // The strings are parsed as decimal degrees and used as a WGS84 point, with longitude
            // as x.
            row.addView(PanelKit.button(activity, "定位", v -> MapControl.getInstance().getMapView().setViewpointCenterAsync(
                    new Point(Double.parseDouble(info.longitude), Double.parseDouble(info.latitude), SpatialReferences.getWgs84()))));
            // The label reads the flag when the row is built: flag 1 shows 下图, any other value
            // shows 上图.
            row.addView(PanelKit.button(activity, p.file_map_album_flag == 1 ? "下图" : "上图", v -> {
                // Turns 1 into 0 and any other value into 1. The change is saved, the markers are
                // refreshed, and the rows are rebuilt so the label matches.
                p.file_map_album_flag = p.file_map_album_flag == 1 ? 0 : 1;
                ProjectManager.getCurrentProject().getMediaDatabase().updateProjectPhoto(p);
                MapControl.getInstance().reFreshMarker();
                updateData();
            }));
        }
        row.addView(PanelKit.button(activity, "删除", v -> {
            if (ProjectManager.getCurrentProject().getMediaDatabase().deleteProjectPhoto(p.id)) {
                // The file is removed only after the database delete succeeded.
                new File(p.file_path).delete();
                MapControl.getInstance().reFreshMarker();
            }
            updateData();
        }));
    }
}
