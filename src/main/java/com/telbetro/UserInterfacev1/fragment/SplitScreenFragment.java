/*
 * Builds a second map panel: a header with minimize and close buttons, a scrolling row of layer
 * checkboxes, and a MapView holding the online base maps and the project's GeoPackage layers.
 * After a touch on this map its viewpoint changes go to the listener so the host can follow;
 * update() clears that mark before moving the map, so a move pushed in from outside is not sent
 * back. Opened packages are kept and closed together with the MapView when the view is destroyed.
 */
package com.telbetro.UserInterfacev1.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.data.GeoPackage;
import com.esri.arcgisruntime.data.GeoPackageFeatureTable;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.LayerControl;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.OnlineMap;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.NetworkMapInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Split-screen compare: a second map of the project with its own choice of base maps and layers;
 * moving it moves the main map (onViewpointMove), update() moves it to the main map's viewpoint.
 */
public class SplitScreenFragment extends Fragment {
    public interface OnSplitScreenMoveViewpointListener {
        void onViewpointMove(Viewpoint viewpoint);

        void onMin();

        void onClose();
    }

    private OnSplitScreenMoveViewpointListener listener;
    private MapView mapView;
    /**
     * Viewpoint to apply when the view is created or recreated; set by update(), possibly before
     * the MapView exists.
     */
    private Viewpoint pending;
    /**
     * True from the first touch until the next update(); only while true are viewpoint changes
     * forwarded.
     */
    private boolean userMoving;
    /**
     * Packages that loaded with at least one feature table; they stay open while their layers are
     * in the map and are closed in onDestroyView.
     */
    private final List<GeoPackage> packages = new ArrayList<>();

    public void setOnSplitScreenMoveViewpointListener(OnSplitScreenMoveViewpointListener l) {
        listener = l;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = PanelKit.vertical(requireContext());
        root.setBackgroundColor(Color.WHITE);
        root.addView(PanelKit.header(requireContext(), "分屏对比",
                PanelKit.button(requireContext(), "最小化", v -> {
                    if (listener != null) listener.onMin();
                }),
                PanelKit.button(requireContext(), "关闭", v -> {
                    if (listener != null) listener.onClose();
                })), PanelKit.matchWrap());
        LinearLayout toggles = PanelKit.horizontal(requireContext());
        HorizontalScrollView scroll = new HorizontalScrollView(requireContext());
        scroll.addView(toggles);
        root.addView(scroll, PanelKit.matchWrap());
        mapView = new MapView(requireContext());
        // Uses the current project's spatial reference, so a project must be current before this
        // view is created.
        ArcGISMap map = new ArcGISMap(ProjectManager.getCurrentProject().getSpatialReference());
        for (NetworkMapInfo info : OnlineMap.createNetworkMapInfos(requireContext())) {
            // Online base maps start hidden and are added before the project layers, so they draw
            // beneath them; each gets a checkbox.
            info.layer.setVisible(false);
            map.getOperationalLayers().add(info.layer);
            toggles.addView(toggle(info.mapName, info.layer));
        }
        Project p = ProjectManager.getCurrentProject();
        for (FeatureLayerInfo info : p.getConfigDatabase().getFeatureLayerList()) {
            ST1Database db = p.getST1DBManager().getDatabase(info.id);
            // A layer whose database the project's manager does not return gets no layer and no
            // checkbox.
            if (db == null) continue;
            FeatureLayerConfig c = db.getFeatureLayerConfig();
            GeoPackage g = new GeoPackage(p.getST1DBManager().getDatabasePath(info.name));
            // Loading is asynchronous, so project layers and their checkboxes are added in the
            // order packages finish, not in list order.
            g.addDoneLoadingListener(() -> {
                // A package that failed to load or has no feature tables is closed and left out.
                if (g.getLoadStatus() != LoadStatus.LOADED || g.getGeoPackageFeatureTables().isEmpty()) {
                    g.close();
                    return;
                }
                packages.add(g);
                // Only the first feature table of each package becomes a layer, named, rendered
                // and shown as its config says.
                GeoPackageFeatureTable t = g.getGeoPackageFeatureTables().get(0);
                FeatureLayer layer = new FeatureLayer(t);
                layer.setName(info.name);
                layer.setRenderer(LayerControl.createRenderer(c.geo_type, c.renderer));
                layer.setVisible(c.isVisible());
                map.getOperationalLayers().add(layer);
                toggles.addView(toggle(info.name, layer));
            });
            g.loadAsync();
        }
        mapView.setMap(map);
        // the map's own gestures (pan, zoom) stay; a touch marks the moves that follow as the user's
        mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(requireContext(), mapView) {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Only ACTION_DOWN sets the flag; nothing in the touch path clears it, only
                // update() does.
                if (e.getAction() == MotionEvent.ACTION_DOWN) userMoving = true;
                return super.onTouch(v, e);
            }
        });
        mapView.addViewpointChangedListener(e -> {
            // Reports center and scale, e.g. after a pan the host gets the new center with the
            // scale unchanged.
            if (userMoving && listener != null) listener.onViewpointMove(mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
        });
        root.addView(mapView, PanelKit.fill());
        // the work screen adds it without update() the first time: it opens on the main map's view
        if (pending == null && MapControl.getInstance() != null) pending = MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
        // A viewpoint given to update() before the view existed is applied here.
        if (pending != null) mapView.setViewpoint(pending);
        return root;
    }

    private CheckBox toggle(String name, Layer layer) {
        CheckBox b = new CheckBox(requireContext());
        b.setText(name);
        b.setChecked(layer.isVisible());
        b.setOnCheckedChangeListener((v, checked) -> layer.setVisible(checked));
        return b;
    }

    /** Moves this map to the main map's viewpoint. */
    public void update(Viewpoint viewpoint) {
        // Kept so a later onCreateView can reapply it; the flag is cleared first so the change
        // this causes is not echoed back through onViewpointMove.
        pending = viewpoint;
        userMoving = false;
        if (mapView != null && viewpoint != null) mapView.setViewpoint(viewpoint);
    }

    @Override
    public void onDestroyView() {
        // Disposes the MapView and closes every loaded package, then empties the list so a
        // recreated view starts fresh.
        if (mapView != null) mapView.dispose();
        for (GeoPackage g : packages) g.close();
        packages.clear();
        super.onDestroyView();
    }
}
