// Stand-in for ArcGIS Runtime Android 100.x (not served): the table API; the work is done at once by the
// concrete table (GeoPackageFeatureTable) and handed back as completed futures.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Done;
import com.esri.arcgisruntime.internal.LoadableBase;
import com.esri.arcgisruntime.internal.Redraw;
import com.esri.arcgisruntime.layers.FeatureLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FeatureTable extends LoadableBase {
    private FeatureLayer featureLayer;
    private String displayName;

    // ---- what a concrete table does ----
    protected abstract List<Feature> select(QueryParameters q);
    protected abstract void insert(Feature f);
    protected abstract void update(Feature f);
    protected abstract void delete(Feature f);
    abstract void reload(Feature f);

    public abstract String getTableName();
    public abstract List<Field> getFields();
    public abstract GeometryType getGeometryType();
    public abstract SpatialReference getSpatialReference();
    public abstract long getTotalFeatureCount();

    protected void ensureLoaded() {
        if (getLoadStatus() != com.esri.arcgisruntime.loadable.LoadStatus.LOADED) loadAsync();
        if (getLoadError() != null) throw getLoadError();
    }

    public Field getField(String name) {
        for (Field f : getFields()) if (f.getName().equalsIgnoreCase(name)) return f;
        return null;
    }

    public String getDisplayName() { return displayName != null ? displayName : getTableName(); }

    public void setDisplayName(String n) { displayName = n; }

    public FeatureLayer getFeatureLayer() { return featureLayer; }

    /** Set by FeatureLayer's constructor. */
    public void setFeatureLayer(FeatureLayer l) { featureLayer = l; }

    public boolean hasGeometry() { return getGeometryType() != GeometryType.UNKNOWN; }

    /**
     * Always true in this stub, as are canAdd, canUpdate and canDelete below, whereas ArcGIS
     * answers from the table's capabilities and editability.
     */
    public boolean isEditable() { return true; }

    public boolean canAdd() { return true; }

    public boolean canUpdate(Feature f) { return true; }

    public boolean canDelete(Feature f) { return true; }

    /**
     * Computed on each call by scanning every feature and combining their non-empty geometries,
     * with null when none has one, whereas ArcGIS returns the extent the table already holds.
     */
    public Envelope getExtent() {
        ensureLoaded();
        List<Geometry> l = new ArrayList<>();
        for (Feature f : select(new QueryParameters())) if (f.geometry != null && !f.geometry.isEmpty()) l.add(f.geometry);
        return l.isEmpty() ? null : GeometryEngine.combineExtents(l);
    }

    public Feature createFeature() { return new Feature(this); }

    public Feature createFeature(Map<String, Object> attributes, Geometry geometry) {
        Feature f = new Feature(this);
        if (attributes != null) f.attributes.putAll(attributes);
        f.geometry = geometry;
        return f;
    }

    // ---- edits ----

    private ListenableFuture<Void> edit(Iterable<Feature> features, int op) {
        return Done.run(() -> {
            ensureLoaded();
            for (Feature f : features) {
                if (op == 0) insert(f); else if (op == 1) update(f); else delete(f);
                f.featureTable = this;
            }
            Redraw.request();
            return null;
        });
    }

    public ListenableFuture<Void> addFeatureAsync(Feature f) { return edit(Collections.singletonList(f), 0); }

    public ListenableFuture<Void> addFeaturesAsync(Iterable<Feature> fs) { return edit(fs, 0); }

    public ListenableFuture<Void> updateFeatureAsync(Feature f) { return edit(Collections.singletonList(f), 1); }

    public ListenableFuture<Void> updateFeaturesAsync(Iterable<Feature> fs) { return edit(fs, 1); }

    public ListenableFuture<Void> deleteFeatureAsync(Feature f) { return edit(Collections.singletonList(f), 2); }

    public ListenableFuture<Void> deleteFeaturesAsync(Iterable<Feature> fs) { return edit(fs, 2); }

    // ---- queries ----

    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters q) {
        return Done.run(() -> { ensureLoaded(); return new FeatureQueryResult(select(q == null ? new QueryParameters() : q), this); });
    }

    public ListenableFuture<Long> queryFeatureCountAsync(QueryParameters q) {
        return Done.run(() -> { ensureLoaded(); return (long) select(q == null ? new QueryParameters() : q).size(); });
    }

    public ListenableFuture<Envelope> queryExtentAsync(QueryParameters q) {
        return Done.run(() -> {
            ensureLoaded();
            List<Geometry> l = new ArrayList<>();
            for (Feature f : select(q == null ? new QueryParameters() : q)) if (f.geometry != null && !f.geometry.isEmpty()) l.add(f.geometry);
            return l.isEmpty() ? null : GeometryEngine.combineExtents(l);
        });
    }

    /** Whether a feature's geometry passes the query's geometry filter (feature RELATION query geometry). */
    protected static boolean spatialMatch(Geometry g, QueryParameters q) {
        Geometry qg = q.getGeometry();
        if (qg == null) return true;
        if (g == null || g.isEmpty()) return false;
        Geometry p = g.getSpatialReference() != null ? GeometryEngine.project(qg, g.getSpatialReference()) : qg;
        switch (q.getSpatialRelationship()) {
            case CONTAINS: return GeometryEngine.contains(g, p);
            case WITHIN: return GeometryEngine.within(g, p);
            case CROSSES: return GeometryEngine.crosses(g, p);
            case DISJOINT: return GeometryEngine.disjoint(g, p);
            case EQUALS: return GeometryEngine.equals(g, p);
            case OVERLAPS: return GeometryEngine.overlaps(g, p);
            case TOUCHES: return GeometryEngine.touches(g, p);
            case ENVELOPE_INTERSECTS: return GeometryEngine.intersects(g.getExtent(), p.getExtent());
            default: return GeometryEngine.intersects(g, p);
        }
    }
}
