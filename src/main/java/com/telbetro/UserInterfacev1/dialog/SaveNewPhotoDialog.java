/*
 * Shows a freshly taken photo with an editable name, description and watermark choice, and saves
 * it into the open project on request. show() records the target and path, and the buttons call
 * save() or discard(). save() goes through the overridable store(), which by default calls the
 * static savePhoto. savePhoto watermarks or copies the file into the feature's or the project's
 * photo folder, writes EXIF, inserts a media row and refreshes the map markers. The static helpers
 * keep no state and work without a dialog.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;

import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.FileTool;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.LocationRecordInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.exception.MultimediaGroupException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * After a photo is taken: shows it with a name, a description and a watermark switch, then saves
 * it into the open project (a feature photo when layerId > 0, else a project photo): watermark
 * lines from the position and the project's watermark setting, EXIF GPS, and a MediaDatabase row.
 * "保存并继续" saves and makes goOnPhoto() true for the dismiss listener; "不保存" drops the shot.
 */
public class SaveNewPhotoDialog extends Dialog {
    protected final Activity activity;
    private final ImageView preview;
    private final EditText nameEdit, descEdit;
    private final CheckBox watermarkCheck;
    /**
     * Both are -1 until show() sets them; store() and savePhoto treat any layerId of 0 or less as
     * a project photo.
     */
    private long layerId = -1, featureId = -1;
    private String path;
    /**
     * Set to true only by a successful "保存并继续" save, and reset on each show().
     */
    private boolean goOn;

    public SaveNewPhotoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle("保存照片");
        LinearLayout root = PanelKit.vertical(activity);
        int p = PanelKit.dp(activity, 12);
        root.setPadding(p, p, p, p);
        preview = new ImageView(activity);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(preview, new LinearLayout.LayoutParams(-1, PanelKit.dp(activity, 220)));
        nameEdit = new EditText(activity);
        nameEdit.setHint("照片名称");
        nameEdit.setSingleLine(true);
        root.addView(nameEdit, PanelKit.matchWrap());
        descEdit = new EditText(activity);
        descEdit.setHint("照片描述");
        root.addView(descEdit, PanelKit.matchWrap());
        watermarkCheck = new CheckBox(activity);
        watermarkCheck.setText("添加水印");
        watermarkCheck.setTextColor(Color.DKGRAY);
        watermarkCheck.setChecked(true);
        root.addView(watermarkCheck, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(activity);
        buttons.addView(PanelKit.button(activity, "不保存", v -> {
            discard();
            dismiss();
        }), PanelKit.weight(1));
        buttons.addView(PanelKit.button(activity, "保存并继续", v -> save(true)), PanelKit.weight(1));
        buttons.addView(PanelKit.solidButton(activity, "保存", v -> save(false)), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
        // A tap outside does not close the dialog, so a shot is not dropped or kept by accident.
        setCanceledOnTouchOutside(false);
    }

    /** Shows the photo at path, to be saved for the feature (layerId > 0) or the project. */
    public void show(long layerId, long featureId, String path) {
        this.layerId = layerId;
        this.featureId = featureId;
        this.path = path;
        // Cleared here so a "保存并继续" from an earlier photo does not carry over.
        goOn = false;
        nameEdit.setText(DateTool.getCurrentDateTime2());
        descEdit.setText("");
        // The preview is decoded with its long side at most 800 pixels to keep memory low; a
        // failed decode gives null and an empty preview.
        preview.setImageBitmap(decode(path, 800));
        super.show();
    }

    /** True when the dialog was closed with "保存并继续" (the host then opens the camera again). */
    public boolean goOnPhoto() {
        return goOn;
    }

    private void save(boolean goOn) {
        try {
            long id = store(layerId, featureId, path, nameEdit.getText().toString().trim(),
                    descEdit.getText().toString().trim(), watermarkCheck.isChecked());
            // A zero or negative id means nothing was saved; the dialog stays open so the user can
            // retry or discard.
            if (id <= 0) {
                android.widget.Toast.makeText(activity, "照片保存失败", android.widget.Toast.LENGTH_SHORT).show();
                return;
            }
            android.widget.Toast.makeText(activity, "照片已保存", android.widget.Toast.LENGTH_SHORT).show();
            // Set before dismiss() so a dismiss listener reading goOnPhoto() sees the choice.
            this.goOn = goOn;
            dismiss();
        } catch (MultimediaGroupException e) {
            android.widget.Toast.makeText(activity, "小班字段为空,无法保存照片", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Saves the shot; returns the new row id, or -1. */
    protected long store(long layerId, long featureId, String path, String alias, String description,
                         boolean watermark) throws MultimediaGroupException {
        // OldSaveNewPhotoDialog overrides this to route some shots elsewhere; this version always
        // uses savePhoto.
        return savePhoto(activity, layerId, featureId, path, alias, description, watermark);
    }

    /** Deletes a shot that lies in the project folder and was not saved. */
    private void discard() {
        Project project = ProjectManager.getCurrentProject();
        // Only files inside the project folder are deleted, so a photo chosen from elsewhere is
        // never removed. A null path or no open project deletes nothing.
        if (path != null && project != null && path.startsWith(project.getProjectPath())) new File(path).delete();
    }

    // ---- saving, shared with the watermark camera

    /** Decodes the image, scaled down by powers of two until its longer side is at most maxSide. */
    public static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decodeStream(path, o);
        // Doubles the sample size until the long side fits. For example, a 4000×3000 image with
        // maxSide 800 goes through 4000, 2000, 1000 and 500, giving sample 8 and about 500×375.
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > maxSide) sample *= 2;
        // A fresh Options object leaves inJustDecodeBounds off, so this second pass returns a
        // bitmap instead of only the size.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return decodeStream(path, o);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options o) {
        try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (Exception e) {
            // Any read or decode error gives null; callers never see an exception.
            return null;
        }
    }

    /**
     * The watermark lines: of [position, altitude, time, name] those the project's setting keeps,
     * counted from the last (0 = name), in their order.
     */
    public static List<String> watermarkLines(Project project, LocationRecordInfo loc, String name) {
        List<String> info = loc.getGPSInfo();
        info.add("时间：" + DateTool.getCurrentDateTime3());
        info.add("名称：" + name);
        Set<Integer> config = project.getPhotoWatermarkConfig();
        List<String> lines = new ArrayList<>();
        // Counts c from the last line, so the name is 0 and the time is 1 whatever number of
        // position lines getGPSInfo supplies. For example, with [position, altitude, time, name]
        // and a setting of {0, 1}, name and time are kept and the others skipped. Inserting at
        // index 0 gives [time, name] in the original order.
        for (int i = info.size() - 1, c = 0; i >= 0; i--, c++) if (config.contains(c)) lines.add(0, info.get(i));
        return lines;
    }

    /** The position to store: the current GPS fix, else the GPS tags of the image itself. */
    public static LocationRecordInfo locationOf(String imagePath) {
        LocationRecordInfo loc = new LocationRecordInfo();
        loc.makeGPSInfo();
        // makeGPSInfo fills the record from the current fix. An empty latitude means there is
        // none, and the image's own EXIF position is used instead.
        return TextUtils.isEmpty(loc.latitude) ? exifLocation(imagePath) : loc;
    }

    /** The GPS tags of the image (empty fields when it has none). */
    public static LocationRecordInfo exifLocation(String imagePath) {
        LocationRecordInfo loc = new LocationRecordInfo();
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            double[] ll = exif.getLatLong();
            if (ll != null) {
                // Locale.US keeps a dot as the decimal separator so the strings parse back with
                // Double.parseDouble; degrees get 7 decimals, metres 1.
                loc.latitude = String.format(Locale.US, "%.7f", ll[0]);
                loc.longitude = String.format(Locale.US, "%.7f", ll[1]);
                double alt = exif.getAltitude(Double.NaN);
                if (!Double.isNaN(alt)) loc.altitude = String.format(Locale.US, "%.1f", alt);
            }
        } catch (Exception ignored) {
        }
        return loc;
    }

    /** Writes EXIF GPS (WGS84), the time and the description into the JPEG at path. */
    public static void writeExif(String path, LocationRecordInfo loc, String description) {
        try {
            ExifInterface exif = new ExifInterface(path);
            if (!TextUtils.isEmpty(loc.latitude) && !TextUtils.isEmpty(loc.longitude)) {
                // A position is written only when both coordinates are present, and altitude only
                // together with a position.
                exif.setLatLong(Double.parseDouble(loc.latitude), Double.parseDouble(loc.longitude));
                if (!TextUtils.isEmpty(loc.altitude)) exif.setAltitude(Double.parseDouble(loc.altitude));
            }
            // EXIF dates separate the date parts with colons, hence the dash replacement.
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, DateTool.getCurrentDateTime().replace('-', ':'));
            if (!TextUtils.isEmpty(description)) exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, description);
            // Nothing is written if any step above throws, for example on an unparsable
            // coordinate; the error is ignored.
            exif.saveAttributes();
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves the image at srcPath into the open project: a feature photo of (layerId, featureId)
     * when layerId > 0, else a project photo. With a watermark the file is "gps_<name>.jpg" and a
     * raw shot lying in the target folder is replaced; without, the raw file is kept (or copied in).
     * Returns the new row id, or -1.
     */
    public static long savePhoto(Context context, long layerId, long featureId, String srcPath, String alias,
                                 String description, boolean watermark) throws MultimediaGroupException {
        return savePhoto(context, layerId, featureId, srcPath, alias, description, watermark, locationOf(srcPath));
    }

    /** As above, with the position to store given (an imported photo keeps its own). */
    public static long savePhoto(Context context, long layerId, long featureId, String srcPath, String alias,
                                 String description, boolean watermark, LocationRecordInfo loc) throws MultimediaGroupException {
        Project project = ProjectManager.getCurrentProject();
        // No open project, a null path or a path that is not a regular file gives -1 before
        // anything is written.
        if (project == null || !project.isOpen() || srcPath == null || !new File(srcPath).isFile()) return -1;
        FeatureLayerConfig config = null;
        String dir;
        if (layerId > 0) {
            com.telbetro.DataEngine.ST1Database db = project.getST1DBManager().getDatabase(layerId);
            if (db == null) return -1;
            config = db.getFeatureLayerConfig();
            dir = project.getFeaturePhotoPath(layerId, config, featureId);
        } else {
            dir = project.getProjectPhotoPath();
        }
        File src = new File(srcPath);
        // inDir means the shot already lies in the target folder, so its name is kept:
        // /p/photos/123.jpg gives 123.jpg, or gps_123.jpg with a watermark. Otherwise the name is
        // the current time in milliseconds plus .jpg.
        boolean inDir = new File(dir).getAbsolutePath().equals(src.getParentFile().getAbsolutePath());
        String base = inDir ? src.getName() : System.currentTimeMillis() + ".jpg";
        // An empty name falls back to the current date and time, and that name also goes into the
        // watermark.
        if (TextUtils.isEmpty(alias)) alias = DateTool.getCurrentDateTime2();
        File target = new File(dir, watermark ? "gps_" + base : base);
        // With a watermark the image is redrawn and saved as the gps_ file. Without one, a shot
        // already in the folder is used as it is, and one from elsewhere is copied in under the
        // new name; a failed copy gives -1.
        if (watermark) {
            // The source is decoded with its long side at most 4096 pixels before the watermark is
            // drawn, so larger images are stored smaller.
            Bitmap bmp = decode(srcPath, 4096);
            Bitmap marked = BitmapTool.addTextWatermark1(context, bmp, watermarkLines(project, loc, alias));
            if (!BitmapTool.saveBitmap(marked, target.getAbsolutePath())) return -1;
            // The raw shot in the folder is deleted only after the marked copy is saved, so a
            // failed save keeps it.
            if (inDir) src.delete();
        } else if (!inDir && !FileTool.copyFile(srcPath, target.getAbsolutePath())) {
            return -1;
        }
        // EXIF is written to the target whichever branch produced it, so the stored file carries
        // the position, time and description.
        writeExif(target.getAbsolutePath(), loc, description);
        String now = DateTool.getCurrentDateTime();
        long id;
        if (layerId > 0) {
            FeaturePhotoInfo fp = new FeaturePhotoInfo();
            fp.layerId = layerId;
            fp.featureId = featureId;
            fill(fp, loc);
            fp.create_time = fp.update_time = now;
            fp.file_name = target.getName();
            fp.file_alias = alias;
            fp.file_path = target.getAbsolutePath();
            fp.file_description = description == null ? "" : description;
            id = project.getMediaDatabase().insertFeaturePhoto(fp);
        } else {
            ProjectPhotoInfo pp = new ProjectPhotoInfo();
            fill(pp, loc);
            pp.create_time = pp.update_time = now;
            pp.file_name = target.getName();
            pp.file_alias = alias;
            pp.file_path = target.getAbsolutePath();
            pp.file_description = description == null ? "" : description;
            // A project photo is flagged for the map album only when a latitude is known.
            pp.file_map_album_flag = TextUtils.isEmpty(loc.latitude) ? 0 : 1;
            id = project.getMediaDatabase().insertProjectPhoto(pp);
        }
        // Markers are refreshed only after a successful insert, and a refresh error does not
        // change the returned id.
        if (id > 0 && MapControl.getInstance() != null) {
            try {
                MapControl.getInstance().reFreshMarker();
            } catch (Exception ignored) {
            }
        }
        return id;
    }

    /**
     * Copies only the three position fields; the caller sets the rest of the target record.
     */
    private static void fill(LocationRecordInfo to, LocationRecordInfo from) {
        to.latitude = from.latitude;
        to.longitude = from.longitude;
        to.altitude = from.altitude;
    }
}
