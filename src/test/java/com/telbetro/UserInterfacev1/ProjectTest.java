/*
 * Drives the app's home screen and an opened project's work screen under Robolectric. An AppDriver
 * launches activities, taps views by id, types text, runs the main looper for a given number of
 * milliseconds, and reads the latest dialog and the visible texts. Before every case, setUp closes
 * any current project, points ProjectManager at a fresh projects folder, resets GPS and the
 * ButterKnife click debounce, grants permissions, and logs in by SMS code if no user is logged in.
 * Helpers create projects through the same dialogs a user sees and open them from the list, so
 * each case can check both the screen and ProjectManager's state on disk.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.UserInterfacev1.activity.MainActivity;
import com.telbetro.UserInterfacev1.activity.SettingActivity;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.authority.user.User;

import com.telbetro.DataEngine.SystemManager;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.blankj.utilcode.util.SPUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.FileInputStream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telbetro.Struct.ProjectInfo;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.telbetro.UserInterfacev1.bean.custommap.CustomMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/** Projects (the home tab) and the work screen of an opened project. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectTest {

    /**
     * JUnit builds a new instance for each case, so each case gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs first because the login below waits on AppDriver.codeFor for the code that was
        // sent.
        AppDriver.startServer();
        // a new application for each test: the app's process-wide state starts again
        ProjectManager.getCurrentProject().close();
        // The path is stored with a trailing separator. The mkdirs call on the next line creates
        // the folder when the data root is new.
        ProjectManager.rootPath = new File(SystemManager.getDataRoot(), "projects").getAbsolutePath() + "/";
        new File(ProjectManager.rootPath).mkdirs();
        // Stops any GPS a previous case started. The location case starts it again through the
        // permission result.
        com.telbetro.Platform.GPS.unInit();
        // ButterKnife ignores clicks until its "enable again" post runs; a test that ended before
        // that post would leave every bound click dead for the next one
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        // The field is static, so setBoolean gets a null target.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Granted before any activity starts. The storage-permission case later denies one of
        // these again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The User singleton can still be logged in from an earlier case. In that case the whole
        // login flow is skipped.
        if (!User.getInstance().isLogin()) {
            // The random suffix is zero-padded to eight digits, so the number always has 11
            // digits. For example, nextInt returning 42 gives "13600000042".
            String phone = "136" + String.format("%08d", new Random().nextInt(100_000_000));
            driver.launch(LoginActivity.class, new Intent());
            driver.tap("layout_code");
            driver.type("et_phone", phone);
            driver.tap("code_text");
            // Polls for up to 5000 ms for the code sent to this phone. On a timeout the assert
            // fails instead of typing a null code.
            assertTrue(driver.waitUntil(() -> AppDriver.codeFor("login", phone) != null, 5000));
            driver.type("et_code", AppDriver.codeFor("login", phone));
            ((CheckBox) driver.view("check")).setChecked(true);
            driver.tap("tv_do_login");
            // Login finishes asynchronously, so this waits until the singleton reports it.
            assertTrue(driver.waitUntil(() -> User.getInstance().isLogin(), 5000));
        }
    }

    // ---- helpers

    /** The first view under root showing exactly text. */
    private static View find(View root, String text) {
        // Both GONE and INVISIBLE views are skipped together with their whole subtree, so hidden
        // text never matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The search is depth-first, checking a parent before its children in child order. The
        // whole text must match, so a label that merely contains the text is passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the text (or the nearest row around it that handles taps) in the dialog or the screen. */
    private void tapText(Dialog dialog, String text) {
        // A null dialog means the search covers the top activity's window.
        tapTextIn((dialog != null ? dialog.getWindow() : driver.top().getWindow()).getDecorView(), text);
    }

    private void tapTextIn(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Lets whatever the click posted or started run, so the next lookup sees the screen the
        // click leads to.
        driver.follow();
    }

    /** Lets the drawer slide open: it moves when the screen is drawn. */
    private void settle() {
        View decor = driver.top().getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view. createBitmap throws if the width or
        // height is zero.
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 frames of 50 ms each give the drawer one second of drawing and looper time.
        for (int i = 0; i < 20; i++) {
            decor.draw(canvas);
            driver.run(50);
        }
    }

    private MainActivity home() {
        driver.launch(MainActivity.class, new Intent());
        // Gives the project list 100 ms to load before callers read it.
        driver.run(100);
        return (MainActivity) driver.top();
    }

    /**
     * The drawer menu on the work screen uses the same id, so the result depends on which activity
     * is on top.
     */
    private RecyclerView list() {
        return driver.top().findViewById(R.id.list_view);
    }

    /** The names in the project list (its first row creates a project). */
    private List<String> listed() {
        driver.run(20);
        List<String> names = new ArrayList<>();
        for (Object info : ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData()) {
            // Null entries stand for the create row, so each name's index equals its adapter
            // position.
            names.add(info == null ? "新建工程" : ((ProjectInfo) info).title);
        }
        return names;
    }

    private View row(String name) {
        // With duplicate names, indexOf returns the first row.
        int position = listed().indexOf(name);
        assertTrue(name + " not listed in " + listed(), position >= 0);
        // A holder exists only for an attached row, so the list scrolls to it and the looper runs
        // before findViewHolderForAdapterPosition is called.
        list().scrollToPosition(position);
        driver.run(20);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** New project through the first row's AddProjectDialog and ChooseProjectionDialog. */
    private Dialog newProject(String name, String group, String system) {
        row("新建工程").performClick();
        driver.follow();
        // Captured before the projection dialog opens on top of it. Afterwards driver.dialog()
        // returns the projection dialog.
        Dialog add = driver.dialog();
        ((TextView) add.findViewById(R.id.et_project_name)).setText(name);
        add.findViewById(R.id.tv_projection).performClick();
        // Group rows carry a "▸ " prefix. Tapping one shows its systems, and the system is then
        // tapped in the same dialog.
        tapText(driver.dialog(), "▸ " + group);
        tapText(driver.dialog(), system);
        // OK is pressed on the add dialog, which is returned so callers can check whether it
        // stayed open after a rejected name.
        add.findViewById(R.id.btn_ok).performClick();
        driver.run(100);
        return add;
    }

    /** A project with a polygon layer "样地" (made through the data layer) and one square feature. */
    private long projectWithLayer(String name) {
        // Web Mercator is chosen so the work screen can be checked for wkid 3857.
        newProject(name, "投影坐标系", "WGS 1984 Web Mercator");
        assertTrue(ProjectManager.open(name));
        // The layer is created while the project is open and the project is closed again, so the
        // UI later opens it fresh, layer included.
        long id = ProjectManager.getCurrentProject().createFeatureLayer("样地", 3, new ArrayList<>());
        ProjectManager.getCurrentProject().close();
        return id;
    }

    private WorkActivity open(String name) {
        row(name).performClick();
        driver.follow();
        // Fails early if the tap did not start the work screen, for example when a damaged project
        // is refused.
        assertTrue(driver.top() instanceof WorkActivity);
        return (WorkActivity) driver.top();
    }

    private static void addSquare(long layerId, double x, double y, double size) throws Exception {
        // The table comes from MapControl's layer control, so the project must already be open in
        // the work screen.
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
        // Corners are added in the table's own spatial reference, starting at (x, y). With
        // x=1000000, y=3000000 and size=2000, the extent runs from 1000000 to 1002000 and from
        // 3000000 to 3002000, and its centre is (1001000, 3001000).
        PointCollection pc = new PointCollection(table.getSpatialReference());
        pc.add(x, y);
        pc.add(x + size, y);
        pc.add(x + size, y + size);
        pc.add(x, y + size);
        // get() blocks until the add finishes, so later extent checks see the feature.
        table.addFeatureAsync(table.createFeature(new HashMap<>(), new Polygon(pc))).get();
    }

    private static Point centre(MapView map) {
        // Takes the centre of the extent of the current CENTER_AND_SCALE viewpoint's target
        // geometry.
        return map.getCurrentViewpoint(com.esri.arcgisruntime.mapping.Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry().getExtent().getCenter();
    }

    // ---- home tab

    @Test
    public void newProjectIsListedAndOpensTheWorkScreenWithItsLayers() throws Exception {
        home();
        projectWithLayer("林场调查");
        assertTrue(listed().contains("林场调查"));
        // The row's subtitle begins with "管理员" and ends with the chosen coordinate system's name.
        assertTrue(driver.texts().stream().anyMatch(t -> t.startsWith("管理员") && t.endsWith("WGS 1984 Web Mercator")));
        // The thumbnail already exists after creation, before the project is ever opened.
        assertTrue(new File(ProjectManager.getProjectPath("林场调查"), Project.THUMB).isFile());
        WorkActivity work = open("林场调查");
        assertEquals("林场调查", ((TextView) work.findViewById(R.id.tv_title)).getText().toString());
        MapView map = work.findViewById(R.id.mapView);
        assertEquals(List.of("样地"), map.getMap().getOperationalLayers().stream().map(Layer::getName).collect(java.util.stream.Collectors.toList()));
        assertEquals(3857, map.getSpatialReference().getWkid());
        // A screenshot over 1000 bytes indicates the map rendered something, not an empty frame.
        assertTrue(driver.screenshot("work-screen").length() > 1000);
    }

    @Test
    public void searchRemoveRefreshAndDeleteChosenProjects() throws Exception {
        home();
        newProject("甲工程", "地理坐标系", "CGCS2000");
        newProject("乙工程", "地理坐标系", "WGS 1984");
        driver.type("search_edit", "甲");
        // The filter keeps the create row first and leaves only names containing "甲".
        assertEquals(List.of("新建工程", "甲工程"), listed());
        driver.tap("remove_search_layout");
        // Three rows: the create row plus both projects.
        assertEquals(3, listed().size());

        // A long press starts selection and shows choosen_layout. remove_layout then only hides
        // the row; the project stays on disk, as the next asserts check.
        row("甲工程").performLongClick();
        driver.follow();
        assertEquals(View.VISIBLE, driver.view("choosen_layout").getVisibility());
        driver.tap("remove_layout");
        assertFalse(listed().contains("甲工程"));
        assertTrue(ProjectManager.exists("甲工程"));
        // pull to refresh: the listener the layout calls
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(driver.view("swipeLayout"))).onRefresh();
        assertTrue(listed().contains("甲工程"));

        // The long press selects "甲工程" and the plain click adds "乙工程", giving the count of 2 in
        // the confirmation text.
        row("甲工程").performLongClick();
        row("乙工程").performClick();
        driver.tap("delete_layout");
        assertTrue(driver.texts().contains("确定删除选中的2个工程吗？删除后无法恢复"));
        tapText(driver.dialog(), "删除");
        assertEquals(List.of("新建工程"), listed());
        // Deletion removes both projects from disk, not only from the list.
        assertFalse(ProjectManager.exists("甲工程") || ProjectManager.exists("乙工程"));
    }

    @Test
    public void withoutStoragePermissionThePanelAsksForItAndTheListFollowsTheGrant() {
        // Denied after setUp has granted it, so MainActivity starts without storage access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = home();
        assertEquals(View.VISIBLE, driver.view("no_permission_layout").getVisibility());
        row("新建工程").performClick();
        assertEquals("请先开启存储权限", ShadowToast.getTextOfLatestToast());
        // The create row only shows the toast and opens no dialog.
        assertEquals(null, driver.dialog());

        driver.view("change_permission_button").performClick();
        // Robolectric records a permission request as an activity started for a result, with the
        // names in EXTRA_REQUEST_PERMISSIONS_NAMES.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(List.of(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // new int[] is filled with zeros, and 0 equals PackageManager.PERMISSION_GRANTED, so every
        // asked permission reads as granted.
        main.onRequestPermissionsResult(request.requestCode, asked, new int[asked.length]);
        driver.run(0);
        assertEquals(View.GONE, driver.view("no_permission_layout").getVisibility());
    }

    @Test
    public void projectNamesAreCheckedBeforeCreating() {
        home();
        newProject("重复", "地理坐标系", "WGS 1984");
        // The second attempt with the same name is rejected, and the add dialog stays open for
        // another try.
        Dialog add = newProject("重复", "地理坐标系", "WGS 1984");
        assertEquals("工程已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        ((TextView) add.findViewById(R.id.et_project_name)).setText("a/b");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("工程名只能由中文、英文、数字、_、-、(、)组成", ShadowToast.getTextOfLatestToast());
        assertEquals(2, listed().size());
    }

    // ---- the work screen

    @Test
    public void infoRowFollowsGpsAndCompassSensorsInTheChosenSlots() throws Exception {
        // Sensors are added before any activity starts, so they already exist when the work screen
        // looks them up.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(acc);
        shadowOf(sensors).addSensor(mag);
        home();
        // Chosen because its central meridian is 117°E, close to the simulated longitude 117.1.
        newProject("定位", "CGCS2000 3度带(中央经线)", "CGCS2000 3度带 中央经线117°E");
        WorkActivity work = open("定位");
        // the location permission asked for in setContentView is granted: the GPS starts
        work.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(117.1);
        fix.setLatitude(36.2);
        fix.setAltitude(152.5);
        fix.setAccuracy(4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        driver.run(100);
        List<String> texts = driver.texts();
        // Longitude and latitude are shown with six decimals and altitude with one, followed by
        // "米".
        assertTrue(texts.toString(), texts.contains("经度：117.100000") && texts.contains("纬度：36.200000") && texts.contains("高程：152.5米"));
        // 0.1° east of the zone's central meridian 117°E: about 9 km east of the false easting 500000
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("X坐标：5089")));
        // 36.2° north lies about 4,000 km from the equator, so the northing begins with 40.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Y坐标：40")));

        // Gravity lies along +z with the device flat. The magnetic field's horizontal part lies
        // along +y, so the top of the device points at magnetic north and the azimuth shows 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0, 0, 9.8f}).setTimestamp(1).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mag).setValues(new float[]{0, 30, -40}).setTimestamp(2).build());
        assertTrue(driver.texts().toString(), driver.texts().contains("方位角：0"));

        driver.tap("lin_show_item");
        Dialog choose = driver.dialog();
        assertTrue(choose instanceof ShowChooseMainTitleItemDialog);
        // Tapping the chosen "方位角" slot removes it, and "定位精度" takes its place.
        tapText(choose, "方位角  (第3项)");
        tapText(choose, "定位精度");
        tapText(choose, "确定");
        // Accuracy 4 is shown as the float 4.0 followed by "米".
        assertTrue(driver.texts().toString(), driver.texts().contains("定位精度：4.0米"));
        assertFalse(driver.texts().stream().anyMatch(t -> t.startsWith("方位角")));
        // The new choice is saved in slot order under "title_show_index_list", so it outlasts the
        // screen.
        assertEquals("show:经度,纬度,X坐标,Y坐标,高程,定位精度",
                SharedPreferencesUtil.getInstance(app).getStringSP("title_show_index_list"));
    }

    @Test
    public void compassScaleLabelsFullExtentAndLayerSwitch() throws Exception {
        home();
        long id = projectWithLayer("全图工程");
        WorkActivity work = open("全图工程");
        MapView map = work.findViewById(R.id.mapView);
        addSquare(id, 1000000, 3000000, 2000);

        map.setViewpointRotationAsync(30);
        // The compass icon turns opposite to the map: a map rotation of 30 gives an icon rotation
        // of -30.
        assertEquals(-30f, work.findViewById(R.id.btn_compass).getRotation(), 0.01);
        driver.tap("btn_compass");
        // A tap on the compass turns the map back to north, and a long press opens the compass
        // dialog instead.
        assertEquals(0, map.getMapRotation(), 1e-9);
        work.findViewById(R.id.btn_compass).performLongClick();
        assertTrue(driver.dialog() instanceof ShowCompassDialog);
        driver.dialog().dismiss();

        map.setViewpointScaleAsync(50000);
        assertEquals("1:50000", ((TextView) work.findViewById(R.id.tv_scale_value)).getText().toString());
        // At 1:50000 the scale bar reads 500 m.
        assertEquals("500米", ((TextView) work.findViewById(R.id.tv_scale_title)).getText().toString());
        driver.tap("lin_scale");
        android.widget.PopupWindow scales = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(scales.isShowing());
        // The scale picker is a PopupWindow, so its content view is searched instead of the
        // activity window.
        tapTextIn(scales.getContentView(), "1:2000");
        assertEquals(2000, map.getMapScale(), 1e-6);

        // Zooms to the data: the centre equals the square's centre, (1001000, 3001000), worked out
        // in addSquare.
        tapText(null, "全图");
        Point centre = centre(map);
        assertEquals(1001000, centre.getX(), 1);
        assertEquals(3001000, centre.getY(), 1);

        View showAll = find(work.getWindow().getDecorView(), "全图");
        // A long press on the same label opens the layer popup, where unchecking a box hides that
        // layer at once.
        showAll.performLongClick();
        android.widget.PopupWindow layers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(layers.isShowing());
        ((CheckBox) find(layers.getContentView(), "样地")).setChecked(false);
        assertFalse(MapControl.getInstance().getLayerControl().getFeatureLayer(id).isVisible());
        tapText(null, "全图");
        // With the only layer hidden, the full-extent action shows a toast instead of moving the
        // map.
        assertEquals("无可见图层或无数据", ShadowToast.getTextOfLatestToast());
    }

    private void openDrawerAndTap(String... entries) {
        // The drawer is opened and drawn once. The entries are then tapped in order, so "工具箱"
        // opens its group before "书签" is tapped.
        driver.tap("menu_img");
        settle();
        for (String e : entries) {
            RecyclerView menu = driver.top().findViewById(R.id.list_view);
            // The menu is measured and laid out by hand at 560 by 3000 px so that every row is
            // bound and visible to find.
            menu.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 560, 3000);
            tapTextIn(menu, e);
        }
    }

    @Test
    public void bookmarkAddedFromTheDrawerIsListedMovesTheMapBackAndIsDeletedOnLongPress() throws Exception {
        home();
        newProject("书签", "投影坐标系", "WGS 1984 Web Mercator");
        WorkActivity work = open("书签");
        MapView map = work.findViewById(R.id.mapView);
        // The bookmark bar stays hidden while there are no bookmarks.
        assertEquals(View.GONE, work.findViewById(R.id.lin_book_mark).getVisibility());
        map.setViewpointCenterAsync(new Point(12000000, 4000000, map.getSpatialReference()), 10000);
        // The bookmark saves the current view, which is centre (12000000, 4000000) at scale 10000.
        openDrawerAndTap("工具箱", "书签");
        assertEquals("书签保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, work.findViewById(R.id.btn_book_mark_1).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.btn_book_mark_2).getVisibility());

        // Moving away and tapping the first button restores both the bookmark's centre and its
        // scale.
        map.setViewpointCenterAsync(new Point(0, 0, map.getSpatialReference()), 500000);
        driver.tap("btn_book_mark_1");
        Point centre = centre(map);
        assertEquals(12000000, centre.getX(), 1);
        assertEquals(4000000, centre.getY(), 1);
        assertEquals(10000, map.getMapScale(), 1);

        work.findViewById(R.id.btn_book_mark_1).performLongClick();
        driver.follow();
        tapText(driver.dialog(), "确定");
        assertEquals(View.GONE, work.findViewById(R.id.lin_book_mark).getVisibility());
        // Deleting the only bookmark also clears it from the project's config database.
        assertEquals(0, ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkCount());

        // four bookmarks: the buttons hold the newest three, oldest first; deleting one brings the
        // oldest back
        for (int i = 1; i <= 4; i++) {
            map.setViewpointCenterAsync(new Point(i * 1000000, 0, map.getSpatialReference()), 10000);
            openDrawerAndTap("书签");
        }
        // The centres are 1e6, 2e6, 3e6 and 4e6, so the buttons show 2e6, 3e6 and 4e6. Deleting
        // 2e6 leaves 1e6 on the first button.
        assertEquals(View.VISIBLE, work.findViewById(R.id.btn_book_mark_3).getVisibility());
        driver.tap("btn_book_mark_1");
        assertEquals(2000000, centre(map).getX(), 1);
        work.findViewById(R.id.btn_book_mark_1).performLongClick();
        driver.follow();
        tapText(driver.dialog(), "确定");
        driver.tap("btn_book_mark_1");
        assertEquals(1000000, centre(map).getX(), 1);
    }

    @Test
    public void drawerShowsTheAccountAndThreeDimensionsSwitchFromTheSettings() throws Exception {
        home();
        newProject("三维", "投影坐标系", "WGS 1984 Web Mercator");
        // Set before opening, so the work screen reads it when it builds its controls.
        SystemManager.setShowThreeDimension(true);
        WorkActivity work = open("三维");
        driver.tap("menu_img");
        settle();
        List<String> texts = driver.texts();
        // The drawer shows the phone number logged in during setUp.
        assertTrue(texts.toString(), texts.contains(User.getInstance().getPhone()));
        assertTrue(texts.toString(), texts.contains("免费版"));
        assertTrue(texts.toString(), texts.contains("工具箱") && texts.contains("字典管理"));

        assertEquals(View.VISIBLE, work.findViewById(R.id.three_d_button).getVisibility());
        driver.tap("three_d_button");
        // The first tap switches to 3D and shows sceneView. The second tap brings back mapView.
        assertEquals(3, MapControl.getInstance().getDimension());
        assertEquals(View.VISIBLE, work.findViewById(R.id.sceneView).getVisibility());
        driver.tap("three_d_button");
        assertEquals(View.VISIBLE, work.findViewById(R.id.mapView).getVisibility());
    }

    @Test
    public void settingsChangedInSettingActivityApplyOnReturn() {
        home();
        newProject("设置", "投影坐标系", "WGS 1984 Web Mercator");
        WorkActivity work = open("设置");
        // The compass shows by default. Turning off "显示指南针" in settings hides it once the user
        // returns.
        assertEquals(View.VISIBLE, work.findViewById(R.id.btn_compass).getVisibility());
        openDrawerAndTap("设置");
        assertTrue(driver.top() instanceof SettingActivity);
        tapText(null, "显示指南针");
        // The back row's label holds those exact spaces, as find needs the whole text to match.
        tapText(null, "返回    设置");
        assertTrue(driver.top() instanceof WorkActivity);
        assertEquals(View.GONE, work.findViewById(R.id.btn_compass).getVisibility());
    }

    @Test
    public void switchingProjectsReloadsTheMapAndBackSavesTheThumbnail() throws Exception {
        home();
        projectWithLayer("第一");
        newProject("第二", "地理坐标系", "WGS 1984");
        WorkActivity work = open("第一");
        MapView map = work.findViewById(R.id.mapView);
        assertEquals(1, map.getMap().getOperationalLayers().size());
        // This view is left on "第一", so it must come back when that project is reopened below.
        map.setViewpointCenterAsync(new Point(1500000, 2500000, map.getSpatialReference()), 25000);
        // Tapping the title opens the project switcher, and choosing "第二" reloads the map in the
        // same activity.
        driver.tap("tv_title");
        tapText(null, "第二");
        driver.run(100);
        assertEquals("第二", ((TextView) work.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("第二", ProjectManager.getCurrentProject().getProjectName());
        assertEquals(0, map.getMap().getOperationalLayers().size());
        // "第二" has no layers and uses WGS 1984, so the wkid becomes 4326.
        assertEquals(4326, map.getSpatialReference().getWkid());

        File thumb = new File(ProjectManager.getProjectPath("第二"), Project.THUMB);
        long before = thumb.length();
        // The first back press only shows a toast. The second one leaves the project, saves the
        // thumbnail, and returns to MainActivity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        work.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出工程", ShadowToast.getTextOfLatestToast());
        assertFalse(work.isFinishing());
        work.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        driver.follow();
        assertTrue(driver.top() instanceof MainActivity);
        assertTrue(thumb.length() != before);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(thumb)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved thumbnail is 320 px wide.
        assertEquals(320, saved.getWidth());
        // Leaving the work screen closes the current project.
        assertFalse(ProjectManager.getCurrentProject().isOpen());

        // the first project opens again where it was left, with its layer
        work = open("第一");
        map = work.findViewById(R.id.mapView);
        assertEquals(1, map.getMap().getOperationalLayers().size());
        Point centre = centre(map);
        assertEquals(1500000, centre.getX(), 1);
        assertEquals(25000, map.getMapScale(), 1);
    }

    @Test
    public void showCorrectionBroadcastOpensTheLocationCorrectionDialog() {
        home();
        newProject("校正", "投影坐标系", "WGS 1984 Web Mercator");
        open("校正");
        // The local broadcast goes only to receivers inside the app. The looper then runs 900 ms
        // before the dialog is checked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.ecuca.gis.show_correction"));
        driver.run(900);
        assertTrue(driver.dialog() instanceof LocationCorrectionDialog);
    }

    @Test
    public void onlineBaseMapsAndCustomMapsAreSwitchedOnAndOffAsLayersAndKept() throws Exception {
        // A custom map is saved under "maps" before the screen starts, so it appears among the
        // base layers. The finally block removes it so later cases do not see it.
        SPUtils.getInstance().put("maps", new com.google.gson.Gson().toJson(
                List.of(new CustomMap("m1", "林业底图", "http://127.0.0.1:1/{level}/{col}/{row}.png"))));
        try {
            home();
            newProject("底图", "投影坐标系", "WGS 1984 Web Mercator");
            WorkActivity work = open("底图");
            MapView map = work.findViewById(R.id.mapView);
            List<Layer> base = map.getMap().getBasemap().getBaseLayers();
            // Built-in maps come first, then custom maps, with the label layer last.
            assertEquals(List.of("天地图影像", "OSM地形图", "高德影像", "林业底图", "天地图标注"), base.stream().map(Layer::getName).collect(java.util.stream.Collectors.toList()));
            assertFalse(base.get(0).isVisible());
            driver.tap("setting_img");
            View panel = work.getWindow().getDecorView();
            ((CheckBox) find(panel, "天地图影像")).setChecked(true);
            ((CheckBox) find(panel, "林业底图")).setChecked(true);
            ((CheckBox) find(panel, "天地图标注")).setChecked(true);
            // Each checkbox in the settings panel toggles the matching base layer's visibility at
            // once.
            assertTrue(base.get(0).isVisible() && base.get(3).isVisible() && base.get(4).isVisible());
            ((CheckBox) find(panel, "天地图标注")).setChecked(false);
            assertFalse(base.get(4).isVisible());

            // Rebuilding the map keeps each base layer's on or off state from before.
            MapControl.getInstance().reInit(work, false);
            List<Layer> again = map.getMap().getBasemap().getBaseLayers();
            assertTrue(again.get(0).isVisible() && again.get(3).isVisible());
            assertFalse(again.get(4).isVisible());
        } finally {
            SPUtils.getInstance().remove("maps");
        }
    }

    // ---- the data layer's rules and error paths

    @Test
    public void aProjectWhoseConfigIsDamagedIsRefusedAndKept() throws Exception {
        home();
        newProject("受损", "投影坐标系", "WGS 1984 Web Mercator");
        File config = new File(ProjectManager.getProjectPath("受损"), "config.db");
        // 25 ASCII bytes written 100 times gives a 2500-byte file, so the length check below shows
        // the file was left untouched.
        java.nio.file.Files.write(config.toPath(), "not a database, just text".repeat(100).getBytes());
        row("受损").performClick();
        driver.follow();
        assertEquals("工程已损坏,无法打开", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof MainActivity);
        assertTrue(config.isFile() && config.length() == 2500);
        // A refused project is not left open.
        assertFalse(ProjectManager.getCurrentProject().isOpen());
    }

    @Test
    public void aProjectThatLostItsCoordinateSystemIsRefusedByTheWorkScreen() {
        home();
        newProject("无坐标", "投影坐标系", "WGS 1984 Web Mercator");
        assertTrue(ProjectManager.open("无坐标"));
        // The data layer still opens the project. It is the work screen that refuses it, with a
        // different message from the damaged-config case.
        ProjectManager.getCurrentProject().getConfigDatabase().setProperty("projection", "");
        ProjectManager.getCurrentProject().close();
        row("无坐标").performClick();
        driver.follow();
        assertEquals("抱歉，该工程文件受损，无法打开", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof MainActivity);
    }
}
