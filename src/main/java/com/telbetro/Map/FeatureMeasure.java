/*
 * Computes geodesic measures with the ArcGIS geometry engine. updateMeasure writes them into every
 * area or length field that the layer's ST1Database declares, then asks the feature's table to
 * save the feature. The database is found through the current project, so the project's ST1
 * manager must be available for anything to be written.
 */
package com.telbetro.Map;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.AreaUnit;
import com.esri.arcgisruntime.geometry.AreaUnitId;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.childField.MainFieldInfo;

import java.util.List;

/**
 * Keeps a feature's measure fields up to date: area fields (type 5) get the polygon's geodesic
 * area in square metres, length fields (type 6) the line's length or the polygon's perimeter in
 * metres.
 */
public class FeatureMeasure {
    public static double area(Geometry g) {
        // Non-polygon geometries give 0. The absolute value keeps the area positive whatever the
        // ring orientation.
        return g instanceof Polygon ? Math.abs(GeometryEngine.areaGeodetic(g, new AreaUnit(AreaUnitId.SQUARE_METERS), GeodeticCurveType.GEODESIC)) : 0;
    }

    public static double length(Geometry g) {
        // For a polygon this is the length of its rings, that is its perimeter. Points and other
        // geometry types give 0.
        return g instanceof Polyline || g instanceof Polygon ? GeometryEngine.lengthGeodetic(g, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC) : 0;
    }

    /** Writes the measures into the feature and saves it; false when there is nothing to write. */
    public static boolean updateMeasure(long layerId, Feature feature) {
        if (feature == null || feature.getGeometry() == null) return false;
        // With no ST1 manager, or no database for the id, the method returns false before touching
        // the feature.
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager() == null ? null
                : ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        if (db == null) return false;
        List<MainFieldInfo> fields = db.getMainFieldInfoList();
        boolean changed = false;
        for (MainFieldInfo f : fields) {
            // The attribute key comes from makeFieldName(f.id). A layer with no field of type 5 or
            // 6 leaves the feature untouched and returns false.
            if (f.field_type == 5) {
                feature.getAttributes().put(ST1Database.makeFieldName(f.id), area(feature.getGeometry()));
                changed = true;
            } else if (f.field_type == 6) {
                feature.getAttributes().put(ST1Database.makeFieldName(f.id), length(feature.getGeometry()));
                changed = true;
            }
        }
        // The update is started asynchronously and not awaited. True therefore means the
        // attributes were set, not that the save succeeded, and a feature without a table is only
        // changed in memory.
        if (changed && feature.getFeatureTable() != null) feature.getFeatureTable().updateFeatureAsync(feature);
        return changed;
    }
}
