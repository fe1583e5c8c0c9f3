/*
 * Lists the current project's map-album photos that have a location, in a four-column grid where
 * cells are always tickable. updateList rebuilds two lists in the same order: infos holds the
 * database records and photos holds the gallery items. An index in one therefore names the same
 * photo in the other, and chosen maps ticks back to records through it. Removing, exporting and
 * importing each change the store or the files, and the first and last reload the list. The
 * selection logic and the share helper come from MultiMediaActivity.
 */
package com.telbetro.UserInterfacev1.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.FileTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.LocationRecordInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.dialog.GalleryDialog;
import com.telbetro.UserInterfacev1.dialog.SaveNewPhotoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The map album: the project photos shown on the map (album flag 1). Choose photos to 删除 (take
 * them off the map), 导出 (copy the files to the export folder) or 分享; 导入 adds pictures from
 * the device as project photos, on the map when they carry GPS tags. A tap views a photo, a long
 * press navigates to it (result 2002 with latitude/longitude).
 */
public class MapAlbumActivity extends BaseActivity {
    /**
     * onActivityResult accepts only results carrying this code, so other requests are ignored.
     */
    private static final int REQUEST_IMPORT = 3001;
    FrameLayout btnBack;
    TextView chooseAllText;
    LinearLayout linAllChoose, linDel, linExport, linImport, shareLayout;
    RecyclerView recyclerView;
    /**
     * Parallel to infos: same length and order after every updateList.
     */
    private final List<PhotoGalleryInfo> photos = new ArrayList<>();
    private final List<ProjectPhotoInfo> infos = new ArrayList<>();
    private MultiMediaActivity.PhotoAdapter adapter;
    private GalleryDialog galleryDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map_album);
        ButterKnife.bind(this);
        btnBack.setOnClickListener(v -> finish());
        // Passing updateChooseAll as the selection callback keeps the 全选/全不选 label in step with
        // every tick.
        adapter = new MultiMediaActivity.PhotoAdapter(photos, this::updateChooseAll);
        // Choose mode is on from the start, so every cell shows its check mark.
        adapter.chooseMode = true;
        adapter.setOnItemClickListener((a, v, position) -> {
            if (galleryDialog == null) galleryDialog = new GalleryDialog(this);
            galleryDialog.show(photos, position);
        });
        adapter.setOnItemLongClickListener((a, v, position) -> {
            PhotoGalleryInfo p = photos.get(position);
            Intent data = new Intent();
            // Cells only exist for photos that passed hasLocation in updateList, so each one has
            // coordinates to hand back with result 2002.
            data.putExtra("latitude", Double.parseDouble(p.latitude));
            data.putExtra("longitude", Double.parseDouble(p.longitude));
            setResult(2002, data);
            finish();
            return true;
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        // The check sits before updateList because updateList reads the current project's media
        // database.
        if (ProjectManager.getCurrentProject() == null || !ProjectManager.getCurrentProject().isOpen()) {
            ToastMessage("没有打开的工程");
            finish();
            return;
        }
        updateList();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    private void updateList() {
        infos.clear();
        photos.clear();
        for (ProjectPhotoInfo p : ProjectManager.getCurrentProject().getMediaDatabase().getMapAlbumPhotoList()) {
            PhotoGalleryInfo g = PhotoGalleryInfo.of(p);
            // A photo flagged for the album but without a location is left out of both lists.
            if (!g.hasLocation()) continue;
            infos.add(p);
            photos.add(g);
        }
        adapter.notifyDataSetChanged();
        updateChooseAll();
    }

    private void updateChooseAll() {
        // allSelected is true over an empty list, so the isEmpty test keeps the label "全选" when
        // nothing is shown.
        chooseAllText.setText(!photos.isEmpty() && adapter.allSelected() ? "全不选" : "全选");
    }

    private List<ProjectPhotoInfo> chosen() {
        List<ProjectPhotoInfo> list = new ArrayList<>();
        // The tick is read from photos and the record from infos at the same index.
        for (int i = 0; i < photos.size(); i++) if (photos.get(i).isSelect) list.add(infos.get(i));
        if (list.isEmpty()) ToastMessage("请选择照片");
        return list;
    }

    public void onLinAllChooseClick() {
        // Selects all unless all are already selected, in which case everything is cleared.
        adapter.selectAll(!adapter.allSelected());
    }

    /** Takes the chosen photos off the map; the photos stay in the project. */
    public void onLinDelClick() {
        List<ProjectPhotoInfo> list = chosen();
        if (list.isEmpty()) return;
        new AlertDialog.Builder(this).setMessage("确定将选中的" + list.size() + "张照片移出地图相册？").setPositiveButton("确定", (d, w) -> {
            for (ProjectPhotoInfo p : list) {
                // Only the flag changes; the record and the file stay, and the photo drops out of
                // getMapAlbumPhotoList.
                p.file_map_album_flag = 0;
                ProjectManager.getCurrentProject().getMediaDatabase().updateProjectPhoto(p);
            }
            // Markers are refreshed so the removed photos leave the map at once.
            if (MapControl.getInstance() != null) MapControl.getInstance().reFreshMarker();
            updateList();
        }).setNegativeButton("取消", null).show();
    }

    /** Copies the chosen photos into 导出/地图相册_<time> under the app's data folder. */
    public void onLinExportClick() {
        List<ProjectPhotoInfo> list = chosen();
        if (list.isEmpty()) return;
        // The folder name carries the current date and time, so exports made at different times
        // land in separate folders.
        File dir = new File(SystemManager.getSystemPath() + "导出/地图相册_" + DateTool.getCurrentDateTime2());
        dir.mkdirs();
        int n = 0;
        // Each copy keeps the photo's file name, and only copies that report success are counted
        // in the toast.
        for (ProjectPhotoInfo p : list) if (FileTool.copyFile(p.file_path, new File(dir, new File(p.file_path).getName()).getAbsolutePath())) n++;
        ToastMessage("已导出" + n + "张照片到" + dir.getAbsolutePath());
    }

    /** Picks pictures on the device to import. */
    public void CLickOutImport() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_IMPORT);
        } catch (Exception e) {
            ToastMessage("没有可用的相册");
        }
    }

    public void onShareClick() {
        // MultiMediaActivity.share shows its own toast when nothing is ticked.
        List<PhotoGalleryInfo> list = adapter.chosen();
        MultiMediaActivity.share(this, list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMPORT || resultCode != RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData; a single pick may arrive only as getData.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int onMap = 0, saved = 0;
        for (Uri uri : uris) {
            // Each picture is first copied to a cache file, which the finally block deletes
            // whether or not saving worked.
            File tmp = new File(getCacheDir(), "import_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                // Closed before reading EXIF so that every byte is on disk; the try block closes
                // it again harmlessly.
                out.close();
                LocationRecordInfo loc = SaveNewPhotoDialog.exifLocation(tmp.getAbsolutePath());
                // A return above zero counts the picture as saved.
                if (SaveNewPhotoDialog.savePhoto(this, -1, -1, tmp.getAbsolutePath(), DateTool.getCurrentDateTime2(), "", false, loc) > 0) {
                    saved++;
                    // A picture whose EXIF gave no latitude is saved but not shown on the map. If
                    // 5 are saved and 3 have a location, the toast adds that 2 lack one.
                    if (!loc.latitude.isEmpty()) onMap++;
                }
            } catch (Exception ignored) {
            } finally {
                tmp.delete();
            }
        }
        ToastMessage("已导入" + saved + "张照片" + (saved > onMap ? "，其中" + (saved - onMap) + "张没有位置信息，未加入地图相册" : ""));
        updateList();
    }
}
