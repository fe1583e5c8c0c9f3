/*
 * Builds the multimedia screen in code and shows project photos and feature photos together in one
 * grid. updateList merges both lists and sorts them newest first. It then inserts DayHeader items
 * into the same list, so headers and photos share adapter positions. The span lookup stretches
 * headers across the row, and PhotoAdapter.photos() filters them out wherever only real photos
 * count. setBottomLayoutVisible switches between viewing and choosing, and clears the ticks when
 * choosing ends. The static camera, Uri and share helpers and PhotoAdapter are also used from
 * MapAlbumActivity.
 */
package com.telbetro.UserInterfacev1.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.camera.TestWaterMarkCameraActivity;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.dialog.GalleryDialog;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The project's multimedia: all project and feature photos, newest first, in a grid under one
 * header per day. A tap views
 * a photo full screen; a long press offers 导航 (result 2002 with its latitude/longitude) and
 * 删除. 选择 switches to choosing, with 全选, 删除 and 分享 at the bottom. 拍照 opens the
 * watermark camera for a project photo.
 */
public class MultiMediaActivity extends BaseActivity {
    /**
     * setBottomLayoutVisible compares its argument with MOD_CHOOSE; any other value acts as
     * viewing.
     */
    public static final int MOD_VIEW = 0, MOD_CHOOSE = 1;
    private final List<PhotoGalleryInfo> photos = new ArrayList<>();
    private PhotoAdapter adapter;
    private LinearLayout bottomLayout;
    private TextView chooseText, allText, titleText;
    private GalleryDialog galleryDialog;

    /** Opens the device camera to shoot into path (request code 1). */
    public static void JumpToCameraActivity(Activity activity, String path) {
        File file = new File(path);
        // The parent folders are created first so that the camera app has somewhere to write the
        // file.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The content Uri plus the grant flags let the camera app write the file without access to
        // the path itself.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    /** A Uri other apps may use for the file: through the app's FileProvider when declared, else file://. */
    public static Uri fileUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    /** Shares the files through the system chooser. */
    public static void share(Activity activity, List<PhotoGalleryInfo> chosen) {
        if (chosen.isEmpty()) {
            Toast.makeText(activity, "请选择照片", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (PhotoGalleryInfo p : chosen) uris.add(fileUri(activity, new File(p.filePath)));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets the receiving app open the content Uris built above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, "分享照片"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可分享的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setContentView() {
        LinearLayout root = PanelKit.vertical(this);
        root.setBackgroundColor(0xFFF5F6F8);
        // Flips the mode from the adapter's current chooseMode, so the same button both enters and
        // leaves choosing.
        chooseText = PanelKit.button(this, "选择", v -> setBottomLayoutVisible(adapter.chooseMode ? MOD_VIEW : MOD_CHOOSE));
        titleText = PanelKit.text(this, "多媒体", 17, Color.BLACK);
        LinearLayout top = PanelKit.horizontal(this);
        top.setBackgroundColor(Color.WHITE);
        top.addView(PanelKit.button(this, "返回", v -> finish()));
        top.addView(titleText, PanelKit.weight(1));
        // Request code 1010 reloads the list whatever the camera screen returns.
        top.addView(PanelKit.button(this, "拍照", v -> startActivityForResult(new Intent(this, TestWaterMarkCameraActivity.class), 1010)));
        top.addView(chooseText);
        root.addView(top, PanelKit.matchWrap());
        RecyclerView grid = new RecyclerView(this);
        GridLayoutManager layout = new GridLayoutManager(this, 4);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all four spans and so sits on its own row; a photo takes one
                // cell.
                return position < photos.size() && photos.get(position) instanceof DayHeader ? 4 : 1;
            }
        });
        grid.setLayoutManager(layout);
        adapter = new PhotoAdapter(photos, this::updateChooseAll);
        adapter.setOnItemClickListener((a, v, position) -> {
            // Taps on day headers do nothing.
            if (photos.get(position) instanceof DayHeader) return;
            if (adapter.chooseMode) {
                adapter.toggle(position);
            } else {
                if (galleryDialog == null) galleryDialog = new GalleryDialog(this);
                List<PhotoGalleryInfo> shots = adapter.photos();
                // The gallery receives the list without headers, so the grid position is
                // translated. In [H, p1, p2, H, p3], position 4 (p3) becomes index 2.
                galleryDialog.show(shots, shots.indexOf(photos.get(position)));
            }
        });
        adapter.setOnItemLongClickListener((a, v, position) -> {
            PhotoGalleryInfo p = photos.get(position);
            // Returning false for a header leaves a long press on it unhandled.
            if (p instanceof DayHeader) return false;
            new AlertDialog.Builder(this).setTitle(p.name).setItems(new String[]{"导航", "删除"}, (d, which) -> {
                if (which == 0) navigate(p);
                else delete(Collections.singletonList(p));
            }).show();
            return true;
        });
        grid.setAdapter(adapter);
        root.addView(grid, PanelKit.fill());
        bottomLayout = PanelKit.horizontal(this);
        bottomLayout.setBackgroundColor(Color.WHITE);
        allText = PanelKit.button(this, "全选", v -> adapter.selectAll(!adapter.allSelected()));
        bottomLayout.addView(allText, PanelKit.weight(1));
        bottomLayout.addView(PanelKit.button(this, "删除", v -> delete(adapter.chosen())), PanelKit.weight(1));
        bottomLayout.addView(PanelKit.button(this, "分享", v -> share(this, adapter.chosen())), PanelKit.weight(1));
        root.addView(bottomLayout, PanelKit.matchWrap());
        setContentView(root);
        // View mode is set before loading, so the choosing bar starts hidden and no ticks are
        // carried over.
        setBottomLayoutVisible(MOD_VIEW);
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

    /** MOD_VIEW hides the choosing bar, MOD_CHOOSE shows it. */
    public void setBottomLayoutVisible(int mode) {
        bottomLayout.setVisibility(mode == MOD_CHOOSE ? View.VISIBLE : View.GONE);
        chooseText.setText(mode == MOD_CHOOSE ? "取消" : "选择");
        adapter.chooseMode = mode == MOD_CHOOSE;
        // Leaving choose mode clears every tick, so old ticks don't return when choosing starts
        // again.
        if (!adapter.chooseMode) adapter.selectAll(false);
        adapter.notifyDataSetChanged();
    }

    public void updateList() {
        photos.clear();
        // Fresh gallery items are built on every reload, so earlier ticks are dropped.
        for (ProjectPhotoInfo p : ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList()) photos.add(PhotoGalleryInfo.of(p));
        for (FeaturePhotoInfo p : ProjectManager.getCurrentProject().getMediaDatabase().getAllFeaturePhotoList()) photos.add(PhotoGalleryInfo.of(p));
        // createTime strings are compared as text, newest first; this matches time order only
        // while all use the same fixed-width format.
        Collections.sort(photos, (a, b) -> b.createTime.compareTo(a.createTime));
        // The count is taken before headers are inserted, so it counts photos only.
        titleText.setText("多媒体（" + photos.size() + "）");
        String day = null;
        for (int i = 0; i < photos.size(); i++) {
            // The first ten characters are the day key; shorter times share the "" group.
            String d = photos.get(i).createTime.length() >= 10 ? photos.get(i).createTime.substring(0, 10) : "";
            if (!d.equals(day)) {
                day = d;
                DayHeader h = new DayHeader();
                h.name = d;
                // The header goes in at i, and i++ steps past it to the photo. For [a, b] of one
                // day and c of the next, this gives [H1, a, b, H2, c]: H2 goes in at 3, and the
                // loop then moves past c.
                photos.add(i++, h);
            }
        }
        adapter.notifyDataSetChanged();
        updateChooseAll();
    }

    private void updateChooseAll() {
        allText.setText(adapter.allSelected() ? "全不选" : "全选");
    }

    private void navigate(PhotoGalleryInfo p) {
        if (!p.hasLocation()) {
            ToastMessage("暂未找到经纬度信息，无法导航");
            return;
        }
        Intent data = new Intent();
        data.putExtra("latitude", Double.parseDouble(p.latitude));
        data.putExtra("longitude", Double.parseDouble(p.longitude));
        setResult(2002, data);
        finish();
    }

    private void delete(List<PhotoGalleryInfo> chosen) {
        if (chosen.isEmpty()) {
            ToastMessage("请选择照片");
            return;
        }
        new AlertDialog.Builder(this).setMessage("确定删除选中的" + chosen.size() + "张照片？").setPositiveButton("删除", (d, w) -> {
            // Iterates over a copy of the passed list.
            for (PhotoGalleryInfo p : new ArrayList<>(chosen)) {
                // isProjectPhoto decides which table the id is deleted from.
                boolean ok = p.isProjectPhoto() ? ProjectManager.getCurrentProject().getMediaDatabase().deleteProjectPhoto(p.id)
                        : ProjectManager.getCurrentProject().getMediaDatabase().deleteFeaturePhoto(p.id);
                // The file is removed only when its record was deleted.
                if (ok) new File(p.filePath).delete();
            }
            // Markers are refreshed because deleted photos may have been on the map.
            if (MapControl.getInstance() != null) MapControl.getInstance().reFreshMarker();
            updateList();
        }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) updateList();
    }

    /** A day's header row in the grid. */
    public static class DayHeader extends PhotoGalleryInfo {
    }

    /** Photo grid cells (item_multi_media_for_photo): thumbnail, date, and a check mark while choosing; a DayHeader shows only its date. */
    public static class PhotoAdapter extends BaseQuickAdapter<PhotoGalleryInfo, BaseViewHolder> {
        /**
         * Set by the owning screen; when true every photo cell shows its check mark.
         */
        public boolean chooseMode;
        /**
         * Run after each toggle and each selectAll, so owners can refresh their select-all label.
         */
        private final Runnable onSelectionChanged;

        public PhotoAdapter(List<PhotoGalleryInfo> data, Runnable onSelectionChanged) {
            super(R.layout.item_multi_media_for_photo, data);
            this.onSelectionChanged = onSelectionChanged;
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Giving headers their own view type keeps header and photo cells from being recycled
            // into each other.
            return getData().get(position) instanceof DayHeader ? 1 : 0;
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoGalleryInfo item) {
            if (item instanceof DayHeader) {
                // A header hides the thumbnail and the check mark, leaving only its day text.
                helper.setGone(R.id.img_icon, false).setGone(R.id.check_layout, false).setText(R.id.date_text, item.name);
                return;
            }
            Glide.with(mContext).load(new File(item.filePath)).into((android.widget.ImageView) helper.getView(R.id.img_icon));
            // Shows the date part of createTime, or the item's name when the time is shorter than
            // ten characters.
            helper.setText(R.id.date_text, item.createTime.length() >= 10 ? item.createTime.substring(0, 10) : item.name);
            helper.setGone(R.id.check_layout, chooseMode);
            helper.setImageResource(R.id.check_img, item.isSelect ? R.mipmap.icon_check_round : R.mipmap.icon_uncheck_round);
            // The position is read when the click happens, not at binding, so it stays right after
            // the list shifts.
            helper.getView(R.id.check_layout).setOnClickListener(v -> toggle(helper.getBindingAdapterPosition()));
        }

        public void toggle(int position) {
            // Ignores RecyclerView's -1 for a detached holder, out-of-range positions, and
            // headers.
            if (position < 0 || position >= getData().size() || getData().get(position) instanceof DayHeader) return;
            getData().get(position).isSelect = !getData().get(position).isSelect;
            notifyItemChanged(position);
            onSelectionChanged.run();
        }

        public void selectAll(boolean select) {
            // Headers are marked too, but allSelected and chosen look only at photos().
            for (PhotoGalleryInfo p : getData()) p.isSelect = select;
            notifyDataSetChanged();
            onSelectionChanged.run();
        }

        public boolean allSelected() {
            // An empty list counts as all selected.
            for (PhotoGalleryInfo p : photos()) if (!p.isSelect) return false;
            return true;
        }

        public List<PhotoGalleryInfo> chosen() {
            List<PhotoGalleryInfo> list = new ArrayList<>();
            for (PhotoGalleryInfo p : photos()) if (p.isSelect) list.add(p);
            return list;
        }

        /** The photos, without the day headers. */
        public List<PhotoGalleryInfo> photos() {
            List<PhotoGalleryInfo> list = new ArrayList<>();
            for (PhotoGalleryInfo p : getData()) if (!(p instanceof DayHeader)) list.add(p);
            return list;
        }
    }
}
