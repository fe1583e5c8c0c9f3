/*
 * Robolectric tests that drive the work screen's layer manager panel through its views. Each test
 * then checks the result in three places: the rows of the panel's RecyclerView, the current
 * project's stored layer configuration and feature databases, and the layers held by the
 * MapControl singleton. setUp opens a fresh project and clears the user's authorities. Tests grant
 * features with member, then call openManager to find the panel that panelView, rows and row
 * search. Input files are built byte by byte or as text under the emulated external storage and
 * picked through the app's own file picker.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.layers.FeatureLayer;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.activity.AddNewLayerActivity;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.dialog.ShowImportVectorsDialog;
import com.telbetro.UserInterfacev1.view.MainLayerManagerDialogView;
import com.telbetro.authority.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The layer manager of the work screen, new layers and fields, render, labels, lock, import and export. */
@RunWith(RobolectricTestRunner.class)
public class LayerTest {
    /**
     * Drives activities, taps, dialogs and waiting; each test reads the top activity and dialog
     * from it.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The layer manager view found by openManager; panelView, rows and row read from it, so they
     * need openManager to have run first.
     */
    private View panel;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any activity launch.
        AppDriver.startServer();
        // Grants the permissions through Robolectric's shadow application, so the app's permission
        // checks pass without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        // The User singleton carries over between tests, so each test starts with no authorities
        // and grants its own through member.
        User.getInstance().clearAuthorities();
        // as on a device, the app's external files lie under the external storage the file picker opens
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        while (!files.getName().equals("Android")) files = files.getParentFile();
        // The loop stops at the first ancestor named Android. Its parent becomes the root that
        // shapefile, textFile and importFiles resolve paths against.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(files.getParentFile().toPath());
        ProjectInfo info = ProjectInfo.create();
        // The nanoTime suffix gives each test's project a title of its own.
        info.title = "图层测试" + System.nanoTime();
        info.projection = "3857";
        // Both must succeed before any test runs, because every helper below reads
        // ProjectManager.getCurrentProject().
        assertTrue(ProjectManager.create(info, null));
        assertTrue(ProjectManager.open(info.title));
    }

    /** A member account as the licence would make one (no licence key is shipped, so tests set it). */
    private static void member(int role, String... more) throws Exception {
        // The authorities set is private, so it is replaced through reflection. The new set always
        // holds AMLCCREATE plus whatever names are passed in.
        java.lang.reflect.Field f = User.class.getDeclaredField("authorities");
        f.setAccessible(true);
        // The field gets a new set, so authorities granted by an earlier call are dropped. Calling
        // member(1, "AMLRMUTIPLE") therefore grants that name on top of the base one only.
        f.set(User.getInstance(), new HashSet<>(List.of("AMLCCREATE")));
        ((HashSet<String>) f.get(User.getInstance())).addAll(List.of(more));
        User.getInstance().setRole(role);
    }

    /**
     * Opens the panel by launching the work screen and tapping setting_img. After 100 ms it
     * searches the top window's views for the manager view and fails the test if none is found.
     */
    private void openManager() {
        driver.launch(WorkActivity.class, new Intent());
        driver.tap("setting_img");
        driver.run(100);
        panel = find(driver.top().getWindow().getDecorView(), MainLayerManagerDialogView.class);
        assertNotNull(panel);
    }

    /**
     * Searches depth first and checks a view before its children. It returns the first view of the
     * class, or null when none exists in the tree.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Matches only a TextView whose whole text equals the given string and that is shown. A hidden
     * view with the same text is passed over, and the search moves on to later siblings.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the view showing text in the topmost window that has one (popups, dialogs, then the screen). */
    private void tapText(String text) {
        // Uses Android's WindowManagerGlobal under Robolectric to list the root views of every
        // open window.
        String[] names = android.view.WindowManagerGlobal.getInstance().getViewRootNames();
        View v = null;
        // Checks roots from the last name to the first and stops at the first window that holds
        // the text.
        for (int i = names.length - 1; i >= 0 && v == null; i--) v = withText(android.view.WindowManagerGlobal.getInstance().getRootView(names[i]), text);
        assertNotNull("no " + text, v);
        // A row inside an AdapterView, such as a spinner's dropdown, is chosen with
        // performItemClick on the list. Its index among the list's children is passed as the
        // position, and 0 as the id.
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            list.performItemClick(v, list.indexOfChild(v), 0);
        } else {
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        }
        driver.follow();
    }

    private View panelView(String idName) {
        return panel.findViewById(id(idName));
    }

    /**
     * Resolves an id by name at runtime. getIdentifier returns 0 for an unknown name, and
     * findViewById(0) then finds nothing.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Row names top to bottom. */
    private List<String> rows() {
        // The list is measured at exactly 1080 px wide and at most 4000 px tall, then laid out, so
        // it creates a child for each row that fits. Rows beyond 4000 px are not counted, and
        // child order gives the top-to-bottom order.
        driver.run(50);
        RecyclerView list = (RecyclerView) panelView("list_view");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(id("layerName"))).getText().toString());
        return names;
    }

    private View row(String layer, String idName) {
        // The failure message is built before assertTrue runs, so rows() lays the list out a
        // second time. The child at index i is then taken as that layer's row.
        int i = rows().indexOf(layer);
        assertTrue(layer + " not in " + rows(), i >= 0);
        return ((RecyclerView) panelView("list_view")).getChildAt(i).findViewById(id(idName));
    }

    private void tapRow(String layer, String idName) {
        row(layer, idName).performClick();
        driver.follow();
    }

    /** A finger on the view at x, y: held for hold ms, then moved by dy in ten steps and lifted. */
    private void finger(View v, float x, float y, long hold, float dy) {
        // Every event shares the down time t, while moves and the lift carry the current uptime.
        // Holding past the long-press timeout turns the gesture into a drag. With dy = -120, the
        // moves land at y-12, y-24, up to y-120.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        driver.run(hold);
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            driver.run(20);
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        // Waits 500 ms after the lift so the list can settle before rows() reads it.
        driver.run(500);
    }

    /**
     * Scans the stored layer list and returns the id of the first layer with that exact name. It
     * returns -1 when none matches, which tests assert to show that a layer was never created.
     */
    private static long layerId(String name) {
        for (FeatureLayerInfo i : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) if (i.name.equals(name)) return i.id;
        return -1;
    }

    private static FeatureLayer mapLayer(String name) {
        return MapControl.getInstance().getLayerControl().getFeatureLayer(layerId(name));
    }

    /**
     * Counts the features in the layer's own database.
     */
    private static long count(String name) {
        return ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId(name)).getFeatureCount();
    }

    private static String attr(String layer, long fid, String column) {
        // String.valueOf turns a missing value into the text "null" instead of throwing.
        return String.valueOf(ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId(layer)).getFeatureData(fid).values.get(column));
    }

    /** A point shapefile of n records with one text field NAME (the .dbf written as dBase III). */
    static File shapefile(String name, int n) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "gis");
        dir.mkdirs();
        // 100 header bytes, then 28 bytes per point: an 8-byte record header plus 4 for the shape
        // type and 16 for the two doubles.
        ByteBuffer shp = ByteBuffer.allocate(100 + n * 28);
        // The file code and the length sit big-endian; the version and shape type at offsets 28
        // and 32 sit little-endian. The other header bytes stay zero.
        shp.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, (100 + n * 28) / 2);
        shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1);
        // 32 header bytes, one 32-byte field descriptor, the 0x0D terminator, n records of 11
        // bytes each, and a closing 0x1A byte.
        ByteBuffer dbf = ByteBuffer.allocate(32 + 32 + 1 + n * 11 + 1).order(ByteOrder.LITTLE_ENDIAN);
        // Version byte 3, three zero date bytes, the record count n, a header length of 65
        // (32+32+1) and a record length of 11 (a flag byte plus 10 characters).
        dbf.put((byte) 3).put(new byte[3]).putInt(n).putShort((short) 65).putShort((short) 11).put(new byte[20]);
        // The field descriptor: NAME padded to 11 bytes, type C, four reserved bytes, length 10,
        // and 15 more bytes.
        dbf.put("NAME".getBytes(StandardCharsets.US_ASCII)).put(new byte[7]).put((byte) 'C').put(new byte[4]).put((byte) 10).put(new byte[15]).put((byte) 0x0D);
        for (int i = 0; i < n; i++) {
            // Record numbers start at 1. The content length of 10 words covers the 20 bytes that
            // follow.
            shp.order(ByteOrder.BIG_ENDIAN).putInt(100 + i * 28, i + 1).putInt(104 + i * 28, 10);
            // Point i lies at x = 116 + i*0.001, y = 40; record 2 sits at 116.002, 40. The zoom
            // check in flagsCascadeAndLayersReorderAndDelete relies on y being 40.
            shp.order(ByteOrder.LITTLE_ENDIAN).putInt(108 + i * 28, 1).putDouble(112 + i * 28, 116 + i * 0.001).putDouble(120 + i * 28, 40);
            // A space flag marks the record as live. The value is padded to 10 characters, so
            // record 2 holds "p2" followed by eight spaces.
            dbf.put((byte) ' ').put(String.format("%-10s", "p" + i).getBytes(StandardCharsets.US_ASCII));
        }
        dbf.put((byte) 0x1A);
        Files.write(new File(dir, name + ".shp").toPath(), shp.array());
        Files.write(new File(dir, name + ".dbf").toPath(), dbf.array());
        return new File(dir, name + ".shp");
    }

    static File textFile(String name, String text) throws Exception {
        // Places the file in the same gis folder as shapefile, creating the folder if needed.
        File f = new File(Environment.getExternalStorageDirectory(), "gis/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Picks files in the import's file picker (they all sit in one folder) and waits for the import. */
    private void importFiles(File... files) throws Exception {
        // In this panel, the view lin_bottom_export_layer opens the import file picker.
        panelView("lin_bottom_export_layer").performClick();
        driver.follow();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = files[0].getParentFile().getAbsolutePath();
        // Walks the picker from the storage root down to the files' folder. For root/gis it taps
        // "[目录] gis". Every file must lie under that root and in the first file's folder.
        for (String part : dir.substring(root.length() + 1).split("/")) tapText("[目录] " + part);
        for (File f : files) tapText(f.getName());
        tapText("确定");
        // The import runs behind ShowImportVectorsDialog. The test waits up to 20000 ms for that
        // dialog to leave the top, then 100 ms more.
        driver.waitUntil(() -> !(driver.dialog() instanceof ShowImportVectorsDialog), 20000);
        driver.run(100);
    }

    @Test
    public void newLayerWithFieldsIsListedAndHidingItHidesItOnTheMap() throws Exception {
        openManager();
        panelView("lin_bottom_add_layer").performClick();
        driver.follow();
        // Without member authorities, the tap only shows this toast and opens no screen.
        assertEquals("该功能为会员功能", ShadowToast.getTextOfLatestToast());

        member(1);
        panelView("lin_bottom_add_layer").performClick();
        driver.follow();
        assertTrue(driver.top() instanceof AddNewLayerActivity);
        // The first EditText on the new-layer screen takes the layer name.
        EditText name = (EditText) find(driver.top().getWindow().getDecorView(), EditText.class);
        name.setText("样地");
        tapText("+ 添加字段");
        tapText("+ 添加字段");
        List<EditText> edits = new ArrayList<>();
        collect(driver.top().getWindow().getDecorView(), EditText.class, edits);
        // After two fields are added, EditTexts 1 and 2 are the field names, following the layer
        // name at index 0.
        edits.get(1).setText("编号");
        edits.get(2).setText("树种");
        List<Spinner> spinners = new ArrayList<>();
        collect(driver.top().getWindow().getDecorView(), Spinner.class, spinners);
        // Only spinner 1 is changed, to position 1, and the stored type of field 0 is then checked
        // to be 1. The geo_type of 3 comes without any selection by the test.
        spinners.get(1).setSelection(1);
        tapText("创建");
        assertTrue(driver.top() instanceof WorkActivity);
        assertEquals(List.of("样地"), rows());
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId("样地"));
        assertEquals(3, db.getFeatureLayerConfig().geo_type);
        assertEquals("编号", db.getMainFieldInfoList().get(0).field_name);
        assertEquals(1, db.getMainFieldInfoList().get(0).field_type);

        tapRow("样地", "rel_zoom");
        // A layer with no features does not zoom; it shows this toast instead.
        assertEquals("图层没有数据", ShadowToast.getTextOfLatestToast());
        // rel_key opens the layer's field screen, where one more field is added.
        tapRow("样地", "rel_key");
        tapText("+ 添加字段");
        edits.clear();
        // Collected afresh, since the old list holds views of the closed screen. Index 2 is the
        // new field's name box, and it becomes field 2 after 编号 and 树种.
        collect(driver.top().getWindow().getDecorView(), EditText.class, edits);
        edits.get(2).setText("胸径");
        tapText("保存");
        assertEquals("胸径", db.getMainFieldInfoList().get(2).field_name);

        assertTrue(mapLayer("样地").isVisible());
        // One tap on rel_layer hides the layer both on the map and in the stored config.
        tapRow("样地", "rel_layer");
        assertFalse(mapLayer("样地").isVisible());
        assertFalse(db.getFeatureLayerConfig().isVisible());
    }

    /**
     * Adds the view itself and then every descendant in depth-first order. Collecting View.class
     * under a GridLayout therefore puts the grid first, then its children.
     */
    static <T> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
    }

    @Test
    public void shpKmlDxfAndDwgFilesAreImported() throws Exception {
        member(1);
        openManager();
        File shp = shapefile("样点", 3);
        File kml = textFile("路线.kml", "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>a</name>"
                + "<LineString><coordinates>116,40 116.01,40.01</coordinates></LineString></Placemark></Document></kml>");
        File dxf = textFile("地块.dxf", "0\nSECTION\n2\nENTITIES\n0\nLWPOLYLINE\n8\nL1\n90\n4\n70\n1\n10\n116\n20\n40\n10\n116.01\n20\n40\n10\n116.01\n20\n40.01\n10\n116\n20\n40.01\n0\nENDSEC\n0\nEOF\n");
        File dwg = textFile("图纸.dwg", "AC1027");
        // All four files are picked in one import. Each accepted file becomes a layer named after
        // its base name.
        importFiles(shp, kml, dxf, dwg);
        assertTrue(ShadowToast.shownToastCount() > 0);
        // The .dwg file holds only the text AC1027 and is refused with a toast that names the
        // file. The other three are still imported.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("暂不支持DWG格式,请在CAD中另存为DXF后导入: 图纸.dwg"));
        assertEquals(3, count("样点"));
        // Feature ids start at 1, so fid 2 is record 1, whose NAME value p1 is stored under column
        // F1.
        assertEquals("p1", attr("样点", 2, "F1"));
        assertEquals(1, count("路线"));
        // Only the prefix of the DXF layer's name is checked.
        assertTrue(rows().toString(), rows().stream().anyMatch(s -> s.startsWith("地块")));
        assertNotNull(mapLayer("样点"));
    }

    @Test
    public void renderAndLabelSetInTheManagerAreAppliedOnTheMap() throws Exception {
        member(1);
        openManager();
        importFiles(shapefile("样点", 2));
        tapRow("样点", "render_layout");
        // The render dialog is kept because later taps open popups above it, and its own views are
        // reached through this reference.
        android.app.Dialog render = driver.dialog();
        tapText("无渲染");
        tapText("多值渲染");
        // Without the AMLRMUTIPLE authority, choosing multi-value render opens AuthDialog instead,
        // which is then dismissed.
        assertTrue(driver.dialog() instanceof com.telbetro.UserInterfacev1.dialog.AuthDialog);
        driver.dialog().dismiss();
        tapText("无渲染");
        tapText("简单渲染");
        render.findViewById(id("rel_fill_color")).performClick();
        List<View> swatches = new ArrayList<>();
        String[] roots = android.view.WindowManagerGlobal.getInstance().getViewRootNames();
        // The last root name is taken as the colour popup. The views under its GridLayout are
        // collected, the grid itself first.
        collect(find(android.view.WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]), android.widget.GridLayout.class), View.class, swatches);
        swatches.get(3).performClick();
        tapText("选择");
        render.findViewById(id("img_ok")).performClick();
        com.esri.arcgisruntime.symbology.Renderer r = mapLayer("样点").getRenderer();
        assertTrue(r instanceof com.esri.arcgisruntime.symbology.SimpleRenderer);
        int picked = ((com.esri.arcgisruntime.symbology.SimpleMarkerSymbol) ((com.esri.arcgisruntime.symbology.SimpleRenderer) r).getSymbol()).getColor();
        // The picked colour's integer value must appear in the stored render JSON as decimal text.
        assertTrue(ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId("样点")).getRenderJson().contains(String.valueOf(picked)));
        tapRow("样点", "render_layout"); // shown again as simple render, and OK keeps it
        assertTrue(driver.texts().contains("简单渲染"));
        render.findViewById(id("img_ok")).performClick();
        assertEquals(picked, ((com.esri.arcgisruntime.symbology.SimpleMarkerSymbol) ((com.esri.arcgisruntime.symbology.SimpleRenderer) mapLayer("样点").getRenderer()).getSymbol()).getColor());

        // A long click on rel_tag opens the label settings, where NAME is chosen and saved. A
        // plain tap on rel_tag afterwards turns labels on.
        row("样点", "rel_tag").performLongClick();
        driver.follow();
        tapText("NAME");
        tapText("保存");
        assertTrue(driver.top() instanceof WorkActivity);
        tapRow("样点", "rel_tag");
        assertTrue(mapLayer("样点").isLabelsEnabled());
        assertEquals(1, mapLayer("样点").getLabelDefinitions().size());

        // Adding AMLRMUTIPLE lets the multi-value choice through. Its field is picked with the "○
        // NAME" entry.
        member(1, "AMLRMUTIPLE");
        tapRow("样点", "render_layout");
        tapText("简单渲染");
        tapText("多值渲染");
        render.findViewById(id("rel_fill_color_band")).performClick();
        tapText("○ NAME");
        tapText("确定");
        render.findViewById(id("img_ok")).performClick();
        // The two-point shapefile has NAME values p0 and p1, which give two unique values.
        assertEquals(2, ((com.esri.arcgisruntime.symbology.UniqueValueRenderer) mapLayer("样点").getRenderer()).getUniqueValues().size());
    }

    @Test
    public void exportedLayerImportsBackWithTheSameFeatures() throws Exception {
        member(1);
        openManager();
        importFiles(shapefile("样点", 3));
        // The row's export is opened twice, once for Shapefile and once for KML. Both files land
        // in the export folder.
        tapRow("样点", "rel_export");
        tapText("导出为 Shapefile (.shp)");
        tapRow("样点", "rel_export");
        tapText("导出为 KML (.kml)");
        String folder = com.telbetro.UserInterfacev1.dialog.LayerExportDialog.exportFolder();
        // Both files share the name of the existing layer, so the layers are named with suffixes
        // (1) and (2) in pick order: the .shp first, then the .kml.
        importFiles(new File(folder + "样点.shp"), new File(folder + "样点.kml"));
        assertEquals(3, count("样点(1)"));
        // Exported features come back in order, so fid 3 holds the third record, p2.
        assertEquals("p2", attr("样点(1)", 3, "F1"));
        assertEquals(3, count("样点(2)"));
    }

    /**
     * Fails the test unless the map layer's visible, selectable and editable states match the
     * stored config. It returns [visible, select, edit, label] from the config.
     */
    private boolean[] flags(String layer) {
        com.telbetro.Struct.FeatureLayerConfig c = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId(layer)).getFeatureLayerConfig();
        FeatureLayer l = mapLayer(layer);
        assertEquals(c.isVisible(), l.isVisible());
        assertEquals(c.canSelect(), l.isSelectable());
        assertEquals(c.canEdit(), l.isEditable());
        return new boolean[]{c.isVisible(), c.canSelect(), c.canEdit(), c.showLabel()};
    }

    @Test
    public void flagsCascadeAndLayersReorderAndDelete() throws Exception {
        member(1);
        openManager();
        importFiles(shapefile("甲", 1));
        importFiles(shapefile("乙", 1));
        // The later import appears above the earlier one in the list.
        assertEquals(List.of("乙", "甲"), rows());
        // hiding clears select and edit; edit (after confirming) turns on select and visible
        assertArrayEquals(new boolean[]{true, true, true, false}, flags("甲"));
        tapRow("甲", "rel_layer");
        assertArrayEquals(new boolean[]{false, false, false, false}, flags("甲"));
        tapRow("甲", "rel_edit");
        tapText("确定");
        assertArrayEquals(new boolean[]{true, true, true, false}, flags("甲"));
        tapRow("甲", "rel_layer");
        tapRow("甲", "rel_select");
        assertArrayEquals(new boolean[]{true, true, false, false}, flags("甲"));
        // the header toggles every row: first click on, second off (clearing select leaves edit as it was)
        driver.tap("tv_title_2");
        driver.tap("tv_title_2");
        assertArrayEquals(new boolean[]{true, false, true, false}, flags("乙"));
        // The visibility header turns every row on, then off, and turning visibility off also
        // clears select and edit.
        driver.tap("tv_title_1");
        assertArrayEquals(new boolean[]{true, false, false, false}, flags("甲"));
        driver.tap("tv_title_1");
        assertArrayEquals(new boolean[]{false, false, false, false}, flags("乙"));

        // a finger drags 甲 above 乙 (long press on its name, up one row, lift): list, stored order and the map's drawing order follow
        assertEquals(List.of("乙", "甲"), rows());
        RecyclerView list = (RecyclerView) panelView("list_view");
        View name = list.getChildAt(1).findViewById(id("layerName"));
        int[] at = new int[2], origin = new int[2];
        name.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The centre of row 1's name, in list coordinates: its window position minus the list's
        // window position, plus half its size.
        float x = at[0] - origin[0] + name.getWidth() / 2f, y = at[1] - origin[1] + name.getHeight() / 2f;
        // Holds 100 ms past the long-press timeout. dy is row 0's top minus row 1's top minus 10,
        // so with rows at 0 and 150, dy = -160, which moves one row up and 10 px more.
        finger(list, x, y, android.view.ViewConfiguration.getLongPressTimeout() + 100, list.getChildAt(0).getTop() - list.getChildAt(1).getTop() - 10);
        assertEquals(List.of("甲", "乙"), rows());
        finger(list, x, y, 0, 200); // a swipe down past the top of the list pulls its edge and moves nothing
        assertEquals(List.of("甲", "乙"), rows());
        // The stored list runs opposite to the panel: the row shown on top is last, so 甲, now on
        // top, sits at index 1.
        assertEquals("甲", ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList().get(1).name);
        List<?> drawn = MapControl.getInstance().getMapView().getMap().getOperationalLayers();
        // A higher index among the operational layers is drawn later, so 甲 is drawn above 乙.
        assertTrue(drawn.indexOf(mapLayer("甲")) > drawn.indexOf(mapLayer("乙")));

        tapRow("乙", "rel_delete");
        tapText("确定");
        assertEquals(List.of("甲"), rows());
        // Deleting a layer removes the map layer of that name and its vector file.
        assertFalse(drawn.stream().anyMatch(l -> "乙".equals(((com.esri.arcgisruntime.layers.Layer) l).getName())));
        assertFalse(new File(ProjectManager.getCurrentProject().getProjectVectorPath("乙")).exists());

        // 甲 has one point at 116, 40. Zooming to it centres the view at latitude 40 once the
        // centre is projected to WGS84, within 1e-6.
        tapRow("甲", "rel_zoom");
        com.esri.arcgisruntime.geometry.Geometry center = MapControl.getInstance().getMapView().getCurrentViewpoint(
                com.esri.arcgisruntime.mapping.Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        assertEquals(40, ((com.esri.arcgisruntime.geometry.Point) com.esri.arcgisruntime.geometry.GeometryEngine.project(center,
                com.esri.arcgisruntime.geometry.SpatialReferences.getWgs84())).getY(), 1e-6);
    }

    @Test
    public void lockedLayerOpensOnlyWithItsPassword() throws Exception {
        member(1);
        openManager();
        importFiles(shapefile("样点", 1));
        tapRow("样点", "rel_setting");
        List<EditText> edits = new ArrayList<>();
        collect(driver.top().getWindow().getDecorView(), EditText.class, edits);
        // The first EditText on the settings screen takes the password.
        edits.get(0).setText("abc123");
        tapText("设置密码并锁定");
        tapText("返回");
        // A locked row shows its mask view, and the map control reports the layer as locked.
        assertEquals(View.VISIBLE, row("样点", "mask").getVisibility());
        assertTrue(MapControl.getInstance().getLayerControl().isLock(layerId("样点")));
        // While locked, a tap on rel_layer leaves the layer visible.
        tapRow("样点", "rel_layer");
        assertTrue(flags("样点")[0]);

        // The lock icon asks for the password in a dialog. A wrong one shows the toast and keeps
        // the lock; the right one lifts it, and visibility then toggles again.
        tapRow("样点", "lock");
        ((EditText) find(driver.dialog().getWindow().getDecorView(), EditText.class)).setText("abc");
        tapText("确定");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(MapControl.getInstance().getLayerControl().isLock(layerId("样点")));
        tapRow("样点", "lock");
        ((EditText) find(driver.dialog().getWindow().getDecorView(), EditText.class)).setText("abc123");
        tapText("确定");
        assertFalse(MapControl.getInstance().getLayerControl().isLock(layerId("样点")));
        tapRow("样点", "rel_layer");
        assertFalse(flags("样点")[0]);

        // the password stays: locking again takes that password, not a new one
        tapRow("样点", "rel_setting");
        edits.clear();
        collect(driver.top().getWindow().getDecorView(), EditText.class, edits);
        edits.get(0).setText("xyz");
        tapText("设置密码并锁定");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layerFileOfAnExistingLayersNameLeavesThatLayersData() throws Exception {
        member(1);
        openManager();
        importFiles(shapefile("样点", 3), shapefile("单点", 1));
        File st1 = new File(Environment.getExternalStorageDirectory(), "gis/样点.st1");
        // The copied .st1 is the one-point layer's database saved under the name 样点. Importing it
        // leaves the existing layer at 3 features, with no rows replaced or added.
        Files.copy(new File(ProjectManager.getCurrentProject().getST1DBManager().getDatabasePath("单点")).toPath(), st1.toPath());
        importFiles(st1);
        assertEquals(3, count("样点"));
    }

    @Test
    public void rolesFourAndFiveImportAtMostTheirRecordLimit() throws Exception {
        member(4);
        openManager();
        // Role 4 refuses 1001 records with a message in a dialog and creates no layer; the dialog
        // is then dismissed. 1000 records pass.
        importFiles(shapefile("多", 1001));
        assertTrue(driver.texts().contains("当前账户不能导入超过1000条数据,如有需要请升级会员"));
        assertEquals(-1, layerId("多"));
        driver.dialog().dismiss();
        importFiles(shapefile("少", 1000));
        assertEquals(1000, count("少"));

        member(5);
        // The earlier refused import created no layer, so the same name 多 is taken again without a
        // suffix.
        importFiles(shapefile("多", 1001));
        assertEquals(1001, count("多"));
        // Role 5 takes 1001 records but refuses 5001 with a toast, and again creates no layer.
        importFiles(shapefile("很多", 5001));
        assertEquals("不能导入超过5000条数据", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, layerId("很多"));
    }

    @Test
    public void baseMapDownloadStopsWithoutAServerAndDictionaryListsFeedFields() throws Exception {
        openManager();
        // No member authorities are set here. The download dialog shows a tile count, and starting
        // fails with a toast because no map server answers.
        tapText("下载");
        assertTrue(driver.texts().stream().anyMatch(t -> t.startsWith("瓦片数量: ")));
        tapText("开始下载");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法连接地图服务器"));
        tapText("返回");
        // Back from the download dialog, the panel is still shown.
        assertNotNull(withText(panel, "添加图层"));
        assertTrue(panel.isShown());

        tapText("关闭");
        driver.run(1000);
        // the drawer's row (the drawer's opening is the work screen's part)
        RecyclerView menu = find(find(driver.top().getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class).getChildAt(1), RecyclerView.class);
        // Measured 20000 px tall so every menu row is laid out and can be searched.
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 800, 20000);
        List<TextView> texts = new ArrayList<>();
        collect(menu, TextView.class, texts);
        View item = texts.stream().filter(t -> t.getText().toString().equals("字典管理")).findFirst().get();
        while (item.getParent() != menu) item = (View) item.getParent();
        item.performClick();
        driver.follow();
        assertTrue(driver.top() instanceof com.telbetro.UserInterfacev1.activity.DictionaryManagerActivity);
        // Creates the dictionary 树种 with one item, code 01 and name 油松. The list then shows the
        // item as "    01  油松".
        tapText("新建字典");
        ((EditText) find(driver.dialog().getWindow().getDecorView(), EditText.class)).setText("树种");
        tapText("确定");
        tapText("添加项");
        List<EditText> edits = new ArrayList<>();
        collect(driver.dialog().getWindow().getDecorView(), EditText.class, edits);
        edits.get(0).setText("01");
        edits.get(1).setText("油松");
        tapText("确定");
        assertNotNull(withText(driver.top().getWindow().getDecorView(), "    01  油松"));

        driver.launch(AddNewLayerActivity.class, new Intent());
        ((EditText) find(driver.top().getWindow().getDecorView(), EditText.class)).setText("林班");
        tapText("+ 添加字段");
        edits.clear();
        collect(driver.top().getWindow().getDecorView(), EditText.class, edits);
        // The field takes the dictionary's name; then spinner 1 is set to position 4 and spinner 2
        // to position 1.
        edits.get(1).setText("树种");
        List<Spinner> spinners = new ArrayList<>();
        collect(driver.top().getWindow().getDecorView(), Spinner.class, spinners);
        spinners.get(1).setSelection(4);
        spinners.get(2).setSelection(1);
        tapText("创建");
        // The field stores its dictionary reference, which AttrKit.dictionary turns into a map
        // from code to "01 油松".
        String dictionary = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId("林班")).getMainFieldInfoList().get(0).dictionary;
        assertEquals("01 油松", com.telbetro.UserInterfacev1.view.AttrKit.dictionary(dictionary).get("01"));
    }
}
