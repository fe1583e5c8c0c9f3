/*
 * A tool sheet that collects vertices chosen on the map and writes them to a CSV file. record
 * copies the point currently held by the map's coordinate tool into points and redraws the
 * numbered list, and 清空 empties both. export writes every kept point with writeCsv into
 * LayerExportDialog's export folder under a timestamped name. refresh rebuilds the list view in
 * full after each change, so it always mirrors points.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.widget.LinearLayout;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Vertex export (导点): with the map in exporting mode a tap on a feature marks its nearest vertex;
 * 记录 keeps the marked vertex, 导出 writes the kept vertices (map X/Y and longitude/latitude) as CSV.
 */
public class ToolsNodeExportDialog extends ToolSheet {
    public interface OnNodeExportListener {
        void onClosed();

        /**
         * Called after each successfully recorded vertex.
         */
        void onFeatureChoose();
    }

    private final OnNodeExportListener listener;
    /**
     * Points in record order, in whatever spatial reference the coordinate tool returned; the same
     * point can be kept more than once.
     */
    private final List<Point> points = new ArrayList<>();
    private final LinearLayout list;

    public ToolsNodeExportDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener l2, OnNodeExportListener listener) {
        super(activity, "导点");
        this.listener = listener;
        status.setText("点击地图上的要素选中最近的节点,再点记录");
        body.addView(status);
        LinearLayout buttons = PanelKit.horizontal(activity);
        buttons.addView(PanelKit.button(activity, "记录", v -> record()), PanelKit.weight(1));
        buttons.addView(PanelKit.button(activity, "清空", v -> {
            points.clear();
            refresh();
        }), PanelKit.weight(1));
        buttons.addView(PanelKit.solidButton(activity, "导出", v -> export()), PanelKit.weight(1));
        body.addView(buttons, PanelKit.matchWrap());
        list = PanelKit.vertical(activity);
        body.addView(list);
    }

    private void record() {
        // With no map, or no vertex marked yet, nothing is recorded and a toast asks for a tap on
        // a feature first.
        Point p = map() == null ? null : map().getCordinateTool().getCordinatePoint();
        if (p == null) {
            activity.ToastMessage("请先在地图上点击要素选择节点");
            return;
        }
        points.add(p);
        refresh();
        if (listener != null) listener.onFeatureChoose();
    }

    private void refresh() {
        list.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            // Rows show map X and Y with three decimals, numbered from 1 to match the 序号 column in
            // the CSV.
            list.addView(PanelKit.text(activity, String.format(Locale.ROOT, "%d: %.3f, %.3f", i + 1, p.getX(), p.getY()), 13, 0xFF333333));
        }
    }

    /** Writes the points as CSV (序号,X,Y,经度,纬度); returns the file. */
    public static File writeCsv(List<Point> points, String path) throws Exception {
        File f = new File(path);
        // getAbsoluteFile() gives a parent directory even for a bare file name. The mkdirs result
        // is ignored, so a folder that cannot be made surfaces as an exception from
        // FileOutputStream.
        f.getAbsoluteFile().getParentFile().mkdirs();
        // UTF-8 output keeps the Chinese header readable, and try-with-resources closes the file
        // even when a write fails.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            w.write("序号,X,Y,经度,纬度\n");
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                // A point without a spatial reference is written unprojected, so its 经度 and 纬度
                // columns repeat X and Y.
                Point g = p.getSpatialReference() == null ? p : (Point) GeometryEngine.project(p, SpatialReferences.getWgs84());
                // X and Y get four decimals and degrees get eight; Locale.ROOT keeps the dot as
                // decimal separator, so commas only separate columns.
                w.write(String.format(Locale.ROOT, "%d,%.4f,%.4f,%.8f,%.8f\n", i + 1, p.getX(), p.getY(), g.getX(), g.getY()));
            }
        }
        return f;
    }

    private void export() {
        if (points.isEmpty()) {
            activity.ToastMessage("没有记录的节点");
            return;
        }
        try {
            // points is not cleared after a successful export, so the same vertices can be
            // exported again.
            File f = writeCsv(points, LayerExportDialog.exportFolder() + "节点_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + ".csv");
            activity.ToastMessage("已导出" + points.size() + "个节点到 " + f.getAbsolutePath());
        } catch (Exception e) {
            activity.ToastMessage("导出失败: " + e.getMessage());
        }
    }

    @Override
    protected void onToolClosed() {
        if (listener != null) listener.onClosed();
    }
}
