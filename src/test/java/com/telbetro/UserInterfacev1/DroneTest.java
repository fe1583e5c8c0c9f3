/*
 * Exercises the landscape drone screen end to end with AppDriver and the AppServer. setUp creates
 * and opens a fresh project holding one polygon layer with a single square feature, clears the
 * stored bound layer and launches WorkActivity. Each test grants the drone authority through
 * openDroneScreen, moves to WorkHorizontalActivity and drives its dialogs. Local helpers search
 * every showing dialog, not just the latest, and read toast texts from both plain toasts and
 * toasts with custom views. The photo test writes geotagged JPEGs and feeds them through the
 * camera's result path to check which photos get linked to the feature.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.SPUtils;
import com.esri.arcgisruntime.data.GeoPackage;
import com.esri.arcgisruntime.data.GeoPackageFeatureTable;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.activity.MultiMediaActivity;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.activity.WorkHorizontalActivity;
import com.telbetro.UserInterfacev1.dialog.AuthDialog;
import com.telbetro.authority.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The landscape drone screen, its dialogs and the drone photo linked to the feature under it. */
@RunWith(RobolectricTestRunner.class)
public class DroneTest {
    /**
     * A field initializer, so each test gets a new driver, which resets the app's static state for
     * that test's application.
     */
    private final AppDriver driver = new AppDriver();
    private WorkActivity work;
    /**
     * Id of the polygon layer made in setUp. The feature-photo query and the stored bound-layer
     * JSON are checked against it.
     */
    private long layerId;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        // With no authorities, the fly button starts out refused.
        User.getInstance().clearAuthorities();
        ProjectInfo info = ProjectInfo.create();
        // nanoTime keeps project titles unique, so create never meets an existing project of the
        // same name.
        info.title = "drone" + System.nanoTime();
        info.projection = "3857";
        assertTrue(ProjectManager.create(info, null));
        assertTrue(ProjectManager.open(info.title));
        Project project = ProjectManager.getCurrentProject();
        layerId = project.createFeatureLayer("小班", 3, new ArrayList<>());
        // one square feature around 116.40E 39.90N
        GeoPackage gp = new GeoPackage(project.getST1DBManager().getDatabasePath("小班"));
        gp.loadAsync();
        GeoPackageFeatureTable table = gp.getGeoPackageFeatureTables().get(0);
        PointCollection ring = new PointCollection(table.getSpatialReference());
        // The corners are given in WGS84 and projected into the table's reference, so the square
        // spans 116.39 to 116.41 E and 39.89 to 39.91 N whatever the layer's projection. The point
        // (116.40, 39.90) lies inside it; (116.50, 39.90) lies outside.
        for (double[] c : new double[][]{{116.39, 39.89}, {116.41, 39.89}, {116.41, 39.91}, {116.39, 39.91}}) {
            ring.add((Point) GeometryEngine.project(new Point(c[0], c[1], SpatialReferences.getWgs84()), table.getSpatialReference()));
        }
        // get() blocks until the feature is written, which happens before gp.close and before any
        // screen reads the layer.
        table.addFeatureAsync(table.createFeature(new HashMap<>(), new Polygon(ring))).get();
        gp.close();
        // An empty layerInfo means no layer is bound when each test starts.
        SPUtils.getInstance().put("layerInfo", "");
        work = driver.launch(WorkActivity.class, new Intent());
    }

    /** The state a licensed account has: the flagship authority (no account of the stand-in server has it). */
    static void grant(String authority) throws Exception {
        // Replaces the authorities set through reflection with a set holding only the given
        // authority, so any earlier grants are dropped.
        java.lang.reflect.Field f = User.class.getDeclaredField("authorities");
        f.setAccessible(true);
        HashSet<String> set = new HashSet<>();
        set.add(authority);
        f.set(User.getInstance(), set);
    }

    private WorkHorizontalActivity openDroneScreen() throws Exception {
        // With the authority in place, the fly button on the work screen opens the drone screen
        // instead of AuthDialog.
        grant("AAIRCRAFT");
        tap("btn_fly");
        assertTrue(driver.top() instanceof WorkHorizontalActivity);
        return (WorkHorizontalActivity) driver.top();
    }

    /** The view with this id in the topmost showing dialog that has it, else in the top screen. */
    private View view(String idName) {
        // Unlike AppDriver.view, every shown dialog is searched from the newest down, because the
        // drone screen stacks a value editor over its settings dialog.
        int id = driver.top().getResources().getIdentifier(idName, "id", driver.top().getPackageName());
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) return v;
        }
        return driver.top().findViewById(id);
    }

    private void closeTopDialog() {
        // Dismisses only the newest dialog that still shows and leaves the one under it open.
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing()) {
                shown.get(i).dismiss();
                break;
            }
        driver.follow();
    }

    private void tap(String idName) {
        view(idName).performClick();
        driver.follow();
    }

    private static View find(View v, String text) {
        // Matches exactly and also looks at hidden views, unlike AppDriver.findText, which skips
        // views that are not visible.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private void click(String text) {
        View v = driver.dialog() != null ? find(driver.dialog().getWindow().getDecorView(), text) : null;
        if (v == null) v = find(driver.top().getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        driver.follow();
    }

    /** The latest toast's text (utilcode's ToastUtils shows it in its own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Null when no toast has shown since the last reset.
        if (t == null) return null;
        return t.getView() != null ? firstText(t.getView()) : ShadowToast.getTextOfLatestToast();
    }

    static boolean shown(String text) {
        // Checks every toast shown, not only the latest, so a message followed by another toast is
        // still found.
        if (ShadowToast.showedToast(text)) return true;
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            if (t.getView() != null && text.equals(firstText(t.getView()))) return true;
        return false;
    }

    private static String firstText(View v) {
        // Depth-first; the first non-empty TextView wins, and the result is null if there is none.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    private String toastAfter(String value) {
        // Resets the toasts first, so a null result means the value was accepted without any
        // message.
        ShadowToast.reset();
        ((EditText) view("edit_height")).setText(value);
        tap("confirm_btn");
        return toast();
    }

    @Test
    public void flyButtonRefusesWithoutAuthorityAndOpensTheDroneScreenOnTheOpenProjectWhenPassed() throws Exception {
        // Without the authority, the fly button stays on the work screen and shows AuthDialog.
        tap("btn_fly");
        assertSame(work, driver.top());
        assertTrue(driver.dialog() instanceof AuthDialog);
        driver.dialog().dismiss();

        // The work map is kept to check that the drone screen uses its own MapControlForH and that
        // closing the drone screen restores MapControl.
        MapControl workMap = MapControl.getInstance();
        WorkHorizontalActivity h = openDroneScreen();
        List<String> texts = driver.texts();
        assertTrue(texts.contains(ProjectManager.getCurrentProject().getProjectInfo().title));
        assertTrue(texts.contains("飞行器未连接"));
        assertTrue(texts.contains("H 0m"));
        MapControlForH map = MapControlForH.getInstance();
        assertNotNull(map);
        assertNotSame(workMap, map);
        assertNotNull(map.getLayerControl().getFeatureLayer(layerId));
        ShadowToast.reset();
        click("全图");
        assertNull(ShadowToast.getTextOfLatestToast()); // the layer holds a feature
        tap("lin_scale");

        tap("btn_close");
        // The first close is answered with 取消 and keeps the drone screen; the second is answered
        // with 确定, which finishes it and returns to the work screen.
        click("取消");
        assertSame(h, driver.top());
        tap("btn_close");
        click("确定");
        assertSame(work, driver.top());
        // the work screen's map is the app's map again
        assertSame(workMap, MapControl.getInstance());

        h = openDroneScreen();
        // A back key down and up pair, as the system sends it, also finishes the drone screen.
        h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(h.isFinishing());
    }

    @Test
    public void boundLayerIsStoredAndReadBackBySettingsAndParameters() throws Exception {
        openDroneScreen();
        // On the drone screen, btn_fly opens the flight settings dialog rather than starting
        // another screen.
        tap("btn_fly"); // flight settings
        tap("bind_layer_setting_tv");
        click("小班");
        // The bound layer is stored as JSON under layerInfo with its layer id; unbinding stores id
        // -1.
        assertTrue(SPUtils.getInstance().getString("layerInfo").contains("\"id\":" + layerId));
        assertEquals("小班", ((TextView) view("layer_name")).getText().toString());
        tap("close_btn");
        tap("btn_set"); // parameters read it back
        assertEquals("小班", ((TextView) view("layer_name")).getText().toString());
        tap("bind_layer_setting_tv");
        click("不绑定图层");
        assertTrue(SPUtils.getInstance().getString("layerInfo").contains("\"id\":-1"));
    }

    private String photoWithGps(double lon, double lat) throws Exception {
        // The file goes where the project keeps its photos. The JPEG is written first, then
        // ExifInterface adds the GPS tags to it.
        File f = new File(ProjectManager.getCurrentProject().createProjectPhotoName());
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(f.getAbsolutePath());
        // setLatLong takes latitude first, the reverse of this method's (lon, lat) order.
        exif.setLatLong(lat, lon);
        exif.saveAttributes();
        return f.getAbsolutePath();
    }

    /** The camera returns the shot at path; the save dialog's 保存 hands it to the drone post-processing. */
    private void shoot(Activity h, String path) {
        WorkHorizontalActivity.setCameraLayerIdAndFeatureId(-1, -1, path);
        MultiMediaActivity.JumpToCameraActivity(h, path);
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        // Skips intents started for a result until the one with request code 1, the request this
        // method answers.
        do r = shadowOf(h).getNextStartedActivityForResult(); while (r.requestCode != 1);
        Intent camera = r.intent;
        driver.follow();
        // The result goes straight to the drone screen with RESULT_OK and no data, since the shot
        // is already at path.
        shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
        driver.follow();
        // Saving passes the photo on. What follows runs on the looper, so the tests wait for the
        // outcome toast or run the looper.
        click("保存");
    }

    private List<FeaturePhotoInfo> featurePhotos() {
        return ProjectManager.getCurrentProject().getMediaDatabase().getFeaturePhotoList(layerId, 1);
    }

    @Test
    public void dronePhotoIsSavedWithItsPositionAndLinkedToTheFeatureUnderItInTheBoundLayer() throws Exception {
        WorkHorizontalActivity h = openDroneScreen();
        // no bound layer: a project photo only
        shoot(h, photoWithGps(116.40, 39.90));
        // Without a bound layer, the photo is still saved as a project photo and the toast reports
        // that no layer is bound.
        assertTrue(driver.waitUntil(() -> shown("没有设置绑定图层,无法绑定小班"), 3000));
        assertEquals(1, ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList().size());

        tap("btn_fly");
        tap("bind_layer_setting_tv");
        click("小班");
        tap("close_btn");
        // outside the feature: nothing linked
        shoot(h, photoWithGps(116.50, 39.90));
        driver.run(500);
        assertTrue(featurePhotos().isEmpty());
        shoot(h, photoWithGps(116.40, 39.90));
        assertTrue(driver.waitUntil(() -> shown("关联小班成功"), 3000));
        List<FeaturePhotoInfo> photos = featurePhotos();
        assertEquals(1, photos.size());
        // The photo is linked to feature id 1, the only feature setUp adds. It keeps its position
        // both in the record's latitude and in the saved file's EXIF tags.
        assertEquals(1, photos.get(0).featureId);
        assertEquals(39.90, Double.parseDouble(photos.get(0).latitude), 1e-4);
        double[] ll = new ExifInterface(photos.get(0).file_path).getLatLong();
        assertNotNull("feature photo carries its position", ll);
        assertEquals(39.90, ll[0], 1e-4);
        assertEquals(116.40, ll[1], 1e-4);
    }

    @Test
    public void heightAndDistanceRangeChecks() throws Exception {
        openDroneScreen();
        // The flight settings and parameters dialogs share the same checks: height and return
        // height 20 to 500, distance 15 to 8000, each bound accepted.
        for (String dialog : new String[]{"btn_fly", "btn_set"}) {
            driver.tap(dialog);
            tap("max_height_setting_tv");
            assertEquals("请输入最大高度值", toastAfter(""));
            assertEquals("最大高度范围在20-500", toastAfter("19"));
            assertEquals("最大高度范围在20-500", toastAfter("501"));
            // A value too large for an int still gets the range message.
            assertEquals("最大高度范围在20-500", toastAfter("99999999999"));
            assertNull(toastAfter("500"));
            closeTopDialog();
            tap("return_height_setting_tv");
            assertEquals("返航高度范围在20-500", toastAfter("501"));
            assertNull(toastAfter("20"));
            closeTopDialog();
            tap("max_distance_setting_tv");
            assertEquals("请输入最大距离值", toastAfter(""));
            assertEquals("最远距离范围在15-8000", toastAfter("14"));
            assertEquals("最远距离范围在15-8000", toastAfter("8001"));
            assertNull(toastAfter("15"));
            closeTopDialog();
            // The first close removes the distance editor; the second closes the settings dialog
            // itself.
            closeTopDialog();
        }
    }
}
