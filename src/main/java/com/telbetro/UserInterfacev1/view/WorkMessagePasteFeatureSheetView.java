/*
 * Previews features received in a chat message on the map and copies them into a project layer the
 * user taps. The constructor parses the fastjson list, lists the project's feature layers and
 * draws every parseable geometry on a temporary overlay. paste creates features only for
 * geometries matching the layer's geo_type and copies attributes by field name and type. It writes
 * them to the layer's backup database and then to the feature table. close removes the overlay,
 * and the send button here only dismisses the sheet.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.Struct.message.MessageFeatureInfo;
import com.telbetro.Struct.message.MessageFieldInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for pasting features received in chat into a layer of the current project. The features
 * (fastjson list of MessageFeatureInfo) are previewed on the map; tapping a layer copies those whose
 * geometry type fits it (1 point, 2 line, 3 polygon), filling each field from the first received
 * field with the same name and type.
 */
public class WorkMessagePasteFeatureSheetView extends WorkMessageSheetBase {

    public interface WorkMessagePasteFeatureListener {
        void pasteFeature();

        void close();
    }

    private final WorkMessagePasteFeatureListener listener;
    private final List<MessageFeatureInfo> features = new ArrayList<>();
    private final List<FeatureLayerInfo> layers = new ArrayList<>();
    private final GraphicsOverlay overlay = new GraphicsOverlay();
    /**
     * Set while the asynchronous table add is in progress, so a second tap on a layer cannot add
     * the same features twice.
     */
    private boolean pasting;

    public WorkMessagePasteFeatureSheetView(BaseActivity activity, String featureJson, WorkMessagePasteFeatureListener listener) {
        super(activity, "粘贴到图层", "取消");
        this.listener = listener;
        // The send button doubles as a cancel button here and is greyed to look different from a
        // send.
        sendText.setBackgroundColor(Color.parseColor("#999999"));
        try {
            List<MessageFeatureInfo> parsed = JSON.parseArray(featureJson, MessageFeatureInfo.class);
            // Invalid JSON only shows a toast and leaves features empty. The panel still opens,
            // and the status shows a count of 0.
            if (parsed != null) features.addAll(parsed);
        } catch (Exception e) {
            activity.ToastMessage("小班数据无法识别");
        }
        setStatus("共" + features.size() + "个小班，点击图层粘贴");
        if (ProjectManager.getCurrentProject() != null) {
            // Each layer is inserted at the front, so the list shows the layers in the reverse
            // order of getFeatureLayerList.
            for (FeatureLayerInfo info : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) layers.add(0, info);
        }
        addList(new BaseQuickAdapter<FeatureLayerInfo, BaseViewHolder>(R.layout.item_layer_choose, layers) {
            @Override
            protected void convert(BaseViewHolder helper, FeatureLayerInfo info) {
                // The row icon comes from the layer's geo_type: 1 is point, 2 is line, and any
                // other value gets the polygon icon.
                int type = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(info.id).getFeatureLayerConfig().geo_type;
                helper.setImageResource(R.id.type_image, type == 1 ? R.drawable.shape_chat_point
                        : type == 2 ? R.drawable.shape_chat_line : R.drawable.shape_chat_polygon);
                helper.setText(R.id.name_text, info.name);
                // The check image of the shared row layout is hidden, because a tap pastes
                // straight away instead of selecting.
                helper.setGone(R.id.check_img, false);
                helper.itemView.setOnClickListener(v -> paste(info.id));
            }
        });
        preview();
    }

    private void preview() {
        SimpleMarkerSymbol marker = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
        SimpleLineSymbol line = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#FF0000"), 2);
        SimpleFillSymbol fill = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.parseColor("#3F6495ED"),
                new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#1E90FF"), 2));
        for (MessageFeatureInfo info : features) {
            Geometry g = Geometry.fromJson(info.geometry);
            // Geometries that cannot be read are skipped here and again in paste.
            if (g == null) continue;
            Graphic graphic = new Graphic();
            graphic.setGeometry(g);
            // Polylines get the line symbol and polygons the fill symbol. Every other geometry
            // type, not only points, gets the red circle marker.
            graphic.setSymbol(g.getGeometryType() == GeometryType.POLYLINE ? line : g.getGeometryType() == GeometryType.POLYGON ? fill : marker);
            overlay.getGraphics().add(graphic);
        }
        // The overlay is added and the map zoomed to its extent only when at least one graphic
        // exists and a map is available.
        if (MapControl.getInstance() != null && !overlay.getGraphics().isEmpty()) {
            MapControl.getInstance().getMapView().getGraphicsOverlays().add(overlay);
            MapControl.getInstance().getMapView().setViewpointGeometryAsync(overlay.getExtent());
        }
    }

    /**
     * Converts a received text value into the attribute type for a field type code. Codes 1 and 4
     * become Long, codes 2 and 5 to 8 become Double, code 3 becomes a date via DateTool, and
     * anything else stays a String. Text that does not parse throws, and the caller catches it.
     */
    private static Object parse(int type, String value) {
        switch (type) {
            case 1:
            case 4:
                return Long.parseLong(value);
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                return Double.parseDouble(value);
            case 3:
                return DateTool.convertStrToGreCal(value);
            default:
                return value;
        }
    }

    private void paste(long layerId) {
        if (pasting) return;
        // The feature table comes from the map's layer control. A layer without a table only gets
        // a toast, and pasting is not blocked.
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
        if (table == null) {
            activity.ToastMessage("保存错误，无法获取图层信息");
            return;
        }
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        int geoType = db.getFeatureLayerConfig().geo_type;
        List<MainFieldInfo> fields = db.getMainFieldInfoList();
        List<Feature> list = new ArrayList<>();
        for (MessageFeatureInfo info : features) {
            Geometry g = Geometry.fromJson(info.geometry);
            if (g == null) continue;
            GeometryType t = g.getGeometryType();
            // A geometry is kept only when its type matches the layer: point with 1, polyline with
            // 2, polygon with 3. A multipoint, for example, fits no layer.
            if (!((t == GeometryType.POINT && geoType == 1) || (t == GeometryType.POLYLINE && geoType == 2) || (t == GeometryType.POLYGON && geoType == 3))) continue;
            Feature feature = table.createFeature();
            for (MainFieldInfo field : fields) {
                // A feature without received fields leaves the whole field loop and gets its
                // geometry only.
                if (info.messageFieldInfos == null) break;
                for (MessageFieldInfo fi : info.messageFieldInfos) {
                    // A field is filled from the first received field whose name and type code
                    // both match. A value that fails to parse leaves the attribute unset, and the
                    // search for that field still stops there.
                    if (field.field_name.equals(fi.name) && fi.type == field.field_type) {
                        try {
                            // Attributes are keyed by ST1Database.makeFieldName of the field id,
                            // not by the displayed field name.
                            feature.getAttributes().put(ST1Database.makeFieldName(field.id), parse(field.field_type, fi.value));
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                }
            }
            feature.setGeometry(g);
            list.add(feature);
        }
        if (list.isEmpty()) {
            // Shown when no feature fit the layer's geometry type, or none had readable geometry.
            // Nothing is written in that case.
            activity.ToastMessage("该图层类型与小班类型不符，请选择其他图层粘贴");
            return;
        }
        // The backup database gets the features synchronously before the table add starts. pasting
        // stays true until the add completes, and the listener is told only then, on the UI
        // thread.
        pasting = true;
        MapControl.getInstance().getLayerControl().getBackupDatabase(layerId).addFeaturesSync(list);
        table.addFeaturesAsync(list).addDoneListener(() -> activity.runOnUiThread(() -> {
            pasting = false;
            activity.ToastMessage("小班粘贴完成");
            if (listener != null) listener.pasteFeature();
        }));
    }

    /** The send button of this panel cancels the paste. */
    @Override
    protected void onSend() {
        dismissSheet();
    }

    @Override
    protected void close() {
        // The preview overlay is removed whether or not it was ever added. A paste that is still
        // running keeps going after the panel closes.
        if (MapControl.getInstance() != null) MapControl.getInstance().getMapView().getGraphicsOverlays().remove(overlay);
        if (listener != null) listener.close();
    }
}
