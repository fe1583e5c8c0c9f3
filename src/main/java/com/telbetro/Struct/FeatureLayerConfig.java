/*
 * Mirrors one layer configuration row with public fields and exposes its 0/1 integer flags as
 * booleans. It nests Render and LabelField, which turn the renderer and label JSON strings into
 * objects and back through one shared Gson instance. Their fromJson methods update the object in
 * place and return it, so a call can follow construction directly.
 */
package com.telbetro.Struct;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration row of a layer (.st1 file, table layer_config): geometry type, display
 * flags, renderer and label JSON. Flags are stored as 0/1.
 */
public class FeatureLayerConfig {
    private static final Gson GSON = new Gson();

    public String name = "";
    /** The GeoPackage feature table holding the features. */
    public String table_name = "";
    /** 1 point, 2 line, 3 polygon. */
    public int geo_type;
    /** Projection of the stored geometries: WKID. */
    public int wkid = 4326;
    /**
     * Visibility, selection and editing default to on; show_label, lock and has_child_field
     * default to 0, which is off.
     */
    public int visible = 1;
    public int can_select = 1;
    public int can_edit = 1;
    public int show_label;
    public int lock;
    /** MD5 of the lock password, empty when the layer has none. */
    public String lock_password = "";
    public String renderer = "";
    public String label_name = "";
    public int has_child_field;
    /** Main field whose value names a feature's photo folder; -1 means the feature id is used. */
    public long multimedia_field = -1;

    /**
     * Only exactly 1 counts as true; any other stored value, such as 2, reads as false.
     */
    public boolean isLock() { return lock == 1; }

    public boolean isVisible() { return visible == 1; }

    public boolean canSelect() { return can_select == 1; }

    public boolean canEdit() { return can_edit == 1; }

    public boolean showLabel() { return show_label == 1; }

    /**
     * How a layer is drawn. renderType: 0 none (default symbol), 1 simple (fill, border), 2 unique
     * values of field fieldId coloured from colour tape colorTapeIndex (or valueColors), 3 by
     * completion (features whose fields are all filled get fillColor, the others the tape's first
     * colour).
     */
    public static class Render {
        public int renderType;
        public int fillColor = 0x554FC3F7;
        public int borderColor = 0xFF0288D1;
        public int borderWidth = 1;
        public int colorTapeIndex;
        public long fieldId = -1;
        public Map<String, Integer> valueColors = new LinkedHashMap<>();

        /** Reads the JSON into this object (defaults stay for missing or bad JSON) and returns it. */
        public Render fromJson(String json) {
            try {
                // Parsing into a separate object means bad JSON leaves every current value in
                // place. Fields absent from valid JSON are copied from a fresh Render built by
                // Gson through the no-argument constructor, so they revert to the initial values.
                Render r = json == null || json.isEmpty() ? null : GSON.fromJson(json, Render.class);
                if (r != null) {
                    renderType = r.renderType;
                    fillColor = r.fillColor;
                    borderColor = r.borderColor;
                    borderWidth = r.borderWidth;
                    colorTapeIndex = r.colorTapeIndex;
                    fieldId = r.fieldId;
                    // A JSON null map becomes an empty one, so after this call valueColors is
                    // never null.
                    valueColors = r.valueColors != null ? r.valueColors : new LinkedHashMap<>();
                }
            } catch (Exception ignored) {
            }
            return this;
        }

        public String toJson() {
            return GSON.toJson(this);
        }
    }

    /** Label settings: up to five field ids (labelFieldCount used) and the text style. */
    public static class LabelField {
        public long[] labelField = new long[]{-1, -1, -1, -1, -1};
        public int labelFieldCount;
        public float labelFontSize = 12f;
        public int labelFontColor = 0xFF000000;
        public float labelBorderWidth = 1f;

        public LabelField fromJson(String json) {
            try {
                LabelField l = json == null || json.isEmpty() ? null : GSON.fromJson(json, LabelField.class);
                if (l != null) {
                    // The array is reset to five -1 entries before at most five ids are copied:
                    // JSON [7, 9] yields {7, 9, -1, -1, -1}, and ids beyond the fifth are dropped.
                    labelField = new long[]{-1, -1, -1, -1, -1};
                    if (l.labelField != null) {
                        System.arraycopy(l.labelField, 0, labelField, 0, Math.min(5, l.labelField.length));
                    }
                    // The count is taken as stored and is not matched to the number of ids copied.
                    labelFieldCount = l.labelFieldCount;
                    labelFontSize = l.labelFontSize;
                    labelFontColor = l.labelFontColor;
                    labelBorderWidth = l.labelBorderWidth;
                }
            } catch (Exception ignored) {
            }
            return this;
        }

        public String toJson() {
            return GSON.toJson(this);
        }

        /** At least one field chosen. */
        public boolean isValid() {
            // A first id of 0 or -1 counts as unset, so a count of 2 with labelField[0] = -1 is
            // invalid.
            return labelFieldCount > 0 && labelFieldCount <= 5 && labelField[0] > 0;
        }
    }
}
