/*
 * Sets up a Robolectric test of the work screen and gives subclasses the steps to drive it. Before
 * each test it grants location and camera permissions, enables the shadowed GPS provider, creates
 * and opens a project with a new title, launches WorkActivity and answers its permission request.
 * After each test it stops GPS. Tests feed fixes through the shadow LocationManager with fix(),
 * find views by their exact visible text, press them or tap the map. Every action ends by running
 * the driver (follow, or run with milliseconds) before the test checks the result.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Platform.GPS;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.activity.WorkActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.Predicate;

/** A new project open in the work screen, location granted and GPS started; fixes fed through Android's LocationManager. */
abstract class WorkScreenBase {
    protected final AppDriver driver = new AppDriver();
    /**
     * Set in openWorkScreen to the launched screen; set() writes its private fields.
     */
    protected WorkActivity work;
    /**
     * Shadow of the application's LocationManager, kept so fix() can push locations through it.
     */
    protected ShadowLocationManager gpsShadow;

    @Before
    public void openWorkScreen() throws Exception {
        AppDriver.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow, so permission checks anywhere in the app succeed
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        gpsShadow = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Enabled so the GPS provider counts as available and simulated fixes reach its listeners.
        gpsShadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ProjectInfo info = ProjectInfo.create();
        // A title unique to each test, since ProjectManager.open looks the project up by title.
        info.title = "w" + System.nanoTime();
        info.projection = "3857";
        // Both steps are asserted, so a failed create or open stops the test here rather than
        // inside the screen.
        assertTrue(ProjectManager.create(info, null));
        assertTrue(ProjectManager.open(info.title));
        work = driver.launch(WorkActivity.class, new Intent());
        // the system's answer to the screen's location permission request
        work.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        driver.follow();
    }

    @After
    public void stopGps() {
        // GPS is used through static methods, so it is shut down after each test before the next
        // one starts.
        GPS.unInit();
    }

    /**
     * Builds a GPS-provider fix with a fixed 4 m accuracy and both wall-clock and elapsed-realtime
     * set to now, so it reads as current to code checking either.
     */
    protected void fix(double lon, double lat, double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAltitude(alt);
        l.setAccuracy(4);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gpsShadow.simulateLocation(l);
        driver.run(10);
    }

    /**
     * ArcGIS Point takes x before y, so longitude comes first.
     */
    protected static Point wgs(double lon, double lat) {
        return new Point(lon, lat, SpatialReferences.getWgs84());
    }

    /** Sets a field of the work screen (a state its member-only modes would set). */
    protected void set(String field, Object value) throws Exception {
        // getDeclaredField sees only fields declared on WorkActivity itself; a wrong name throws
        // NoSuchFieldException and fails the test.
        java.lang.reflect.Field f = WorkActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(work, value);
    }

    /** The last shown view that matches (a sheet's rows come after the map's own buttons). */
    protected static View find(View v, Predicate<View> p) {
        // A hidden view hides its whole subtree: children of an invisible or gone parent are never
        // searched, even if they are visible themselves.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        // The view is tested before its children, so a matching parent is returned ahead of a
        // matching child.
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        return null;
    }

    protected static View find(View v, String text) {
        // Only TextViews (including Buttons) match, and only on the whole text; null text becomes
        // "null" through String.valueOf.
        return find(v, x -> x instanceof TextView && text.equals(String.valueOf(((TextView) x).getText())));
    }

    /** Clicks (or long-presses) the view showing the text, or its nearest parent that takes it. */
    protected void press(View v, String text, boolean longPress) {
        assertNotNull("no view " + text, v);
        while (!(longPress ? v.isLongClickable() : v.hasOnClickListeners())) v = (View) v.getParent();
        if (longPress) v.performLongClick();
        else v.performClick();
        driver.follow();
    }

    /** In the showing dialog, else on the top screen. */
    protected void click(String text) {
        // The dialog is searched first; if none is showing, or the text is not in it, the top
        // screen is searched instead.
        View v = driver.dialog() != null ? find(driver.dialog().getWindow().getDecorView(), text) : null;
        press(v != null ? v : find(driver.top().getWindow().getDecorView(), text), text, false);
    }

    /** An entry of the work screen's drawer menu. */
    protected void menu(String text, boolean longPress) {
        press(find(driver.view("list_view"), text), text, longPress);
    }

    /** A finger tap on the map at this WGS84 point (down, up, then the double-tap wait). */
    protected void tapMap(double lon, double lat) {
        MapView map = MapControl.getInstance().getMapView();
        // Projects the WGS84 point into the map's own spatial reference, then locationToScreen
        // turns it into pixel coordinates for the touch events.
        android.graphics.Point s = map.locationToScreen((Point) GeometryEngine.project(
                wgs(lon, lat), map.getSpatialReference()));
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
        // Both events share the down time t; the up comes 50 ms later, well under the long-press
        // timeout, so it reads as a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, s.x, s.y, 0));
        // 400 ms exceeds Android's 300 ms double-tap timeout, so a pending single-tap confirmation
        // can fire before the test goes on.
        driver.run(400);
    }
}
