/*
 * Drives the work screen under Robolectric to check GPS track recording, the position marker and
 * satellite panel, positioning while the screen is paused, navigation, and WGS84/GCJ-02
 * conversion. Each test uses the work activity and driver inherited from WorkScreenBase and feeds
 * simulated fixes through fix() as longitude, latitude and altitude. It advances the looper with
 * driver.run or driver.follow, then checks toasts, visible texts, the current project's track
 * database or the navigator. The navigator is a process-wide singleton, so tests read its state
 * through AMapNavi.getInstance after the screen has acted on it.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.GnssStatus;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.amap.api.navi.AMapNavi;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Struct.TrackInfo;
import com.telbetro.UserInterfacev1.activity.MultiMediaActivity;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.service.LocationService;
import com.telbetro.UserInterfacev1.utils.GPSUtil;
import com.telbetro.UserInterfacev1.view.MainSaveNewTrajectoryDialogView;
import com.telbetro.controller.TrackRecordController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tracks, GPS, the satellite panel, location correction and navigation in the work screen. */
@RunWith(RobolectricTestRunner.class)
public class TrackGpsTest extends WorkScreenBase {
    /**
     * Reads the current text of the TextView with the given id name; a view of another type would
     * fail the cast.
     */
    private String shown(String idName) {
        return ((TextView) driver.view(idName)).getText().toString();
    }

    @Test
    public void trackRecordedFromFixesIsSavedListedShownRenamedAndDeleted() throws Exception {
        // the drawer entry is a member feature: without the authority it is refused
        menu("轨迹", false);
        assertEquals("该功能为会员功能", ShadowToast.getTextOfLatestToast());
        // behind the check, as the drawer does it
        LinearLayout panel = (LinearLayout) driver.view("lin_gps_record");
        // The controller is built by hand with a callback that opens the save dialog with the
        // track id, geometry, begin and end times and elapsed time.
        TrackRecordController track = new TrackRecordController(work, panel, (id, g, begin, end, useTime) ->
                new MainSaveNewTrajectoryDialogView(work, work).show(id, g, begin, end, useTime));
        track.start();
        assertEquals(View.VISIBLE, panel.getVisibility());
        fix(116.30, 39.90, 50);
        driver.run(2000);
        fix(116.31, 39.90, 50);
        track.onStartClick(); // pause: fixes are not taken
        // After one onStartClick the status reads 2, the same value the back-key test expects once
        // recording is paused.
        assertEquals(2, track.getStatus());
        // This fix lies about 59 km east of the last kept one, so if it were recorded the later
        // length check would fail by far more than its tolerance.
        fix(117.0, 39.90, 50);
        driver.run(3000);
        track.onStartClick(); // resume
        fix(116.31, 39.91, 50);
        driver.run(1500);
        // The reference length is a geodesic line through only the three fixes taken while
        // recording, so the paused fix is excluded.
        double expected = GeometryEngine.lengthGeodetic(new Polyline(
                new PointCollection(Arrays.asList(
                        wgs(116.30, 39.90), wgs(116.31, 39.90),
                        wgs(116.31, 39.91)), SpatialReferences.getWgs84())), null, GeodeticCurveType.GEODESIC);
        // Sanity check of the reference: 0.01° of longitude at 39.9° N is about 853 m and 0.01° of
        // latitude about 1111 m.
        assertEquals(853 + 1111, expected, 10);
        // the one-second ticker (a real-time interval) shows the live length and the recorded time
        // (waiting runs the looper, which moves the app's clock on a little: at least the 3.5 s recorded)
        assertTrue(driver.waitUntil(() -> shown("tv_gps_record_info").matches("1965\\.51米/00:00:0[3-9]"), 5000));
        track.onCompleteClick();
        assertTrue(driver.texts().contains("保存轨迹"));
        click("保存");
        assertEquals("轨迹已保存", ShadowToast.getTextOfLatestToast());
        List<TrackInfo> tracks = ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack();
        assertEquals(1, tracks.size());
        assertEquals(expected, tracks.get(0).length, 0.5);

        // the list: long press on the drawer entry; shown tracks are drawn, 定位 zooms to one
        menu("轨迹", true);
        assertTrue(driver.texts().contains("轨迹管理"));
        assertTrue(String.join("\n", driver.texts()).contains("1965.51米"));
        click("定位");
        // The centre is read in the map's own spatial reference and projected to WGS84, so the
        // check is in degrees; 116.305, 39.905 is the middle of the track's extent.
        Point centre = (Point) GeometryEngine.project(MapControl.getInstance().getMapView()
                .getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry(), SpatialReferences.getWgs84());
        assertEquals(116.305, centre.getX(), 0.001);
        assertEquals(39.905, centre.getY(), 0.001);
        click("重命名");
        // The rename field is looked up as an EditText inside the dialog's window rather than by
        // id.
        EditText name = (EditText) find(driver.dialog().getWindow().getDecorView(), v -> v instanceof EditText);
        name.setText("早上巡山");
        click("确定");
        assertEquals("早上巡山", ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack().get(0).name);
        assertTrue(driver.texts().contains("早上巡山"));
        // Two presses of 删除 are needed before the track table is empty.
        click("删除");
        click("删除");
        assertTrue(ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack().isEmpty());
    }

    /**
     * Sends only the key-down of a back press to the activity, then lets queued work run so any
     * dialog it opens is on screen before the next check.
     */
    private void backKey() {
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.follow();
    }

    @Test
    public void backDuringAnUnsavedTrackPausesAndAsksThenDontSaveDropsIt() throws Exception {
        LinearLayout panel = (LinearLayout) driver.view("lin_gps_record");
        TrackRecordController track = new TrackRecordController(work, panel, (id, g, begin, end, useTime) ->
                new MainSaveNewTrajectoryDialogView(work, work).show(id, g, begin, end, useTime));
        set("trackRecordController", track);
        track.start();
        fix(116.30, 39.90, 0);
        backKey();
        // Back does not leave the screen while recording: it pauses the track and asks whether to
        // save.
        assertEquals(2, track.getStatus());
        assertTrue(driver.texts().contains("轨迹尚未保存，是否要保存？"));
        click("不保存");
        // Declining resets the status to 0 and hides the panel.
        assertEquals(0, track.getStatus());
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // nothing recorded: finishing only says so
        track.start();
        track.onCompleteClick();
        assertEquals("未记录任何GPS点", ShadowToast.getTextOfLatestToast());
        assertTrue(ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack().isEmpty());
        // Neither the back key nor the empty completion finished the activity.
        assertFalse(work.isFinishing());
    }

    @Test
    public void fixesFeedTheInfoRowMarkerSatellitePanelAndServiceWhilePaused() throws Exception {
        // 31 s with no fix: the client reports "no fix", and the screen runs on without a position
        driver.run(31000);
        assertFalse(work.isFinishing());
        assertNull(GPS.getLocation());
        click("定位");
        // Without a position, 定位 only asks the user to wait; the following fix is what places the
        // marker.
        assertEquals("正在获取位置信息", ShadowToast.getTextOfLatestToast());
        fix(116.391, 39.907, 44);
        // the first fix after 定位 puts the marker there: the arrow chosen in the settings
        MapControl map = MapControl.getInstance();
        Graphic marker = null;
        // The marker is found by its picture symbol in any overlay; if several matched, the last
        // one found is kept.
        for (GraphicsOverlay o : map.getMapView().getGraphicsOverlays())
            for (Graphic g : o.getGraphics())
                if (g.getSymbol() instanceof PictureMarkerSymbol) marker = g;
        assertNotNull(marker);
        Point at = (Point) GeometryEngine.project(marker.getGeometry(), SpatialReferences.getWgs84());
        assertEquals(116.391, at.getX(), 1e-6);
        assertEquals(39.907, at.getY(), 1e-6);
        // The info row shows longitude with six decimals and altitude with one decimal and a metre
        // unit.
        assertTrue(driver.texts().contains("经度：116.391000"));
        assertTrue(driver.texts().contains("高程：44.0米"));

        // A long press on 定位 opens the satellite panel.
        press(find(work.getWindow().getDecorView(), "定位"), "定位", true);
        GnssStatus.Builder sats = new GnssStatus.Builder();
        for (int i = 1; i <= 3; i++)
            sats.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, i < 3, false, 0, false, 0);
        gpsShadow.simulateGnssStatus(sats.build());
        driver.follow();
        String panel = String.join("\n", driver.texts());
        assertTrue(panel, panel.contains("卫星：可见 3 颗，使用 2 颗"));
        fix(116.392, 39.908, 45);
        // The panel shows longitude with seven decimals, one more than the info row.
        assertTrue(String.join("\n", driver.texts()).contains("经度：116.3920000"));
        click("关闭");

        // paused (another screen on top): LocationService keeps positioning
        driver.launch(MultiMediaActivity.class, new Intent());
        // Launching another activity pauses the work screen; the next service started by the app
        // must be LocationService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is created and given
        // a start command here before the fix is fed.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        fix(116.40, 39.91, 46);
        assertEquals(116.40, GPS.getLongitude(), 1e-6);

        // a correction request shows the correction dialog 800 ms later, with the fix in both datums
        driver.back();
        // The correction dialog is requested by a local broadcast; running 900 ms covers its 800
        // ms delay.
        LocalBroadcastManager.getInstance(work).sendBroadcast(new Intent("com.ecuca.gis.show_correction"));
        driver.run(900);
        String text = String.join("\n", driver.texts());
        // WGS84 coordinates appear with seven decimals.
        assertTrue(text, text.contains("WGS84：116.4000000, 39.9100000"));
    }

    @Test
    public void navigationFromTheDrawerStartsAndBackClosesIt() throws Exception {
        AMapNavi navi = AMapNavi.getInstance(work);
        menu("导航", false);
        assertTrue(driver.texts().contains("没有带位置信息的多媒体"));
        click("地图中心点");
        click("开始导航");
        // The navigator reports guidance only if the route was reported planned on the main looper
        // before startNavi, so the planning callback must already have run.
        assertTrue(navi.isNavigating());
        // One destination: the map centre chosen above.
        assertEquals(1, navi.getDestinations().size());
        backKey();
        assertTrue(driver.texts().contains("确定关闭导航？"));
        click("确定");
        assertFalse(navi.isNavigating());
    }

    @Test
    public void navigationToASelectedFeatureGoesToItsPositionInGcj02() throws Exception {
        // Creates a layer named 井 with no fields, then reloads layers so that a table exists for
        // its id.
        long layerId = ProjectManager.getCurrentProject().createFeatureLayer("井", 1, new ArrayList<>());
        MapControl.getInstance().getLayerControl().reloadLayer(null); // as the layer manager does
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
        // Points are made in WGS84 and projected into the table's spatial reference; get() waits
        // for each add to finish.
        Feature well = table.createFeature(new HashMap<>(), GeometryEngine.project(
                wgs(116.50, 39.95), table.getSpatialReference()));
        table.addFeatureAsync(well).get();
        Feature other = table.createFeature(new HashMap<>(), GeometryEngine.project(wgs(116.60, 39.85), table.getSpatialReference()));
        table.addFeatureAsync(other).get();
        // single choice is a member mode: start behind its check, with another feature tapped first
        set("isSingleChoose", true);
        work.foucsFeature(layerId, other);
        driver.follow();
        work.foucsFeature(layerId, well);
        driver.follow();
        // The sheet names the well by FID 1, the first feature added, not the one tapped before
        // it.
        assertTrue(driver.texts().contains("井  (FID 1)"));
        press(find(driver.view("bottom_sheet_layout"), "导航"), "导航", false);
        assertTrue(driver.texts().contains("是否进入导航模式？"));
        click("确定");
        AMapNavi navi = AMapNavi.getInstance(work);
        assertTrue(navi.isNavigating());
        // gps84_To_Gcj02 takes longitude then latitude and returns them in that order, so index 1
        // is latitude.
        double[] gcj = GPSUtil.gps84_To_Gcj02(116.50, 39.95);
        assertEquals(gcj[1], navi.getDestinations().get(0).getLatitude(), 1e-6);
        assertEquals(gcj[0], navi.getDestinations().get(0).getLongitude(), 1e-6);
    }

    @Test
    public void gcj02ConversionsRoundTripWithinAMetreAndLeaveOutsideChinaAlone() {
        double lon = 116.397428, lat = 39.90923;
        double[] gcj = GPSUtil.gps84_To_Gcj02(lon, lat);
        // the published offset in Beijing is some hundreds of metres
        double shift = GeometryEngine.distanceGeodetic(wgs(lon, lat),
                wgs(gcj[0], gcj[1]), null, null, GeodeticCurveType.GEODESIC).getDistance();
        assertTrue(String.valueOf(shift), shift > 100 && shift < 1000);
        // gcj02_To_Wgs84 takes latitude first, the reverse of gps84_To_Gcj02; the round trip must
        // land within 1 m of the start.
        Point back = NaviController.gcj02_To_Wgs84(gcj[1], gcj[0]);
        assertEquals(0, GeometryEngine.distanceGeodetic(wgs(lon, lat), back, null, null,
                GeodeticCurveType.GEODESIC).getDistance(), 1);
        Point merc = NaviController.gcj02_To_WebMercator(gcj[1], gcj[0]);
        // The Web Mercator result is projected back to WGS84 and must match the original within
        // 1e-5 degrees, about a metre of latitude.
        Point wgs = (Point) GeometryEngine.project(merc, SpatialReferences.getWgs84());
        assertEquals(lon, wgs.getX(), 1e-5);
        assertEquals(lat, wgs.getY(), 1e-5);
        // Outside China the conversion returns the input unchanged, checked with zero tolerance.
        double[] paris = GPSUtil.gps84_To_Gcj02(2.35, 48.85);
        assertEquals(2.35, paris[0], 0);
        assertEquals(48.85, paris[1], 0);
    }
}
