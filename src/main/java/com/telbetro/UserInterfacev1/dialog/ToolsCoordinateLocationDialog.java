/*
 * A dialog that turns two typed values into a map point. In 经纬度 mode they are parsed as degrees,
 * range-checked and tagged WGS84; in 投影坐标 mode they are parsed as plain numbers in the current
 * project's spatial reference. sure() projects the point into the map view's spatial reference
 * when a MapControl instance exists, stores it and sets ok before dismissing. Callers therefore
 * read isOk() and getCoordinate() after the dialog closes. Any parse failure shows a toast and
 * keeps the dialog open.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.UserInterfacev1.view.PanelKit;

/**
 * Go to a coordinate: longitude/latitude in decimal degrees or 度分秒 (e.g. 116°23'45.6"), or X/Y in
 * the project's coordinate system. getCoordinate() gives the point in the map's reference.
 */
public class ToolsCoordinateLocationDialog extends Dialog {
    private final EditText xEdit, yEdit;
    private final RadioGroup kind;
    /**
     * Set only after a successful parse and projection; it stays false on cancel, and coordinate
     * is then null.
     */
    private boolean ok;
    private Point coordinate;

    public ToolsCoordinateLocationDialog(Context context) {
        super(context);
        LinearLayout root = PanelKit.vertical(context);
        root.setBackgroundColor(Color.WHITE);
        int p = PanelKit.dp(context, 16);
        root.setPadding(p, p, p, p);
        root.addView(PanelKit.text(context, "坐标定位", 17, Color.BLACK));
        kind = new RadioGroup(context);
        kind.setOrientation(RadioGroup.HORIZONTAL);
        String[] names = {"经纬度", "投影坐标"};
        for (int i = 0; i < 2; i++) {
            RadioButton b = new RadioButton(context);
            // The ids are 1 and 2, and sure() tests for id 1, so these ids and the check(1) below
            // must stay in step.
            b.setId(i + 1);
            b.setText(names[i]);
            kind.addView(b);
        }
        kind.check(1);
        root.addView(kind);
        xEdit = new EditText(context);
        yEdit = new EditText(context);
        xEdit.setHint("经度 / X");
        yEdit.setHint("纬度 / Y");
        for (EditText e : new EditText[]{xEdit, yEdit}) {
            e.setInputType(InputType.TYPE_CLASS_TEXT);
            root.addView(e, PanelKit.matchWrap());
        }
        LinearLayout buttons = PanelKit.horizontal(context);
        buttons.addView(PanelKit.button(context, "取消", v -> dismiss()), PanelKit.weight(1));
        buttons.addView(PanelKit.button(context, "定位", v -> sure()), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
    }

    /** Decimal degrees, or 度分秒 with any of °′″'" 度分秒 as separators. */
    public static double parseDegrees(String s) {
        s = s.trim();
        // Plain decimals are returned directly, e.g. "-116.5" gives -116.5.
        if (s.matches("[-+]?\\d+(\\.\\d+)?")) return Double.parseDouble(s);
        // Every run of characters that is not a digit, dot or minus becomes one space, so
        // 116°23'45.6" splits into 116, 23 and 45.6.
        String[] parts = s.replaceAll("[^0-9.\\-]+", " ").trim().split(" ");
        double v = 0;
        // At most three parts are used, each divided by 60 to the power of its position and summed
        // as an absolute value: 116 + 23/60 + 45.6/3600 ≈ 116.3960. Text with no digits leaves an
        // empty part, and Double.parseDouble then throws NumberFormatException.
        for (int i = 0; i < parts.length && i < 3; i++) v += Math.abs(Double.parseDouble(parts[i])) / Math.pow(60, i);
        // The sign comes only from a leading minus on the trimmed text; a minus inside a part is
        // dropped by Math.abs.
        return s.startsWith("-") ? -v : v;
    }

    private void sure() {
        try {
            Point pt;
            if (kind.getCheckedRadioButtonId() == 1) {
                double lon = parseDegrees(xEdit.getText().toString()), lat = parseDegrees(yEdit.getText().toString());
                // Out-of-range degrees are sent to the same catch as unparsable text, so the user
                // sees the same toast.
                if (Math.abs(lon) > 180 || Math.abs(lat) > 90) throw new NumberFormatException();
                pt = new Point(lon, lat, SpatialReferences.getWgs84());
            } else {
                // Projected mode accepts only plain decimal numbers, not the 度分秒 form.
                pt = new Point(Double.parseDouble(xEdit.getText().toString().trim()), Double.parseDouble(yEdit.getText().toString().trim()),
                        ProjectManager.getCurrentProject().getSpatialReference());
            }
            SpatialReference sr = MapControl.getInstance() == null ? null : MapControl.getInstance().getMapView().getSpatialReference();
            coordinate = sr == null ? pt : (Point) GeometryEngine.project(pt, sr);
            ok = true;
            dismiss();
        } catch (RuntimeException e) {
            Toast.makeText(getContext(), "请输入正确的坐标", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isOk() {
        return ok;
    }

    public Point getCoordinate() {
        return coordinate;
    }
}
