/*
 * Ties one project folder to its three databases and the manager of its layer files, and derives
 * every path inside the folder from the name and path set by open. open closes whatever was open
 * before, opens the config, track and media databases in that order, and only then builds the
 * layer manager on the config database. close releases them all, layer files first. Spatial
 * reference, watermark choices and project details live in config properties, while photos and the
 * thumbnail are files under the folder.
 */
package com.telbetro.DataEngine;

import android.graphics.Bitmap;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Struct.FeatureData;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.exception.MultimediaGroupException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * An open project: the folder "<rootPath><name>.Project" with config.db, track.db, media.db,
 * the layer files in "矢量数据/", photos in "多媒体/" and the thumbnail thumb.png.
 */
public class Project {
    public static final String VECTOR_FOLDER = "矢量数据";
    public static final String MEDIA_FOLDER = "多媒体";
    public static final String PROJECT_PHOTO_FOLDER = "工程照片";
    public static final String THUMB = "thumb.png";

    /**
     * Empty until a project is opened; path stays null until then.
     */
    private String name = "";
    private String path;
    private boolean open;
    private ConfigDatabase configDatabase = new ConfigDatabase();
    private TrackDatabase trackDatabase = new TrackDatabase();
    private MediaDatabase mediaDatabase = new MediaDatabase();
    private ST1DBManager st1DBManager;

    Project() {
        // A manager with no folder, so close and getST1DBManager work before any open.
        st1DBManager = new ST1DBManager(configDatabase, "");
    }

    /** Opens the project folder; false (and left closed) when it or its config can't be opened. */
    synchronized boolean open(String name, String folder) {
        // Releases the previous project first; if this open then fails, the object stays closed.
        close();
        if (!new File(folder).isDirectory()) return false;
        // The layer folder is created before anything reads from it.
        new File(folder, VECTOR_FOLDER).mkdirs();
        // The checks short-circuit, so a later database is not opened once an earlier one fails,
        // and close undoes the ones that did open.
        if (!configDatabase.open(folder + "/config.db") || !trackDatabase.open(folder + "/track.db")
                || !mediaDatabase.open(folder + "/media.db")) {
            close();
            return false;
        }
        // Built only after the config database is open, because layer lookups go through its
        // registry.
        st1DBManager = new ST1DBManager(configDatabase, folder + "/" + VECTOR_FOLDER + "/");
        this.name = name;
        this.path = folder;
        open = true;
        return true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() {
        if (st1DBManager != null) st1DBManager.closeAll();
        configDatabase.close();
        trackDatabase.close();
        mediaDatabase.close();
        open = false;
    }

    public String getProjectName() {
        return name;
    }

    /** The project folder, without a trailing "/". */
    public String getProjectPath() {
        return path;
    }

    public ConfigDatabase getConfigDatabase() {
        return configDatabase;
    }

    public TrackDatabase getTrackDatabase() {
        return trackDatabase;
    }

    public MediaDatabase getMediaDatabase() {
        return mediaDatabase;
    }

    public ST1DBManager getST1DBManager() {
        return st1DBManager;
    }

    /** The project's properties (as created), with its thumbnail path. */
    public ProjectInfo getProjectInfo() {
        ProjectInfo info = ProjectInfo.create();
        info.title = name;
        info.user = configDatabase.getProperty("user", "");
        info.proj_name = configDatabase.getProperty("proj_name", "");
        info.projection = configDatabase.getProperty("projection", "");
        info.datetime = configDatabase.getProperty("datetime", "");
        info.thumbFilePath = path + "/" + THUMB;
        // The folder's modification time, in milliseconds since the epoch.
        info.lastModified = new File(path).lastModified();
        return info;
    }

    /**
     * From the "projection" property (a WKID or a WKT); null when the project has lost it (empty
     * or not a coordinate system): the work screen then refuses the project as damaged.
     */
    public SpatialReference getSpatialReference() {
        String p = configDatabase.getProperty("projection", "").trim();
        try {
            // A value of all digits, such as "4326", is read as a WKID; anything else that is not
            // empty is read as WKT.
            SpatialReference sr = p.matches("\\d+") ? SpatialReference.create(Integer.parseInt(p)) : p.isEmpty() ? null : SpatialReference.create(p);
            // Only geographic or projected systems count; anything else returns null, as if the
            // property were missing.
            return sr != null && (sr.isGeographic() || sr.isProjected()) ? sr : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** WKID of the project's spatial reference (layers are created in it); 3857 when it has none. */
    public int getWkid() {
        SpatialReference sr = getSpatialReference();
        // Also falls back when the reference has no positive WKID, as one built from WKT may not.
        return sr != null && sr.getWkid() > 0 ? sr.getWkid() : 3857;
    }

    /** Saves the picture as the project's thumbnail (scaled to 320 x 270). */
    public boolean updateThumb(Bitmap bitmap) {
        if (!open || bitmap == null) return false;
        Bitmap thumb = BitmapTool.zoomImg(bitmap, 320, 270);
        // zoomImg returns null only for an empty bitmap, in which case the original is saved
        // instead. The .png name makes saveBitmap write PNG.
        return BitmapTool.saveBitmap(thumb != null ? thumb : bitmap, path + "/" + THUMB);
    }

    /** Where the layer file named name lives: "<project>/矢量数据/<name>.st1". */
    public String getProjectVectorPath(String name) {
        return path + "/" + VECTOR_FOLDER + "/" + name + ".st1";
    }

    /**
     * Creates a new empty layer file and registers it on top of the others; returns its id, or -1
     * when the name is taken or the file can't be made.
     */
    public long createFeatureLayer(String name, int geoType, java.util.List<com.telbetro.Struct.childField.MainFieldInfo> fields) {
        for (FeatureLayerInfo info : configDatabase.getFeatureLayerList()) {
            // Names are compared case-sensitively, and a taken name returns -1 before any file is
            // touched.
            if (info.name.equals(name)) return -1;
        }
        ST1Database db = ST1Database.create(getProjectVectorPath(name), name, geoType, getWkid(), fields);
        if (db == null) return -1;
        // The layer's photo folder is made right away, named from its config.
        createLayerMultimediaFolder(db.getFeatureLayerConfig());
        // Registers the name on top of the other layers and writes it into the layer's config
        // while the new file is still open.
        long id = configDatabase.insertFeatureLayer(name, db);
        // The file is closed here; later access goes through the layer manager.
        db.close();
        return id;
    }

    /** Folder of the project photos, created when missing (no trailing "/"). */
    public String getProjectPhotoPath() {
        File dir = new File(path + "/" + MEDIA_FOLDER + "/" + PROJECT_PHOTO_FOLDER);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Creates the layer's photo folder "多媒体/<layer name>". */
    public boolean createLayerMultimediaFolder(FeatureLayerConfig config) {
        File dir = new File(path + "/" + MEDIA_FOLDER + "/" + config.name);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Folder of a feature's photos, "多媒体/<layer name>/<group>": the group is the value of the
     * layer's multimedia field, or the feature id when the layer has none.
     */
    public String getFeaturePhotoPath(long layerId, FeatureLayerConfig config, long featureId) throws MultimediaGroupException {
        FeatureLayerInfo info = configDatabase.getFeatureLayerInfo(layerId);
        // The registered name is preferred, so photo folders follow the registry when it and the
        // config differ.
        String layerName = info != null ? info.name : config.name;
        String group = String.valueOf(featureId);
        // A positive field index means feature photos are grouped by that field's value.
        if (config.multimedia_field > 0) {
            ST1Database db = st1DBManager.getDatabase(layerId);
            FeatureData data = db == null ? null : db.getFeatureData(featureId);
            Object v = data == null ? null : data.values.get(ST1Database.makeFieldName(config.multimedia_field));
            // A feature with no value in that field has no folder, so the call fails rather than
            // mixing its photos with others.
            if (v == null || v.toString().trim().isEmpty()) throw new MultimediaGroupException("小班字段为空");
            // Characters not allowed in file names become "_", so "A/1" gives the group "A_1".
            group = v.toString().trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        }
        File dir = new File(path + "/" + MEDIA_FOLDER + "/" + layerName + "/" + group);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new photo file path in the feature's folder, named by the current time. */
    public String createFeaturePhotoName(long layerId, FeatureLayerConfig config, long featureId) throws MultimediaGroupException {
        // Files are named by milliseconds, so two calls in the same millisecond give the same
        // name.
        return getFeaturePhotoPath(layerId, config, featureId) + "/" + System.currentTimeMillis() + ".jpg";
    }

    /** A new photo file path in the project photo folder, named by the current time. */
    public String createProjectPhotoName() {
        return getProjectPhotoPath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Which watermark lines photos get, counted from the last line of [position, altitude, time,
     * name]: 0 name, 1 time, 2 altitude, 3 position. All by default.
     */
    public Set<Integer> getPhotoWatermarkConfig() {
        Set<Integer> set = new HashSet<>();
        // Entries that are not numbers are skipped: "0,x,3" gives {0, 3}.
        for (String s : configDatabase.getProperty("photo_watermark", "0,1,2,3").split(",")) {
            try {
                set.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return set;
    }

    public void setPhotoWatermarkConfig(Set<Integer> config) {
        StringBuilder sb = new StringBuilder();
        // Joined with commas in the set's iteration order, the form getPhotoWatermarkConfig reads
        // back.
        for (Integer i : config) sb.append(sb.length() > 0 ? "," : "").append(i);
        configDatabase.setProperty("photo_watermark", sb.toString());
    }
}
