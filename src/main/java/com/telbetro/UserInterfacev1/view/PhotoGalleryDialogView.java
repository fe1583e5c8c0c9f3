/*
 * Shows a list of photos in a bottom sheet and rebuilds every row from the new list each time
 * setPhotos runs. The constructor lays out a header row (title plus 关闭), a divider, and a
 * scrolling list that fills the rest of the height. setPhotos refills the shared photos list, then
 * gives each row a decoded thumbnail, three text lines and whatever addActions adds. Row positions
 * index into photos, and subclasses check them through valid. A tap on any thumbnail opens one
 * GalleryDialog over the whole list at that position; the dialog is created on first use.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.dialog.GalleryDialog;
import com.telbetro.UserInterfacev1.dialog.SaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom-sheet list of photos: thumbnail, name, time and position per row; a tap on the
 * thumbnail opens them full screen. Subclasses fill it and add their row actions.
 */
public class PhotoGalleryDialogView extends MyBottomSheetView {
    /**
     * Shared with subclasses. Row positions refer to this list, which setPhotos replaces as a
     * whole and nothing else edits.
     */
    protected final List<PhotoGalleryInfo> photos = new ArrayList<>();
    /**
     * Protected so that subclasses can insert more buttons into the title row.
     */
    protected final LinearLayout header;
    private final TextView titleText;
    private final LinearLayout list;
    private GalleryDialog galleryDialog;

    public PhotoGalleryDialogView(BaseActivity activity) {
        super(activity);
        titleText = PanelKit.text(activity, "照片", 17, Color.BLACK);
        titleText.getPaint().setFakeBoldText(true);
        header = PanelKit.horizontal(activity);
        int p = PanelKit.dp(activity, 12);
        header.setPadding(p, 0, PanelKit.dp(activity, 4), 0);
        header.addView(titleText, PanelKit.weight(1));
        header.addView(PanelKit.button(activity, "关闭", v -> dismissSheet()));
        addView(header, PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        list = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        addView(scroll, PanelKit.fill());
    }

    public void setPhotos(String title, List<PhotoGalleryInfo> infos) {
        // The entries are copied into photos, so later changes to the caller's list do not reach
        // the rows.
        photos.clear();
        photos.addAll(infos);
        // The title carries the count: three photos under "工程照片" give "工程照片（3）".
        titleText.setText(title + "（" + photos.size() + "）");
        // Old rows are dropped, so rows and click positions always match the current photos.
        list.removeAllViews();
        int p = PanelKit.dp(activity, 8), thumb = PanelKit.dp(activity, 72);
        if (photos.isEmpty()) {
            TextView empty = PanelKit.text(activity, "没有照片", 15, Color.GRAY);
            empty.setPadding(p * 2, p * 2, p, p);
            list.addView(empty);
        }
        for (int i = 0; i < photos.size(); i++) {
            PhotoGalleryInfo info = photos.get(i);
            // Captured per row for the lambdas. A position taken from an older list can be out of
            // range later, which is why subclasses check valid.
            final int position = i;
            LinearLayout row = PanelKit.horizontal(activity);
            row.setPadding(p, p, p, p);
            ImageView img = new ImageView(activity);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every row's image is decoded right away on the calling thread. The 256 is passed on
            // to SaveNewPhotoDialog.decode.
            img.setImageBitmap(SaveNewPhotoDialog.decode(info.filePath, 256));
            img.setOnClickListener(v -> {
                // Created on the first tap and reused after that.
                if (galleryDialog == null) galleryDialog = new GalleryDialog(activity);
                galleryDialog.show(photos, position);
            });
            row.addView(img, new LinearLayout.LayoutParams(thumb, thumb));
            LinearLayout text = PanelKit.vertical(activity);
            text.setPadding(p, 0, p, 0);
            text.addView(PanelKit.text(activity, info.name, 15, Color.BLACK));
            text.addView(PanelKit.text(activity, info.createTime, 13, Color.GRAY));
            // Longitude comes first, then latitude, separated by a comma.
            text.addView(PanelKit.text(activity, info.hasLocation() ? info.longitude + ", " + info.latitude : "无位置信息", 13, Color.GRAY));
            row.addView(text, PanelKit.weight(1));
            // Runs before the row joins the list, so subclass buttons sit to the right of the text
            // block.
            addActions(row, position);
            list.addView(row, PanelKit.matchWrap());
            list.addView(PanelKit.divider(activity));
        }
    }

    /** Adds the row's buttons; none here. */
    protected void addActions(LinearLayout row, int position) {
    }

    protected boolean valid(int position) {
        // True only for indices of the current photos list, for example 0 to 2 when there are
        // three photos.
        return position >= 0 && position < photos.size();
    }

    @Override
    protected int getExpandSize() {
        // The expanded height is three quarters of MyApplication.mHeight.
        return (int) (MyApplication.mHeight * 0.75);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 320);
    }

    /**
     * Left empty here; subclasses override it to report the dismissal.
     */
    @Override
    protected void close() {
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }
}
