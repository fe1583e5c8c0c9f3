/*
 * Only one MapControl is current at a time: each constructed control becomes the static instance
 * and remembers the one it replaced. init builds an ArcGISMap in the project's spatial reference,
 * adds the online base layers, attaches the four overlays once, starts the layer reload and
 * restores the saved viewpoint. All touches go through TouchListener. A running sketch owns taps;
 * otherwise onTap handles vertex export, photo markers when nothing is being selected, or feature
 * picking through hitFeature, which queries layers from the top down. The selection itself lives
 * in the FeatureLayers, and the listener is told of each change.
 */
package com.telbetro.Map;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.SceneView;
import com.esri.arcgisruntime.mapping.view.SketchCreationMode;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.MarkerSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import android.graphics.drawable.BitmapDrawable;
import com.telbetro.UserInterfacev1.utils.IconUtil;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.NetworkMapInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's map (one at a time, getInstance()): the open project's layers over the online base
 * maps, the location and photo markers, picking features by tap (single or multi selection) and
 * long press, the sketch editor, the coordinate cross, and the map status saved per project.
 */
public class MapControl {
    /**
     * In NO_SELECT, taps go to the photo markers instead of to features.
     */
    public enum SelectMode {NO_SELECT, SINGLE_SELECT, MULTI_SELECT}

    /** What happens to features picked on the map. */
    public interface MapControlEventListener {
        /** A feature tapped in single-select mode; false drops its selection. */
        boolean foucsFeature(long layerId, Feature feature);

        /** A tap on empty map in single-select mode. */
        void lostFoucsFeature();

        /**
         * A feature long-pressed in any mode. True makes it the only selected feature.
         */
        boolean longPressFeature(long layerId, Feature feature);

        /** A feature tapped in multi-select mode, selected or unselected by the tap. */
        void multiSelectFeature(long layerId, Feature feature, boolean select);

        /** The selection was cleared by cancelIdentify. */
        void clearSelection();
    }

    /** Taps on photo markers. */
    public interface MultiMediaIconTouchListener {
        /** A project photo's marker. */
        void selectGraphic(long photoId);

        /** A feature photo's marker. */
        void selectGraphic(long layerId, long featureId);
    }

    /**
     * Marker graphics carry either PHOTO_ID or the LAYER_ID/FEATURE_ID pair, and onTap tells the
     * two kinds apart by PHOTO_ID.
     */
    private static final String PHOTO_ID = "photo_id";
    private static final String LAYER_ID = "layer_id";
    private static final String FEATURE_ID = "feature_id";
    /**
     * Property key in the project's config database under which the viewpoint JSON is saved.
     */
    private static final String STATUS_KEY = "map_status";
    /**
     * Fallback shapes, indexed like the location icons, used when the icon drawable is not a
     * bitmap.
     */
    private static final SimpleMarkerSymbol.Style[] LOCATION_STYLES = {SimpleMarkerSymbol.Style.CIRCLE,
            SimpleMarkerSymbol.Style.TRIANGLE, SimpleMarkerSymbol.Style.DIAMOND, SimpleMarkerSymbol.Style.SQUARE,
            SimpleMarkerSymbol.Style.CROSS, SimpleMarkerSymbol.Style.X};

    /**
     * The control constructed most recently. destroy hands this back to the previous one while
     * that one is still alive.
     */
    private static MapControl instance;
    /** The control that was current before this one (the work screen's, under the drone screen). */
    private MapControl previous;
    /**
     * Set by destroy so that a destroyed control is never made current again.
     */
    private boolean destroyed;

    protected final MapView mapView;
    protected final SceneView sceneView;
    protected Context context;
    private final LayerControl layerControl;
    private final GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
    private final GraphicsOverlay markerOverlay = new GraphicsOverlay();
    private final GraphicsOverlay locationOverlay = new GraphicsOverlay();
    private final MySketchEditor sketchEditor = new MySketchEditor();
    private final CordinateTool cordinateTool;
    private final TouchListener touchListener;
    private MapControlEventListener eventListener;
    private MultiMediaIconTouchListener multiMediaListener;
    private SelectMode selectMode = SelectMode.NO_SELECT;
    /**
     * When false, taps are consumed without picking anything.
     */
    private boolean mapTouch = true;
    private boolean sketchEditorTouch = true;
    private boolean exportingPoint;
    /**
     * 2 for the map view, 3 for the scene view.
     */
    private int dimension = 2;
    /**
     * Created on the first fix and moved afterwards. init resets it to null together with the
     * overlay.
     */
    private Graphic locationGraphic;
    private List<NetworkMapInfo> networkMaps = new ArrayList<>();

    public MapControl(MapView mapView, SceneView sceneView, Context context) {
        this.mapView = mapView;
        this.sceneView = sceneView;
        this.context = context;
        layerControl = new LayerControl(this);
        cordinateTool = new CordinateTool(mapView);
        touchListener = new TouchListener(context, mapView);
        // Constructing a control makes it current and keeps the control it replaced.
        previous = instance;
        instance = this;
    }

    public static MapControl getInstance() {
        return instance;
    }

    public MapView getMapView() {
        return mapView;
    }

    public LayerControl getLayerControl() {
        return layerControl;
    }

    /** Overlay for the app's own graphics (the recorded track...). */
    public GraphicsOverlay getGraphicsOverlay() {
        return graphicsOverlay;
    }

    public MySketchEditor getMySketchEditor() {
        return sketchEditor;
    }

    public CordinateTool getCordinateTool() {
        return cordinateTool;
    }

    /** The online base maps of the current map, as NetworkMapInfo rows. */
    public List<NetworkMapInfo> getNetworkMapInfos() {
        return networkMaps;
    }

    /**
     * Builds the map of the current project: base maps, its layers, the overlays and the last
     * saved view. With locate true and no saved view it centres on the last GPS fix.
     */
    public void init(Context context, boolean locate) {
        this.context = context;
        Project project = ProjectManager.getCurrentProject();
        // Web Mercator is used when no project is open or the project has no spatial reference.
        SpatialReference sr = project.isOpen() && project.getSpatialReference() != null ? project.getSpatialReference() : SpatialReferences.getWebMercator();
        ArcGISMap map = new ArcGISMap(sr);
        // A new empty basemap on every init. The online layers become its base layers in the order
        // createNetworkMapInfos returns them.
        map.setBasemap(new Basemap());
        networkMaps = OnlineMap.createNetworkMapInfos(context);
        for (NetworkMapInfo info : networkMaps) map.getBasemap().getBaseLayers().add(info.layer);
        mapView.setMap(map);
        // The sketch editor is given the same spatial reference as the map.
        sketchEditor.setSpatialReference(sr);
        List<GraphicsOverlay> overlays = mapView.getGraphicsOverlays();
        for (GraphicsOverlay o : new GraphicsOverlay[]{graphicsOverlay, markerOverlay, cordinateTool.getOverlay(), locationOverlay}) {
            // The overlays survive repeated init calls, so each is added only once. The location
            // overlay comes last and draws above the others.
            if (!overlays.contains(o)) overlays.add(o);
        }
        graphicsOverlay.getGraphics().clear();
        cordinateTool.clear();
        locationGraphic = null;
        locationOverlay.getGraphics().clear();
        // This only starts loading; the layers are added to the map later by the GeoPackage
        // callbacks.
        layerControl.reloadLayer(null);
        mapView.setOnTouchListener(touchListener);
        selectMode = SelectMode.NO_SELECT;
        mapTouch = true;
        String status = project.isOpen() ? project.getConfigDatabase().getProperty(STATUS_KEY, "") : "";
        if (!TextUtils.isEmpty(status)) {
            setMapStatus(status);
        } else if (layerControl.fullExtent() <= 0 && locate) {
            android.location.Location l = com.telbetro.Platform.GPS.getLocation();
            if (l != null) location(l.getLongitude(), l.getLatitude(), l.getAltitude());
        }
        reFreshMarker();
    }

    /** Rebuilds the map for the project now open (after ProjectManager.open). */
    public void reInit(Context context, boolean locate) {
        // The sketch is stopped and the layers disposed before rebuilding. dispose also closes the
        // GeoPackages and clears the lock states.
        stopEdit();
        layerControl.dispose();
        init(context, locate);
    }

    /** Saves the current view in the project, to come back to it on the next init. */
    public void saveParam() {
        Project project = ProjectManager.getCurrentProject();
        String status = getMapStatus();
        // A null status (the view has no viewpoint yet) leaves the stored one unchanged.
        if (project.isOpen() && status != null) project.getConfigDatabase().setProperty(STATUS_KEY, status);
    }

    /** The current view (centre, scale, rotation) as JSON; null before the map has a view. */
    public String getMapStatus() {
        Viewpoint vp = mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
        return vp == null ? null : vp.toJson();
    }

    /** Goes back to a view from getMapStatus. */
    public void setMapStatus(String status) {
        if (TextUtils.isEmpty(status)) return;
        // Malformed JSON is ignored and the view stays where it is.
        try {
            Viewpoint vp = Viewpoint.fromJson(status);
            if (vp != null) mapView.setViewpoint(vp);
        } catch (Exception ignored) {
        }
    }

    public void pause() {
        mapView.pause();
        if (sceneView != null) sceneView.pause();
    }

    public void resume() {
        mapView.resume();
        if (sceneView != null) sceneView.resume();
    }

    public void destroy() {
        // The views are disposed here, so this control cannot be used again afterwards.
        layerControl.dispose();
        mapView.dispose();
        if (sceneView != null) sceneView.dispose();
        destroyed = true;
        // the map of a screen still open below (the work screen under the drone screen) is current again
        if (instance == this) instance = previous != null && !previous.destroyed ? previous : null;
    }

    public void setMapControlEventListener(MapControlEventListener listener) {
        eventListener = listener;
    }

    public void setMultiMediaIconTouchListener(MultiMediaIconTouchListener listener) {
        multiMediaListener = listener;
    }

    public SelectMode getSelectMode() {
        return selectMode;
    }

    /** Changes how taps pick features; the current selection is dropped. */
    public void setSelectMode(SelectMode mode) {
        // Null counts as NO_SELECT. The selection is cleared on every change without telling the
        // listener.
        selectMode = mode == null ? SelectMode.NO_SELECT : mode;
        layerControl.clearSelection();
    }

    /** Drops the selection of every layer and tells the listener. */
    public void cancelIdentify() {
        layerControl.clearSelection();
        if (eventListener != null) eventListener.clearSelection();
    }

    /** Turns feature picking and marker taps on or off (panning stays). */
    public void setMapTouch(boolean enable) {
        mapTouch = enable;
    }

    /** Whether taps add vertices to a running sketch. */
    public void setSketchEditorTouch(boolean enable) {
        sketchEditorTouch = enable;
    }

    /** In exporting mode a tap marks the picked vertex with the coordinate cross. */
    public void setExportingPoint(boolean exporting) {
        exportingPoint = exporting;
        // Leaving exporting mode also removes the cross.
        if (!exporting) cordinateTool.clear();
    }

    public boolean isExportingPoint() {
        return exportingPoint;
    }

    /** Puts this control's touch handling back on the map view, with picking on. */
    public void resumeListener() {
        // Restores this control's handling after some other component has replaced the view's
        // touch listener.
        mapView.setOnTouchListener(touchListener);
        mapTouch = true;
        sketchEditorTouch = true;
    }

    /** Starts a sketch of geoType (1 point, 2 line, 3 polygon); clear drops any sketch running. */
    public void startEdit(int geoType, boolean clear) {
        SketchCreationMode mode = geoType == 1 ? SketchCreationMode.POINT : geoType == 2 ? SketchCreationMode.POLYLINE : SketchCreationMode.POLYGON;
        mapView.setSketchEditor(sketchEditor); // first: the sketch takes the map's spatial reference at start
        // With clear false and a sketch already running, the current sketch and its vertices are
        // kept, even if it was started for another geometry type.
        if (clear || !sketchEditor.isStarted()) {
            sketchEditor.stop();
            sketchEditor.start(mode);
        }
        sketchEditorTouch = true;
    }

    public void stopEdit() {
        sketchEditor.stop();
        // Detaching the editor hands taps back to picking in TouchListener.
        mapView.setSketchEditor(null);
    }

    /** Clears the sketch's vertices and keeps it running. */
    public void resetEdit() {
        if (sketchEditor.isStarted()) sketchEditor.clearGeometry();
    }

    /** Adds a vertex to the running sketch (a point sketch is started if none runs). */
    public void addEditPoint(Point point) {
        // The editor is attached first, so TouchListener treats it as the active sketch from now
        // on.
        if (mapView.getSketchEditor() != sketchEditor) mapView.setSketchEditor(sketchEditor);
        sketchEditor.appendLastPoint(point);
    }

    /** The feature's id in its layer file ("fid"); -1 when it has none yet. */
    public long getFeatureId(Feature feature) {
        if (feature == null) return -1;
        Object v = feature.getAttributes().get("fid");
        // A missing or non-numeric "fid" gives -1.
        return v instanceof Number ? ((Number) v).longValue() : -1;
    }

    public int getDimension() {
        return dimension;
    }

    /** Shows the 2D map (2) or the 3D scene (3). */
    public void switch2D3D(int dim) {
        // 3D is only possible with a scene view; any other value means 2D.
        dimension = dim == 3 && sceneView != null ? 3 : 2;
        mapView.setVisibility(dimension == 2 ? View.VISIBLE : View.GONE);
        if (sceneView != null) sceneView.setVisibility(dimension == 3 ? View.VISIBLE : View.GONE);
    }

    // ---- location

    private SpatialReference mapSr() {
        // Before a map is set the view has no spatial reference, and Web Mercator is assumed.
        return mapView.getSpatialReference() != null ? mapView.getSpatialReference() : SpatialReferences.getWebMercator();
    }

    private Point toMap(double lon, double lat) {
        // x is longitude and y is latitude, both in WGS84 degrees.
        return (Point) GeometryEngine.project(new Point(lon, lat, SpatialReferences.getWgs84()), mapSr());
    }

    /** The location arrow chosen in the settings (IconUtil.location_icons, SP "location_icon_index"). */
    private MarkerSymbol locationSymbol() {
        int idx = context == null ? 0 : SharedPreferencesUtil.getInstance(context).getIntSP("location_icon_index");
        // Negative indexes become 0 and large ones wrap. Example: with 6 icons, index 7 picks icon
        // 1.
        int res = IconUtil.location_icons[Math.max(0, idx) % IconUtil.location_icons.length];
        android.graphics.drawable.Drawable d = context == null ? null : androidx.core.content.ContextCompat.getDrawable(context, res);
        // Only bitmap drawables become picture markers. Others fall back to a blue shape chosen
        // with the same index.
        if (d instanceof BitmapDrawable) return new PictureMarkerSymbol((BitmapDrawable) d);
        SimpleMarkerSymbol s = new SimpleMarkerSymbol(LOCATION_STYLES[Math.max(0, idx) % LOCATION_STYLES.length], 0xFF1E90FF, 16);
        s.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 2));
        return s;
    }

    /** Shows the position (WGS84) on the map and centres on it. */
    public void location(double lon, double lat, double alt) {
        Point p = toMap(lon, lat);
        if (locationGraphic == null) {
            locationGraphic = new Graphic(p, locationSymbol());
            locationOverlay.getGraphics().add(locationGraphic);
        } else {
            locationGraphic.setGeometry(p);
        }
        // The altitude is kept only as an attribute; the marker itself is 2D.
        locationGraphic.getAttributes().put("altitude", alt);
        // Every fix re-centres the view on the position.
        mapView.setViewpointCenterAsync(p);
    }

    /** Redraws the location marker in the icon chosen in the settings. */
    public void changeLocationIcon() {
        if (locationGraphic != null) locationGraphic.setSymbol(locationSymbol());
    }

    // ---- photo markers

    /** Redraws the markers of the project's map photos and feature photos that have a position. */
    public void reFreshMarker() {
        // Clearing first means repeated refreshes never duplicate markers.
        markerOverlay.getGraphics().clear();
        Project project = ProjectManager.getCurrentProject();
        if (!project.isOpen()) return;
        SimpleMarkerSymbol photo = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, 0xFFFF9800, 14);
        photo.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 1));
        for (ProjectPhotoInfo p : project.getMediaDatabase().getMapAlbumPhotoList()) {
            // Positions are stored as strings. Rows whose coordinates do not parse get no marker.
            Point pt = parse(p.longitude, p.latitude);
            if (pt == null) continue;
            Graphic g = new Graphic(pt, photo);
            g.getAttributes().put(PHOTO_ID, p.id);
            markerOverlay.getGraphics().add(g);
        }
        SimpleMarkerSymbol featurePhoto = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.DIAMOND, 0xFF4CAF50, 14);
        for (FeaturePhotoInfo p : project.getMediaDatabase().getAllFeaturePhotoList()) {
            Point pt = parse(p.longitude, p.latitude);
            if (pt == null) continue;
            Graphic g = new Graphic(pt, featurePhoto);
            g.getAttributes().put(LAYER_ID, p.layerId);
            g.getAttributes().put(FEATURE_ID, p.featureId);
            markerOverlay.getGraphics().add(g);
        }
    }

    private Point parse(String lon, String lat) {
        try {
            // Both strings must parse; a null or malformed value gives null instead of an
            // exception.
            return toMap(Double.parseDouble(lon), Double.parseDouble(lat));
        } catch (Exception e) {
            return null;
        }
    }

    // ---- picking

    /** Map units of the tolerance around a tap (12 dp). */
    private double tolerance() {
        double u = mapView.getUnitsPerDensityIndependentPixel();
        // The units per dp change with scale, and 0 or NaN is replaced by 1. Example: at 0.5 m per
        // dp the tolerance is 6 m.
        return (u > 0 && !Double.isNaN(u) ? u : 1) * 12;
    }

    /**
     * Finds the marker nearest to the tap within the tolerance, by planar distance in map units.
     * Both the markers and the tap are in the map's spatial reference.
     */
    private Graphic hitMarker(Point p) {
        double tol = tolerance(), best = Double.MAX_VALUE;
        Graphic found = null;
        for (Graphic g : markerOverlay.getGraphics()) {
            Point gp = (Point) g.getGeometry();
            double d = Math.hypot(gp.getX() - p.getX(), gp.getY() - p.getY());
            if (d <= tol && d < best) {
                best = d;
                found = g;
            }
        }
        return found;
    }

    /** The topmost pickable feature at the map point, as {layer id, feature}; null if none. */
    private Object[] hitFeature(Point p) {
        double tol = tolerance();
        List<Map.Entry<Long, FeatureLayer>> entries = new ArrayList<>(layerControl.getFeatureLayers().entrySet());
        // Goes from the end of the drawing order, so upper layers win. Layers that canSelect
        // rejects (hidden, unselectable or locked) are skipped.
        for (int i = entries.size() - 1; i >= 0; i--) {
            long id = entries.get(i).getKey();
            if (!layerControl.canSelect(id)) continue;
            FeatureLayer layer = entries.get(i).getValue();
            // A square of side 2×tolerance centred on the tap, built in the tap's spatial
            // reference.
            Envelope env = new Envelope(p.getX() - tol, p.getY() - tol, p.getX() + tol, p.getY() + tol, p.getSpatialReference());
            QueryParameters q = new QueryParameters();
            SpatialReference tableSr = layer.getFeatureTable().getSpatialReference();
            // The square is projected into the table's spatial reference so the intersect test
            // compares like coordinates.
            q.setGeometry(tableSr != null && p.getSpatialReference() != null ? GeometryEngine.project(env, tableSr) : env);
            q.setSpatialRelationship(QueryParameters.SpatialRelationship.INTERSECTS);
            try {
                ListenableFuture<FeatureQueryResult> future = layer.getFeatureTable().queryFeaturesAsync(q);
                // The query is waited for synchronously with get before the next layer is tried.
                Iterator<Feature> it = future.get().iterator();
                // The last feature the query returns is taken. Which of several overlapping
                // features in one layer that is depends on the order the table returns them.
                Feature last = null;
                while (it.hasNext()) last = it.next();
                if (last != null) return new Object[]{id, last};
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private boolean onTap(Point p) {
        if (p == null) return false;
        // Exporting mode takes priority over every select mode. A tap that hits no feature is not
        // handled here.
        if (exportingPoint) {
            Object[] hit = hitFeature(p);
            if (hit != null) {
                Feature f = (Feature) hit[1];
                // The tap is projected into the feature's spatial reference for nearestVertex. The
                // cross point stays in that reference, and CordinateTool projects it only for
                // drawing.
                cordinateTool.setCordinatePoint(GeometryEngine.nearestVertex(f.getGeometry(), (Point) GeometryEngine.project(p, f.getGeometry().getSpatialReference())).getCoordinate());
                return true;
            }
            return false;
        }
        if (selectMode == SelectMode.NO_SELECT) {
            Graphic marker = hitMarker(p);
            // Without a marker or a listener, the tap falls through to the default handler.
            if (marker == null || multiMediaListener == null) return false;
            Object photoId = marker.getAttributes().get(PHOTO_ID);
            // Ids are read back as Number because the attributes hold them boxed.
            if (photoId != null) multiMediaListener.selectGraphic(((Number) photoId).longValue());
            else multiMediaListener.selectGraphic(((Number) marker.getAttributes().get(LAYER_ID)).longValue(),
                    ((Number) marker.getAttributes().get(FEATURE_ID)).longValue());
            return true;
        }
        Object[] hit = hitFeature(p);
        if (selectMode == SelectMode.SINGLE_SELECT) {
            // Every layer is cleared first, so at most one feature is selected. A tap on empty map
            // is still consumed.
            layerControl.clearSelection();
            if (hit == null) {
                if (eventListener != null) eventListener.lostFoucsFeature();
                return true;
            }
            long id = (Long) hit[0];
            Feature f = (Feature) hit[1];
            FeatureLayer layer = layerControl.getFeatureLayer(id);
            layer.selectFeature(f);
            // The listener can veto the pick, in which case the feature is unselected again.
            if (eventListener != null && !eventListener.foucsFeature(id, f)) layer.unselectFeature(f);
            return true;
        }
        // In multi-select, a tap on empty map is left to the default handler. A tap on a feature
        // toggles it.
        if (hit == null) return false;
        long id = (Long) hit[0];
        Feature f = (Feature) hit[1];
        FeatureLayer layer = layerControl.getFeatureLayer(id);
        boolean select = !layer.isSelected(f);
        if (select) layer.selectFeature(f);
        else layer.unselectFeature(f);
        if (eventListener != null) eventListener.multiSelectFeature(id, f, select);
        return true;
    }

    private void onLongPress(Point p) {
        if (p == null || eventListener == null) return;
        Object[] hit = hitFeature(p);
        if (hit == null) return;
        long id = (Long) hit[0];
        Feature f = (Feature) hit[1];
        // Only selects when the listener accepts. The pick then replaces the selection in every
        // layer, whatever the select mode.
        if (eventListener.longPressFeature(id, f)) {
            layerControl.clearSelection();
            layerControl.getFeatureLayer(id).selectFeature(f);
        }
    }

    private class TouchListener extends DefaultMapViewOnTouchListener {
        TouchListener(Context context, MapView mapView) {
            super(context, mapView);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // While this control's sketch is running and attached, taps belong to the sketch. With
            // sketchEditorTouch false the tap is reported unhandled and the sketch gets no vertex.
            if (sketchEditor.isStarted() && mapView.getSketchEditor() == sketchEditor) {
                return sketchEditorTouch && super.onSingleTapConfirmed(e);
            }
            // Picking turned off: the tap is consumed and nothing happens.
            if (!mapTouch) return true;
            // Screen pixels are converted to map coordinates. A null result makes onTap return
            // false.
            Point p = mapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
            // Taps that onTap does not handle go to the default map view handling.
            return onTap(p) || super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mapTouch && !(sketchEditor.isStarted() && mapView.getSketchEditor() == sketchEditor)) {
                MapControl.this.onLongPress(mapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()))));
            }
            // The default handler always runs after any pick.
            super.onLongPress(e);
        }
    }
}
