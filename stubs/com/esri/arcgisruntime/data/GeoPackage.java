// Stand-in for ArcGIS Runtime Android 100.x (not served): a GeoPackage file read and written through
// Android's SQLite. Loading opens the file and lists the 'features' tables of gpkg_contents.
package com.esri.arcgisruntime.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.Done;
import com.esri.arcgisruntime.internal.LoadableBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoPackage extends LoadableBase {
    private final String path;
    private SQLiteDatabase db;
    private final List<GeoPackageFeatureTable> tables = new ArrayList<>();

    public GeoPackage(String path) { this.path = path; }

    public String getPath() { return path; }

    @Override protected void doLoad() throws Exception {
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException("GeoPackage not found: " + path);
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE, d -> { });
        try (Cursor c = db.rawQuery("SELECT table_name FROM gpkg_contents WHERE lower(data_type)='features'", null)) {
            while (c.moveToNext()) tables.add(new GeoPackageFeatureTable(this, c.getString(0)));
        }
    }

    SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            if (db != null) db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE, d -> { });
            else loadAsync();
        }
        if (db == null) throw getLoadError() != null ? getLoadError() : new IllegalStateException("GeoPackage not loaded");
        return db;
    }

    public List<GeoPackageFeatureTable> getGeoPackageFeatureTables() { return Collections.unmodifiableList(tables); }

    /**
     * Always empty here, whereas ArcGIS lists the GeoPackage's raster tables.
     */
    public List<Object> getGeoPackageRasters() { return Collections.emptyList(); }

    public void close() {
        if (db != null && db.isOpen()) db.close();
    }

    /** Creates an empty GeoPackage (the gpkg_* metadata tables and the standard reference systems). */
    public static ListenableFuture<GeoPackage> createAsync(String path) {
        return Done.run(() -> {
            if (new File(path).exists()) throw new IllegalArgumentException("File exists: " + path);
            SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(path, null);
            try {
                createMetadata(d);
            } finally {
                d.close();
            }
            GeoPackage g = new GeoPackage(path);
            g.loadAsync();
            return g;
        });
    }

    static void createMetadata(SQLiteDatabase d) {
        d.execSQL("PRAGMA application_id=1196444487");
        d.execSQL("PRAGMA user_version=10200");
        d.execSQL("CREATE TABLE IF NOT EXISTS gpkg_spatial_ref_sys (srs_name TEXT NOT NULL, srs_id INTEGER NOT NULL PRIMARY KEY, organization TEXT NOT NULL, organization_coordsys_id INTEGER NOT NULL, definition TEXT NOT NULL, description TEXT)");
        d.execSQL("CREATE TABLE IF NOT EXISTS gpkg_contents (table_name TEXT NOT NULL PRIMARY KEY, data_type TEXT NOT NULL, identifier TEXT UNIQUE, description TEXT DEFAULT '', last_change DATETIME NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%fZ','now')), min_x DOUBLE, min_y DOUBLE, max_x DOUBLE, max_y DOUBLE, srs_id INTEGER)");
        d.execSQL("CREATE TABLE IF NOT EXISTS gpkg_geometry_columns (table_name TEXT NOT NULL, column_name TEXT NOT NULL, geometry_type_name TEXT NOT NULL, srs_id INTEGER NOT NULL, z TINYINT NOT NULL, m TINYINT NOT NULL, CONSTRAINT pk_geom_cols PRIMARY KEY (table_name, column_name))");
        d.execSQL("INSERT OR IGNORE INTO gpkg_spatial_ref_sys VALUES ('Undefined cartesian SRS',-1,'NONE',-1,'undefined',NULL)");
        d.execSQL("INSERT OR IGNORE INTO gpkg_spatial_ref_sys VALUES ('Undefined geographic SRS',0,'NONE',0,'undefined',NULL)");
        d.execSQL("INSERT OR IGNORE INTO gpkg_spatial_ref_sys VALUES ('WGS 84 geodetic',4326,'EPSG',4326,?,NULL)",
                new Object[]{com.esri.arcgisruntime.geometry.SpatialReferences.getWgs84().getWKText()});
    }
}
