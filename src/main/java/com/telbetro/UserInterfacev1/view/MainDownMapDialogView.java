/*
 * Builds a panel for choosing a zoom-level range over the current map view, and shows how many
 * tiles that range covers. updateData must run first: it picks the map name, projects the visible
 * area to Web Mercator into extent, and sets both bars around the current level. Every bar change
 * keeps min at or below max and recounts through tileCount, and download() reuses the same count.
 * The 返回 button goes to the separately set downListener, while close() reports to the project
 * listener.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.OnlineMap;
import com.telbetro.Struct.NetworkMapInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.io.File;

/**
 * Offline download of an online base map for the visible map area: choose the level range; it
 * counts the tiles and prepares the cache folder. Fetching tiles needs the map server, which this
 * build has no connection to, so the download reports that instead of fetching.
 */
public class MainDownMapDialogView extends MyBottomSheetView {
    public interface MainDownMapDialogViewListener {
        void downMapDialogViewClose();
    }

    /**
     * Half the width of the square Web Mercator world in metres. tileCount measures x from -ORIGIN
     * and y downward from +ORIGIN.
     */
    private static final double ORIGIN = 20037508.342789244;
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener listener;
    private final TextView nameText, areaText, levelText, countText;
    private final SeekBar minBar, maxBar;
    /**
     * Set after construction; until then, the back button does nothing.
     */
    private MainDownMapDialogViewListener downListener;
    /**
     * Visible area in Web Mercator. It is null when there is no map view or nothing is visible,
     * which blanks the count and stops download().
     */
    private Envelope extent;
    private String mapName = "";

    public MainDownMapDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener listener, FragmentManager fragmentManager) {
        super(activity);
        this.listener = listener;
        addView(PanelKit.header(activity, "离线地图下载", PanelKit.button(activity, "返回", v -> {
            if (downListener != null) downListener.downMapDialogViewClose();
        })), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        LinearLayout body = PanelKit.vertical(activity);
        int p = PanelKit.dp(activity, 12);
        body.setPadding(p, p, p, p);
        nameText = PanelKit.text(activity, "", 16, Color.BLACK);
        areaText = PanelKit.text(activity, "", 13, Color.GRAY);
        levelText = PanelKit.text(activity, "", 14, Color.BLACK);
        countText = PanelKit.text(activity, "", 14, Color.BLACK);
        minBar = new SeekBar(activity);
        maxBar = new SeekBar(activity);
        for (SeekBar b : new SeekBar[]{minBar, maxBar}) {
            // Both bars cover levels 0 to 20.
            b.setMax(20);
            b.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar s, int v, boolean u) {
                    // If the move crossed the other bar, that bar is set to the same value, e.g.
                    // min dragged to 14 with max at 12 moves max to 14. That setProgress calls
                    // back here once more and finds the pair in order.
                    if (minBar.getProgress() > maxBar.getProgress()) (s == minBar ? maxBar : minBar).setProgress(v);
                    count();
                }

                public void onStartTrackingTouch(SeekBar s) {
                }

                public void onStopTrackingTouch(SeekBar s) {
                }
            });
        }
        body.addView(nameText);
        body.addView(areaText);
        body.addView(levelText);
        body.addView(PanelKit.text(activity, "最小级别", 13, Color.GRAY));
        body.addView(minBar, PanelKit.matchWrap());
        body.addView(PanelKit.text(activity, "最大级别", 13, Color.GRAY));
        body.addView(maxBar, PanelKit.matchWrap());
        body.addView(countText);
        body.addView(PanelKit.solidButton(activity, "开始下载", v -> download()), PanelKit.matchWrap());
        addView(body, PanelKit.fill());
    }

    public void setMainDownMapDialogViewListener(MainDownMapDialogViewListener l) {
        downListener = l;
    }

    /** Prepares the download of base map type (NetworkMapInfo.type) over the visible area. */
    public void updateData(int type) {
        MapControl mc = MapControl.getInstance();
        // Fallback name used when no NetworkMapInfo has this type; the name also becomes the cache
        // folder's name.
        mapName = "底图" + type;
        if (mc != null && mc.getNetworkMapInfos() != null) {
            // Every info with this type is checked, so the last match gives the name.
            for (NetworkMapInfo i : mc.getNetworkMapInfos()) if (i.type == type) mapName = i.mapName;
        }
        extent = null;
        int level = 10;
        if (mc != null && mc.getMapView() != null) {
            Polygon area = mc.getMapView().getVisibleArea();
            // Projecting first puts the extent in the same metres that ORIGIN uses, whatever the
            // map's own spatial reference.
            if (area != null && !area.isEmpty()) extent = GeometryEngine.project(area, SpatialReferences.getWebMercator()).getExtent();
            // The level comes from the map scale via OnlineMap.levelOf; without a map view it
            // stays 10.
            level = OnlineMap.levelOf(mc.getMapView().getMapScale());
        }
        nameText.setText(mapName);
        areaText.setText(extent == null ? "当前地图没有可见范围" : String.format("范围: %.0f, %.0f - %.0f, %.0f (Web墨卡托)", extent.getXMin(), extent.getYMin(), extent.getXMax(), extent.getYMax()));
        // The range starts at the current level and reaches three above it, both capped at 20,
        // e.g. level 18 gives 18 - 20. If the new min passes the old max, the listener raises max
        // before the next line sets it.
        minBar.setProgress(Math.min(20, level));
        maxBar.setProgress(Math.min(20, level + 3));
        count();
    }

    /** Tiles of the extent at levels min..max (256-pixel Web Mercator tiles). */
    public static long tileCount(Envelope e, int min, int max) {
        long n = 0;
        for (int z = min; z <= max; z++) {
            // The tile edge at level z is the world width over 2^z: the whole square at level 0,
            // half of it at level 1, so level 1 splits the world into 2×2 tiles.
            double size = 2 * ORIGIN / (1L << z);
            // Columns are counted from the left edge and rows downward from the top, both ends
            // included. For a small box around the origin at levels 0..1, this gives 1 tile at
            // level 0 and 2×2 at level 1, a total of 5.
            long x0 = (long) Math.floor((e.getXMin() + ORIGIN) / size), x1 = (long) Math.floor((e.getXMax() + ORIGIN) / size);
            long y0 = (long) Math.floor((ORIGIN - e.getYMax()) / size), y1 = (long) Math.floor((ORIGIN - e.getYMin()) / size);
            n += (x1 - x0 + 1) * (y1 - y0 + 1);
        }
        return n;
    }

    private void count() {
        levelText.setText("下载级别: " + minBar.getProgress() + " - " + maxBar.getProgress());
        countText.setText(extent == null ? "" : "瓦片数量: " + tileCount(extent, minBar.getProgress(), maxBar.getProgress()));
    }

    private void download() {
        if (extent == null) {
            activity.ToastMessage("当前地图没有可见范围");
            return;
        }
        // The folder sits under the system path and is named after mapName; mkdirs leaves an
        // existing folder as it is.
        File dir = new File(SystemManager.getSystemPath() + "离线地图/" + mapName);
        dir.mkdirs();
        // The count in the message uses the bar values at the moment of the tap.
        activity.ToastMessage("无法连接地图服务器,离线地图(" + tileCount(extent, minBar.getProgress(), maxBar.getProgress()) + "张瓦片)未能下载");
    }

    @Override
    protected int getExpandSize() {
        return (int) (MyApplication.mHeight * 0.7);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 360);
    }

    @Override
    protected void close() {
        // Closing reports to the project listener, not to downListener.
        if (listener != null) listener.mainChooseProjectDiaDismiss();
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
