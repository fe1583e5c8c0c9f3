/*
 * Caches one open ST1Database per layer id. The layer's file name is looked up in the
 * ConfigDatabase registry the first time the layer is asked for, and again whenever the cached
 * handle has been closed. The constructor hands this manager to that registry, so the two objects
 * refer to each other.
 */
package com.telbetro.DataEngine;

import com.telbetro.Struct.FeatureLayerInfo;

import java.util.HashMap;
import java.util.Map;

/** Opens and keeps the layer files (.st1) of a project, by layer id of the registry. */
public class ST1DBManager {
    private final ConfigDatabase configDatabase;
    private final String vectorFolder;
    private final Map<Long, ST1Database> databases = new HashMap<>();

    public ST1DBManager(ConfigDatabase configDatabase, String vectorFolder) {
        this.configDatabase = configDatabase;
        // Normalizes the folder so getDatabasePath can append directly; "a/b" and "a/b/" both
        // become "a/b/".
        this.vectorFolder = vectorFolder.endsWith("/") ? vectorFolder : vectorFolder + "/";
        configDatabase.setST1DBManager(this);
    }

    /** Path of the layer file named name: "<project>/矢量数据/<name>.st1". */
    public String getDatabasePath(String name) {
        return vectorFolder + name + ".st1";
    }

    /** The open layer file of layer id; null when the layer is unknown or its file won't open. */
    public synchronized ST1Database getDatabase(long id) {
        ST1Database d = databases.get(id);
        // A cached handle is reused only while it is open; a closed one falls through and is
        // reopened and replaced in the map.
        if (d != null && d.isOpen()) return d;
        FeatureLayerInfo info = configDatabase.getFeatureLayerInfo(id);
        if (info == null) return null;
        d = new ST1Database();
        // A failed open caches nothing and returns null, so the next call tries again.
        if (!d.open(getDatabasePath(info.name))) return null;
        databases.put(id, d);
        return d;
    }

    public synchronized void closeDatabase(long id) {
        ST1Database d = databases.remove(id);
        if (d != null) d.close();
    }

    /**
     * Closes every cached file and empties the map; later getDatabase calls reopen files through
     * the registry.
     */
    public synchronized void closeAll() {
        for (ST1Database d : databases.values()) d.close();
        databases.clear();
    }
}
