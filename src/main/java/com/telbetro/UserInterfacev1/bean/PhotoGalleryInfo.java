/*
 * Wraps either a feature photo record or a project photo record in one type that a gallery can
 * show. Both of factories copy the ids, then pass six text fields through fill, which turns each
 * null into an empty string so callers never meet null text. isProjectPhoto tells the two kinds
 * apart by layerId, hasLocation checks that both coordinates parse, and getFilePath serves the
 * MyImage view.
 */
package com.telbetro.UserInterfacev1.bean;

import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.view.bigImage.MyImage;

/**
 * A photo in a gallery sheet: a feature photo (layerId/featureId set) or a project photo
 * (featureId -1). latitude/longitude are WGS84 degrees as text, empty when unknown.
 */
public class PhotoGalleryInfo implements MyImage {
    /**
     * -1 marks an id that was never copied from a record.
     */
    public long id = -1;
    public long layerId = -1;
    public long featureId = -1;
    public String name = "";
    public String filePath = "";
    public String createTime = "";
    public String description = "";
    public String latitude = "";
    public String longitude = "";
    public boolean isSelect;

    public static PhotoGalleryInfo of(FeaturePhotoInfo p) {
        PhotoGalleryInfo i = new PhotoGalleryInfo();
        i.id = p.id;
        i.layerId = p.layerId;
        i.featureId = p.featureId;
        i.fill(p.file_alias, p.file_path, p.create_time, p.file_description, p.latitude, p.longitude);
        return i;
    }

    public static PhotoGalleryInfo of(ProjectPhotoInfo p) {
        PhotoGalleryInfo i = new PhotoGalleryInfo();
        i.id = p.id;
        // layerId and featureId stay at -1 here, which makes isProjectPhoto return true.
        i.fill(p.file_alias, p.file_path, p.create_time, p.file_description, p.latitude, p.longitude);
        return i;
    }

    private void fill(String name, String path, String time, String desc, String lat, String lon) {
        this.name = name == null ? "" : name;
        this.filePath = path == null ? "" : path;
        this.createTime = time == null ? "" : time;
        this.description = desc == null ? "" : desc;
        this.latitude = lat == null ? "" : lat;
        this.longitude = lon == null ? "" : lon;
    }

    public boolean isProjectPhoto() {
        // Any layerId of 0 or less counts as a project photo, not only the default -1.
        return layerId <= 0;
    }

    public boolean hasLocation() {
        // Both strings must parse as doubles, so any text that does not parse gives false, while
        // "30.5" and "120.1" give true; the values are not range-checked.
        try {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
