/*
 * Holds one custom map's id, name and tile url; getMapId supplies a key even for entries saved
 * without an id.
 */
package com.telbetro.UserInterfacev1.bean.custommap;

/**
 * A user-added online tile map, stored as a Gson list under SPUtils "maps" and received as QR text.
 * A QR payload is recognised by containing "mapName".
 */
public class CustomMap {
    private String mapId;
    private String mapName;
    private String mapUrl;

    public CustomMap() {
    }

    public CustomMap(String mapId, String mapName, String mapUrl) {
        this.mapId = mapId;
        this.mapName = mapName;
        this.mapUrl = mapUrl;
    }

    /** The key of the map's visibility preference; falls back to the name when no id was given. */
    public String getMapId() {
        // For example, a map named Terrain with a null or empty id yields custom_map_Terrain; two
        // id-less maps with the same name therefore share one preference key.
        return mapId != null && !mapId.isEmpty() ? mapId : "custom_map_" + mapName;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }
}
