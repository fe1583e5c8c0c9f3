// Stand-in for ArcGIS Runtime Android 100.x (not served): builds a geometry from vertices. Taps on the
// map view add vertices through DefaultMapViewOnTouchListener.onSingleTapConfirmed while it is started;
// every change is kept for undo/redo and told to the geometry-changed listeners.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Redraw;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SketchEditor {
    private SketchCreationMode mode;
    private List<List<Point>> parts = new ArrayList<>();
    private SpatialReference sr;
    private boolean started, visible = true;
    private int selPart = -1, selPoint = -1;
    private SketchStyle style = new SketchStyle();
    private final Deque<List<List<Point>>> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    private final List<SketchGeometryChangedListener> listeners = new CopyOnWriteArrayList<>();
    MapView mapView;

    public SketchEditor() {}

    public void start(SketchCreationMode m) { start(null, m); }

    public void start(Geometry g) { start(g, null); }

    public void start(Geometry g, SketchCreationMode m) {
        if (m == null) m = g == null ? SketchCreationMode.POLYGON : g.getGeometryType() == GeometryType.POINT ? SketchCreationMode.POINT
                : g.getGeometryType() == GeometryType.MULTIPOINT ? SketchCreationMode.MULTIPOINT
                : g.getGeometryType() == GeometryType.POLYLINE ? SketchCreationMode.POLYLINE : SketchCreationMode.POLYGON;
        mode = m;
        parts = copyOf(g);
        sr = g != null ? g.getSpatialReference() : mapView != null ? mapView.getSpatialReference() : null;
        undo.clear();
        redo.clear();
        selPart = parts.isEmpty() ? -1 : parts.size() - 1;
        selPoint = selPart < 0 ? -1 : parts.get(selPart).size() - 1;
        started = true;
        Redraw.request();
    }

    private static List<List<Point>> copyOf(Geometry g) {
        List<List<Point>> l = new ArrayList<>();
        if (g == null || g.isEmpty()) return l;
        if (g instanceof Point) { List<Point> p = new ArrayList<>(); p.add((Point) g); l.add(p); }
        else if (g instanceof Multipoint) l.add(new ArrayList<>(((Multipoint) g).getPoints()));
        else if (g instanceof Multipart) for (ImmutablePart p : ((Multipart) g).getParts()) {
            List<Point> q = new ArrayList<>();
            for (Point x : p.getPoints()) q.add(x);
            l.add(q);
        } else if (g instanceof Envelope) l = copyOf(com.esri.arcgisruntime.geometry.GeometryEngine.union(g, g));
        return l;
    }

    private List<List<Point>> snapshot() {
        List<List<Point>> l = new ArrayList<>();
        for (List<Point> p : parts) l.add(new ArrayList<>(p));
        return l;
    }

    private void changed() {
        Redraw.request();
        SketchGeometryChangedEvent e = new SketchGeometryChangedEvent(this, getGeometry());
        for (SketchGeometryChangedListener l : listeners) l.geometryChanged(e);
    }

    private void edit(Runnable r) {
        undo.push(snapshot());
        redo.clear();
        r.run();
        changed();
    }

    public void stop() { started = false; parts = new ArrayList<>(); selPart = selPoint = -1; Redraw.request(); }

    public boolean isStarted() { return started; }

    public SketchCreationMode getCreationMode() { return mode; }

    public void clearGeometry() { edit(() -> { parts = new ArrayList<>(); selPart = selPoint = -1; }); }

    public void replaceGeometry(Geometry g) { edit(() -> { parts = copyOf(g); if (g != null) sr = g.getSpatialReference(); }); }

    /** Adds a vertex after the selected one (a new sketch point replaces the old one in POINT mode). */
    public void addVertex(Point p) {
        if (!started) return;
        edit(() -> {
            if (mode == SketchCreationMode.POINT) parts = new ArrayList<>();
            if (parts.isEmpty()) { parts.add(new ArrayList<>()); selPart = 0; selPoint = -1; }
            if (selPart < 0) selPart = parts.size() - 1;
            List<Point> part = parts.get(selPart);
            selPoint = Math.min(selPoint + 1, part.size());
            part.add(selPoint, p);
        });
    }

    public Geometry getGeometry() {
        if (mode == null || parts.isEmpty()) return null;
        // FREEHAND_LINE, FREEHAND_POLYGON and RECTANGLE build their geometry here from the same
        // tapped vertices as POLYLINE and POLYGON, unlike ArcGIS Runtime, where these modes draw
        // the shape from a drag gesture.
        switch (mode) {
            case POINT: return parts.get(0).isEmpty() ? null : parts.get(0).get(0);
            case MULTIPOINT: return new Multipoint(parts.get(0), sr);
            case POLYLINE: case FREEHAND_LINE: return new Polyline(collection());
            default: return new Polygon(collection());
        }
    }

    private PartCollection collection() {
        PartCollection pc = new PartCollection(sr);
        for (List<Point> p : parts) pc.add(new Part(new PointCollection(p, sr)));
        return pc;
    }

    public boolean isSketchValid() {
        if (mode == null) return false;
        int need = mode == SketchCreationMode.POINT || mode == SketchCreationMode.MULTIPOINT ? 1
                : mode == SketchCreationMode.POLYLINE || mode == SketchCreationMode.FREEHAND_LINE ? 2 : 3;
        for (List<Point> p : parts) if (p.size() >= need) return true;
        return false;
    }

    public boolean canUndo() { return !undo.isEmpty(); }

    public boolean canRedo() { return !redo.isEmpty(); }

    public boolean undo() {
        if (undo.isEmpty()) return false;
        redo.push(snapshot());
        parts = undo.pop();
        selLast();
        changed();
        return true;
    }

    public boolean redo() {
        if (redo.isEmpty()) return false;
        undo.push(snapshot());
        parts = redo.pop();
        selLast();
        changed();
        return true;
    }

    private void selLast() {
        selPart = parts.isEmpty() ? -1 : parts.size() - 1;
        selPoint = selPart < 0 ? -1 : parts.get(selPart).size() - 1;
    }

    public void addGeometryChangedListener(SketchGeometryChangedListener l) { listeners.add(l); }

    public boolean removeGeometryChangedListener(SketchGeometryChangedListener l) { return listeners.remove(l); }

    public SketchStyle getSketchStyle() { return style; }

    public void setSketchStyle(SketchStyle s) { style = s; }

    public boolean isVisible() { return visible; }
}
