package com.telbetro.UserInterfacev1.view;

import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.TrackInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.HashMap;
import java.util.Map;

/**
 * The track list sheet (long press on 轨迹记录): hosts TrackManageFragment and draws the tracks
 * marked 显示 on the map in their own overlay; 定位 zooms to a track.
 */
public class MainTrackDetailDialogView extends MyBottomSheetView implements TrackManageFragment.OnTrackManageListener {
    public interface OnDialogListener {
        void onDismiss();
    }

    private final OnDialogListener listener;
    private final FrameLayout container;
    private final TrackManageFragment fragment = new TrackManageFragment();
    private final Map<Long, Graphic> graphics = new HashMap<>();
    private GraphicsOverlay overlay;

    public MainTrackDetailDialogView(BaseActivity activity, OnDialogListener listener) {
        super(activity);
        this.listener = listener;
        addView(PanelKit.header(activity, "轨迹管理", PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        container = new FrameLayout(activity);
        container.setId(generateViewId());
        addView(container, PanelKit.fill());
    }

    @Override
    protected void show() {
        if (!fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNowAllowingStateLoss();
        } else {
            fragment.refresh();
        }
        drawVisibleTracks();
    }

    @Override
    protected void close() {
        if (fragment.isAdded()) activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        if (listener != null) listener.onDismiss();
    }

    private MapView mapView() {
        return MapControl.getInstance() == null ? null : MapControl.getInstance().getMapView();
    }

    private GraphicsOverlay overlay() {
        MapView mv = mapView();
        if (mv == null) return null;
        if (overlay == null || !mv.getGraphicsOverlays().contains(overlay)) {
            overlay = new GraphicsOverlay();
            graphics.clear();
            mv.getGraphicsOverlays().add(overlay);
        }
        return overlay;
    }

    private void drawVisibleTracks() {
        GraphicsOverlay o = overlay();
        if (o == null || ProjectManager.getCurrentProject() == null) return;
        o.getGraphics().clear();
        graphics.clear();
        for (TrackInfo t : ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack()) {
            if (t.visible == 1) onTrackShow(t, true);
        }
    }

    /** The track's line in the map's spatial reference, or null. */
    private Geometry geometry(TrackInfo track) {
        try {
            Geometry g = Geometry.fromJson(track.geometry);
            SpatialReference sr = mapView().getSpatialReference();
            return sr == null ? g : GeometryEngine.project(g, sr);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onTrackShow(TrackInfo track, boolean show) {
        GraphicsOverlay o = overlay();
        if (o == null) return;
        Graphic old = graphics.remove(track.id);
        if (old != null) o.getGraphics().remove(old);
        if (!show) return;
        Geometry g = geometry(track);
        if (g == null) return;
        Graphic graphic = new Graphic(g, new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID,
                SystemManager.getTrackRecordLineColor(), SystemManager.getTrackRecordLineWidth()));
        graphics.put(track.id, graphic);
        o.getGraphics().add(graphic);
    }

    @Override
    public void onTrackLocate(TrackInfo track) {
        Geometry g = geometry(track);
        if (g == null || g.isEmpty()) {
            activity.ToastMessage("轨迹没有坐标点");
            return;
        }
        if (track.visible != 1) onTrackShow(track, true);
        mapView().setViewpointGeometryAsync(g, 60);
    }

    @Override
    public void onTrackDeleted(long trackId) {
        GraphicsOverlay o = overlay();
        Graphic old = graphics.remove(trackId);
        if (o != null && old != null) o.getGraphics().remove(old);
    }

    @Override
    protected int getExpandSize() {
        return (int) (MyApplication.mHeight * 0.75);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 320);
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }
}
