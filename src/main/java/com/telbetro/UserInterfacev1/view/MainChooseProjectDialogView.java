/*
 * Lists the projects on the device in a scrollable sheet, rebuilding every row each time
 * updateData runs. Each row shows a thumbnail read from the project's thumb file, the title and a
 * date string, with the open project marked and coloured. A tap on the open project closes the
 * sheet; a tap on any other project goes to the listener's switch call, and the sheet is not
 * dismissed here in that case.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Project switcher (tap on the work screen's title): the projects on the device with their
 * thumbnails; tapping another project asks the listener to switch to it. Closing reports
 * mainChooseProjectDiaDismiss. The listener interface is also the one the other work-screen
 * panels use to report that they closed.
 */
public class MainChooseProjectDialogView extends MyBottomSheetView {
    private final MainChooseProjectDialogViewListener listener;
    private final LinearLayout list;
    /**
     * Only stored and returned through its accessors; callers set it and read it back.
     */
    private boolean needRefresh;

    public MainChooseProjectDialogView(BaseActivity activity, MainChooseProjectDialogViewListener listener) {
        super(activity);
        this.listener = listener;
        addView(PanelKit.header(activity, "切换工程", PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        list = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        addView(scroll, PanelKit.fill());
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void updateData() {
        list.removeAllViews();
        List<ProjectInfo> projects = ProjectManager.getProjectInfoList();
        // Sorts in place by ProjectInfo's own natural ordering before any rows are built.
        Collections.sort(projects);
        // Null when no project is open, in which case no row is marked as current.
        String current = ProjectManager.getCurrentProject() == null ? null : ProjectManager.getCurrentProject().getProjectName();
        int p = PanelKit.dp(activity, 10);
        for (ProjectInfo info : projects) {
            LinearLayout row = PanelKit.horizontal(activity);
            row.setPadding(p, p, p, p);
            ImageView thumb = new ImageView(activity);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(0xFFEEEEEE);
            // Rows without an existing thumb file keep the light grey placeholder background.
            if (info.thumbFilePath != null && new File(info.thumbFilePath).exists()) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // A sample size of 2 decodes at half the width and half the height, a quarter of
                // the pixels, e.g. a 1440×1200 image becomes 720×600 for the 72×60 dp slot.
                o.inSampleSize = 2;
                Bitmap b = null;
                try (java.io.FileInputStream in = new java.io.FileInputStream(info.thumbFilePath)) {
                    // An I/O failure, or data the decoder cannot read, leaves b null, so the
                    // placeholder stays.
                    b = BitmapFactory.decodeStream(in, null, o);
                } catch (java.io.IOException ignored) {
                }
                if (b != null) thumb.setImageBitmap(b);
            }
            row.addView(thumb, new LinearLayout.LayoutParams(PanelKit.dp(activity, 72), PanelKit.dp(activity, 60)));
            LinearLayout texts = PanelKit.vertical(activity);
            texts.setPadding(p, 0, 0, 0);
            // Compares the row title with the current project's name; equals also gives false when
            // current is null.
            boolean isCurrent = info.title.equals(current);
            texts.addView(PanelKit.text(activity, info.title + (isCurrent ? "  (当前)" : ""), 16, isCurrent ? PanelKit.BLUE : Color.BLACK));
            texts.addView(PanelKit.text(activity, info.datetime == null ? "" : info.datetime, 12, Color.GRAY));
            row.addView(texts, PanelKit.weight(1));
            row.setOnClickListener(v -> {
                // isCurrent is fixed when the row is built, so a row keeps its behaviour until
                // updateData runs again.
                if (isCurrent) {
                    dismissSheet();
                } else if (listener != null) {
                    listener.mainChooseProjectDiaSwitch(info.title);
                }
            });
            list.addView(row, PanelKit.matchWrap());
            list.addView(PanelKit.divider(activity));
        }
        // With no projects, the list holds only this message.
        if (projects.isEmpty()) list.addView(PanelKit.text(activity, "  没有工程", 14, Color.GRAY));
    }

    @Override
    protected int getExpandSize() {
        return (int) (MyApplication.mHeight * 0.7);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 320);
    }

    @Override
    protected void close() {
        // The listener may be null; closing then reports nothing.
        if (listener != null) listener.mainChooseProjectDiaDismiss();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainChooseProjectDialogViewListener {
        /** Switch the work screen to project projectName. */
        void mainChooseProjectDiaSwitch(String projectName);

        /** A work-screen panel closed; leave its mode. */
        void mainChooseProjectDiaDismiss();

        /** The online-map download panel asks to be closed. */
        void mainCloseDownloadDialog();
    }
}
