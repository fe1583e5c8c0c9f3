/*
 * Owns one GeoPackage and one FeatureLayer per layer id of the project's layer registry.
 * reloadLayer opens every GeoPackage asynchronously, and when the last one finishes it builds the
 * layers in registry order and adds them to the map. A reload counter makes callbacks from an
 * earlier reload do nothing. Visibility, selectability, editability and labels are applied to the
 * live layer and written to the layer's ST1Database, while the lock set is kept only in memory.
 * canSelect and canEdit combine these flags and are what MapControl checks before picking.
 */
package com.telbetro.Map;

import android.content.ContentValues;
import android.graphics.Color;

import com.esri.arcgisruntime.arcgisservices.LabelDefinition;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.GeoPackage;
import com.esri.arcgisruntime.data.GeoPackageFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleRenderer;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.UniqueValueRenderer;
import com.telbetro.DataEngine.BackupDatabase;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.utils.LabelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The current project's feature layers on the map: one FeatureLayer per registered layer file,
 * read through its GeoPackage, drawn in the registry's order with the layer's stored renderer,
 * labels and flags. Flag changes are written back to the layer file (except the lock, which only
 * the layer file's password sets).
 */
public class LayerControl {
    /**
     * Called when a reload ends, whether or not any layer was added.
     */
    public interface OnReloadDownListener {
        void OnReloadDown();
    }

    private final MapControl mapControl;
    /**
     * Insertion-ordered, so iteration follows drawing order. adjustFeatureLayerOrder rebuilds it
     * to match the registry.
     */
    private final Map<Long, FeatureLayer> layers = new LinkedHashMap<>();
    /**
     * The open GeoPackages by layer id, kept so that clear and removeFeatureLayer can close them.
     */
    private final Map<Long, GeoPackage> packages = new HashMap<>();
    /**
     * Ids of locked layers. Filled from the stored config on load and by setLock; nothing here
     * writes it back.
     */
    private final Set<Long> locked = new HashSet<>();
    /**
     * Reload generation, incremented by clear. A pending load callback only goes on if this still
     * equals the value captured when its reload began.
     */
    private int reloads;

    public LayerControl(MapControl mapControl) {
        this.mapControl = mapControl;
    }

    private ArcGISMap map() {
        return mapControl.getMapView().getMap();
    }

    private static ST1Database database(long id) {
        Project p = ProjectManager.getCurrentProject();
        // Null when no project is open or it has no ST1 manager, so every caller must treat null
        // as "nothing to read or write".
        return p.isOpen() && p.getST1DBManager() != null ? p.getST1DBManager().getDatabase(id) : null;
    }

    /** Drops the layers from the map and loads the current project's layers again. */
    public void reloadLayer(OnReloadDownListener listener) {
        // Closes and removes everything from any earlier reload. Through the reloads counter this
        // also cancels that reload's pending callbacks.
        clear();
        Project project = ProjectManager.getCurrentProject();
        if (project.isOpen() && map() != null) {
            List<FeatureLayerInfo> infos = project.getConfigDatabase().getFeatureLayerList();
            if (!infos.isEmpty()) {
                final int generation = reloads;
                // A one-element array lets the lambdas share and decrement the count. Example:
                // with three layers the count goes 3, 2, 1, 0, and only the callback that reaches
                // 0 calls addLayers, whether the loads succeeded or failed.
                final int[] remaining = {infos.size()};
                for (FeatureLayerInfo info : infos) {
                    GeoPackage gpkg = new GeoPackage(project.getST1DBManager().getDatabasePath(info.name));
                    packages.put(info.id, gpkg);
                    gpkg.addDoneLoadingListener(() -> {
                        // If clear ran in the meantime, generation no longer equals reloads, the
                        // stale batch is ignored, and its listener is not called.
                        if (--remaining[0] == 0 && generation == reloads) addLayers(infos, listener);
                    });
                    gpkg.loadAsync();
                }
                return;
            }
        }
        // With no open project, no map or an empty registry, the listener is called at once.
        if (listener != null) listener.OnReloadDown();
    }

    private void addLayers(List<FeatureLayerInfo> infos, OnReloadDownListener listener) {
        if (map() != null) {
            for (FeatureLayerInfo info : infos) {
                // Layers are added in registry order. A layer whose package or database fails is
                // skipped, and the others still appear.
                FeatureLayer layer = load(info);
                if (layer != null) {
                    layers.put(info.id, layer);
                    map().getOperationalLayers().add(layer);
                }
            }
        }
        if (listener != null) listener.OnReloadDown();
    }

    private FeatureLayer load(FeatureLayerInfo info) {
        ST1Database db = database(info.id);
        if (db == null) return null;
        FeatureLayerConfig config = db.getFeatureLayerConfig();
        GeoPackage gpkg = packages.get(info.id);
        // A package that failed to load is closed and forgotten here, so its layer is simply
        // absent from the map.
        if (gpkg.getLoadStatus() != LoadStatus.LOADED) {
            packages.remove(info.id);
            gpkg.close();
            return null;
        }
        GeoPackageFeatureTable table = null;
        for (GeoPackageFeatureTable t : gpkg.getGeoPackageFeatureTables()) {
            // Starts with the first table and replaces it with any table whose name matches
            // config.table_name. When nothing matches, the first table is used.
            if (table == null || t.getTableName().equals(config.table_name)) table = t;
        }
        // Only a package with no feature tables at all gets here.
        if (table == null) {
            gpkg.close();
            return null;
        }
        FeatureLayer layer = new FeatureLayer(table);
        layer.loadAsync();
        layer.setName(info.name);
        layer.setId(String.valueOf(info.id));
        layer.setVisible(config.isVisible());
        layer.setSelectable(config.canSelect());
        layer.setEditable(config.canEdit());
        layer.setRenderer(createRenderer(config.geo_type, config.renderer));
        // The lock is read again from the stored config on every load, replacing whatever setLock
        // had set for this id.
        if (config.isLock()) locked.add(info.id);
        else locked.remove(info.id);
        applyLabel(info.id, layer, config.showLabel(), config.label_name);
        return layer;
    }

    private void clear() {
        // Incremented first, so every pending callback of the reload being torn down becomes
        // stale.
        reloads++;
        ArcGISMap map = map();
        for (FeatureLayer l : layers.values()) {
            if (map != null) map.getOperationalLayers().remove(l);
        }
        layers.clear();
        for (GeoPackage g : packages.values()) g.close();
        packages.clear();
    }

    /** The layer's id in the registry, or -1 when it is not one of the project's layers. */
    public long getLayerId(Layer layer) {
        for (Map.Entry<Long, FeatureLayer> e : layers.entrySet()) {
            if (e.getValue() == layer) return e.getKey();
        }
        return -1;
    }

    /** Feature layers by id, in drawing order (lowest first). */
    public Map<Long, FeatureLayer> getFeatureLayers() {
        // A read-only live view that reflects later reloads and removals.
        return Collections.unmodifiableMap(layers);
    }

    public FeatureLayer getFeatureLayer(long id) {
        return layers.get(id);
    }

    public FeatureTable getFeatureTable(long id) {
        FeatureLayer l = layers.get(id);
        return l == null ? null : l.getFeatureTable();
    }

    /** The layer's backup log, "<project>/备份/<layer>.db". */
    public BackupDatabase getBackupDatabase(long id) {
        Project p = ProjectManager.getCurrentProject();
        FeatureLayerInfo info = p.getConfigDatabase().getFeatureLayerInfo(id);
        // When the registry has no entry for the id, the id itself is used as the file name.
        return new BackupDatabase(p.getProjectPath() + "/备份/" + (info != null ? info.name : String.valueOf(id)) + ".db");
    }

    private boolean updateConfig(long id, String column, boolean value) {
        ST1Database db = database(id);
        if (db == null) return false;
        ContentValues cv = new ContentValues();
        // Flags are stored as 1 or 0 in the named config column.
        cv.put(column, value ? 1 : 0);
        // True when the config row was updated. The setters below do not use the result.
        return db.updateFeatureLayerConfig(cv);
    }

    /** Takes the stored lock state of the layer (a locked layer can't be picked or edited). */
    public void sychLock(long id, boolean lock) {
        // Behaves exactly like setLock. The lock state is not written to the layer file.
        setLock(id, lock);
    }

    public void setLock(long id, boolean lock) {
        if (lock) {
            locked.add(id);
            FeatureLayer l = layers.get(id);
            // Locking drops the layer's selection, so nothing stays selected that can no longer be
            // picked.
            if (l != null) l.clearSelection();
        } else {
            locked.remove(id);
        }
    }

    public boolean isLock(long id) {
        return locked.contains(id);
    }

    public void setVisible(long id, boolean visible) {
        FeatureLayer l = layers.get(id);
        if (l != null) {
            l.setVisible(visible);
            // Hiding a layer also clears its selection. The config is written even when the layer
            // is not on the map, as long as its database exists.
            if (!visible) l.clearSelection();
        }
        updateConfig(id, "visible", visible);
    }

    public void setSelect(long id, boolean selectable) {
        FeatureLayer l = layers.get(id);
        if (l != null) {
            l.setSelectable(selectable);
            // Making a layer unselectable clears its selection.
            if (!selectable) l.clearSelection();
        }
        updateConfig(id, "can_select", selectable);
    }

    public void setEdit(long id, boolean editable) {
        FeatureLayer l = layers.get(id);
        if (l != null) l.setEditable(editable);
        updateConfig(id, "can_edit", editable);
    }

    public void setShowLabel(long id, boolean show) {
        // The flag is stored first, then the labels are rebuilt from the database's label JSON.
        // Passing false still runs applyLabel, which removes the definitions.
        updateConfig(id, "show_label", show);
        ST1Database db = database(id);
        FeatureLayer l = layers.get(id);
        if (db != null && l != null) applyLabel(id, l, show, db.getLabelJson());
    }

    /** Whether the layer may be picked on the map now: loaded, visible, selectable and unlocked. */
    public boolean canSelect(long id) {
        FeatureLayer l = layers.get(id);
        return l != null && l.isVisible() && l.isSelectable() && !locked.contains(id);
    }

    public boolean canEdit(long id) {
        FeatureLayer l = layers.get(id);
        // A hidden layer cannot be edited even when its can_edit flag is set.
        return l != null && l.isVisible() && l.isEditable() && !locked.contains(id);
    }

    private void applyLabel(long id, FeatureLayer layer, boolean show, String labelJson) {
        // Existing definitions are always removed first, so repeated calls replace the labels
        // instead of stacking them.
        layer.getLabelDefinitions().clear();
        FeatureLayerConfig.LabelField field = new FeatureLayerConfig.LabelField().fromJson(labelJson);
        if (show && field.isValid()) {
            try {
                String json = LabelUtil.getLabelStyle(id, labelJson, layer.getFeatureTable().getGeometryType());
                layer.getLabelDefinitions().add(LabelDefinition.fromJson(json));
            } catch (Exception e) {
                // A label style that fails to build or parse turns labels off instead of throwing.
                show = false;
            }
        }
        layer.setLabelsEnabled(show && field.isValid());
    }

    /** Applies a renderer JSON (FeatureLayerConfig.Render) to the layer; the caller stores it. */
    public void setFeatureLayerRender(long id, String json) {
        FeatureLayer l = layers.get(id);
        ST1Database db = database(id);
        if (l != null && db != null) l.setRenderer(createRenderer(db.getFeatureLayerConfig().geo_type, json));
    }

    /** The symbol of a geometry type (1 point, 2 line, 3 polygon) in the given colours. */
    public static Symbol createSymbol(int geoType, int fillColor, int borderColor, int borderWidth) {
        // Outline widths below 0 are raised to 0. A line symbol never goes below 1, so a stored
        // width of 0 still draws the line.
        SimpleLineSymbol line = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, borderColor, Math.max(0, borderWidth));
        if (geoType == 1) {
            SimpleMarkerSymbol marker = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, fillColor, 10);
            if (borderWidth > 0) marker.setOutline(line);
            return marker;
        }
        if (geoType == 2) return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, borderColor, Math.max(1, borderWidth));
        // Any geoType other than 1 or 2 is treated as a polygon. A border width of 0 gives a fill
        // without an outline.
        return new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, fillColor, borderWidth > 0 ? line : null);
    }

    /**
     * Render type 0 draws the default symbol, 1 the stored colours, 2 and 3 one colour per value of
     * the render field (valueColors, else a colour made from the value), other values in the fill colour.
     */
    public static Renderer createRenderer(int geoType, String json) {
        FeatureLayerConfig.Render render = new FeatureLayerConfig.Render().fromJson(json);
        if (render.renderType == 0) {
            // Type 0 ignores the stored colours and uses the defaults of a new Render.
            FeatureLayerConfig.Render d = new FeatureLayerConfig.Render();
            return new SimpleRenderer(createSymbol(geoType, d.fillColor, d.borderColor, d.borderWidth));
        }
        Symbol base = createSymbol(geoType, render.fillColor, render.borderColor, render.borderWidth);
        // A unique-value render type without a field id (0 or less) falls back to one symbol for
        // all features.
        if (render.renderType == 1 || render.fieldId <= 0) return new SimpleRenderer(base);
        List<UniqueValueRenderer.UniqueValue> values = new ArrayList<>();
        for (Map.Entry<String, Integer> e : render.valueColors.entrySet()) {
            // Example: entry "A" with a null colour gets colorOf("A", tape), while an explicit
            // colour is used as stored. Only values listed in valueColors get their own class;
            // every other value is drawn with the base symbol.
            int color = e.getValue() != null ? e.getValue() : colorOf(e.getKey(), render.colorTapeIndex);
            List<Object> v = new ArrayList<>();
            v.add(e.getKey());
            values.add(new UniqueValueRenderer.UniqueValue(e.getKey(), e.getKey(),
                    createSymbol(geoType, color, render.borderColor, render.borderWidth), v));
        }
        List<String> fields = new ArrayList<>();
        fields.add(ST1Database.makeFieldName(render.fieldId));
        return new UniqueValueRenderer(fields, values, "其他", base);
    }

    /** A half-transparent colour made from a value and a colour tape index. */
    public static int colorOf(String value, int tape) {
        // The computation is done in int. Example: value "A" (hashCode 65) with tape 0 gives 65*37
        // = 2405, and 2405 % 360 = 245. A negative hash gives a negative remainder, which the next
        // line shifts up by 360.
        float hue = ((value == null ? 0 : value.hashCode()) * 37 + tape * 60) % 360;
        // The hue is used with saturation 0.7 and brightness 0.9.
        return Color.HSVToColor(0x99, new float[]{hue < 0 ? hue + 360 : hue, 0.7f, 0.9f});
    }

    /** Removes the layer from the map (its registry entry and file are the caller's). */
    public void removeFeatureLayer(long id) {
        // The id is removed from all three collections, so neither hit testing nor lock queries
        // see it afterwards.
        FeatureLayer l = layers.remove(id);
        if (l != null && map() != null) map().getOperationalLayers().remove(l);
        GeoPackage g = packages.remove(id);
        if (g != null) g.close();
        locked.remove(id);
    }

    /** Puts the feature layers in the registry's current order, keeping other layers where they are. */
    public void adjustFeatureLayerOrder() {
        ArcGISMap map = map();
        if (map == null) return;
        List<FeatureLayer> ordered = new ArrayList<>();
        Map<Long, FeatureLayer> copy = new LinkedHashMap<>();
        for (FeatureLayerInfo info : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) {
            FeatureLayer l = layers.get(info.id);
            if (l != null) {
                ordered.add(l);
                copy.put(info.id, l);
            }
        }
        // insertAt becomes the lowest current index of any feature layer, so the reordered block
        // goes back where the first of them stood.
        int insertAt = map.getOperationalLayers().size();
        for (FeatureLayer l : ordered) {
            int i = map.getOperationalLayers().indexOf(l);
            if (i >= 0 && i < insertAt) insertAt = i;
        }
        for (FeatureLayer l : ordered) map.getOperationalLayers().remove(l);
        // After the removals the list is shorter, hence the clamp. Example: [F1, X, F2] with
        // registry order F2, F1 gives insertAt 0, then [X], then [F2, F1, X].
        insertAt = Math.min(insertAt, map.getOperationalLayers().size());
        map.getOperationalLayers().addAll(insertAt, ordered);
        // The tracked map is rebuilt in registry order, so getFeatureLayers and hit testing follow
        // the new order.
        layers.clear();
        layers.putAll(copy);
    }

    private long zoomTo(List<FeatureLayer> list) {
        long count = 0;
        List<Geometry> extents = new ArrayList<>();
        for (FeatureLayer l : list) {
            long n = l.getFeatureTable().getTotalFeatureCount();
            Envelope e = l.getFeatureTable().getExtent();
            // Layers with no features or an empty extent count for neither the total nor the zoom.
            if (n > 0 && e != null && !e.isEmpty()) {
                count += n;
                // Each extent is projected to the map's spatial reference so they can be combined.
                // Without one, it keeps its own.
                extents.add(GeometryEngine.project(e, mapControl.getMapView().getSpatialReference() != null
                        ? mapControl.getMapView().getSpatialReference() : e.getSpatialReference()));
            }
        }
        if (count > 0) {
            Envelope all = GeometryEngine.combineExtents(extents);
            // When all data is a single point, the combined extent has no size. The view then
            // centres on it at the fixed scale OnlineMap.SCALES[18] instead of fitting it with 50
            // pixels of padding.
            if (all.getWidth() == 0 && all.getHeight() == 0) {
                mapControl.getMapView().setViewpointCenterAsync(all.getCenter(), OnlineMap.SCALES[18]);
            } else {
                mapControl.getMapView().setViewpointGeometryAsync(all, 50);
            }
        }
        return count;
    }

    /** Zooms to the data of the visible layers; returns how many features they hold (0: nothing shown). */
    public long fullExtent() {
        List<FeatureLayer> list = new ArrayList<>();
        // Hidden layers are excluded from both the zoom and the count.
        for (FeatureLayer l : layers.values()) if (l.isVisible()) list.add(l);
        return zoomTo(list);
    }

    /** Zooms to one layer's data; returns its feature count (0: nothing to show). */
    public long fullValidExtent(long id) {
        FeatureLayer l = layers.get(id);
        if (l == null) return 0;
        List<FeatureLayer> list = new ArrayList<>();
        list.add(l);
        return zoomTo(list);
    }

    /** Clears the selection of every layer. */
    public void clearSelection() {
        for (FeatureLayer l : layers.values()) l.clearSelection();
    }

    void dispose() {
        // Unlike a reload, dispose also forgets the lock states.
        clear();
        locked.clear();
    }
}
