package com.telbetro.UserInterfacev1.view;

import android.content.ContentValues;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.TrackDatabase;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks whether to keep a finished track: shows its length (geodesic, metres), duration and times,
 * takes a name and a description and writes it into the project's track database (as WGS84 Esri
 * JSON), or drops it with 不保存. It puts itself up in the host's bottom sheet.
 */
public class MainSaveNewTrajectoryDialogView extends MyBottomSheetView {
    private final TextView infoText;
    private final EditText nameEdit, descEdit;
    private long trackId = -1;
    private Geometry geometry;
    private double length;
    private Date start, stop;

    public MainSaveNewTrajectoryDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener) {
        super(activity);
        addView(PanelKit.header(activity, "保存轨迹"), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        LinearLayout body = PanelKit.vertical(activity);
        int p = PanelKit.dp(activity, 12);
        body.setPadding(p, p / 2, p, p / 2);
        infoText = PanelKit.text(activity, "", 14, Color.DKGRAY);
        body.addView(infoText, PanelKit.matchWrap());
        nameEdit = new EditText(activity);
        nameEdit.setHint("轨迹名称");
        nameEdit.setSingleLine(true);
        body.addView(nameEdit, PanelKit.matchWrap());
        descEdit = new EditText(activity);
        descEdit.setHint("描述");
        body.addView(descEdit, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(activity);
        buttons.addView(PanelKit.button(activity, "不保存", v -> dismissSheet()), PanelKit.weight(1));
        buttons.addView(PanelKit.solidButton(activity, "保存", v -> save()), PanelKit.weight(1));
        body.addView(buttons, PanelKit.matchWrap());
        addView(body, PanelKit.matchWrap());
    }

    /** Puts the finished track up for saving; trackId > 0 updates that track instead of adding one. */
    public void show(long trackId, Geometry geometry, Date startTime, Date stopTime, int useTime) {
        this.trackId = trackId;
        this.start = startTime == null ? new Date() : startTime;
        this.stop = stopTime == null ? new Date() : stopTime;
        this.geometry = geometry == null ? null : GeometryEngine.project(geometry, SpatialReferences.getWgs84());
        length = this.geometry == null ? 0 : GeometryEngine.lengthGeodetic(this.geometry, null, GeodeticCurveType.GEODESIC);
        nameEdit.setText("轨迹" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(start));
        descEdit.setText("");
        infoText.setText("长度：" + StringTool.getDistanceString(length)
                + "\n用时：" + String.format(Locale.US, "%02d:%02d:%02d", useTime / 3600, useTime / 60 % 60, useTime % 60)
                + "\n开始：" + StringTool.dateToString(start) + "\n结束：" + StringTool.dateToString(stop));
        MyBottomSheetLayout sheet = activity.findViewById(R.id.bottom_sheet_layout);
        if (sheet != null) sheet.show(this);
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            activity.ToastMessage("请输入轨迹名称");
            return;
        }
        TrackDatabase db = ProjectManager.getCurrentProject() == null ? null : ProjectManager.getCurrentProject().getTrackDatabase();
        if (db == null || geometry == null) {
            activity.ToastMessage("轨迹保存失败");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("start_time", StringTool.dateToString(start));
        cv.put("stop_time", StringTool.dateToString(stop));
        cv.put("length", length);
        cv.put("geometry", geometry.toJson());
        cv.put("description", descEdit.getText().toString().trim());
        boolean ok = trackId > 0 ? db.updateTrack(trackId, cv) : db.createTrack(cv) > 0;
        activity.ToastMessage(ok ? "轨迹已保存" : "轨迹保存失败");
        if (ok) dismissSheet();
    }

    @Override
    protected int getExpandSize() {
        return MyApplication.dip2px(activity, 360);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 330);
    }

    @Override
    protected void close() {
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return false;
    }
}
