/*
 * A tool sheet that measures what the user sketches. start switches the map into sketch mode 2
 * (length) or 3 (area) and attaches one geometry-changed listener. Each sketch change then calls
 * update, which writes the length, or the area and perimeter, into the status line. The same
 * listener instance is removed before every attach and again on close, so switching modes never
 * registers it twice.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.widget.LinearLayout;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.view.SketchGeometryChangedListener;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PanelKit;

/** Measuring on the map: tap vertices; shows the geodesic length (距离) or area and perimeter (面积). */
public class ToolsMeasureDialog extends ToolSheet {
    public interface ToolsMeasureDialogListener {
        void onClosed();
    }

    private final ToolsMeasureDialogListener listener;
    private final SketchGeometryChangedListener sketchListener = e -> update(e.getGeometry());
    /**
     * 2 is length mode and 3 is area mode; the same number is passed to startEdit as the sketch
     * kind.
     */
    private int mode = 2;

    public ToolsMeasureDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener l2, ToolsMeasureDialogListener listener) {
        super(activity, "测量");
        this.listener = listener;
        LinearLayout modes = PanelKit.horizontal(activity);
        modes.addView(PanelKit.button(activity, "距离", v -> start(2)), PanelKit.weight(1));
        modes.addView(PanelKit.button(activity, "面积", v -> start(3)), PanelKit.weight(1));
        modes.addView(PanelKit.button(activity, "撤销", v -> {
            if (map() != null && map().getMySketchEditor().canUndo()) map().getMySketchEditor().undo();
        }), PanelKit.weight(1));
        modes.addView(PanelKit.button(activity, "清除", v -> {
            if (map() != null) map().resetEdit();
        }), PanelKit.weight(1));
        body.addView(modes, PanelKit.matchWrap());
        body.addView(status);
        start(2);
    }

    private void start(int m) {
        mode = m;
        status.setText(m == 2 ? "在地图上点击添加测量点" : "在地图上点击绘制测量范围");
        // Without a map only the mode and the prompt change, and no sketch is started.
        if (map() == null) return;
        map().getMySketchEditor().removeGeometryChangedListener(sketchListener);
        map().startEdit(m, true);
        map().getMySketchEditor().addGeometryChangedListener(sketchListener);
    }

    /** Shows the measure of the sketch geometry. */
    public void update(Geometry g) {
        // An absent or empty sketch, e.g. before the first tap, restores the prompt for the
        // current mode.
        if (g == null || g.isEmpty()) {
            status.setText(mode == 2 ? "在地图上点击添加测量点" : "在地图上点击绘制测量范围");
            return;
        }
        if (mode == 2) status.setText("长度: " + lengthText(length(g)));
        else status.setText("面积: " + areaText(area(g)) + "\n周长: " + lengthText(length(g)));
    }

    @Override
    protected void onToolClosed() {
        // The listener is detached and editing stopped before the caller is told, so no late
        // update reaches a closed sheet.
        if (map() != null) {
            map().getMySketchEditor().removeGeometryChangedListener(sketchListener);
            map().stopEdit();
        }
        if (listener != null) listener.onClosed();
    }
}
