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

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.layers.FeatureLayer;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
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

    private final AppDriver driver = new AppDriver();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!User.getInstance().isLogin()) {
            String phone = "136" + String.format("%08d", new Random().nextInt(100_000_000));
            driver.launch(LoginActivity.class, new Intent());
            driver.tap("layout_code");
            driver.type("et_phone", phone);
            driver.tap("code_text");
            assertTrue(driver.waitUntil(() -> AppDriver.codeFor("login", phone) != null, 5000));
            driver.type("et_code", AppDriver.codeFor("login", phone));
            ((CheckBox) driver.view("check")).setChecked(true);
            driver.tap("tv_do_login");
            assertTrue(driver.waitUntil(() -> User.getInstance().isLogin(), 5000));
        }
    }

    // ---- helpers

    /** The first view under root showing exactly text. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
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
        View v = find((dialog != null ? dialog.getWindow() : driver.top().getWindow()).getDecorView(), text);
        assertNotNull("no " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        driver.follow();
    }

    private MainActivity home() {
        driver.launch(MainActivity.class, new Intent());
        driver.run(100);
        return (MainActivity) driver.top();
    }

    private RecyclerView list() {
        return driver.top().findViewById(R.id.list_view);
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_text)).getText().toString());
        return names;
    }

    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name_text)).getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed in " + listed());
    }

    /** New project through the first row's AddProjectDialog and ChooseProjectionDialog. */
    private void newProject(String name, String group, String system) {
        row("新建工程").performClick();
        driver.follow();
        Dialog add = driver.dialog();
        ((TextView) add.findViewById(R.id.et_project_name)).setText(name);
        add.findViewById(R.id.tv_projection).performClick();
        tapText(driver.dialog(), "▸ " + group);
        tapText(driver.dialog(), system);
        add.findViewById(R.id.btn_ok).performClick();
        driver.run(100);
    }

    /** A project with a polygon layer "样地" (made through the data layer) and one square feature. */
    private long projectWithLayer(String name) {
        newProject(name, "投影坐标系", "WGS 1984 Web Mercator");
        assertTrue(ProjectManager.open(name));
        long id = ProjectManager.getCurrentProject().createFeatureLayer("样地", 3, new ArrayList<>());
        ProjectManager.getCurrentProject().close();
        return id;
    }

    private WorkActivity open(String name) {
        row(name).performClick();
        driver.follow();
        assertTrue(driver.top() instanceof WorkActivity);
        return (WorkActivity) driver.top();
    }

    private static void addSquare(long layerId, double x, double y, double size) throws Exception {
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
        PointCollection pc = new PointCollection(table.getSpatialReference());
        pc.add(x, y);
        pc.add(x + size, y);
        pc.add(x + size, y + size);
        pc.add(x, y + size);
        table.addFeatureAsync(table.createFeature(new HashMap<>(), new Polygon(pc))).get();
    }

    // ---- home tab

    @Test
    public void newProjectIsListedAndOpensTheWorkScreenWithItsLayers() throws Exception {
        home();
        newProject("林场调查", "投影坐标系", "WGS 1984 Web Mercator");
        assertTrue(listed().contains("林场调查"));
        assertTrue(driver.texts().stream().anyMatch(t -> t.startsWith("管理员") && t.endsWith("WGS 1984 Web Mercator")));
        assertTrue(new File(ProjectManager.getProjectPath("林场调查"), Project.THUMB).isFile());

        assertTrue(ProjectManager.open("林场调查"));
        ProjectManager.getCurrentProject().createFeatureLayer("样地", 3, new ArrayList<>());
        ProjectManager.getCurrentProject().close();
        WorkActivity work = open("林场调查");
        assertEquals("林场调查", ((TextView) work.findViewById(R.id.tv_title)).getText().toString());
        List<String> layers = new ArrayList<>();
        for (Layer l : ((MapView) work.findViewById(R.id.mapView)).getMap().getOperationalLayers()) layers.add(l.getName());
        assertEquals(List.of("样地"), layers);
        assertEquals(3857, ((MapView) work.findViewById(R.id.mapView)).getSpatialReference().getWkid());
        File png = driver.screenshot("work-screen");
        assertTrue(png.length() > 1000);
    }
}
