/*
 * Base for tool panels that open in the bottom sheet. The constructor lays out a header with a 关闭
 * button, a divider and a padded body for subclasses to fill. A subclass that needs feature taps
 * calls startPicking(), which makes the sheet the map's event listener in single-select mode and
 * sends each tapped feature to onPick. close() always calls stopPicking() and then onToolClosed(),
 * so the map's previous select mode and the activity's listener come back however the panel is
 * dismissed. The static helpers cover layer lists, geodesic measurement, measurement text and
 * metre-based buffers.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tool panels in the work screen's bottom sheet: a title with 关闭, a body, and, for
 * tools that pick features, the map's tap events borrowed while the panel is up (the work
 * screen's listener and select mode are restored on close).
 */
public abstract class ToolSheet extends MyBottomSheetView implements MapControl.MapControlEventListener {
    protected final LinearLayout body;
    /**
     * Created here but not attached to any layout; a subclass has to add it wherever it should
     * appear.
     */
    protected final TextView status;
    private MapControl.SelectMode oldMode;
    /**
     * Makes startPicking() and stopPicking() run only once each, so the saved select mode is not
     * overwritten by a second start.
     */
    private boolean picking;

    protected ToolSheet(BaseActivity activity, String title) {
        super(activity);
        addView(PanelKit.header(activity, title, PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        body = PanelKit.vertical(activity);
        int p = PanelKit.dp(activity, 10);
        body.setPadding(p, p, p, p);
        addView(body, PanelKit.fill());
        status = PanelKit.text(activity, "", 15, Color.BLACK);
    }

    protected static MapControl map() {
        return MapControl.getInstance();
    }

    /** Routes map taps on features to onPick until the panel closes. */
    protected void startPicking() {
        // If MapControl has no instance, picking silently does not start and onPick will never be
        // called.
        if (picking || map() == null) return;
        picking = true;
        // The current select mode is saved before switching to SINGLE_SELECT, so stopPicking() can
        // put it back.
        oldMode = map().getSelectMode();
        map().setMapControlEventListener(this);
        map().setSelectMode(MapControl.SelectMode.SINGLE_SELECT);
    }

    private void stopPicking() {
        if (!picking || map() == null) return;
        picking = false;
        map().getLayerControl().clearSelection();
        // If no mode was saved, the map falls back to NO_SELECT.
        map().setSelectMode(oldMode == null ? MapControl.SelectMode.NO_SELECT : oldMode);
        // Map events go back to the hosting activity only if it implements
        // MapControl.MapControlEventListener; otherwise the map is left with no listener.
        map().setMapControlEventListener(activity instanceof MapControl.MapControlEventListener ? (MapControl.MapControlEventListener) activity : null);
    }

    /** A feature was tapped; return true to keep it selected on the map. */
    protected boolean onPick(long layerId, Feature feature) {
        return false;
    }

    protected abstract void onToolClosed();

    @Override
    protected void close() {
        // Picking is stopped before the subclass hook runs, so onToolClosed() already sees the map
        // in its restored state.
        stopPicking();
        onToolClosed();
    }

    @Override
    public boolean foucsFeature(long layerId, Feature feature) {
        return onPick(layerId, feature);
    }

    @Override
    public void lostFoucsFeature() {
    }

    @Override
    public boolean longPressFeature(long layerId, Feature feature) {
        return false;
    }

    @Override
    public void multiSelectFeature(long layerId, Feature feature, boolean select) {
    }

    @Override
    public void clearSelection() {
    }

    /** Visible layers of geometry type geoType (0 any); editable ones only when editable. */
    public static List<FeatureLayerInfo> layers(int geoType, boolean editable) {
        List<FeatureLayerInfo> out = new ArrayList<>();
        for (FeatureLayerInfo i : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) {
            ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(i.id);
            if (db == null) continue;
            FeatureLayerConfig c = db.getFeatureLayerConfig();
            if ((geoType == 0 || c.geo_type == geoType) && (!editable || c.canEdit() && !c.isLock())) out.add(i);
        }
        return out;
    }

    protected Spinner layerSpinner(List<FeatureLayerInfo> layers) {
        List<String> names = new ArrayList<>();
        for (FeatureLayerInfo i : layers) names.add(i.name);
        // The placeholder keeps the spinner from being empty, so position 0 does not map to any
        // layer when the list is empty; callers must check layers.isEmpty().
        if (names.isEmpty()) names.add("(没有可用图层)");
        Spinner s = new Spinner(activity, Spinner.MODE_DROPDOWN);
        s.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
        return s;
    }

    /** Geodesic length in metres. */
    public static double length(Geometry g) {
        // The length is measured along geodesic curves in metres, independent of the geometry's
        // projection.
        return GeometryEngine.lengthGeodetic(g, new com.esri.arcgisruntime.geometry.LinearUnit(com.esri.arcgisruntime.geometry.LinearUnitId.METERS), com.esri.arcgisruntime.geometry.GeodeticCurveType.GEODESIC);
    }

    /** Geodesic area in square metres. */
    public static double area(Geometry g) {
        // Math.abs makes the result non-negative whatever sign the engine returns.
        return Math.abs(GeometryEngine.areaGeodetic(g, new com.esri.arcgisruntime.geometry.AreaUnit(com.esri.arcgisruntime.geometry.AreaUnitId.SQUARE_METERS), com.esri.arcgisruntime.geometry.GeodeticCurveType.GEODESIC));
    }

    /** "12.34米 / 1.23公里"-style text of an area in m² (平方米, 亩, 公顷). */
    public static String areaText(double m2) {
        // Uses 1 亩 = 666.6667 m² and 1 公顷 = 10000 m². For example, 10000 m² gives "10000.00平方米 /
        // 15.000亩 / 1.0000公顷". Locale.ROOT keeps '.' as the decimal mark.
        return String.format(java.util.Locale.ROOT, "%.2f平方米 / %.3f亩 / %.4f公顷", m2, m2 / 666.6667, m2 / 10000);
    }

    public static String lengthText(double m) {
        // Switches to kilometres at 1000 m: 999.5 gives "999.50米" and 1500 gives "1.500公里".
        return m >= 1000 ? String.format(java.util.Locale.ROOT, "%.3f公里", m / 1000) : String.format(java.util.Locale.ROOT, "%.2f米", m);
    }

    /** A buffer of distance metres around g, as a polygon in g's reference (true distances near the geometry). */
    public static Geometry bufferMeters(Geometry g, double meters) {
        // The latitude is taken from the centre of the geometry's WGS84 extent, so a geometry
        // spanning a wide range of latitudes is buffered with a single, averaged scale.
        Geometry wgs = GeometryEngine.project(g, SpatialReferences.getWgs84());
        double lat = wgs.getExtent().getCenter().getY();
        Geometry merc = GeometryEngine.project(g, SpatialReferences.getWebMercator());
        // Web Mercator stretches ground distances by 1/cos(latitude), so the buffer distance is
        // scaled by the same factor: at 60°, cos is 0.5 and 100 m becomes 200 map units.
        Geometry buf = GeometryEngine.buffer(merc, meters / Math.cos(Math.toRadians(lat)));
        // Without a spatial reference on g, the buffer is returned in Web Mercator.
        return g.getSpatialReference() == null ? buf : GeometryEngine.project(buf, g.getSpatialReference());
    }

    @Override
    protected int getExpandSize() {
        // Expanded, the sheet takes 60% of MyApplication.mHeight. Collapsed, it is a fixed 260 dp.
        return (int) (MyApplication.mHeight * 0.6);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 260);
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
