// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class QueryParameters {
    /** How a feature's geometry must relate to the query geometry (feature RELATION query geometry). */
    public enum SpatialRelationship { CONTAINS, CROSSES, DISJOINT, ENVELOPE_INTERSECTS, EQUALS, INTERSECTS, OVERLAPS, RELATE, TOUCHES, UNKNOWN, WITHIN }

    public enum SortOrder { ASCENDING, DESCENDING }

    public static class OrderBy {
        private String fieldName;
        private SortOrder sortOrder;

        public OrderBy(String fieldName, SortOrder sortOrder) { this.fieldName = fieldName; this.sortOrder = sortOrder; }

        public String getFieldName() { return fieldName; }
        public void setFieldName(String f) { fieldName = f; }
        public SortOrder getSortOrder() { return sortOrder; }
        public void setSortOrder(SortOrder s) { sortOrder = s; }
    }

    private String whereClause = "";
    private Geometry geometry;
    private SpatialRelationship spatialRelationship = SpatialRelationship.INTERSECTS;
    private final List<Long> objectIds = new ArrayList<>();
    private final List<OrderBy> orderByFields = new ArrayList<>();
    private int maxFeatures, resultOffset;
    private boolean returnGeometry = true;
    private SpatialReference outSpatialReference;
    private double maxAllowableOffset;

    public String getWhereClause() { return whereClause; }
    public void setWhereClause(String w) { whereClause = w == null ? "" : w; }
    public Geometry getGeometry() { return geometry; }
    public void setGeometry(Geometry g) { geometry = g; }
    public SpatialRelationship getSpatialRelationship() { return spatialRelationship; }
    public void setSpatialRelationship(SpatialRelationship r) { spatialRelationship = r; }
    public List<Long> getObjectIds() { return objectIds; }
    public List<OrderBy> getOrderByFields() { return orderByFields; }
    public int getMaxFeatures() { return maxFeatures; }
    public void setMaxFeatures(int m) { maxFeatures = m; }
    public int getResultOffset() { return resultOffset; }
    public void setResultOffset(int o) { resultOffset = o; }
    public boolean isReturnGeometry() { return returnGeometry; }
    public void setReturnGeometry(boolean r) { returnGeometry = r; }
    public SpatialReference getOutSpatialReference() { return outSpatialReference; }
    public void setOutSpatialReference(SpatialReference sr) { outSpatialReference = sr; }
    public double getMaxAllowableOffset() { return maxAllowableOffset; }
    public void setMaxAllowableOffset(double d) { maxAllowableOffset = d; }
}
