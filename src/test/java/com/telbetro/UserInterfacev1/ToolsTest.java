package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.dialog.ToolSheet;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferToFacingDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsGraphCopyDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsMeasureDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsNodeExportDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsSaveNewScreenshotsDialog;
import com.telbetro.UserInterfacev1.fragment.queryStatistics.QueryStatisticsFragment;
import com.telbetro.UserInterfacev1.view.AccumulationCalculatorDialog;
import com.telbetro.UserInterfacev1.activity.tool.LayerSplitActivity;
import com.telbetro.UserInterfacev1.dialog.OverlayAnalysisDialog;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.esri.arcgisruntime.mapping.Viewpoint;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The work screen's 工具箱 tools, on a project made for the try, near 60°N where geodesic and map measures differ by 4x. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private static final double LON = 25, LAT = 60;
    private final AppDriver driver = new AppDriver();
    private WorkActivity work;
    private long polyLayer, pointLayer, targetLayer;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProjectInfo info = ProjectInfo.create();
        info.title = "tools" + System.nanoTime();
        assertTrue(ProjectManager.create(info, null));
        assertTrue(ProjectManager.open(info.title));
        polyLayer = ProjectManager.getCurrentProject().createFeatureLayer("小班", 3, Arrays.asList(LayerWriter.field("树种", 0), LayerWriter.field("蓄积", 2)));
        pointLayer = ProjectManager.getCurrentProject().createFeatureLayer("样点", 1, new ArrayList<>());
        targetLayer = ProjectManager.getCurrentProject().createFeatureLayer("结果", 3, new ArrayList<>());
        List<com.telbetro.Struct.childField.MainFieldInfo> fields = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(polyLayer).getMainFieldInfoList();
        List<Map<String, Object>> attrs = new ArrayList<>();
        String[] kinds = {"油松", "油松", "桦木"};
        for (int i = 0; i < 3; i++) {
            Map<String, Object> a = new HashMap<>();
            a.put(ST1Database.makeFieldName(fields.get(0).id), kinds[i]);
            a.put(ST1Database.makeFieldName(fields.get(1).id), 10.0 * (i + 1));
            attrs.add(a);
        }
        // three 100 m squares side by side, 200 m apart
        LayerWriter.addFeatures(polyLayer, Arrays.asList(square(0, 100), square(200, 100), square(400, 100)), attrs);
        LayerWriter.addFeatures(pointLayer, Arrays.asList(at(50, -300)), null);
        work = driver.launch(WorkActivity.class, new Intent());
        MapView mv = MapControl.getInstance().getMapView();
        mv.setViewpointGeometryAsync(GeometryEngine.project(square(-100, 700), mv.getSpatialReference()), 10);
        driver.run(100);
    }

    @After
    public void tearDown() {
        work.finish();
        driver.run(0);
    }

    /** A point east and north of (LON, LAT) by metres on the ground (WGS84). */
    static Point at(double east, double north) {
        return new Point(LON + east / 55799.9, LAT + north / 111412.8, SpatialReferences.getWgs84());
    }

    static Polygon square(double east, double side) {
        return new Polygon(new PointCollection(Arrays.asList(at(east, 0), at(east + side, 0), at(east + side, side), at(east, side)), SpatialReferences.getWgs84()));
    }

    /** A tap on the map at a ground point, as the finger would give it. */
    private void tapMap(Point p) {
        MapView mv = MapControl.getInstance().getMapView();
        android.graphics.Point s = mv.locationToScreen((Point) GeometryEngine.project(p, mv.getSpatialReference()));
        long t = SystemClock.uptimeMillis();
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, s.x, s.y, 0));
        driver.run(600);
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View root, Class<?> cls) {
        if (cls.isInstance(root)) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), cls);
            if (v != null) return v;
        }
        return null;
    }

    /** The drawer row of that name, scrolled into view. */
    private View menuRow(androidx.recyclerview.widget.RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            driver.run(10);
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && withText(h.itemView, name) != null) return h.itemView;
        }
        throw new AssertionError("no menu row " + name);
    }

    private void press(View v) {
        v.performClick();
        driver.run(100);
    }

    private void click(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no " + text, v);
        v.performClick();
        driver.run(100);
    }

    private static String joined(View root) {
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    private int count(long layerId) throws Exception {
        return LayerWriter.query(layerId, null, null).size();
    }

    @Test
    public void drawerToolsAreMemberOnly() {
        View menu = work.findViewById(R.id.menu_img);
        menu.performClick();
        driver.run(500);
        androidx.recyclerview.widget.RecyclerView list = work.findViewById(R.id.list_view);
        menuRow(list, "工具箱").performClick();
        menuRow(list, "测量").performClick();
        driver.run(100);
        assertEquals("该功能为会员功能", ShadowToast.getTextOfLatestToast());
        assertTrue(!work.getBottomSheetLayout().isShow());
    }

    @Test
    public void measureAreaOfDrawnSquareIsOneHectare() {
        ToolsMeasureDialog sheet = new ToolsMeasureDialog(work, work, () -> { });
        work.getBottomSheetLayout().show(sheet);
        click(sheet, "面积");
        MapControl.getInstance().getMapView().setViewpointGeometryAsync(GeometryEngine.project(square(0, 100), MapControl.getInstance().getMapView().getSpatialReference()), 10);
        for (Point p : new Point[]{at(0, 0), at(100, 0), at(100, 100), at(0, 100)}) tapMap(p);
        String shown = joined(sheet);
        System.out.println("MEASURE " + shown);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("面积: (\\d+\\.\\d\\d)平方米 / (\\d+\\.\\d+)亩 / (\\d\\.\\d{4})公顷").matcher(shown);
        assertTrue(shown, m.find());
        assertEquals(10000, Double.parseDouble(m.group(1)), 50);
        assertEquals(15, Double.parseDouble(m.group(2)), 0.1);
        click(sheet, "距离");
        tapMap(at(0, 0));
        tapMap(at(0, 1000));
        shown = joined(sheet);
        assertTrue(shown, shown.matches("(?s).*长度: (99\\d\\.\\d\\d米|1\\.00\\d公里).*"));
    }

    @Test
    public void bufferOfPointIsCircleAddedToLayer() throws Exception {
        MapControl.getInstance().getLayerControl().setEdit(targetLayer, true);
        ToolsBufferToFacingDialog sheet = new ToolsBufferToFacingDialog(work, work, () -> { });
        work.getBottomSheetLayout().show(sheet);
        click(sheet, "生成");
        assertEquals("请先在地图上选择要素", ShadowToast.getTextOfLatestToast());
        tapMap(at(50, -300));
        assertTrue(joined(sheet).contains("已选择1个要素"));
        ((android.widget.EditText) find(sheet, android.widget.EditText.class)).setText("100");
        ((android.widget.Spinner) find(sheet, android.widget.Spinner.class)).setSelection(1);
        click(sheet, "生成");
        System.out.println("BUFFER " + ShadowToast.getTextOfLatestToast());
        List<Feature> made = LayerWriter.query(targetLayer, null, null);
        assertEquals(1, made.size());
        double a = ToolSheet.area(made.get(0).getGeometry());
        assertEquals(Math.PI * 100 * 100, a, 0.01 * Math.PI * 100 * 100);
    }

    @Test
    public void calculatorTakesAreaFromTappedPolygon() {
        AccumulationCalculatorDialog sheet = new AccumulationCalculatorDialog(work, null);
        work.getBottomSheetLayout().show(sheet);
        driver.run(100);
        press(sheet.findViewById(R.id.sure_text_view));
        assertEquals("未选择树种", ShadowToast.getTextOfLatestToast());
        androidx.recyclerview.widget.RecyclerView list = sheet.findViewById(R.id.list_view);
        press(list.findViewHolderForAdapterPosition(0).itemView);
        ((TextView) sheet.findViewById(R.id.tree_height_edit)).setText("15");
        press(sheet.findViewById(R.id.sure_text_view));
        assertEquals("胸径不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) sheet.findViewById(R.id.breast_diameter_edit)).setText("20");
        press(sheet.findViewById(R.id.sure_text_view));
        assertEquals(".2456", ((TextView) sheet.findViewById(R.id.result_text)).getText().toString());
        press(sheet.findViewById(R.id.feature_accumulation_text));
        press(sheet.findViewById(R.id.get_area_text));
        tapMap(at(50, 50));
        assertEquals("1.0000", ((TextView) sheet.findViewById(R.id.area_edit)).getText().toString());
        ((TextView) sheet.findViewById(R.id.tree_num_edit)).setText("10");
        press(sheet.findViewById(R.id.sure_text_view));
        assertEquals("2.4558", ((TextView) sheet.findViewById(R.id.result_text)).getText().toString());
        tapMap(at(50, -300));
        assertEquals("a point has no area", "1.0000", ((TextView) sheet.findViewById(R.id.area_edit)).getText().toString());
    }

    @Test
    public void coordinateLocateMovesMapAndMarksPoint() {
        // as WorkActivity's 坐标定位 entry opens it
        ToolsCoordinateLocationDialog dialog = new ToolsCoordinateLocationDialog(work);
        dialog.setOnDismissListener(d -> {
            if (dialog.isOk() && dialog.getCoordinate() != null) {
                MapControl.getInstance().getCordinateTool().setCordinatePoint(dialog.getCoordinate());
                MapControl.getInstance().getMapView().setViewpointCenterAsync(dialog.getCoordinate());
            }
        });
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        List<View> edits = new ArrayList<>();
        edits.add(find(root, android.widget.EditText.class));
        ((TextView) edits.get(0)).setText("200");
        ((ViewGroup) edits.get(0).getParent()).getChildAt(((ViewGroup) edits.get(0).getParent()).indexOfChild(edits.get(0)) + 1);
        TextView lat = (TextView) ((ViewGroup) edits.get(0).getParent()).getChildAt(((ViewGroup) edits.get(0).getParent()).indexOfChild(edits.get(0)) + 1);
        lat.setText("60.5");
        click(root, "定位");
        assertEquals("请输入正确的坐标", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((TextView) edits.get(0)).setText("25°30'36\"");
        click(root, "定位");
        Point centre = (Point) GeometryEngine.project(MapControl.getInstance().getMapView().getCurrentViewpoint(
                com.esri.arcgisruntime.mapping.Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry(), SpatialReferences.getWgs84());
        assertEquals(25.51, centre.getX(), 1e-6);
        assertEquals(60.5, centre.getY(), 1e-6);
        assertNotNull(MapControl.getInstance().getCordinateTool().getCordinatePoint());
    }

    @Test
    public void screenshotIsSavedUnderItsName() throws Exception {
        android.graphics.Bitmap bitmap = MapControl.getInstance().getMapView().exportImageAsync().get();
        ToolsSaveNewScreenshotsDialog dialog = new ToolsSaveNewScreenshotsDialog(work);
        dialog.show(bitmap);
        View root = dialog.getWindow().getDecorView();
        ((TextView) find(root, android.widget.EditText.class)).setText(" ");
        click(root, "保存");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((TextView) find(root, android.widget.EditText.class)).setText("样地/1");
        click(root, "保存");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("截图已保存到 ") && toast.endsWith("样地_1.jpg"));
        assertTrue(new java.io.File(toast.substring(7)).length() > 0);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void nodeExportWritesPickedVertex() throws Exception {
        MapControl.getInstance().setExportingPoint(true);
        ToolsNodeExportDialog sheet = new ToolsNodeExportDialog(work, work, new ToolsNodeExportDialog.OnNodeExportListener() {
            public void onClosed() {
                MapControl.getInstance().setExportingPoint(false);
            }

            public void onFeatureChoose() {
            }
        });
        work.getBottomSheetLayout().show(sheet);
        click(sheet, "导出");
        assertEquals("没有记录的节点", ShadowToast.getTextOfLatestToast());
        click(sheet, "记录");
        assertEquals("请先在地图上点击要素选择节点", ShadowToast.getTextOfLatestToast());
        tapMap(at(96, 96));
        click(sheet, "记录");
        click(sheet, "导出");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("已导出1个节点到 "));
        List<String> lines = java.nio.file.Files.readAllLines(new java.io.File(toast.substring(toast.indexOf(' ') + 1)).toPath());
        String[] cells = lines.get(1).split(",");
        assertEquals(at(100, 100).getX(), Double.parseDouble(cells[3]), 1e-7);
        assertEquals(at(100, 100).getY(), Double.parseDouble(cells[4]), 1e-7);
    }

    @Test
    public void copyPolygonAddsItsShapeToChosenLayer() throws Exception {
        ToolsGraphCopyDialog sheet = new ToolsGraphCopyDialog(work, work, () -> { });
        work.getBottomSheetLayout().show(sheet);
        ((android.widget.Spinner) find(sheet, android.widget.Spinner.class)).setSelection(1);
        tapMap(at(50, -300));
        assertEquals("请选择面要素", ShadowToast.getTextOfLatestToast());
        tapMap(at(250, 50));
        assertTrue(joined(sheet).contains("已选择1个面"));
        click(sheet, "复制");
        assertEquals("已复制1个面", ShadowToast.getTextOfLatestToast());
        List<Feature> copies = LayerWriter.query(targetLayer, null, null);
        assertEquals(1, copies.size());
        assertEquals(10000, ToolSheet.area(copies.get(0).getGeometry()), 1);
    }

    private QueryStatisticsFragment openQuery() {
        // as WorkActivity's 查询统计 entry puts it up
        QueryStatisticsFragment f = new QueryStatisticsFragment();
        f.setOnQueryStatisticsListener(() -> work.getSupportFragmentManager().beginTransaction().hide(f).commit());
        f.update();
        work.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).show(f).commit();
        driver.run(100);
        return f;
    }

    /** Taps the row of that text in the list dialog now showing. */
    private void pick(String item) {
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

    private void enterValue(View tab, String value) {
        press(tab.findViewById(R.id.lin_choose_value));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) find(alert.getWindow().getDecorView(), android.widget.EditText.class)).setText(value);
        press(alert.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void queryByValueCountsFeaturesAndAreas() {
        QueryStatisticsFragment f = openQuery();
        View tab = f.getChildFragmentManager().getFragments().get(0).getView();
        press(tab.findViewById(R.id.btn_query));
        assertEquals("请选择图层", ShadowToast.getTextOfLatestToast());
        press(tab.findViewById(R.id.lin_choose_layer));
        pick("小班");
        press(tab.findViewById(R.id.lin_choose_field));
        pick("树种");
        enterValue(tab, "桦木");
        press(tab.findViewById(R.id.btn_query));
        assertEquals("共1条", text(tab, R.id.tv_resultnum));
        assertEquals("总面积:15.000亩", text(tab, R.id.tv_total_area));
        assertEquals("选中面积:0.000亩", text(tab, R.id.tv_select_area));
        press(tab.findViewById(R.id.lin_all_choose));
        assertEquals("选中面积:15.000亩", text(tab, R.id.tv_select_area));
        // a number field compares as numbers: 蓄积 > 15 is 20 and 30, not the text order
        press(tab.findViewById(R.id.lin_choose_field));
        pick("蓄积");
        press(tab.findViewById(R.id.lin_choose_symbol));
        pick("大于");
        enterValue(tab, "15");
        press(tab.findViewById(R.id.btn_query));
        assertEquals("共2条", text(tab, R.id.tv_resultnum));
        // a value with a quote is a value, not SQL
        press(tab.findViewById(R.id.lin_choose_field));
        pick("树种");
        press(tab.findViewById(R.id.lin_choose_symbol));
        pick("等于");
        enterValue(tab, "x' OR '1'='1");
        press(tab.findViewById(R.id.btn_query));
        assertEquals("共0条", text(tab, R.id.tv_resultnum));
        // shown fields: the picker's choice becomes the list header
        press(tab.findViewById(R.id.lin_choose_show_field));
        android.app.Dialog keys = ShadowDialog.getLatestDialog();
        RecyclerViewRows: {
            androidx.recyclerview.widget.RecyclerView rows = keys.findViewById(R.id.list_view);
            driver.run(100);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (withText(rows.getChildAt(i), "蓄积") != null) press(rows.getChildAt(i).findViewById(R.id.lin_all_choose));
            }
        }
        press(keys.findViewById(R.id.img_ok));
        assertEquals("蓄积", text(tab, R.id.tv_show_field));
        assertTrue(joined(tab.findViewById(R.id.lin_field_header)), joined(tab.findViewById(R.id.lin_field_header)).contains("编号   蓄积   面积(亩)"));
    }

    @Test
    public void tableStatisticsScreensRowsAndSumsSelection() {
        QueryStatisticsFragment f = openQuery();
        click(f.getView(), "表格统计");
        View tab = f.getChildFragmentManager().getFragments().get(1).getView();
        press(tab.findViewById(R.id.lin_choose_layer));
        pick("小班");
        com.telbetro.UserInterfacev1.view.MyTableView.MyTableView table = tab.findViewById(R.id.table);
        press(tab.findViewById(R.id.btn_query));
        assertEquals(3, table.getRowCount());
        assertEquals("总面积:44.999亩", text(tab, R.id.tv_total_area));
        androidx.recyclerview.widget.RecyclerView screen = tab.findViewById(R.id.list_view_screen);
        ((TextView) find(screen.getChildAt(0), android.widget.EditText.class)).setText("桦");
        press(tab.findViewById(R.id.btn_query));
        assertEquals("共1条", text(tab, R.id.tv_resultnum));
        press((View) withText(table, "桦木").getParent());
        assertEquals("选中面积:15.000亩", text(tab, R.id.tv_select_area));
        click(f.getView(), "关闭");
        assertTrue(f.isHidden());
    }

    private Object field(String name) throws Exception {
        java.lang.reflect.Field f = WorkActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(work);
    }

    private void call(String method, androidx.fragment.app.Fragment arg) throws Exception {
        java.lang.reflect.Method m = WorkActivity.class.getDeclaredMethod(method, androidx.fragment.app.Fragment.class);
        m.setAccessible(true);
        m.invoke(work, arg);
        driver.run(100);
    }

    @Test
    public void overlayAnalysisSumsAreasPerValueUnderChosenPolygon() throws Exception {
        OverlayViewModel vm = (OverlayViewModel) field("overlayViewModel");
        assertTrue(!vm.canShow());
        // as the 叠加分析 row opens its settings: the choice goes to the work screen's view model
        OverlayAnalysisDialog dialog = new OverlayAnalysisDialog(work, vm::setLayerAndField);
        dialog.show();
        click(dialog.getWindow().getDecorView(), "确定");
        assertTrue(vm.canShow());
        assertEquals(polyLayer, vm.getLayerId());
        // the window for the polygons chosen on the map (WorkActivity.showOverlayAnalyse): half of both 油松 squares, a quarter of the 桦木 one
        Polygon chosen = new Polygon(new PointCollection(Arrays.asList(at(-50, 0), at(450, 0), at(450, 50), at(-50, 50)), SpatialReferences.getWgs84()));
        work.findViewById(R.id.overlay_layout).setVisibility(View.VISIBLE);
        vm.findFeatures(GeometryEngine.union(Arrays.asList(chosen)));
        String shown = joined(work.findViewById(R.id.overlay_layout));
        assertTrue(shown, shown.contains("叠加分析 树种") && shown.contains("油松: 15.00亩 (40.0%)") && shown.contains("桦木: 3.75亩 (10.0%)")
                && shown.contains("选中总面积: 37.50亩"));
        click(work.findViewById(R.id.overlay_layout), "关闭");
        assertEquals(View.GONE, work.findViewById(R.id.overlay_layout).getVisibility());
    }

    @Test
    public void overlaySettingsNeedAFieldOfAPolygonLayer() {
        OverlayAnalysisDialog dialog = new OverlayAnalysisDialog(work, (l, f) -> { throw new AssertionError(); });
        dialog.show();
        ((android.widget.Spinner) find(dialog.getWindow().getDecorView(), android.widget.Spinner.class)).setSelection(1); // 结果 has no fields
        driver.run(100);
        click(dialog.getWindow().getDecorView(), "确定");
        assertEquals("请选择图层和字段", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void layerSplitMakesOneLayerPerValue() throws Exception {
        LayerSplitActivity split = driver.launch(LayerSplitActivity.class, new Intent(work, LayerSplitActivity.class));
        android.widget.Spinner layers = (android.widget.Spinner) find(split.getWindow().getDecorView(), android.widget.Spinner.class);
        layers.setSelection(1); // 样点 has no fields
        driver.run(100);
        click(split.getWindow().getDecorView(), "拆分");
        assertEquals("请选择图层和字段", ShadowToast.getTextOfLatestToast());
        layers.setSelection(0);
        driver.run(100);
        click(split.getWindow().getDecorView(), "拆分");
        assertEquals("拆分完成,生成2个图层", ShadowToast.getTextOfLatestToast());
        assertTrue(split.isFinishing() || driver.top() == work);
        Map<String, Long> made = new HashMap<>();
        for (com.telbetro.Struct.FeatureLayerInfo i : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) made.put(i.name, i.id);
        assertEquals(5, made.size());
        List<Feature> pine = LayerWriter.query(made.get("小班_油松"), null, null);
        assertEquals(2, pine.size());
        assertEquals(1, count(made.get("小班_桦木")));
        long kind = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(made.get("小班_油松")).getMainFieldInfoList().get(0).id;
        assertEquals("油松", pine.get(0).getAttributes().get(ST1Database.makeFieldName(kind)));
        assertTrue("the new layers are on the map", MapControl.getInstance().getLayerControl().getFeatureLayer(made.get("小班_桦木")) != null);
    }

    @Test
    public void splitScreenFollowsMainMapMinimisesAndCloses() throws Exception {
        // as the 图层分屏 entry builds it the first time
        SplitScreenFragment f = new SplitScreenFragment();
        MapView main = MapControl.getInstance().getMapView();
        View splitButton = work.findViewById(R.id.split_button);
        f.setOnSplitScreenMoveViewpointListener(new SplitScreenFragment.OnSplitScreenMoveViewpointListener() {
            public void onViewpointMove(Viewpoint viewpoint) {
                main.setViewpoint(viewpoint);
            }

            public void onMin() {
                try {
                    call("hideFragment", f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                splitButton.setVisibility(View.VISIBLE);
            }

            public void onClose() {
                try {
                    call("hideFragment", f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                splitButton.setVisibility(View.GONE);
            }
        });
        java.lang.reflect.Field holder = WorkActivity.class.getDeclaredField("splitScreenFragment");
        holder.setAccessible(true);
        holder.set(work, f);
        call("addFragment", f);
        MapView second = (MapView) find(f.getView(), MapView.class);
        Point c1 = (Point) main.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        Point c2 = (Point) second.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        assertEquals(c1.getX(), c2.getX(), 1e-6);
        assertEquals(c1.getY(), c2.getY(), 1e-6);
        assertEquals(main.getMapScale(), second.getMapScale(), 1e-6);
        // a drag on the second map moves it, and the main map with it
        long t = SystemClock.uptimeMillis();
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 5; i++) second.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, 200, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, 200, 0));
        driver.run(100);
        Point moved = (Point) second.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        assertTrue(moved.getX() < c2.getX());
        assertEquals(moved.getX(), ((Point) main.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry()).getX(), 1e-6);
        click(f.getView(), "最小化");
        assertTrue(f.isHidden());
        assertEquals(View.VISIBLE, splitButton.getVisibility());
        // the floating button brings it back on the main map's view
        main.setViewpointCenterAsync((Point) GeometryEngine.project(at(1000, 1000), main.getSpatialReference()));
        t = SystemClock.uptimeMillis();
        splitButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        splitButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        driver.run(100);
        assertTrue(!f.isHidden());
        assertEquals(((Point) main.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry()).getY(),
                ((Point) second.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry()).getY(), 1e-6);
        click(f.getView(), "关闭");
        assertTrue(f.isHidden());
        assertEquals(View.GONE, splitButton.getVisibility());
    }
}
