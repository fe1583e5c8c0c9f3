/*
 * Offers three export formats for one layer and writes the chosen one to the current project's
 * export folder. show(name, layerId) must come before any button is used, since export builds the
 * file name from name and reads layerId. Shapefile and KML go through ShpFile and KmlFile, which
 * return the count written; st1 copies the layer's database file and takes the count from its
 * feature total. Success shows the count and path and closes the dialog, while any exception keeps
 * it open with the message.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetro.Algorithm.FileTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.DataFactory.KmlFile;
import com.telbetro.DataFactory.ShpFile;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.io.File;

/**
 * Exports a layer to "<system path>导出/<project>/": as a shapefile (.shp/.shx/.dbf/.prj/.cpg),
 * as KML, or as a copy of its .st1 file. Each format is read back by the layer import.
 */
public class LayerExportDialog extends Dialog {
    private final BaseActivity activity;
    private final TextView info;
    /**
     * Set by show(name, layerId) and used as the base of the output name, e.g. name 道路 exported as
     * kml gives 道路.kml in the export folder.
     */
    private String name;
    private long layerId;

    public LayerExportDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = PanelKit.vertical(activity);
        root.setBackgroundColor(Color.WHITE);
        int p = PanelKit.dp(activity, 12);
        root.setPadding(p, p, p, p);
        info = PanelKit.text(activity, "", 16, Color.BLACK);
        root.addView(info);
        root.addView(PanelKit.button(activity, "导出为 Shapefile (.shp)", v -> export("shp")), PanelKit.matchWrap());
        root.addView(PanelKit.button(activity, "导出为 KML (.kml)", v -> export("kml")), PanelKit.matchWrap());
        root.addView(PanelKit.button(activity, "导出为图层文件 (.st1)", v -> export("st1")), PanelKit.matchWrap());
        root.addView(PanelKit.button(activity, "取消", v -> dismiss()), PanelKit.matchWrap());
        setContentView(root);
    }

    public void show(String name, long layerId) {
        this.name = name;
        this.layerId = layerId;
        info.setText("导出图层: " + name);
        show();
    }

    /** Where exports of the current project go (created). */
    public static String exportFolder() {
        // The system path is concatenated directly, so it has to end in a separator; mkdirs
        // creates missing parents, and an existing folder is left as it is.
        File dir = new File(SystemManager.getSystemPath() + "导出/" + ProjectManager.getCurrentProject().getProjectName());
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    private void export(String type) {
        String path = exportFolder() + name + "." + type;
        try {
            int n;
            if (type.equals("shp")) n = ShpFile.exportLayer(layerId, path);
            else if (type.equals("kml")) n = KmlFile.exportLayer(layerId, path);
            else {
                // The count comes from the layer's database before copying; a failed copy is
                // turned into an exception so it reaches the failure toast and the dialog stays
                // open.
                n = (int) ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getFeatureCount();
                if (!FileTool.copyFile(ProjectManager.getCurrentProject().getST1DBManager().getDatabasePath(name), path)) throw new IllegalStateException("复制失败");
            }
            Toast.makeText(activity, "已导出" + n + "条数据到 " + path, Toast.LENGTH_LONG).show();
            dismiss();
        } catch (Exception e) {
            Toast.makeText(activity, "导出失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
