/*
 * Gives the import and export code one way into a project layer. withTable hands a job the map's
 * live feature table when the layer is on the map. Otherwise it opens the layer's GeoPackage,
 * waits for the package and its table to load, runs the job and closes the package. addFeatures
 * and query are both built on withTable, so a layer that is not on the map has its file opened and
 * closed on every call. After layers are added, reloadMap refreshes the map and then runs its
 * callback.
 */
package com.telbetro.DataFactory;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.GeoPackage;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.childField.MainFieldInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates layers of the current project and reads or writes their features (.st1 GeoPackages):
 * through the map's feature table when the layer is on the map, else through its own GeoPackage.
 */
public final class LayerWriter {
    private LayerWriter() {
    }

    /** name, or name(1), name(2)... when a layer of that name exists. */
    public static String uniqueName(String name) {
        List<String> names = new ArrayList<>();
        for (FeatureLayerInfo i : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) names.add(i.name);
        String n = name;
        // Collects the existing names, then tries suffixes from 1 upward until one is free: with
        // roads and roads(1) present, roads becomes roads(2), while a free name is returned
        // unchanged.
        for (int k = 1; names.contains(n); k++) n = name + "(" + k + ")";
        return n;
    }

    /** A new empty layer (geoType 1 point, 2 line, 3 polygon) with the fields; its id or -1. */
    public static long createLayer(String name, int geoType, List<MainFieldInfo> fields) {
        return ProjectManager.getCurrentProject().createFeatureLayer(uniqueName(name), geoType, fields);
    }

    /**
     * Builds a field description with a text length of 255; type 2 gets 6 decimal places and every
     * other type gets 0.
     */
    public static MainFieldInfo field(String name, int type) {
        MainFieldInfo f = new MainFieldInfo();
        f.field_name = name;
        f.field_type = type;
        f.field_text_length = 255;
        f.field_float_length = type == 2 ? 6 : 0;
        return f;
    }

    /** Runs job on the layer's feature table; a GeoPackage opened for it is closed afterwards. */
    public static <T> T withTable(long layerId, TableJob<T> job) throws Exception {
        FeatureTable table = null;
        MapControl mc = MapControl.getInstance();
        // The map's table is preferred so that writes show at once on a displayed layer; it is
        // used as is and never closed here.
        if (mc != null && mc.getLayerControl() != null) table = mc.getLayerControl().getFeatureTable(layerId);
        if (table != null) return job.run(table);
        Project p = ProjectManager.getCurrentProject();
        FeatureLayerInfo info = p.getConfigDatabase().getFeatureLayerInfo(layerId);
        // A layer with no config entry is rejected before any file is opened.
        if (info == null) throw new IllegalArgumentException("图层不存在");
        ST1Database db = p.getST1DBManager().getDatabase(layerId);
        // tableName stays null when the layer has no database entry, and the loop below then keeps
        // the package's first table.
        String tableName = db == null ? null : db.getTableName();
        GeoPackage g = new GeoPackage(p.getST1DBManager().getDatabasePath(info.name));
        g.loadAsync();
        try {
            awaitLoad(g);
            // A failed or empty package ends in an IllegalStateException; the finally block still
            // closes it.
            if (g.getLoadStatus() != LoadStatus.LOADED || g.getGeoPackageFeatureTables().isEmpty()) throw new IllegalStateException("图层文件无法打开");
            // Takes the first table and replaces it only with a later one whose name matches, so a
            // matching table wins and the first table is the fallback.
            for (FeatureTable t : g.getGeoPackageFeatureTables()) if (table == null || t.getTableName().equals(tableName)) table = t;
            table.loadAsync();
            // The table must be loaded too before its reference or features can be used.
            awaitLoad(table);
            return job.run(table);
        } finally {
            g.close();
        }
    }

    /**
     * Polls every 10 ms until the status leaves NOT_LOADED and LOADING, blocking the calling
     * thread; it returns on LOADED and FAILED alike.
     */
    private static void awaitLoad(Loadable l) throws InterruptedException {
        while (l.getLoadStatus() == LoadStatus.NOT_LOADED || l.getLoadStatus() == LoadStatus.LOADING) Thread.sleep(10);
    }

    /**
     * Work run against one open table; withTable passes back its result, and anything it throws
     * ends the call once the package is closed.
     */
    public interface TableJob<T> {
        T run(FeatureTable table) throws Exception;
    }

    /** Adds features (geometries projected to the layer's reference; attrs by column F{id}); how many. */
    public static int addFeatures(long layerId, List<Geometry> geometries, List<Map<String, Object>> attrs) throws Exception {
        return withTable(layerId, t -> {
            SpatialReference sr = t.getSpatialReference();
            List<Feature> list = new ArrayList<>();
            for (int i = 0; i < geometries.size(); i++) {
                Geometry g = geometries.get(i);
                // A skipped null or empty geometry also drops its attribute map, because attrs is
                // read at the same index i; the returned count covers only the added features.
                if (g == null || g.isEmpty()) continue;
                // Projects only when both references are known and differ.
                if (sr != null && g.getSpatialReference() != null && !sr.equals(g.getSpatialReference())) g = GeometryEngine.project(g, sr);
                list.add(t.createFeature(attrs == null ? null : attrs.get(i), g));
            }
            // Blocks until the batch is written, so a failed add surfaces here as an exception.
            t.addFeaturesAsync(list).get();
            return list.size();
        });
    }

    /** The layer's features matching where (null for all), optionally inside geometry. */
    public static List<Feature> query(long layerId, String where, Geometry within) throws Exception {
        return withTable(layerId, t -> {
            QueryParameters q = new QueryParameters();
            if (where != null) q.setWhereClause(where);
            if (within != null) {
                q.setGeometry(within);
                // A feature matches when it intersects within at all, not only when it lies fully
                // inside.
                q.setSpatialRelationship(QueryParameters.SpatialRelationship.INTERSECTS);
            }
            List<Feature> out = new ArrayList<>();
            // Results are gathered into a list inside the job, before withTable closes any package
            // it opened.
            FeatureQueryResult r = t.queryFeaturesAsync(q).get();
            for (Feature f : r) out.add(f);
            return out;
        });
    }

    /** The layer's feature table name in its file. */
    public static String tableName(long layerId) {
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        // Returns an empty string, not null, when the layer has no database entry.
        return db == null ? "" : db.getTableName();
    }

    /** Reloads the map's layers (after layers were added). */
    public static void reloadMap(Runnable done) {
        MapControl mc = MapControl.getInstance();
        // done runs only after the map reports that the reload finished; with no map it runs at
        // once.
        if (mc != null && mc.getLayerControl() != null) mc.getLayerControl().reloadLayer(() -> {
            if (done != null) done.run();
        });
        else if (done != null) done.run();
    }
}
