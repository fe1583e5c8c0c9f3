/*
 * Builds a bottom sheet that lets the user pick a navigation target, either the current map centre
 * or a photo that has a position, and passes it on. The constructor lays out a header, two type
 * buttons and a scrolling list, then calls chooseType(TYPE_MULTIMEDIA) so the sheet opens on the
 * photo list. chooseType rebuilds the shared list on every call and reports the chosen type first.
 * Both branches end in navigate, which shifts the WGS84 longitude and latitude to GCJ-02 and sends
 * a one-element destination list to the listener.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.utils.GPSUtil;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Picks a navigation destination: the map centre (type 1) or a photo with a position (type 0,
 * project and feature photos). The WGS84 point is shifted to GCJ-02 for AMap and handed to
 * onStartNavi. Closing ends the navigation mode (mainChooseProjectDiaDismiss).
 */
public class ChooseMultiMediaMapNavDialog extends MyBottomSheetView {
    /**
     * Type codes passed to chooseType and reported through onChooseType; any value other than
     * TYPE_MAP takes the photo branch.
     */
    public static final int TYPE_MULTIMEDIA = 0, TYPE_MAP = 1;

    public interface OnChooseMultiMediaMapNavDialogListener {
        /**
         * Receives a one-element list whose point is already in GCJ-02 and in NaviLatLng's
         * latitude-first order.
         */
        void onStartNavi(List<NaviLatLng> naviLatLngList);

        void onChooseType(int type);
    }

    /**
     * Only used by close(), to end the navigation mode when the sheet is dismissed.
     */
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener;
    private final OnChooseMultiMediaMapNavDialogListener listener;
    /**
     * Rows container that every chooseType call empties and refills; it sits inside a ScrollView
     * so long photo lists scroll.
     */
    private final LinearLayout list;

    public ChooseMultiMediaMapNavDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener,
                                        OnChooseMultiMediaMapNavDialogListener listener) {
        super(activity);
        this.projectListener = projectListener;
        this.listener = listener;
        addView(PanelKit.header(activity, "地图导航", PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        LinearLayout types = PanelKit.horizontal(activity);
        types.addView(PanelKit.button(activity, "多媒体", v -> chooseType(TYPE_MULTIMEDIA)), PanelKit.weight(1));
        types.addView(PanelKit.button(activity, "地图中心点", v -> chooseType(TYPE_MAP)), PanelKit.weight(1));
        addView(types, PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        list = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        addView(scroll, PanelKit.fill());
        // Fills the list at once, so the listener already gets onChooseType(TYPE_MULTIMEDIA)
        // during construction; the listener field is assigned above for that reason.
        chooseType(TYPE_MULTIMEDIA);
    }

    private void chooseType(int type) {
        // The listener is told before the list is rebuilt, and again when the same type is chosen
        // twice.
        listener.onChooseType(type);
        // Drops the previous type's rows so the two branches never mix.
        list.removeAllViews();
        int p = PanelKit.dp(activity, 12);
        if (type == TYPE_MAP) {
            // May be null, in which case only the message row is shown and no start button is
            // added.
            Point c = mapCenter();
            // Example: a centre at x 116.3975, y 39.9087 shows as 地图中心点：116.397500, 39.908700;
            // Locale.US keeps the decimal separator a dot.
            TextView t = PanelKit.text(activity, c == null ? "无法获取地图中心点" : String.format(Locale.US, "地图中心点：%.6f, %.6f", c.getX(), c.getY()), 15, Color.BLACK);
            t.setPadding(p, p, p, p);
            list.addView(t, PanelKit.matchWrap());
            // The lambda captures c, so the button navigates to the centre as it was when the list
            // was built, not where the map is when the button is tapped.
            if (c != null) list.addView(PanelKit.solidButton(activity, "开始导航", v -> navigate(c.getX(), c.getY())), PanelKit.matchWrap());
            return;
        }
        // Project photos and feature photos are merged into one list; with no current project it
        // stays empty and the empty message appears.
        List<PhotoGalleryInfo> photos = new ArrayList<>();
        if (ProjectManager.getCurrentProject() != null) {
            for (ProjectPhotoInfo i : ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList()) photos.add(PhotoGalleryInfo.of(i));
            for (FeaturePhotoInfo i : ProjectManager.getCurrentProject().getMediaDatabase().getAllFeaturePhotoList()) photos.add(PhotoGalleryInfo.of(i));
        }
        // Photos without a position can't be navigated to, so they are removed before sorting and
        // before the empty check.
        photos.removeIf(i -> !i.hasLocation());
        // Sorts newest first: b is compared to a, so the later createTime sorts ahead.
        Collections.sort(photos, (a, b) -> b.createTime.compareTo(a.createTime));
        if (photos.isEmpty()) {
            TextView t = PanelKit.text(activity, "没有带位置信息的多媒体", 15, Color.GRAY);
            t.setPadding(p, p, p, p);
            list.addView(t);
        }
        for (PhotoGalleryInfo i : photos) {
            // A featureId of -1 is labelled as a project photo and any other value as a feature
            // photo; the second line shows the stored coordinate strings as they are.
            TextView row = PanelKit.text(activity, (i.featureId == -1 ? "[工程] " : "[小班] ") + i.name + "\n" + i.longitude + ", " + i.latitude, 14, Color.BLACK);
            row.setPadding(p, p / 2, p, p / 2);
            // The stored longitude and latitude strings are parsed only when the row is tapped,
            // then go through the same GCJ-02 conversion as the map centre.
            row.setOnClickListener(v -> navigate(Double.parseDouble(i.longitude), Double.parseDouble(i.latitude)));
            list.addView(row, PanelKit.matchWrap());
            list.addView(PanelKit.divider(activity));
        }
    }

    /** The map centre in WGS84, or null. */
    private Point mapCenter() {
        try {
            Viewpoint vp = MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
            return (Point) GeometryEngine.project(vp.getTargetGeometry(), SpatialReferences.getWgs84());
        } catch (Exception e) {
            return null;
        }
    }

    private void navigate(double lon, double lat) {
        // gcj[0] is the shifted longitude and gcj[1] the latitude, so the two are swapped into
        // NaviLatLng's latitude-first order.
        double[] gcj = GPSUtil.gps84_To_Gcj02(lon, lat);
        List<NaviLatLng> to = new ArrayList<>();
        to.add(new NaviLatLng(gcj[1], gcj[0]));
        listener.onStartNavi(to);
    }

    @Override
    protected int getExpandSize() {
        // Expanded height is 70% of the stored screen height, e.g. 1600 px gives 1120 px.
        return (int) (MyApplication.mHeight * 0.7);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 300);
    }

    @Override
    protected void close() {
        projectListener.mainChooseProjectDiaDismiss();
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
