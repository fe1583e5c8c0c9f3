/*
 * Launches the device camera into a cache file as soon as the screen is created. On each returned
 * shot it saves the photo through SaveNewPhotoDialog.savePhoto with the layer and feature ids from
 * the extras, shows the saved image and deletes the cache file. The pending file path survives
 * recreation through the saved state, so the result can still be read. showInfo previews the
 * watermark lines from the current position and time and counts saves. The 拍照 button starts
 * another capture, and each successful save sets result 1010.
 */
package com.telbetro.UserInterfacev1.activity.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.LocationRecordInfo;
import com.telbetro.UserInterfacev1.activity.MultiMediaActivity;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.SaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.exception.MultimediaGroupException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The watermark camera. The shot itself is taken by the device's camera app
 * (MediaStore.ACTION_IMAGE_CAPTURE into a cache file; an image returned in the result, as a Uri or
 * a thumbnail, is accepted too). The photo then gets the watermark lines (position, altitude,
 * time, name, as the project's setting chooses), EXIF GPS, and is saved as a feature photo
 * (extras LayerId/FeatureId, a layer id > 0) or as a project photo. Result 1010 carries the
 * LayerId/featureId of saved feature photos.
 */
public class TestWaterMarkCameraActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    /**
     * These stay -1 when the extras are missing. Everywhere below, layerId > 0 selects feature
     * photos and anything else selects project photos.
     */
    private long layerId = -1, featureId = -1;
    /**
     * The cache file the camera is asked to write. Each capture replaces it, and it is deleted
     * after each handled result.
     */
    private File shot;
    private ImageView preview;
    private TextView infoText;
    /**
     * The number of photos saved successfully in this session, shown in the info header.
     */
    private int saved;

    @Override
    protected void setContentView() {
        layerId = longExtra("LayerId");
        featureId = longExtra("FeatureId");
        LinearLayout root = PanelKit.vertical(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(preview, PanelKit.fill());
        infoText = PanelKit.text(this, "", 14, Color.WHITE);
        int p = PanelKit.dp(this, 10);
        infoText.setPadding(p, p, p, p);
        root.addView(infoText, PanelKit.matchWrap());
        LinearLayout bar = PanelKit.horizontal(this);
        bar.addView(PanelKit.button(this, "返回", v -> finish()), PanelKit.weight(1));
        bar.addView(PanelKit.solidButton(this, "拍照", v -> capture()), PanelKit.weight(1));
        root.addView(bar, PanelKit.matchWrap());
        setContentView(root);
        // showInfo and savedPath both read the current project, so the screen closes when none is
        // open.
        if (ProjectManager.getCurrentProject() == null || !ProjectManager.getCurrentProject().isOpen()) {
            ToastMessage("没有打开的工程");
            finish();
            return;
        }
        showInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance keeps its pending file, so a result arriving after recreation still
        // finds the shot. A fresh instance launches the camera at once unless it is already
        // finishing.
        if (savedInstanceState != null && savedInstanceState.getString("shot") != null) {
            shot = new File(savedInstanceState.getString("shot"));
        } else if (!isFinishing()) {
            capture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shot != null) outState.putString("shot", shot.getAbsolutePath());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    /** The extra as a long whether it was put as an int or a long; -1 when missing. */
    private long longExtra(String key) {
        Object v = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        // Any Number is accepted, so an extra put as int 5 gives 5L. A missing key or a non-number
        // gives -1.
        return v instanceof Number ? ((Number) v).longValue() : -1;
    }

    /** Shows the lines the next photo's watermark will carry. */
    private void showInfo() {
        LocationRecordInfo loc = new LocationRecordInfo();
        loc.makeGPSInfo();
        // The header is 小班照片 for feature photos and 工程照片 otherwise. For example, after two saves
        // it reads 小班照片（已保存2张）.
        StringBuilder sb = new StringBuilder(layerId > 0 ? "小班照片" : "工程照片");
        if (saved > 0) sb.append("（已保存").append(saved).append("张）");
        for (String line : SaveNewPhotoDialog.watermarkLines(ProjectManager.getCurrentProject(), loc, DateTool.getCurrentDateTime2())) {
            sb.append('\n').append(line);
        }
        infoText.setText(sb);
    }

    private void capture() {
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        // The millisecond timestamp in the name keeps each capture in its own file under
        // cache/camera.
        shot = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri = MultiMediaActivity.fileUri(this, shot);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ToastMessage("没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture that has a pending file is handled.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || shot == null) return;
        // Some camera apps return the image in the result instead of writing to EXTRA_OUTPUT. In
        // that case the file is filled from the result before the emptiness check below.
        if (shot.length() == 0 && data != null) takeSupplied(data);
        if (!shot.isFile() || shot.length() == 0) {
            ToastMessage("没有获取到照片");
            return;
        }
        try {
            // A positive id means the photo was saved. savedPath applies the same layerId test to
            // find the stored copy for the preview.
            long id = SaveNewPhotoDialog.savePhoto(this, layerId, featureId, shot.getAbsolutePath(),
                    DateTool.getCurrentDateTime2(), "", true);
            if (id > 0) {
                saved++;
                ToastMessage("照片已保存");
                preview.setImageBitmap(SaveNewPhotoDialog.decode(savedPath(id), 1600));
                Intent result = new Intent();
                result.putExtra("LayerId", layerId);
                result.putExtra("featureId", featureId);
                // This is set after every successful save, so the caller gets the ids even when
                // several photos are taken before going back.
                setResult(1010, result);
            } else {
                ToastMessage("照片保存失败");
            }
        } catch (MultimediaGroupException e) {
            ToastMessage("小班字段为空,无法保存照片");
        } finally {
            // Runs whether saving succeeded, failed or threw, so the cache file never outlives one
            // result. The info then refreshes with the new count, time and position.
            shot.delete();
            showInfo();
        }
    }

    private String savedPath(long id) {
        // The id is looked up in the feature photo table when layerId > 0, and in the project
        // photo table otherwise.
        if (layerId > 0) return ProjectManager.getCurrentProject().getMediaDatabase().getFeaturePhotoInfo(id).file_path;
        return ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoInfo(id).file_path;
    }

    /** Writes an image that the camera returned in the result (a Uri or a thumbnail) into the shot file. */
    private void takeSupplied(Intent data) {
        // Any failure is swallowed. The caller then finds an empty shot file and shows 没有获取到照片.
        try {
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(shot)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // A thumbnail Bitmap under the data key is the fallback when no Uri came back.
                BitmapTool.saveBitmap((Bitmap) data.getExtras().get("data"), shot.getAbsolutePath());
            }
        } catch (Exception ignored) {
        }
    }
}
