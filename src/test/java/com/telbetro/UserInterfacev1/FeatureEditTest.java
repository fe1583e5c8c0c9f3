/*
 * End-to-end Robolectric tests of the work screen's feature jobs on a fresh project with three
 * layers: polygon parcels, sample points and line roads. Each test drives real map touches, sheet
 * buttons and dialogs, then checks results in the layer's ST1Database rows, the feature tables or
 * the shown texts. Reflection helpers read and write WorkActivity's private fields to reach the
 * states its buttons would set. The view helpers walk the view tree to find widgets by text or
 * type.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.*;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.amap.api.services.core.*;
import com.esri.arcgisruntime.data.*;
import com.esri.arcgisruntime.geometry.*;
import com.esri.arcgisruntime.mapping.*;
import com.esri.arcgisruntime.mapping.view.*;
import com.telbetro.DataEngine.*;
import com.telbetro.Map.*;
import com.telbetro.Struct.*;
import com.telbetro.Struct.childField.*;
import com.telbetro.UserInterfacev1.activity.*;
import com.telbetro.UserInterfacev1.dialog.*;
import com.telbetro.UserInterfacev1.view.*;
import com.telbetro.UserInterfacev1.view.AttributeImgEdit.*;
import com.telbetro.UserInterfacev1.view.myBottomSheet.*;
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Constructor;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import org.apache.poi.hssf.usermodel.*;
import org.apache.poi.ss.usermodel.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/**
 * The work screen's select, attribute, child-table, multi-select, collect and plot jobs, on a
 * project in Web Mercator with the map centred on 0,0 at about one metre a pixel. The choose and
 * collect buttons stay behind the membership check (AMLCCREATE), so the tests put the screen in
 * the state those buttons set after the check and go on through the real classes from there.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureEditTest {
    /**
     * Dictionary JSON for the parcel land-type field, with two codes, 1 and 2.
     */
    private static final String DICT = "{\"items\":[{\"code\":\"1\",\"name\":\"耕地\"},{\"code\":\"2\",\"name\":\"林地\"}]}";
    private final AppDriver driver = new AppDriver();
    private WorkActivity work;
    private MyBottomSheetLayout sheet;
    private MapView mapView;
    /**
     * Layer ids returned by createFeatureLayer in setUp. The db and table helpers look layers up
     * by these.
     */
    private long parcels, points, lines;

    @Before
    public void setUp() throws Exception {
        // Grants location and storage so the screen and the file imports in the plotting test can
        // run.
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProjectInfo info = ProjectInfo.create();
        // A nanoTime suffix gives each test its own project, so FIDs start at 1 in every test.
        info.title = "feat" + System.nanoTime();
        info.projection = "3857";
        assertTrue(ProjectManager.create(info, null));
        assertTrue(ProjectManager.open(info.title));
        // Field ids follow list order, so columns are F1..F5 in parcels. F4 and F5 (types 5 and 6)
        // are filled by measurement, as the first test's assertions show.
        parcels = ProjectManager.getCurrentProject().createFeatureLayer("地块", 3, Arrays.asList(
                field("名称", 0, 10, ""), field("数量", 1, 0, ""), field("地类", 4, 0, DICT), field("面积", 5, 0, ""), field("周长", 6, 0, "")));
        points = ProjectManager.getCurrentProject().createFeatureLayer("样点", 1, Arrays.asList(field("编号", 0, 20, "")));
        lines = ProjectManager.getCurrentProject().createFeatureLayer("道路", 2, Arrays.asList(field("路名", 0, 20, ""), field("长度", 6, 0, "")));
        work = driver.launch(WorkActivity.class, new Intent());
        // The work screen's single bottom sheet. Tests read its current view to see which panel is
        // open.
        sheet = (MyBottomSheetLayout) get(work, "bottomSheetLayout");
        mapView = MapControl.getInstance().getMapView();
        // 6299.2 is one metre over one 160-dpi pixel (1/160 inch = 0.15875 mm). Touch offsets in
        // metres are therefore close to pixels.
        mapView.setViewpointCenterAsync(new Point(0, 0, SpatialReferences.getWebMercator()), 6299.2);
    }

    /**
     * Builds a field definition. type and length are the codes the layer and editor read, and
     * dictionary is empty except for type 4.
     */
    private static MainFieldInfo field(String name, int type, int length, String dictionary) {
        MainFieldInfo f = new MainFieldInfo();
        f.field_name = name; f.field_type = type; f.field_text_length = length; f.dictionary = dictionary;
        return f;
    }

    @Test
    public void polygonLineAndPointCollectedWithAttributesAndFoundAgainByATap() throws Exception {
        // Both buttons are checked before the membership state is set: choose only toasts and
        // collect opens no sheet.
        find(sheet, "选择").performClick();
        assertEquals("该功能为会员功能", ShadowToast.getTextOfLatestToast());
        find(sheet, "采集").performClick();
        assertFalse(sheet.isShow());

        MainElementCollectionDialog collect = openCollection();
        tapText(collect, "地块  (面)");
        // Four vertices make a 100 x 100 Web Mercator metre square around the origin.
        for (double[] p : new double[][]{{-50, -50}, {50, -50}, {50, 50}, {-50, 50}}) touch(p[0], p[1], 50);
        tapText(collect, "保存");
        MainAttributeEditDialogView editor = (MainAttributeEditDialogView) sheet.getCurrentView();
        edits(editor).get(0).setText("一号地");
        edits(editor).get(1).setText("12");
        tapText(editor, "保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving the attributes of a collected feature returns to the same collection dialog
        // instance, not a new one.
        assertTrue(sheet.getCurrentView() == collect); // diaLogDismiss(3): back to collecting
        Map<String, Object> row = db(parcels).getFeatureData(1).values;
        assertEquals("一号地", row.get("F1"));
        assertEquals(12L, row.get("F2"));
        // On the equator one Web Mercator metre is about 0.9967 ground metres. So 100 x 100 gives
        // 0.9967² · 10000 ≈ 9934 m², the perimeter is 400 · 0.9967 ≈ 398.7 and the 200 m road
        // below is ≈ 199.3.
        assertEquals(9933, (Double) row.get("F4"), 5); // geodesic m² of 100 x 100 Web Mercator metres at the equator
        assertEquals(398.7, (Double) row.get("F5"), 1);

        tapText(collect, "道路  (线)");
        touch(-100, 100, 50);
        touch(100, 100, 50);
        tapText(collect, "保存");
        edits(sheet.getCurrentView()).get(0).setText("林道");
        tapText(sheet.getCurrentView(), "保存");
        assertEquals("林道", db(lines).getFeatureData(1).values.get("F1"));
        assertEquals(199.3, (Double) db(lines).getFeatureData(1).values.get("F2"), 1);

        tapText(collect, "样点  (点)");
        touch(120, -120, 50);
        tapText(collect, "保存");
        edits(sheet.getCurrentView()).get(0).setText("P1");
        tapText(sheet.getCurrentView(), "保存");
        assertEquals("P1", db(points).getFeatureData(1).values.get("F1"));
        tapText(collect, "关闭");
        // Closing the collection dialog must stop the sketch editor.
        assertFalse(MapControl.getInstance().getMySketchEditor().isStarted());

        singleSelect(work, sheet);
        // 10,10 lies inside the saved square, so the single-select tap identifies parcel FID 1.
        touch(10, 10, 50);
        MainFactorAttributeDialogView factor = (MainFactorAttributeDialogView) sheet.getCurrentView();
        assertTrue(texts(factor).contains("一号地"));
        assertTrue(texts(factor).contains("地块  (FID 1)"));
    }

    @Test
    public void editedValuePersistsAndLongPressShowsTheStoredRecord() throws Exception {
        // Features added straight to the table skip the editor. Measured fields stay unset, and
        // only the given column is filled.
        add(parcels, rect(-50, -50, 50, 50), "F1", "旧名");
        singleSelect(work, sheet);
        touch(0, 0, 50);
        tapText(sheet.getCurrentView(), "编辑");
        assertTrue(driver.waitUntil(() -> sheet.getCurrentView() instanceof MainAttributeEditDialogView, 5000));
        MainAttributeEditDialogView editor = (MainAttributeEditDialogView) sheet.getCurrentView();
        edits(editor).get(0).setText("新名");
        tapText(editor, "保存");
        assertTrue(sheet.getCurrentView() instanceof MainFactorAttributeDialogView); // diaLogDismiss(2)
        assertTrue(texts(sheet.getCurrentView()).contains("新名"));
        assertEquals("新名", db(parcels).getFeatureData(1).values.get("F1"));

        // 400,400 is outside every added shape.
        touch(400, 400, 50); // empty map: focus lost, sheet closed
        assertFalse(sheet.isShow());
        touch(0, 0, 50);
        assertTrue(texts(sheet.getCurrentView()).contains("新名"));
        // An 800 ms hold is a long press. The feature sheet must stay open, and only after closing
        // it does a long press open the read-only record view.
        touch(0, 0, 800); // refused while the feature sheet is open
        assertTrue(sheet.getCurrentView() instanceof MainFactorAttributeDialogView);
        tapText(sheet.getCurrentView(), "关闭");
        touch(0, 0, 800);
        assertTrue(driver.waitUntil(() -> sheet.getCurrentView() instanceof MainAttributeViewDialogView, 5000));
        assertTrue(texts(sheet.getCurrentView()).contains("新名"));
        assertEquals(3, get(work, "isChooseDialogStatus"));
    }

    @Test
    public void childRecordAddedAndEditedFromTheEditorOnlyWithItsAuthority() throws Exception {
        long table = childTable();
        add(parcels, rect(-50, -50, 50, 50), "F1", "甲");
        singleSelect(work, sheet);
        touch(0, 0, 50);
        tapText(sheet.getCurrentView(), "编辑");
        assertTrue(driver.waitUntil(() -> sheet.getCurrentView() instanceof MainAttributeEditDialogView, 5000));
        // Without the child-table authority the editor has no child-table button. After granting
        // it and reopening, the button appears.
        Assert.assertNull(find(sheet.getCurrentView(), "子表")); // no AMLCHILDTABLE
        tapText(sheet.getCurrentView(), "关闭");
        DroneTest.grant("AMLCHILDTABLE");
        tapText(sheet.getCurrentView(), "编辑");
        assertTrue(driver.waitUntil(() -> sheet.getCurrentView() instanceof MainAttributeEditDialogView, 5000));
        tapText(sheet.getCurrentView(), "子表"); // onAddNewChild
        MainTableChooseDialogView chooser = (MainTableChooseDialogView) sheet.getCurrentView();
        tapText(chooser, "农户    (0 条记录)");
        MainAttributeEditDialogView editor = (MainAttributeEditDialogView) sheet.getCurrentView();
        // The linked field is filled from the parent's 名称 and locked, so child rows always carry
        // the parent's value.
        assertEquals("甲", edits(editor).get(0).getText().toString());
        assertFalse(edits(editor).get(0).isEnabled());
        edits(editor).get(1).setText("张三");
        tapText(editor, "保存");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        tapText(editor, "记录 1  地块名:甲  户主:张三");
        edits(editor).get(1).setText("李四");
        tapText(editor, "保存");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Counts straight in SQL on the child table, so the edit changed the stored row rather
        // than adding a second one.
        assertEquals(1, db(parcels).getChildFieldDataCount("select count(*) from child_field_value" + table + " where F2 = '李四'"));
        // Closing the editor returns to the chooser, whose record count is now 1.
        tapText(editor, "关闭"); // diaLogDismiss(1): back to the chooser, counted again
        assertTrue(texts(sheet.getCurrentView()).contains("农户    (1 条记录)"));
        tapText(sheet.getCurrentView(), "关闭");
        assertTrue(sheet.getCurrentView() instanceof MainFactorAttributeDialogView);
    }

    @Test
    public void featureTappedWhileChoosingFeaturesToSendAfterASingleChoiceIsSelected() throws Exception {
        add(parcels, rect(-50, -50, 50, 50), "F1", "甲");
        singleSelect(work, sheet);
        touch(0, 0, 50);
        tapText(sheet.getCurrentView(), "关闭");
        DroneTest.grant("AMLCCREATE");
        // Tapping single choice toggles it off after the grant. The send action must still select
        // the tapped feature, and exactly one is selected.
        tapText(sheet, "单选"); // leaves single choice
        work.chooseFeatureToSend(); // the chat's 小班 action
        touch(0, 0, 50);
        int selected = 0;
        for (Object f : MapControl.getInstance().getLayerControl().getFeatureLayer(parcels).getSelectedFeaturesAsync().get()) selected++;
        assertEquals(1, selected);
    }

    @Test
    public void multiSelectShowsAttributesAndMergesTwoPolygons() throws Exception {
        Feature a = add(parcels, rect(-50, -50, 0, 50), "F1", "东");
        add(parcels, rect(0, -50, 50, 50), "F1", "西");
        // Both halves are 50 x 100 m, so the merge should keep twice a's area.
        double before = FeatureMeasure.area(a.getGeometry()) * 2;
        multiSelect();
        touch(-25, 0, 50);
        MainAttributeImgEditDialogView multi = (MainAttributeImgEditDialogView) sheet.getCurrentView();
        assertTrue(texts(multi).contains("已选择 1 个要素"));
        tapText(multi, "合并");
        assertEquals("请选择两个以上的线或面要素", ShadowToast.getTextOfLatestToast());
        // Tapping a selected feature drops it. Taps one, two and three give 2, 1 and 2 selected.
        touch(25, 0, 50);
        touch(25, 0, 50); // a second tap drops it again
        assertTrue(texts(multi).contains("已选择 1 个要素"));
        touch(25, 0, 50);
        assertTrue(texts(multi).contains("已选择 2 个要素"));

        tapText(multi, "属性"); // onAttrBtnClick → result list → editor mode 4
        MainChooseResultDialogView result = (MainChooseResultDialogView) sheet.getCurrentView();
        // The fourth text in the result list is taken as a feature row. Opening it gives the
        // editor, whose close returns to this same list.
        tapText(result, texts(result).get(3));
        assertTrue(sheet.getCurrentView() instanceof MainAttributeEditDialogView);
        tapText(sheet.getCurrentView(), "关闭");
        assertTrue(sheet.getCurrentView() == result);
        tapText(result, "返回");
        assertTrue(sheet.getCurrentView() == multi);
        tapText(multi, "列表"); // onScreenFull: the same list
        assertTrue(sheet.getCurrentView() == result && texts(result).contains("地块 (2)"));
        tapText(result, "返回");

        tapText(multi, "合并");
        MainChooseFeatureDialogView choose = (MainChooseFeatureDialogView) sheet.getCurrentView();
        tapText(choose, "确定");
        assertEquals("合并成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.getCurrentView() == multi);
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(parcels);
        assertEquals(1, table.getTotalFeatureCount());
        Feature merged = table.queryFeaturesAsync(new QueryParameters()).get().iterator().next();
        // The merged feature keeps the attributes of the first one selected and is the only one
        // left. Its stored area is recalculated for the merged shape.
        assertEquals("东", merged.getAttributes().get("F1"));
        assertEquals(before, FeatureMeasure.area(merged.getGeometry()), 1);
        assertEquals(before, (Double) db(parcels).getFeatureData(fid(merged)).values.get("F4"), 1);
        tapText(multi, "关闭"); // onDismiss leaves multi select
        assertEquals(MapControl.SelectMode.NO_SELECT, MapControl.getInstance().getSelectMode());
        // After leaving multi select the sheet's choose mode is 3, and the map selects nothing.
        assertEquals(3, sheet.getChoose_mode());
    }

    @Test
    public void theSixGraphicEditPanelsOpenAndClose() throws Exception {
        // Each graphic edit panel gets the activity as context and listener. The finish button
        // must not leave tool mode, and the close button must.
        for (ViewGroup panel : new ViewGroup[]{new MainViewImgEditAddSpotDialog(work, work), new MainViewImgEditDivisionDialog(work, work),
                new MainViewImgEditEdgeSharedDialog(work, work), new MainViewImgEditMergeDialog(work, work),
                new MainViewImgEditMoveSpotDialog(work, work), new MainViewImgEditScatterDialog(work, work)}) {
            set(work, "isToolMode", true);
            panel.findViewById(R.id.tv_finish).performClick();
            assertEquals(true, get(work, "isToolMode"));
            panel.findViewById(R.id.img_close).performClick(); // mainChooseProjectDiaDismiss leaves the mode
            assertEquals(false, get(work, "isToolMode"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the table photo is drawn and read as real pixels
    public void pointsPlottedFromTypedTextAndExcelCoordinates() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        // Three points in text form and one in Excel, plus one typed point, give the five
        // coordinates checked below.
        Files.write(new File(dir, "coords.txt").toPath(), "序号,X,Y\n1,-40,-40\n2,40,-40\n3,40,40\n".getBytes(StandardCharsets.UTF_8));
        try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(dir, "coords.xls"))) {
            Row header = book.createSheet().createRow(0), r = book.getSheetAt(0).createRow(1);
            header.createCell(0).setCellValue("X");
            header.createCell(1).setCellValue("Y");
            r.createCell(0).setCellValue(-40);
            r.createCell(1).setCellValue(40);
            book.write(out);
        }
        MainElementCollectionDialog collect = openCollection();
        tapText(collect, "地块  (面)");
        tapText(collect, "坐标导入");
        CoordinatePlottingPointDialog plot = (CoordinatePlottingPointDialog) driver.dialog();
        plot.findViewById(R.id.rel_input_coordinate).performClick();
        Dialog typed = driver.dialog();
        edits(typed.getWindow().getDecorView()).get(0).setText("0");
        edits(typed.getWindow().getDecorView()).get(1).setText("-60");
        tapText(typed.getWindow().getDecorView(), "确定");
        for (String file : new String[]{"coords.txt", "coords.xls"}) {
            plot.findViewById(R.id.rel_import_coordinate).performClick();
            View picker = driver.dialog().getWindow().getDecorView();
            tapText(picker, file);
            tapText(picker, "确定");
        }
        // Order is typed (0,-60), the three text rows, then the Excel row. So point 4 of the
        // sketch is the Excel point at x = -40.
        assertEquals(5, ((List<?>) get(plot, "coordList")).size());
        plot.findViewById(R.id.img_ok).performClick();
        driver.run(100);
        Multipart sketch = (Multipart) MapControl.getInstance().getMySketchEditor().getGeometry();
        assertEquals(5, sketch.getParts().get(0).getPointCount());
        assertEquals(-40, sketch.getParts().get(0).getPoint(4).getX(), 1e-6);
        Point centre = (Point) mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        // The plotted y values run from -60 to 40, so zooming to them centres y at (-60 + 40) / 2
        // = -10.
        assertEquals(-10, centre.getY(), 1); // zoomed to the plotted points

        tapText(collect, "样点  (点)"); // a point layer: each plotted point becomes a feature
        tapText(collect, "坐标导入");
        plot = (CoordinatePlottingPointDialog) driver.dialog();
        // setPoints bypasses the inputs. On a point layer the two coordinates become two separate
        // features.
        plot.setPoints(Arrays.asList(new CoordinateInfo(1, 5, 5), new CoordinateInfo(2, 15, 5)));
        plot.findViewById(R.id.img_ok).performClick();
        driver.run(100);
        assertEquals(2, MapControl.getInstance().getLayerControl().getFeatureTable(points).getTotalFeatureCount());

        tapText(collect, "坐标导入");
        plot = (CoordinatePlottingPointDialog) driver.dialog();
        // Before the grant, the table photo opens an auth dialog instead of the recognition
        // screen.
        plot.findViewById(R.id.take_photo_layout).performClick(); // the table photo is a member feature
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);
        driver.follow();
        DroneTest.grant("AMETABLERECOGNIZE"); // as a licensed account has it
        plot.findViewById(R.id.take_photo_layout).performClick();
        driver.follow();
        Activity recognize = driver.top();
        assertTrue(recognize instanceof TableRecognizeActivity);
        View screen = recognize.getWindow().getDecorView();
        Bitmap table = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(table);
        canvas.drawColor(android.graphics.Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        String[] rows = {"No   X          Y", "1   116.3050   39.9050", "2   116.3060   39.9060"};
        // Three lines of text 80 px apart on a white 900 x 300 image, read back by the recognition
        // screen.
        for (int i = 0; i < rows.length; i++) canvas.drawText(rows[i], 40, 80 + 80 * i, paint);
        File png = new File(dir, "table.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            table.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapText(screen, "选择图片");
        shadowOf(recognize).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        tapText(screen, "识别");
        // Recognition runs off the main thread, so the test waits up to 20 s for the last row to
        // appear.
        assertTrue(driver.waitUntil(() -> texts(screen).contains("2    X 116.306    Y 39.906"), 20000));
        assertTrue(texts(screen).contains("1    X 116.305    Y 39.905"));
        tapText(screen, "确定");
        driver.follow();
        assertEquals(2, ((List<?>) get(plot, "coordList")).size());
        plot.findViewById(R.id.img_ok).performClick();
        driver.run(100);
        // The two recognised points are added to the two plotted earlier.
        assertEquals(4, MapControl.getInstance().getLayerControl().getFeatureTable(points).getTotalFeatureCount());
    }

    @Test
    public void aPickedPoiIsAppendedToTheSketch() throws Exception {
        MainElementCollectionDialog collect = openCollection();
        tapText(collect, "地块  (面)");
        touch(-50, -50, 50);
        touch(50, -50, 50);
        PoiItem poi = new PoiItem("1", new LatLonPoint(0.0005, 0.0005), "井", "");
        // Delivers a picked POI as the POI screen would return it, with request 643 and result
        // 644.
        result(work, 643, 644, new Intent().putExtra("poi", poi));
        Multipart sketch = (Multipart) MapControl.getInstance().getMySketchEditor().getGeometry();
        assertEquals(3, sketch.getParts().get(0).getPointCount());
        // 0.0005° of longitude is 0.0005 · π/180 · 6378137 ≈ 55.66 m in Web Mercator. The expected
        // x is that plain value with no offset, and the POI becomes the third vertex.
        assertEquals(55.66, sketch.getParts().get(0).getPoint(2).getX(), 0.1);
    }

    @Test
    public void fieldTypesAndLengthsAreEnforcedWhenSaving() throws Exception {
        Feature f = add(parcels, rect(-50, -50, 50, 50), "F1", "原");
        MainAttributeEditDialogView editor = new MainAttributeEditDialogView(work, work, work);
        // Mode 2 opens the editor on an existing feature without the sheet flow that normally
        // builds it.
        editor.updateUI(parcels, f, -1, -1, 2);
        sheet.show(editor);
        List<EditText> e = edits(editor);
        e.get(0).setText("一二三四五六七八九十十一");
        // The text field's length of 10 cuts the eleven-character input to its first ten
        // characters.
        assertEquals("一二三四五六七八九十", e.get(0).getText().toString()); // text length 10
        // Index 2 is the area field because the dictionary field is a Spinner, not an EditText.
        assertFalse(e.get(2).isEnabled()); // area: measured, not typed
        e.get(1).setText("1.5");
        tapText(editor, "保存");
        // A decimal in the integer field is refused with a toast, and nothing is saved, so F1
        // keeps its old value.
        assertEquals("“数量”的值不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("原", db(parcels).getFeatureData(1).values.get("F1"));
        e.get(1).setText("-3");
        Spinner kind = find(editor, Spinner.class);
        kind.setSelection(2);
        tapText(editor, "保存");
        Map<String, Object> row = db(parcels).getFeatureData(1).values;
        assertEquals(-3L, row.get("F2"));
        assertEquals(2L, row.get("F3"));
        MainAttributeViewDialogView view = new MainAttributeViewDialogView(work, work, work);
        view.updateUI(parcels, 1, -1, -1, 0);
        assertTrue(texts(view).contains("2 林地")); // dictionary code shown with its name
    }

    @Test
    public void childTableCountsFollowTheLinkedValue() throws Exception {
        long table = childTable();
        // The apostrophe in the linked value and the child row with a null link check that counts
        // match only the exact value. A feature with no name counts 0 even though a null-linked
        // row exists.
        Feature a = add(parcels, rect(-50, -50, 0, 50), "F1", "O'Neil");
        Feature b = add(parcels, rect(0, -50, 50, 50), "F1", "乙");
        Feature none = add(parcels, rect(100, 100, 150, 150), "F2", 1L);
        ST1Database db = db(parcels);
        for (String[] r : new String[][]{{"O'Neil", "张"}, {"O'Neil", "王"}, {"乙", "李"}, {null, "赵"}}) {
            ContentValues cv = new ContentValues();
            cv.put("F1", r[0]);
            cv.put("F2", r[1]);
            db.insertChildFieldData(table, cv);
        }
        MainTableChooseDialogView chooser = new MainTableChooseDialogView(work, work, null);
        chooser.updateUI(parcels, a);
        assertTrue(texts(chooser).contains("农户    (2 条记录)"));
        chooser.updateUI(parcels, b);
        assertTrue(texts(chooser).contains("农户    (1 条记录)"));
        chooser.updateUI(parcels, none);
        assertTrue(texts(chooser).contains("农户    (0 条记录)"));
        MainAttributeViewDialogView view = new MainAttributeViewDialogView(work, work, work);
        view.updateUI(parcels, fid(a), table, 1, 1);
        // Record view for the first parent shows its two child rows and no third.
        assertTrue(texts(view).contains("记录 2"));
        assertFalse(texts(view).contains("记录 3"));
    }

    // ---- helpers

    private long childTable() {
        // The link field's relative_field_id ties each child row to a parent field value.
        ChildFieldInfo link = new ChildFieldInfo(), owner = new ChildFieldInfo();
        link.field_name = "地块名";
        link.relative_field_id = 1; // linked to 名称
        owner.field_name = "户主";
        return db(parcels).addChildFieldTable("农户", Arrays.asList(link, owner));
    }

    private static ST1Database db(long layer) {
        return ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layer);
    }

    private static long fid(Feature f) {
        return ((Number) f.getAttributes().get("fid")).longValue();
    }

    private static Polygon rect(double x0, double y0, double x1, double y1) {
        PointCollection pc = new PointCollection(SpatialReferences.getWebMercator());
        pc.add(x0, y0); pc.add(x1, y0); pc.add(x1, y1); pc.add(x0, y1);
        return new Polygon(pc);
    }

    /**
     * Adds straight to the feature table and waits for the async add to finish before returning.
     */
    private Feature add(long layer, Geometry g, String column, Object value) throws Exception {
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(layer);
        Feature f = table.createFeature();
        f.setGeometry(g);
        f.getAttributes().put(column, value);
        table.addFeatureAsync(f).get();
        return f;
    }

    /** What the collect button does after its membership check, with the screen's own listener. */
    private MainElementCollectionDialog openCollection() throws Exception {
        Object listener = null;
        // Scans WorkActivity's anonymous classes $1..$299 for the one that implements the
        // collection listener. It is built with its first declared constructor and work as the
        // enclosing instance. If none is found, listener stays null.
        for (int i = 1; i < 300 && listener == null; i++) {
            try {
                Class<?> c = Class.forName(WorkActivity.class.getName() + "$" + i);
                if (MainElementCollectionDialog.MainElementCollectionListener.class.isAssignableFrom(c)) {
                    Constructor<?> k = c.getDeclaredConstructors()[0];
                    k.setAccessible(true);
                    listener = k.newInstance(work);
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        MainElementCollectionDialog dialog = new MainElementCollectionDialog(work, work, (MainElementCollectionDialog.MainElementCollectionListener) listener);
        set(work, "mainElementCollectionDialog", dialog);
        dialog.updateData();
        sheet.show(dialog);
        set(work, "isCollectMode", true);
        return dialog;
    }

    /** What the choose button does after its membership check. */
    static void singleSelect(WorkActivity work, MyBottomSheetLayout sheet) throws Exception {
        set(work, "isSingleChoose", true);
        // The sheet's choose mode 1 and the map's SINGLE_SELECT must agree, or taps would go to a
        // different panel.
        sheet.setChoose_mode(1);
        set(work, "isChooseMode", true);
        set(work, "isChooseDialogStatus", 0);
        MapControl.getInstance().setMapControlEventListener(work);
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.SINGLE_SELECT);
    }

    /** What a long press on the choose button does after its membership check. */
    private void multiSelect() throws Exception {
        sheet.setChoose_mode(2);
        set(work, "isChooseMode", true);
        set(work, "isChooseDialogStatus", 0);
        // Cancels any identify still running before the map switches to multi select.
        MapControl.getInstance().cancelIdentify();
        MapControl.getInstance().setMapControlEventListener(work);
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.MULTI_SELECT);
        set(work, "mainAttributeImgEditDialogView", new MainAttributeImgEditDialogView(work, work, 4));
    }

    /** A finger on the map at x, y (Web Mercator metres) for hold ms. */
    private void touch(double x, double y, long hold) {
        // Converts map metres to screen pixels so the touch lands on that spot at the current
        // viewpoint.
        android.graphics.Point s = mapView.locationToScreen(new Point(x, y, SpatialReferences.getWebMercator()));
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
        // The hold decides between a tap (50 ms) and a long press (800 ms).
        driver.run(hold);
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, s.x, s.y, 0));
        // The 400 ms after release let the tap's handling finish before the next step or
        // assertion.
        driver.run(400);
    }

    private static void result(Activity a, int request, int result, Intent data) throws Exception {
        // onActivityResult is protected, so it is called through reflection on Activity.
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(a, request, result, data);
    }

    private void tapText(View root, String text) {
        View v = find(root, text);
        // On failure the message lists every visible text under root to show what was there
        // instead.
        assertNotNull("no " + text + " in " + texts(root), v);
        v.performClick();
        driver.run(100);
    }

    /** Every view under v, depth first. */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static View find(View root, String text) {
        // Only shown views with the exact text count. The first in depth-first order wins, and
        // hidden copies are skipped.
        for (View v : all(root)) if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        return null;
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // Unlike the text lookup, this one ignores visibility.
        for (View v : all(root)) if (cls.isInstance(v)) return cls.cast(v);
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // EditTexts are left out because they extend TextView. texts() lists only labels and
        // buttons, and edits() lists the inputs.
        for (View v : all(root)) if (v instanceof TextView && !(v instanceof EditText)) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static List<EditText> edits(View root) {
        List<EditText> out = new ArrayList<>();
        for (View v : all(root)) if (v instanceof EditText) out.add((EditText) v);
        return out;
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class. A field from a superclass throws
        // NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
