// Stand-in for ArcGIS Runtime Android 100.x (not served): a feature table shown on the map: renderer,
// labels, definition expression and the selection (kept as object ids).
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.LabelDefinition;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.ListImpl;
import com.esri.arcgisruntime.internal.Redraw;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.util.ListenableList;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FeatureLayer extends Layer {
    public enum SelectionMode { ADD, NEW, SUBTRACT }

    private final FeatureTable featureTable;
    private Renderer renderer;
    private boolean labelsEnabled, selectable = true, editable = true;
    private String definitionExpression = "";
    private final ListenableList<LabelDefinition> labelDefinitions = new ListImpl<>();
    private final Set<Object> selected = new LinkedHashSet<>();
    private int selectionColor = 0xFF00FFFF;
    private double selectionWidth = 2;

    public FeatureLayer(FeatureTable table) {
        featureTable = table;
        table.setFeatureLayer(this);
        setName(table.getDisplayName());
    }

    @Override protected void doLoad() {
        featureTable.loadAsync();
        if (featureTable.getLoadError() != null) throw featureTable.getLoadError();
    }

    public FeatureTable getFeatureTable() { return featureTable; }

    public Renderer getRenderer() { return renderer; }
    public void setRenderer(Renderer r) { renderer = r; Redraw.request(); }
    public boolean isLabelsEnabled() { return labelsEnabled; }
    public boolean areLabelsEnabled() { return labelsEnabled; }
    public void setLabelsEnabled(boolean e) { labelsEnabled = e; Redraw.request(); }
    public ListenableList<LabelDefinition> getLabelDefinitions() { return labelDefinitions; }
    public String getDefinitionExpression() { return definitionExpression; }
    public void setDefinitionExpression(String e) { definitionExpression = e == null ? "" : e; Redraw.request(); }
    public boolean isSelectable() { return selectable; }
    public void setSelectable(boolean s) { selectable = s; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean e) { editable = e; }
    public int getSelectionColor() { return selectionColor; }
    public void setSelectionColor(int c) { selectionColor = c; }
    public double getSelectionWidth() { return selectionWidth; }
    public void setSelectionWidth(double w) { selectionWidth = w; }

    @Override public Envelope getFullExtent() {
        try { return featureTable.getExtent(); } catch (RuntimeException e) { return null; }
    }

    @Override public SpatialReference getSpatialReference() {
        try { return featureTable.getSpatialReference(); } catch (RuntimeException e) { return null; }
    }

    // ---- selection ----

    private Object idOf(Feature f) {
        // Selection is keyed by the attribute named by a GeoPackage table's object id field, or by
        // "fid" for any other table, and numbers are stored as Long. selectFeature skips a feature
        // whose key attribute is null, and getSelectedFeaturesAsync queries only the Long ids.
        String pk = featureTable instanceof com.esri.arcgisruntime.data.GeoPackageFeatureTable
                ? ((com.esri.arcgisruntime.data.GeoPackageFeatureTable) featureTable).getObjectIdField() : "fid";
        Object id = f.getAttributes().get(pk);
        return id instanceof Number ? (Object) ((Number) id).longValue() : id;
    }

    public boolean isSelected(Feature f) { return selected.contains(idOf(f)); }

    public void selectFeature(Feature f) { if (idOf(f) != null) selected.add(idOf(f)); Redraw.request(); }

    public void selectFeatures(Iterable<Feature> fs) { for (Feature f : fs) selectFeature(f); }

    public void unselectFeature(Feature f) { selected.remove(idOf(f)); Redraw.request(); }

    public void unselectFeatures(Iterable<Feature> fs) { for (Feature f : fs) unselectFeature(f); }

    public void clearSelection() { selected.clear(); Redraw.request(); }

    /**
     * The query runs before this returns, and the selection is changed on the calling thread. A
     * failed query leaves the selection untouched and still comes back as the returned future,
     * unlike the runtime, which selects asynchronously.
     */
    public ListenableFuture<FeatureQueryResult> selectFeaturesAsync(QueryParameters q, SelectionMode mode) {
        ListenableFuture<FeatureQueryResult> r = featureTable.queryFeaturesAsync(q);
        try {
            if (mode == SelectionMode.NEW) selected.clear();
            for (Feature f : r.get()) {
                if (mode == SelectionMode.SUBTRACT) selected.remove(idOf(f)); else selected.add(idOf(f));
            }
            Redraw.request();
        } catch (Exception ignored) {
        }
        return r;
    }

    public ListenableFuture<FeatureQueryResult> getSelectedFeaturesAsync() {
        QueryParameters q = new QueryParameters();
        for (Object id : selected) if (id instanceof Long) q.getObjectIds().add((Long) id);
        if (q.getObjectIds().isEmpty()) q.setWhereClause("0");
        return featureTable.queryFeaturesAsync(q);
    }

    /** Object ids of the selected features. */
    public Set<Object> selectedIds() { return Collections.unmodifiableSet(selected); }

}
