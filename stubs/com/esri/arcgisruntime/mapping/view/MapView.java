// Stand-in for ArcGIS Runtime Android 100.x (not served): a plain view that keeps its map, graphics
// overlays, viewpoint (center in the map's spatial reference, scale, rotation counter-clockwise in
// degrees) and converts screen<->map with that viewpoint: resolution = scale / (dpi / 0.0254 m) map metres
// per pixel. Identify tests features and graphics against a square of the tolerance around the tapped
// point. It draws the background colour, feature layers, graphics and the sketch with plain canvas shapes;
// nothing of a basemap.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.internal.Done;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.symbology.FillSymbol;
import com.esri.arcgisruntime.symbology.LineSymbol;
import com.esri.arcgisruntime.symbology.MarkerSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends GeoView {
    /** The touch callbacks a map view's listener gets (DefaultMapViewOnTouchListener implements them). */
    public interface OnTouchListener extends android.view.View.OnTouchListener {
        boolean onSingleTapConfirmed(MotionEvent e);
        boolean onDoubleTouchDrag(MotionEvent e);
        boolean onMultiPointerTap(MotionEvent e);
        boolean onUp(MotionEvent e);
        boolean onRotate(MotionEvent e, double rotationAngle);
    }

    private static final double DEFAULT_SCALE = 5e7;

    private ArcGISMap map;
    private double cx, cy, scale = DEFAULT_SCALE, rotation;
    private SpatialReference viewSr;
    private Geometry pendingFit;
    private double pendingPadding;
    private BackgroundGrid backgroundGrid = new BackgroundGrid();
    private SketchEditor sketchEditor;
    private final List<MapRotationChangedListener> rotationListeners = new CopyOnWriteArrayList<>();
    private final List<MapScaleChangedListener> scaleListeners = new CopyOnWriteArrayList<>();
    private final List<ViewpointChangedListener> viewpointListeners = new CopyOnWriteArrayList<>();
    private final List<NavigationChangedListener> navigationListeners = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new DefaultMapViewOnTouchListener(context, this));
    }

    // ---------- map ----------

    public ArcGISMap getMap() { return map; }

    public void setMap(ArcGISMap m) {
        map = m;
        if (m == null) return;
        m.loadAsync();
        SpatialReference old = viewSr;
        viewSr = m.getSpatialReference();
        if (old != null && !old.equals(viewSr)) {
            Point c = (Point) GeometryEngine.project(new Point(cx, cy, old), viewSr);
            cx = c.getX(); cy = c.getY();
        }
        if (m.getInitialViewpoint() != null) setViewpoint(m.getInitialViewpoint());
        invalidate();
    }

    public SpatialReference getSpatialReference() {
        if (viewSr == null) viewSr = map != null ? map.getSpatialReference() : SpatialReferences.getWebMercator();
        return viewSr;
    }

    public BackgroundGrid getBackgroundGrid() { return backgroundGrid; }
    public void setBackgroundGrid(BackgroundGrid g) { backgroundGrid = g; invalidate(); }
    public SketchEditor getSketchEditor() { return sketchEditor; }

    public void setSketchEditor(SketchEditor e) {
        if (sketchEditor != null) sketchEditor.mapView = null;
        sketchEditor = e;
        if (e != null) e.mapView = this;
        invalidate();
    }

    /**
     * Always false here, because every change to the view happens at once with no animation,
     * unlike ArcGIS Runtime, which reports true while a navigation runs.
     */
    public boolean isNavigating() { return false; }

    // ---------- viewpoint ----------

    /** Map units per pixel. */
    private double resolution() {
        double dpi = getResources().getDisplayMetrics().densityDpi;
        double metresPerUnit = getSpatialReference().isGeographic() ? 111319.490793 : 1;
        return scale / (dpi / 0.0254) / metresPerUnit;
    }

    private int w() { return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels; }

    private int h() { return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels; }

    public double getMapScale() { return scale; }

    public double getMapRotation() { return rotation; }

    public double getUnitsPerDensityIndependentPixel() { return resolution() * getResources().getDisplayMetrics().density; }

    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        if (type == Viewpoint.Type.BOUNDING_GEOMETRY) return new Viewpoint(getVisibleArea().getExtent(), rotation);
        return new Viewpoint(new Point(cx, cy, getSpatialReference()), scale, rotation);
    }

    public Polygon getVisibleArea() {
        PointCollection pc = new PointCollection(getSpatialReference());
        int w = w(), h = h();
        pc.add(screenToLocation(new android.graphics.Point(0, 0)));
        pc.add(screenToLocation(new android.graphics.Point(w, 0)));
        pc.add(screenToLocation(new android.graphics.Point(w, h)));
        pc.add(screenToLocation(new android.graphics.Point(0, h)));
        return new Polygon(pc);
    }

    private void moved(boolean scaleChanged, boolean rotationChanged) {
        if (rotationChanged) for (MapRotationChangedListener l : rotationListeners) l.mapRotationChanged(new MapRotationChangedEvent(this));
        if (scaleChanged) for (MapScaleChangedListener l : scaleListeners) l.mapScaleChanged(new MapScaleChangedEvent(this));
        for (ViewpointChangedListener l : viewpointListeners) l.viewpointChanged(new ViewpointChangedEvent(this));
        for (NavigationChangedListener l : navigationListeners) l.navigationChanged(new NavigationChangedEvent(this, false));
        invalidate();
    }

    private void setCenter(Point p) {
        if (p == null || p.isEmpty()) return;
        Point q = p.getSpatialReference() == null ? p : (Point) GeometryEngine.project(p, getSpatialReference());
        cx = q.getX();
        cy = q.getY();
    }

    private void setScaleValue(double s) {
        if (map != null && map.getMinScale() > 0) s = Math.min(s, map.getMinScale());
        if (map != null && map.getMaxScale() > 0) s = Math.max(s, map.getMaxScale());
        if (s > 0 && !Double.isNaN(s) && !Double.isInfinite(s)) scale = s;
    }

    public void setViewpoint(Viewpoint v) {
        if (v == null) return;
        double oldScale = scale, oldRot = rotation;
        rotation = v.getRotation();
        Geometry g = v.getTargetGeometry();
        if (g instanceof Point && !Double.isNaN(v.getTargetScale())) {
            setCenter((Point) g);
            setScaleValue(v.getTargetScale());
        } else fit(g, 0);
        moved(oldScale != scale, oldRot != rotation);
    }

    /**
     * The future is already complete when it is returned, unlike ArcGIS Runtime, where it finishes
     * later.
     */
    public ListenableFuture<Boolean> setViewpointAsync(Viewpoint v) { setViewpoint(v); return Done.of(true); }

    /**
     * The duration is ignored: the viewpoint changes at once without animation, unlike ArcGIS
     * Runtime, which animates over that time.
     */
    public ListenableFuture<Boolean> setViewpointAsync(Viewpoint v, float durationSeconds) { return setViewpointAsync(v); }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        setCenter(center);
        moved(false, false);
        return Done.of(true);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center, double newScale) {
        double old = scale;
        setCenter(center);
        setScaleValue(newScale);
        moved(old != scale, false);
        return Done.of(true);
    }

    public ListenableFuture<Boolean> setViewpointScaleAsync(double newScale) {
        double old = scale;
        setScaleValue(newScale);
        moved(old != scale, false);
        return Done.of(true);
    }

    public ListenableFuture<Boolean> setViewpointRotationAsync(double angle) {
        double old = rotation;
        rotation = ((angle % 360) + 360) % 360;
        moved(false, old != rotation);
        return Done.of(true);
    }

    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry g) { return setViewpointGeometryAsync(g, 0); }

    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry g, double paddingDp) {
        if (g == null || g.isEmpty()) return Done.of(false);
        double old = scale;
        fit(g, paddingDp);
        moved(old != scale, false);
        return Done.of(true);
    }

    /** Centres on the geometry's extent and picks the scale that shows it inside the padding. */
    private void fit(Geometry g, double paddingDp) {
        if (g == null || g.isEmpty()) return;
        Envelope e = (Envelope) GeometryEngine.project(g.getExtent(), getSpatialReference());
        setCenter(e.getCenter());
        if (getWidth() == 0 || getHeight() == 0) { pendingFit = g; pendingPadding = paddingDp; }
        double pad = Math.min(paddingDp * getResources().getDisplayMetrics().density, Math.min(w(), h()) / 4.0);
        double w = Math.max(1, w() - 2 * pad), h = Math.max(1, h() - 2 * pad);
        double res = Math.max(e.getWidth() / w, e.getHeight() / h);
        if (res <= 0) return;
        double dpi = getResources().getDisplayMetrics().densityDpi;
        double metresPerUnit = getSpatialReference().isGeographic() ? 111319.490793 : 1;
        setScaleValue(res * metresPerUnit * dpi / 0.0254);
    }

    @Override protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (pendingFit != null && w > 0 && h > 0) {
            Geometry g = pendingFit;
            pendingFit = null;
            double old = scale;
            fit(g, pendingPadding);
            moved(old != scale, false);
        }
    }

    /** Pans by a screen offset in pixels (used by the default touch listener). */
    void panBy(float dxPx, float dyPx) {
        Point c = screenToLocation(new android.graphics.Point(Math.round(w() / 2f + dxPx), Math.round(h() / 2f + dyPx)));
        cx = c.getX();
        cy = c.getY();
        moved(false, false);
    }

    /** Multiplies the scale, keeping the map point under the screen point in place. */
    void zoomBy(double factor, float sx, float sy) {
        Point before = screenToLocation(sx, sy);
        double old = scale;
        setScaleValue(scale * factor);
        Point after = screenToLocation(sx, sy);
        cx += before.getX() - after.getX();
        cy += before.getY() - after.getY();
        moved(old != scale, false);
    }

    void rotateBy(double degrees) { setViewpointRotationAsync(rotation + degrees); }

    // ---------- screen <-> map ----------

    public Point screenToLocation(android.graphics.Point p) { return p == null ? null : screenToLocation(p.x, p.y); }

    private Point screenToLocation(float sx, float sy) {
        double res = resolution(), r = Math.toRadians(rotation);
        double rx = (sx - w() / 2.0) * res, ry = (h() / 2.0 - sy) * res;
        double dx = rx * Math.cos(r) + ry * Math.sin(r), dy = -rx * Math.sin(r) + ry * Math.cos(r);
        return new Point(cx + dx, cy + dy, getSpatialReference());
    }

    public android.graphics.Point locationToScreen(Point p) {
        float[] s = toScreen(p);
        return s == null ? null : new android.graphics.Point(Math.round(s[0]), Math.round(s[1]));
    }

    private float[] toScreen(Point p) {
        if (p == null || p.isEmpty()) return null;
        Point q = p.getSpatialReference() == null ? p : (Point) GeometryEngine.project(p, getSpatialReference());
        double res = resolution(), r = Math.toRadians(rotation);
        double dx = q.getX() - cx, dy = q.getY() - cy;
        double rx = dx * Math.cos(r) - dy * Math.sin(r), ry = dx * Math.sin(r) + dy * Math.cos(r);
        return new float[]{(float) (w() / 2.0 + rx / res), (float) (h() / 2.0 - ry / res)};
    }

    // ---------- identify ----------

    private Envelope tolerance(android.graphics.Point p, double toleranceDp) {
        Point c = screenToLocation(p);
        double d = Math.max(1, toleranceDp) * getResources().getDisplayMetrics().density * resolution();
        return new Envelope(c.getX() - d, c.getY() - d, c.getX() + d, c.getY() + d, getSpatialReference());
    }

    private List<GeoElement> identifyFeatures(FeatureLayer layer, Envelope box, int max) {
        List<GeoElement> out = new ArrayList<>();
        if (!layer.isVisible() || !layer.isVisibleAtScale(scale)) return out;
        QueryParameters q = new QueryParameters();
        q.setGeometry(box);
        q.setWhereClause(layer.getDefinitionExpression());
        try {
            final Point c = box.getCenter();
            List<Feature> l = new ArrayList<>();
            for (Feature f : layer.getFeatureTable().queryFeaturesAsync(q).get()) l.add(f);
            Collections.sort(l, (a, b) -> Double.compare(dist(a.getGeometry(), c), dist(b.getGeometry(), c)));
            for (Feature f : l) { if (max > 0 && out.size() >= max) break; out.add(f); }
        } catch (Exception ignored) {
        }
        return out;
    }

    private static double dist(Geometry g, Point c) {
        return g == null ? Double.MAX_VALUE : GeometryEngine.distanceBetween(c, GeometryEngine.project(g, c.getSpatialReference()));
    }

    /**
     * popupsOnly is ignored here, and only feature layers are searched; any other layer gives an
     * empty result, unlike ArcGIS Runtime.
     */
    public ListenableFuture<IdentifyLayerResult> identifyLayerAsync(Layer layer, android.graphics.Point p, double toleranceDp, boolean popupsOnly) {
        return identifyLayerAsync(layer, p, toleranceDp, popupsOnly, 0);
    }

    public ListenableFuture<IdentifyLayerResult> identifyLayerAsync(Layer layer, android.graphics.Point p, double toleranceDp, boolean popupsOnly, int max) {
        Envelope box = tolerance(p, toleranceDp);
        List<GeoElement> l = layer instanceof FeatureLayer ? identifyFeatures((FeatureLayer) layer, box, max) : new ArrayList<>();
        return Done.of(new IdentifyLayerResult(layer, l));
    }

    public ListenableFuture<List<IdentifyLayerResult>> identifyLayersAsync(android.graphics.Point p, double toleranceDp, boolean popupsOnly) {
        return identifyLayersAsync(p, toleranceDp, popupsOnly, 0);
    }

    public ListenableFuture<List<IdentifyLayerResult>> identifyLayersAsync(android.graphics.Point p, double toleranceDp, boolean popupsOnly, int max) {
        Envelope box = tolerance(p, toleranceDp);
        List<IdentifyLayerResult> out = new ArrayList<>();
        if (map != null) {
            List<Layer> layers = new ArrayList<>(map.getOperationalLayers());
            Collections.reverse(layers);
            for (Layer layer : layers) {
                if (!(layer instanceof FeatureLayer)) continue;
                List<GeoElement> l = identifyFeatures((FeatureLayer) layer, box, max);
                if (!l.isEmpty()) out.add(new IdentifyLayerResult(layer, l));
            }
        }
        return Done.of(out);
    }

    private List<Graphic> identifyGraphics(GraphicsOverlay o, Envelope box, int max) {
        List<Graphic> out = new ArrayList<>();
        if (!o.isVisible()) return out;
        List<Graphic> gs = new ArrayList<>(o.getGraphics());
        Collections.reverse(gs);
        for (Graphic g : gs) {
            if (max > 0 && out.size() >= max) break;
            Geometry geo = g.getGeometry();
            if (!g.isVisible() || geo == null || geo.isEmpty()) continue;
            try {
                // A graphic is hit only where its geometry meets the tolerance square; its
                // symbol's drawn size does not widen the hit area here, unlike ArcGIS Runtime.
                if (GeometryEngine.intersects(box, geo)) out.add(g);
            } catch (RuntimeException ignored) {
            }
        }
        return out;
    }

    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(GraphicsOverlay o, android.graphics.Point p, double toleranceDp, boolean popupsOnly) {
        return identifyGraphicsOverlayAsync(o, p, toleranceDp, popupsOnly, 0);
    }

    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(GraphicsOverlay o, android.graphics.Point p, double toleranceDp, boolean popupsOnly, int max) {
        return Done.of(new IdentifyGraphicsOverlayResult(o, identifyGraphics(o, tolerance(p, toleranceDp), max)));
    }

    public ListenableFuture<List<IdentifyGraphicsOverlayResult>> identifyGraphicsOverlaysAsync(android.graphics.Point p, double toleranceDp, boolean popupsOnly) {
        return identifyGraphicsOverlaysAsync(p, toleranceDp, popupsOnly, 0);
    }

    public ListenableFuture<List<IdentifyGraphicsOverlayResult>> identifyGraphicsOverlaysAsync(android.graphics.Point p, double toleranceDp, boolean popupsOnly, int max) {
        Envelope box = tolerance(p, toleranceDp);
        List<IdentifyGraphicsOverlayResult> out = new ArrayList<>();
        List<GraphicsOverlay> os = new ArrayList<>(getGraphicsOverlays());
        Collections.reverse(os);
        for (GraphicsOverlay o : os) {
            List<Graphic> l = identifyGraphics(o, box, max);
            if (!l.isEmpty()) out.add(new IdentifyGraphicsOverlayResult(o, l));
        }
        return Done.of(out);
    }

    // ---------- listeners ----------

    public void addMapRotationChangedListener(MapRotationChangedListener l) { rotationListeners.add(l); }
    public boolean removeMapRotationChangedListener(MapRotationChangedListener l) { return rotationListeners.remove(l); }
    public void addMapScaleChangedListener(MapScaleChangedListener l) { scaleListeners.add(l); }
    public boolean removeMapScaleChangedListener(MapScaleChangedListener l) { return scaleListeners.remove(l); }
    public void addViewpointChangedListener(ViewpointChangedListener l) { viewpointListeners.add(l); }
    public boolean removeViewpointChangedListener(ViewpointChangedListener l) { return viewpointListeners.remove(l); }
    public void addNavigationChangedListener(NavigationChangedListener l) { navigationListeners.add(l); }
    public boolean removeNavigationChangedListener(NavigationChangedListener l) { return navigationListeners.remove(l); }

    // ---------- drawing ----------

    @Override protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundGrid.getColor());
        if (map != null) {
            for (Layer layer : new ArrayList<>(map.getOperationalLayers())) {
                // Layers that are not feature layers are skipped, so they never appear in this
                // stub's drawing.
                if (!(layer instanceof FeatureLayer) || !layer.isVisible() || !layer.isVisibleAtScale(scale)) continue;
                FeatureLayer fl = (FeatureLayer) layer;
                QueryParameters q = new QueryParameters();
                q.setGeometry(getVisibleArea().getExtent());
                q.setWhereClause(fl.getDefinitionExpression());
                // This stub draws at most 5000 features per layer on each frame.
                q.setMaxFeatures(5000);
                try {
                    for (Feature f : fl.getFeatureTable().queryFeaturesAsync(q).get()) {
                        Symbol s = fl.getRenderer() != null ? fl.getRenderer().getSymbol(f.getAttributes()) : null;
                        draw(canvas, f.getGeometry(), s, fl.isSelected(f) ? getSelectionProperties().getColor() : 0);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        for (GraphicsOverlay o : new ArrayList<>(getGraphicsOverlays())) {
            if (!o.isVisible()) continue;
            for (Graphic g : new ArrayList<>(o.getGraphics())) {
                if (!g.isVisible()) continue;
                Symbol s = g.getSymbol() != null ? g.getSymbol() : o.getRenderer() != null ? o.getRenderer().getSymbol(g.getAttributes()) : null;
                draw(canvas, g.getGeometry(), s, g.isSelected() ? getSelectionProperties().getColor() : 0);
            }
        }
        if (sketchEditor != null && sketchEditor.isStarted() && sketchEditor.isVisible()) {
            Geometry g = sketchEditor.getGeometry();
            SketchStyle st = sketchEditor.getSketchStyle();
            draw(canvas, g, g instanceof Polygon ? st.getFillSymbol() : g instanceof Multipart ? st.getLineSymbol() : st.getVertexSymbol(), 0);
            if (g instanceof Multipart) for (ImmutablePart part : ((Multipart) g).getParts()) for (Point p : part.getPoints()) draw(canvas, p, st.getVertexSymbol(), 0);
        }
        super.onDraw(canvas);
    }

    /**
     * A geometry with no symbol is still drawn here in default colours, where ArcGIS Runtime would
     * draw nothing.
     */
    private void draw(Canvas canvas, Geometry g, Symbol s, int selectionColor) {
        if (g == null || g.isEmpty()) return;
        float density = getResources().getDisplayMetrics().density;
        if (g instanceof Envelope) g = GeometryEngine.union(g, g);
        if (g instanceof Point || g instanceof Multipoint) {
            List<Point> pts = g instanceof Point ? Collections.singletonList((Point) g) : ((Multipoint) g).getPoints();
            for (Point p : pts) {
                float[] xy = toScreen(p);
                if (xy == null) continue;
                if (s instanceof TextSymbol) {
                    TextSymbol t = (TextSymbol) s;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(t.getColor());
                    paint.setTextSize(t.getSize() * density);
                    // The text's left end sits on the point's baseline; the symbol's alignment
                    // settings are ignored, unlike ArcGIS Runtime.
                    canvas.drawText(t.getText() == null ? "" : t.getText(), xy[0], xy[1], paint);
                    continue;
                }
                float size = s instanceof SimpleMarkerSymbol ? ((SimpleMarkerSymbol) s).getSize() : s instanceof PictureMarkerSymbol ? ((PictureMarkerSymbol) s).getWidth() : 8;
                if (s instanceof MarkerSymbol) { xy[0] += ((MarkerSymbol) s).getOffsetX() * density; xy[1] -= ((MarkerSymbol) s).getOffsetY() * density; }
                PictureMarkerSymbol pic = s instanceof PictureMarkerSymbol ? (PictureMarkerSymbol) s : null;
                if (pic != null && pic.getImage() != null && pic.getImage().getBitmap() != null) {
                    float hw = pic.getWidth() * density / 2, hh = pic.getHeight() * density / 2;
                    canvas.drawBitmap(pic.getImage().getBitmap(), null, new android.graphics.RectF(xy[0] - hw, xy[1] - hh, xy[0] + hw, xy[1] + hh), null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    // A simple marker is always a circle here, whatever its style; any other
                    // symbol, or none, gives a red dot 8 dp wide.
                    paint.setColor(s instanceof SimpleMarkerSymbol ? ((SimpleMarkerSymbol) s).getColor() : 0xFFFF0000);
                    canvas.drawCircle(xy[0], xy[1], size * density / 2, paint);
                }
                if (selectionColor != 0) ring(canvas, xy, size * density / 2 + 2 * density, selectionColor);
            }
            return;
        }
        Path path = new Path();
        boolean polygon = g instanceof Polygon;
        for (ImmutablePart part : ((Multipart) g).getParts()) {
            boolean first = true;
            for (Point p : part.getPoints()) {
                float[] xy = toScreen(p);
                if (first) path.moveTo(xy[0], xy[1]); else path.lineTo(xy[0], xy[1]);
                first = false;
            }
            if (polygon) path.close();
        }
        LineSymbol line = s instanceof LineSymbol ? (LineSymbol) s : s instanceof FillSymbol ? ((FillSymbol) s).getOutline() : null;
        if (polygon) {
            path.setFillType(Path.FillType.EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            // Fills are always solid in this stub; the fill symbol's style, such as hatching, is
            // ignored.
            paint.setColor(s instanceof FillSymbol ? ((FillSymbol) s).getColor() : 0x40808080);
            canvas.drawPath(path, paint);
        }
        // Only the line's colour and width are used; its style, such as dashes, is not drawn here.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(selectionColor != 0 ? selectionColor : line != null ? line.getColor() : 0xFF404040);
        paint.setStrokeWidth((line != null ? line.getWidth() : 1) * density);
        canvas.drawPath(path, paint);
    }

    private void ring(Canvas canvas, float[] xy, float r, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawCircle(xy[0], xy[1], r, paint);
    }
}
