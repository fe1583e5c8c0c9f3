// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.Iterator;
import java.util.List;

public class FeatureQueryResult implements Iterable<Feature> {
    private final List<Feature> features;
    private final FeatureTable table;

    FeatureQueryResult(List<Feature> features, FeatureTable table) { this.features = features; this.table = table; }

    @Override public Iterator<Feature> iterator() { return features.iterator(); }

    public List<Field> getFields() { return table.getFields(); }

    public GeometryType getGeometryType() { return table.getGeometryType(); }

    public SpatialReference getSpatialReference() { return table.getSpatialReference(); }

    /**
     * Always false here, whereas ArcGIS reports whether a service truncated the results.
     */
    public boolean isTransferLimitExceeded() { return false; }
}
