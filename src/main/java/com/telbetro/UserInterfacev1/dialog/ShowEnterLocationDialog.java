/*
 * Collects one X/Y number pair and turns it into an ArcGIS Point. Each show() clears the fields
 * and the previous result. 确定 parses both fields and, if both parse, stores the point, sets the OK
 * flag and closes. 取消 closes with the flag still false. Callers read isOk() and getCoordinate()
 * once the dialog has been dismissed.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.esri.arcgisruntime.geometry.Point;
import com.telbetro.UserInterfacev1.view.PanelKit;

/**
 * Types one coordinate pair (X, Y in the project's coordinate system) for point plotting. After
 * it closes the caller reads isOk() and getCoordinate().
 */
public class ShowEnterLocationDialog extends Dialog {
    private final EditText xEdit, yEdit;
    private boolean ok;
    /**
     * Stays null until a successful confirm, and is reset to null by every show().
     */
    private Point coordinate;

    public ShowEnterLocationDialog(Context context) {
        super(context);
        setTitle("输入坐标");
        LinearLayout root = PanelKit.vertical(context);
        root.setBackgroundColor(Color.WHITE);
        int p = PanelKit.dp(context, 16);
        root.setPadding(p, p, p, PanelKit.dp(context, 8));
        root.addView(PanelKit.text(context, "输入坐标", 18, Color.BLACK));
        xEdit = number(context, "X坐标(经度/东向)");
        yEdit = number(context, "Y坐标(纬度/北向)");
        root.addView(xEdit, PanelKit.matchWrap());
        root.addView(yEdit, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(context);
        buttons.addView(PanelKit.button(context, "取消", v -> dismiss()), PanelKit.weight(1));
        buttons.addView(PanelKit.button(context, "确定", v -> confirm()), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
    }

    private static EditText number(Context c, String hint) {
        EditText e = new EditText(c);
        e.setHint(hint);
        e.setSingleLine(true);
        // The keyboard allows a sign and a decimal point, but the text is still parsed in
        // confirm() and can fail there.
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return e;
    }

    @Override
    public void show() {
        // Resetting here stops a cancelled second opening from reporting the first opening's
        // coordinate as OK.
        ok = false;
        coordinate = null;
        xEdit.setText("");
        yEdit.setText("");
        super.show();
    }

    private void confirm() {
        try {
            // Surrounding spaces are trimmed before parsing. An empty or non-numeric field throws,
            // which shows the toast and keeps the dialog open.
            double x = Double.parseDouble(xEdit.getText().toString().trim());
            double y = Double.parseDouble(yEdit.getText().toString().trim());
            // The point is built from the raw numbers without a spatial reference; interpreting
            // them is left to the caller.
            coordinate = new Point(x, y);
            ok = true;
            dismiss();
        } catch (NumberFormatException e) {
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
