/*
 * Drives the work screen's tool sheets, dialogs and fragments, and the layer-split screen, under
 * Robolectric. Each test runs on a new Web Mercator project that holds three 100 m polygon squares
 * with 树种 and 蓄积 values, one sample point and an empty 结果 layer. setUp builds that project,
 * launches WorkActivity and frames the map on the data, so every test starts from the same
 * features and view. Ground positions are made in metres from a fixed origin by at(), rect() and
 * square(), then turned into taps or drags through tapMap() and touch(). Finders, text readers and
 * the reflective call() reach into the UI, and the driver is run after each action before toasts,
 * texts or layer contents are checked.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.activity.tool.LayerSplitActivity;
import com.telbetro.UserInterfacev1.dialog.OverlayAnalysisDialog;
import com.telbetro.UserInterfacev1.dialog.ToolSheet;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferToFacingDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsGraphCopyDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsMeasureDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsNodeExportDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsSaveNewScreenshotsDialog;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.queryStatistics.QueryStatisticsFragment;
import com.telbetro.UserInterfacev1.view.AccumulationCalculatorDialog;
import com.telbetro.UserInterfacev1.view.MyTableView.MyTableView;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The work screen's 工具箱 tools on a project made for the try, near 60°N (where Web Mercator
 * measures four times the ground area). The drawer entries are member-only and the server grants
 * no membership, so each tool is opened behind the check the way its entry opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Origin for every ground offset passed to at(); all the features sit within a few hundred
     * metres of it.
     */
    private static final double LON = 25, LAT = 60;
    private final AppDriver driver = new AppDriver();
    private WorkActivity work;
    /**
     * Ids of the polygon layer holding the three squares and of the 结果 layer, which receives
     * buffers and copies and is index 1 in the tools' layer spinners.
     */
    private long polyLayer, targetLayer;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The nanoTime suffix gives every run its own project title, so projects left by earlier
        // tests never collide; projection 3857 makes the map work in Web Mercator, where ground
        // areas must be measured geodesically.
        ProjectInfo info = ProjectInfo.create();
        info.title = "tools" + System.nanoTime();
        info.projection = "3857";
        assertTrue(ProjectManager.create(info, null));
        assertTrue(ProjectManager.open(info.title));
        // Field order matters: fields.get(0) below is 树种, which gets the kind strings, and
        // fields.get(1) is 蓄积, which gets the doubles.
        polyLayer = ProjectManager.getCurrentProject().createFeatureLayer("小班", 3, Arrays.asList(LayerWriter.field("树种", 0), LayerWriter.field("蓄积", 2)));
        long pointLayer = ProjectManager.getCurrentProject().createFeatureLayer("样点", 1, new ArrayList<>());
        targetLayer = ProjectManager.getCurrentProject().createFeatureLayer("结果", 3, new ArrayList<>());
        // Attribute keys are the stored names made by makeFieldName from each field's id, not the
        // display names, so the field list is read back after the layer is created.
        List<MainFieldInfo> fields = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(polyLayer).getMainFieldInfoList();
        List<Map<String, Object>> attrs = new ArrayList<>();
        String[] kinds = {"油松", "油松", "桦木"};
        // Square i gets kinds[i] and 蓄积 10·(i+1): the squares at 0 and 200 m are 油松 with 10 and
        // 20, and the one at 400 m is 桦木 with 30.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> a = new HashMap<>();
            a.put(ST1Database.makeFieldName(fields.get(0).id), kinds[i]);
            a.put(ST1Database.makeFieldName(fields.get(1).id), 10.0 * (i + 1));
            attrs.add(a);
        }
        // three 100 m squares (1 ha, 15 亩 each) at 0, 200 and 400 m east; a point 300 m south
        LayerWriter.addFeatures(polyLayer, Arrays.asList(square(0), square(200), square(400)), attrs);
        // The lone point at 50 m east and 300 m south lies outside every square, so a tap there
        // can only hit a point feature.
        LayerWriter.addFeatures(pointLayer, Arrays.asList(at(50, -300)), null);
        work = driver.launch(WorkActivity.class, new Intent());
        MapView mv = MapControl.getInstance().getMapView();
        // The framing rectangle runs from -100 to 600 m east and from -400 to 300 m north. It
        // holds all three squares and the point inside a 10 px pad, so every tapMap target starts
        // on screen.
        mv.setViewpointGeometryAsync(GeometryEngine.project(rect(-100, -400, 600, 300), mv.getSpatialReference()), 10);
        driver.run(100);
    }

    @After
    public void tearDown() {
        // The activity is finished and the driver run once more, so its shutdown work completes
        // inside this test.
        work.finish();
        driver.run(0);
    }

    /** The point east and north of (LON, LAT) by metres on the ground. */
    static Point at(double east, double north) {
        // Flat offset from the origin: near 60°N one degree of longitude is taken as 55799.9 m and
        // one of latitude as 111412.8 m. So at(100, 0) is (25.0017921, 60) and at(0, 1000) is (25,
        // 60.0089756).
        return new Point(LON + east / 55799.9, LAT + north / 111412.8, SpatialReferences.getWgs84());
    }

    /**
     * Ground rectangle from its south-west corner (e0, n0) to its north-east corner (e1, n1); the
     * ring runs SW, SE, NE, NW, which is counter-clockwise.
     */
    static Polygon rect(double e0, double n0, double e1, double n1) {
        return new Polygon(new PointCollection(Arrays.asList(at(e0, n0), at(e1, n0), at(e1, n1), at(e0, n1)), SpatialReferences.getWgs84()));
    }

    static Polygon square(double east) {
        // A 100 m square whose west edge is at the given offset and whose south edge is on the
        // origin's latitude: 10000 m², which is 1 ha or 15 亩.
        return rect(east, 0, east + 100, 100);
    }

    /** A finger tap on the work screen's map at a ground point. */
    private void tapMap(Point p) {
        MapView mv = MapControl.getInstance().getMapView();
        // The point is projected into the map's spatial reference before locationToScreen, because
        // the conversion expects the view's own reference, not WGS84.
        android.graphics.Point s = mv.locationToScreen((Point) GeometryEngine.project(p, mv.getSpatialReference()));
        // Passing the same x as both start and end makes touch() send only DOWN and UP, which is a
        // plain tap.
        touch(mv, s.x, s.x, s.y);
        // 600 ms gives the map's tap handling, such as selection and sheet updates, time to run
        // before the caller checks anything.
        driver.run(600);
    }

    /**
     * Builds a horizontal gesture: DOWN at x0, then five MOVEs 20 ms apart only when x1 differs,
     * then UP at x1 at 120 ms. For example, touch(v, 100, 200, 200) moves through x = 120, 140,
     * 160, 180 and 200.
     */
    private static void touch(View v, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; x1 != x0 && i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /**
     * Depth-first pre-order search: the root is tested before its children, and the first view
     * that is a cls instance and passes p wins; null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> cls, Predicate<View> p) {
        if (cls.isInstance(root) && p.test(root)) return cls.cast(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), cls, p);
            if (v != null) return v;
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        return find(root, cls, v -> true);
    }

    /**
     * Only shown views whose whole text equals the given text match, so hidden copies of the same
     * label are skipped.
     */
    private static TextView byText(View root, String text) {
        return find(root, TextView.class, v -> v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    private void press(View v) {
        v.performClick();
        driver.run(100);
    }

    private void click(View root, String text) {
        TextView v = byText(root, text);
        assertNotNull("no " + text, v);
        press(v);
    }

    /**
     * Flattens the visible text into one string, putting '|' after each TextView's text. A view
     * that is not VISIBLE contributes nothing, and neither do its children, so assertions see only
     * what is on screen.
     */
    private static String shown(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Point centre(MapView mv) {
        // Map centre converted back to WGS84, so tests compare it in degrees.
        return (Point) GeometryEngine.project(mv.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry(), SpatialReferences.getWgs84());
    }

    /**
     * Reaches WorkActivity's private members. With a null arg it returns the value of the field
     * with that name; otherwise it invokes the one-Fragment method with that name on arg, runs the
     * driver and returns null. Any reflection failure becomes an AssertionError, so the test fails
     * at once.
     */
    private Object call(String name, Fragment arg) {
        try {
            if (arg == null) {
                java.lang.reflect.Field f = WorkActivity.class.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(work);
            }
            java.lang.reflect.Method m = WorkActivity.class.getDeclaredMethod(name, Fragment.class);
            m.setAccessible(true);
            m.invoke(work, arg);
            driver.run(100);
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the drawer and taps its rows in turn (工具箱 expands the tools). */
    private void drawer(String... rows) {
        press(work.findViewById(R.id.menu_img));
        View decor = work.getWindow().getDecorView(); // the drawer slides as the screen is drawn
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Twenty draws 50 ms apart, about one second, let the drawer's slide run to its end before
        // its rows are searched.
        for (int i = 0; i < 20; i++) {
            decor.draw(canvas);
            driver.run(50);
        }
        RecyclerView list = work.findViewById(R.id.list_view);
        // Rows are handled in the given order because a tap can change the list (工具箱 expands its
        // tools), so each search starts again from position 0.
        for (String row : rows) {
            int i = 0;
            for (; i < list.getAdapter().getItemCount(); i++) {
                // Scrolling to a position binds its holder; positions still without a holder are
                // skipped by the null check.
                list.scrollToPosition(i);
                driver.run(10);
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && byText(h.itemView, row) != null) {
                    press(h.itemView);
                    break;
                }
            }
            // i can equal the item count only when no bound row showed the text.
            assertTrue("no row " + row, i < list.getAdapter().getItemCount());
        }
    }

    @Test
    public void drawerToolsAreMemberOnly() {
        // Used as a user would use it: without membership only the refusal toast appears and the
        // bottom sheet never opens.
        drawer("工具箱", "测量");
        assertEquals("该功能为会员功能", toast());
        assertFalse(work.getBottomSheetLayout().isShow());
    }

    @Test
    public void measureShowsGeodesicAreaAndLength() {
        // Opened directly and shown in the bottom sheet, which is how the entry opens it once the
        // member check passes.
        ToolsMeasureDialog sheet = new ToolsMeasureDialog(work, work, () -> { });
        work.getBottomSheetLayout().show(sheet);
        click(sheet, "面积");
        MapView mv = MapControl.getInstance().getMapView();
        // Zooming onto square(0) makes one pixel a small fraction of a metre, so four whole-pixel
        // taps enclose close to 10000 m².
        mv.setViewpointGeometryAsync(GeometryEngine.project(square(0), mv.getSpatialReference()), 10);
        for (Point p : new Point[]{at(0, 0), at(100, 0), at(100, 100), at(0, 100)}) tapMap(p);
        // Captures square metres, 亩 and 公顷 from the sheet; the 10000 m² square should read about
        // 15 亩.
        Matcher m = Pattern.compile("面积: (\\d+\\.\\d\\d)平方米 / (\\d+\\.\\d+)亩 / (\\d\\.\\d{4})公顷").matcher(shown(sheet));
        assertTrue(shown(sheet), m.find());
        assertEquals(10000, Double.parseDouble(m.group(1)), 50); // taps land on whole pixels
        assertEquals(15, Double.parseDouble(m.group(2)), 0.1);
        click(sheet, "距离");
        tapMap(at(0, 0));
        tapMap(at(0, 1000));
        // The 1000 m line may be reported in metres or as about 1.00 km, so both forms are
        // accepted.
        assertTrue(shown(sheet), shown(sheet).matches("(?s).*长度: (99\\d\\.\\d\\d米|1\\.00\\d公里).*"));
        // 撤销 clears the drawn line, and the length falls back to 0.00米.
        click(sheet, "撤销");
        assertTrue(shown(sheet), shown(sheet).contains("长度: 0.00米"));
    }

    @Test
    public void bufferOfPointIsCircleAddedToLayer() throws Exception {
        drawer("工具箱", "缓冲面"); // the one tool a new user may open
        ToolsBufferToFacingDialog sheet = (ToolsBufferToFacingDialog) work.getBottomSheetLayout().getCurrentView();
        click(sheet, "生成");
        // Generating before anything is selected is refused.
        assertEquals("请先在地图上选择要素", toast());
        // Tapping the point selects it as the buffer's source.
        tapMap(at(50, -300));
        assertTrue(shown(sheet).contains("已选择1个要素"));
        // A zero distance is refused; 100 m is then entered and accepted.
        find(sheet, EditText.class).setText("0");
        click(sheet, "生成");
        assertEquals("请输入大于0的缓冲距离", toast());
        find(sheet, EditText.class).setText("100");
        find(sheet, Spinner.class).setSelection(1); // 结果
        click(sheet, "生成");
        List<Feature> made = LayerWriter.query(targetLayer, null, null);
        assertEquals(1, made.size());
        // A 100 m buffer around a point covers π·100² ≈ 31415.9 m², checked within 1%, so the
        // success toast's area starts with 31.
        assertEquals(Math.PI * 100 * 100, ToolSheet.area(made.get(0).getGeometry()), 0.01 * Math.PI * 100 * 100);
        assertTrue(toast(), toast().startsWith("缓冲面已生成,面积 31"));
        // closing gives the map back to the work screen
        click(sheet, "关闭");
        // After 关闭, the map no longer selects on tap.
        assertEquals(MapControl.SelectMode.NO_SELECT, MapControl.getInstance().getSelectMode());
    }

    @Test
    public void calculatorTakesAreaFromTappedPolygon() {
        AccumulationCalculatorDialog sheet = new AccumulationCalculatorDialog(work, null);
        work.getBottomSheetLayout().show(sheet);
        driver.run(100);
        // Calculating with no species chosen is refused.
        press(sheet.findViewById(R.id.sure_text_view));
        assertEquals("未选择树种", toast());
        RecyclerView list = sheet.findViewById(R.id.list_view);
        press(list.findViewHolderForAdapterPosition(0).itemView); // 东北云冷杉
        ((TextView) sheet.findViewById(R.id.tree_height_edit)).setText("15");
        // A tree height alone is refused until a breast diameter is given.
        press(sheet.findViewById(R.id.sure_text_view));
        assertEquals("胸径不能为空", toast());
        ((TextView) sheet.findViewById(R.id.breast_diameter_edit)).setText("20");
        press(sheet.findViewById(R.id.sure_text_view));
        // .2456 is the single-tree result for height 15 and diameter 20, shown without a leading
        // zero.
        assertEquals(".2456", text(sheet, R.id.result_text));
        press(sheet.findViewById(R.id.feature_accumulation_text));
        // Switches to area picking; tapping inside square(0) fills the area field with 1.0000, the
        // square's hectares.
        press(sheet.findViewById(R.id.get_area_text));
        tapMap(at(50, 50));
        assertEquals("1.0000", text(sheet, R.id.area_edit));
        ((TextView) sheet.findViewById(R.id.tree_num_edit)).setText("10");
        press(sheet.findViewById(R.id.sure_text_view));
        // With area 1.0000 and 10 trees the result is 2.4558, consistent with ten trees of about
        // .2456 each.
        assertEquals("2.4558", text(sheet, R.id.result_text));
        tapMap(at(50, -300)); // a point has no area
        assertEquals("1.0000", text(sheet, R.id.area_edit));
    }

    @Test
    public void coordinateLocateMovesMapAndMarksPoint() {
        // as the 坐标定位 entry opens it
        ToolsCoordinateLocationDialog dialog = new ToolsCoordinateLocationDialog(work);
        // Mirrors the entry's dismiss handling: only an accepted dialog that has a parsed
        // coordinate marks the point and recentres the main map.
        dialog.setOnDismissListener(d -> {
            if (dialog.isOk() && dialog.getCoordinate() != null) {
                MapControl.getInstance().getCordinateTool().setCordinatePoint(dialog.getCoordinate());
                MapControl.getInstance().getMapView().setViewpointCenterAsync(dialog.getCoordinate());
            }
        });
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        EditText lon = find(root, EditText.class), lat = find(root, EditText.class, v -> v != lon);
        // Longitude 200 is outside ±180, so 定位 is refused and the dialog stays open.
        lon.setText("200");
        lat.setText("60.5");
        click(root, "定位");
        assertEquals("请输入正确的坐标", toast());
        assertTrue(dialog.isShowing());
        // Degrees, minutes and seconds: 25 + 30/60 + 36/3600 = 25.51. Together with latitude 60.5,
        // this becomes the new map centre.
        lon.setText("25°30'36\"");
        click(root, "定位");
        Point c = centre(MapControl.getInstance().getMapView());
        assertEquals(25.51, c.getX(), 1e-6);
        assertEquals(60.5, c.getY(), 1e-6);
        assertNotNull(MapControl.getInstance().getCordinateTool().getCordinatePoint());
    }

    @Test
    public void screenshotIsSavedUnderItsName() throws Exception {
        ToolsSaveNewScreenshotsDialog dialog = new ToolsSaveNewScreenshotsDialog(work);
        // The dialog is given a real export of the map view, so the saved file has image bytes.
        dialog.show(MapControl.getInstance().getMapView().exportImageAsync().get());
        View root = dialog.getWindow().getDecorView();
        // A name of only a space is refused.
        find(root, EditText.class).setText(" ");
        click(root, "保存");
        assertEquals("请输入名称", toast());
        // The slash in 样地/1 becomes an underscore in the saved name, 样地_1.jpg.
        find(root, EditText.class).setText("样地/1");
        click(root, "保存");
        assertTrue(toast(), toast().startsWith("截图已保存到 ") && toast().endsWith("样地_1.jpg"));
        // substring(7) drops 截图已保存到 and the space after it, leaving the file path.
        assertTrue(new File(toast().substring(7)).length() > 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nodeExportWritesPickedVertex() throws Exception {
        // as the 导点 entry opens it
        MapControl.getInstance().setExportingPoint(true);
        ToolsNodeExportDialog sheet = new ToolsNodeExportDialog(work, work, new ToolsNodeExportDialog.OnNodeExportListener() {
            public void onClosed() { MapControl.getInstance().setExportingPoint(false); }

            public void onFeatureChoose() { }
        });
        work.getBottomSheetLayout().show(sheet);
        // Exporting with nothing recorded is refused, and so is recording before a node is picked.
        click(sheet, "导出");
        assertEquals("没有记录的节点", toast());
        click(sheet, "记录");
        assertEquals("请先在地图上点击要素选择节点", toast());
        // A tap at (96, 96) lands inside square(0) next to its north-east corner; the vertex
        // recorded is that corner, at(100, 100).
        tapMap(at(96, 96));
        click(sheet, "记录");
        click(sheet, "导出");
        assertTrue(toast(), toast().startsWith("已导出1个节点到 "));
        // The path is what follows the toast's first space. get(1) skips the file's first line,
        // and columns 3 and 4 of the record hold the vertex's longitude and latitude.
        String[] cells = Files.readAllLines(new File(toast().substring(toast().indexOf(' ') + 1)).toPath()).get(1).split(",");
        assertEquals(at(100, 100).getX(), Double.parseDouble(cells[3]), 1e-7);
        assertEquals(at(100, 100).getY(), Double.parseDouble(cells[4]), 1e-7);
    }

    @Test
    public void copyPolygonAddsItsShapeToChosenLayer() throws Exception {
        ToolsGraphCopyDialog sheet = new ToolsGraphCopyDialog(work, work, () -> { });
        work.getBottomSheetLayout().show(sheet);
        // Copies go to index 1, the 结果 layer.
        find(sheet, Spinner.class).setSelection(1); // 结果
        // The point is rejected as a source, since only polygons can be copied.
        tapMap(at(50, -300));
        assertEquals("请选择面要素", toast());
        // (250, 50) lies inside the middle square, which becomes the selection.
        tapMap(at(250, 50));
        assertTrue(shown(sheet).contains("已选择1个面"));
        click(sheet, "复制");
        assertEquals("已复制1个面", toast());
        List<Feature> copies = LayerWriter.query(targetLayer, null, null);
        assertEquals(1, copies.size());
        // The copy keeps the source square's 10000 m² to within 1 m².
        assertEquals(10000, ToolSheet.area(copies.get(0).getGeometry()), 1);
    }

    /**
     * Builds the fragment as the entry does: its close callback hides it through WorkActivity's
     * private hideFragment, and update() runs before addFragment puts it on screen.
     */
    private QueryStatisticsFragment openQuery() {
        // as the 查询统计 entry puts it up
        QueryStatisticsFragment f = new QueryStatisticsFragment();
        f.setOnQueryStatisticsListener(() -> call("hideFragment", f));
        f.update();
        call("addFragment", f);
        return f;
    }

    /** Taps the item of that text in the list dialog now showing. */
    private void pick(String item) {
        // Compares String.valueOf of each adapter item with the text and clicks the first equal
        // one through the shadow; if none matches, the test fails.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < alert.getListView().getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(alert.getListView().getAdapter().getItem(i)))) {
                shadowOf(alert).clickOnItem(i);
                driver.run(100);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Sets field, comparison and value in that order. The value is typed into the latest dialog's
     * EditText and confirmed with its positive button before 查询 runs.
     */
    private void query(View tab, String field, String symbol, String value) {
        press(tab.findViewById(R.id.lin_choose_field));
        pick(field);
        press(tab.findViewById(R.id.lin_choose_symbol));
        pick(symbol);
        press(tab.findViewById(R.id.lin_choose_value));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        find(alert.getWindow().getDecorView(), EditText.class).setText(value);
        press(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        press(tab.findViewById(R.id.btn_query));
    }

    @Test
    public void queryByValueCountsFeaturesAndAreas() {
        // The first child fragment is the value-query tab.
        View tab = openQuery().getChildFragmentManager().getFragments().get(0).getView();
        // Querying before a layer is chosen is refused.
        press(tab.findViewById(R.id.btn_query));
        assertEquals("请选择图层", toast());
        press(tab.findViewById(R.id.lin_choose_layer));
        pick("小班");
        query(tab, "树种", "等于", "桦木");
        // One 桦木 square of 1 ha gives 共1条 and 15.000亩 in total; nothing is counted as selected
        // until 全选 is pressed.
        assertEquals("共1条", text(tab, R.id.tv_resultnum));
        assertEquals("总面积:15.000亩", text(tab, R.id.tv_total_area));
        assertEquals("选中面积:0.000亩", text(tab, R.id.tv_select_area));
        press(tab.findViewById(R.id.lin_all_choose));
        assertEquals("选中面积:15.000亩", text(tab, R.id.tv_select_area));
        query(tab, "蓄积", "大于", "15"); // numbers compare as numbers: 20 and 30
        assertEquals("共2条", text(tab, R.id.tv_resultnum));
        query(tab, "蓄积", "小于", "9"); // not as text ("10" < "9")
        assertEquals("共0条", text(tab, R.id.tv_resultnum));
        query(tab, "树种", "等于", "x' OR '1'='1"); // a value, not SQL
        assertEquals("共0条", text(tab, R.id.tv_resultnum));
        query(tab, "树种", "不等于", "桦木");
        // 不等于 桦木 leaves the two 油松 squares.
        assertEquals("共2条", text(tab, R.id.tv_resultnum));
        // the shown-field picker's choice becomes the list's header
        press(tab.findViewById(R.id.lin_choose_show_field));
        Dialog keys = ShadowDialog.getLatestDialog();
        driver.run(100);
        // Ticks the row holding 蓄积 in the key list and confirms it with img_ok.
        press(find(keys.findViewById(R.id.list_view), View.class, v -> v.getId() == R.id.lin_all_choose && byText(v, "蓄积") != null));
        press(keys.findViewById(R.id.img_ok));
        assertEquals("蓄积", text(tab, R.id.tv_show_field));
        assertEquals("the query stays", "树种", text(tab, R.id.tv_field));
        assertTrue(shown(tab), shown(tab.findViewById(R.id.lin_field_header)).contains("编号   蓄积   面积(亩)"));
    }

    @Test
    public void tableStatisticsScreensRowsAndSumsSelection() {
        QueryStatisticsFragment f = openQuery();
        click(f.getView(), "表格统计");
        View tab = f.getChildFragmentManager().getFragments().get(1).getView();
        press(tab.findViewById(R.id.lin_choose_layer));
        pick("小班");
        MyTableView table = tab.findViewById(R.id.table);
        press(tab.findViewById(R.id.btn_query));
        assertEquals(3, table.getRowCount());
        // Three squares of about 15 亩 each.
        assertEquals("总面积:44.999亩", text(tab, R.id.tv_total_area));
        RecyclerView screen = tab.findViewById(R.id.list_view_screen);
        find(screen.getChildAt(0), EditText.class).setText("桦"); // 树种 contains 桦
        press(tab.findViewById(R.id.btn_query));
        assertEquals("共1条", text(tab, R.id.tv_resultnum));
        // Tapping the row (the parent of its 桦木 cell) selects that square's 15 亩.
        press((View) byText(table, "桦木").getParent());
        assertEquals("选中面积:15.000亩", text(tab, R.id.tv_select_area));
        // 关闭 goes through the listener set in openQuery, which hides the fragment.
        click(f.getView(), "关闭");
        assertTrue(f.isHidden());
    }

    @Test
    public void overlayAnalysisSumsAreasPerValueUnderChosenPolygons() {
        // Reads WorkActivity's private view model; it reports nothing to show until a layer and
        // field are set.
        OverlayViewModel vm = (OverlayViewModel) call("overlayViewModel", null);
        assertFalse(vm.canShow());
        // the 叠加分析 row's settings dialog hands its choice to the work screen's view model
        OverlayAnalysisDialog dialog = new OverlayAnalysisDialog(work, vm::setLayerAndField);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        find(root, Spinner.class).setSelection(1); // 结果 has no fields
        driver.run(100);
        click(root, "确定");
        assertEquals("请选择图层和字段", toast());
        assertFalse(vm.canShow());
        // Index 0 is 小班, whose fields make the choice valid; its id then becomes the model's
        // layer.
        find(root, Spinner.class).setSelection(0);
        driver.run(100);
        click(root, "确定");
        assertTrue(vm.canShow());
        assertEquals(polyLayer, vm.getLayerId());
        // as WorkActivity.showOverlayAnalyse shows the union of the chosen polygons: half of both
        // 油松 squares and a quarter of the 桦木 one
        View window = work.findViewById(R.id.overlay_layout);
        window.setVisibility(View.VISIBLE);
        // The rectangle covers 500 m by 50 m, that is 25000 m² or 37.5 亩. It takes the lower half
        // (7.5 亩) of each 油松 square, 15 亩 or 40% of 37.5. It also takes 50 m by 50 m of the 桦木
        // square, 3.75 亩 or 10%.
        vm.findFeatures(GeometryEngine.union(Arrays.asList(rect(-50, 0, 450, 50))));
        String s = shown(window);
        assertTrue(s, s.contains("叠加分析 树种") && s.contains("油松: 15.00亩 (40.0%)") && s.contains("桦木: 3.75亩 (10.0%)") && s.contains("选中总面积: 37.50亩"));
        click(window, "关闭");
        // 关闭 sets the overlay window to GONE.
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void layerSplitMakesOneLayerPerValue() throws Exception {
        // Launched from the work screen, so finishing the split screen returns to it.
        LayerSplitActivity split = driver.launch(LayerSplitActivity.class, new Intent(work, LayerSplitActivity.class));
        Spinner layers = find(split.getWindow().getDecorView(), Spinner.class);
        layers.setSelection(1); // 样点 has no fields
        driver.run(100);
        click(split.getWindow().getDecorView(), "拆分");
        assertEquals("请选择图层和字段", toast());
        layers.setSelection(0);
        driver.run(100);
        click(split.getWindow().getDecorView(), "拆分");
        // Two distinct 树种 values, 油松 and 桦木, give two new layers, and the split screen then closes
        // back to work.
        assertEquals("拆分完成,生成2个图层", toast());
        assertTrue(driver.top() == work);
        Map<String, Long> made = new HashMap<>();
        for (FeatureLayerInfo i : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) made.put(i.name, i.id);
        // Five layers: the three from setUp plus 小班_油松 and 小班_桦木, each named layer_value.
        assertEquals(5, made.size());
        List<Feature> pine = LayerWriter.query(made.get("小班_油松"), null, null);
        assertEquals(2, pine.size());
        assertEquals(1, LayerWriter.query(made.get("小班_桦木"), null, null).size());
        // Keys are made from field ids, so the new layer's own first field id is read before
        // checking that the copied feature still holds 油松.
        long kind = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(made.get("小班_油松")).getMainFieldInfoList().get(0).id;
        assertEquals("油松", pine.get(0).getAttributes().get(ST1Database.makeFieldName(kind)));
        // The new layer is also added to the map.
        assertNotNull("on the map", MapControl.getInstance().getLayerControl().getFeatureLayer(made.get("小班_桦木")));
    }

    @Test
    public void splitScreenFollowsMainMapMinimisesAndCloses() throws Exception {
        // as the 图层分屏 entry builds it the first time
        SplitScreenFragment f = new SplitScreenFragment();
        MapView main = MapControl.getInstance().getMapView();
        View splitButton = work.findViewById(R.id.split_button);
        // The listener mirrors the entry's: viewpoint moves are pushed to the main map, 最小化 hides
        // the fragment and shows the floating split button, and 关闭 hides it and removes the
        // button.
        f.setOnSplitScreenMoveViewpointListener(new SplitScreenFragment.OnSplitScreenMoveViewpointListener() {
            public void onViewpointMove(Viewpoint viewpoint) { main.setViewpoint(viewpoint); }

            public void onMin() { call("hideFragment", f); splitButton.setVisibility(View.VISIBLE); }

            public void onClose() { call("hideFragment", f); splitButton.setVisibility(View.GONE); }
        });
        // The fragment is stored in WorkActivity's private splitScreenFragment before it is added,
        // as the entry keeps it there.
        java.lang.reflect.Field holder = WorkActivity.class.getDeclaredField("splitScreenFragment");
        holder.setAccessible(true);
        holder.set(work, f);
        call("addFragment", f);
        // The fragment's own MapView starts on the main map's centre and scale.
        MapView second = find(f.getView(), MapView.class);
        assertEquals(centre(main).getX(), centre(second).getX(), 1e-9);
        assertEquals(centre(main).getY(), centre(second).getY(), 1e-9);
        assertEquals(main.getMapScale(), second.getMapScale(), 1e-6);
        // a drag on the second map moves it, and the main map with it
        double x0 = centre(second).getX();
        // A drag from x 100 to x 200 pulls the content right, so the centre's x falls; the
        // listener copies the new viewpoint to the main map.
        touch(second, 100, 200, 200);
        driver.run(100);
        assertTrue(centre(second).getX() < x0);
        assertEquals(centre(second).getX(), centre(main).getX(), 1e-9);
        click(f.getView(), "最小化");
        assertTrue(f.isHidden());
        assertEquals(View.VISIBLE, splitButton.getVisibility());
        // the floating button brings it back on the main map's view
        main.setViewpointCenterAsync((Point) GeometryEngine.project(at(1000, 1000), main.getSpatialReference()));
        // A tap on the floating button reopens the fragment, which picks up the main map's new
        // centre.
        touch(splitButton, 5, 5, 5);
        driver.run(100);
        assertFalse(f.isHidden());
        assertEquals(centre(main).getY(), centre(second).getY(), 1e-9);
        click(f.getView(), "关闭");
        assertTrue(f.isHidden());
        assertEquals(View.GONE, splitButton.getVisibility());
    }
}
