// Stand-in for ArcGIS Runtime Android 100.x (not served): a row of a feature table: attributes by field
// name and a geometry.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class Feature implements GeoElement {
    final Map<String, Object> attributes = new LinkedHashMap<>();
    Geometry geometry;
    FeatureTable featureTable;

    protected Feature(FeatureTable table) { featureTable = table; }

    @Override public Map<String, Object> getAttributes() { return attributes; }

    @Override public Geometry getGeometry() { return geometry; }

    public void setGeometry(Geometry g) { geometry = g; }

    public FeatureTable getFeatureTable() { return featureTable; }

    /** Reloads attributes and geometry from the table (stored features only). */
    public void refresh() { if (featureTable != null) featureTable.reload(this); }

    @Override public String toString() { return "Feature" + attributes; }
}
