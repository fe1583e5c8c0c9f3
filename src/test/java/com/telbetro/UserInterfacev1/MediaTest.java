/*
 * Exercises the photo features end to end under Robolectric with native graphics: the watermark
 * camera, photo icons on the map, the multimedia screen, the map album and the per-feature
 * gallery. Each test drives the real screens through the shared driver and helpers of
 * WorkScreenBase, then checks toasts, screen text and the project's media database. The shoot and
 * picture helpers stand in for the outside camera and gallery by handing back plain green JPEG
 * files, with or without EXIF coordinates. Tests run in an order the app requires: a GPS fix or
 * feature data is set up first, then a shot is taken, then the screens that list the photo are
 * checked.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.navi.AMapNavi;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.activity.MapAlbumActivity;
import com.telbetro.UserInterfacev1.activity.MultiMediaActivity;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.activity.camera.TestWaterMarkCameraActivity;
import com.telbetro.UserInterfacev1.dialog.SaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ShowMapPhotoDialog;
import com.telbetro.UserInterfacev1.utils.GPSUtil;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The watermark camera, photo icons on the map, multimedia and the map album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest extends WorkScreenBase {
    /**
     * Fill colour for the generated pictures; its red channel is 90, well below the 200 threshold
     * the watermark check uses, so any pixel with red above 200 must have been drawn by the app.
     */
    private static final int GREEN = Color.rgb(90, 120, 90);

    /** The camera app: returns a plain picture in the result of the capture intent. */
    private void shoot(Activity camera) throws Exception {
        // Takes the intent the camera screen started for a result; this throws if the screen did
        // not launch one, so call it only after the camera screen is on top.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The reply always carries an untagged picture, so any coordinates later found in the
        // saved file were written by the app itself.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(picture(null, null)));
        driver.follow();
    }

    /**
     * Writes an 800x600 green JPEG at quality 95 to a temp file and returns its file URI; when lat
     * is given, lon must be given too or unboxing it throws.
     */
    private static Uri picture(Double lat, Double lon) throws Exception {
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(GREEN);
        File f = File.createTempFile("pic", ".jpg");
        try (OutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        // A null lat leaves the file with no EXIF position, which the album import and the camera
        // treat as a picture without location.
        if (lat != null) {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setLatLong(lat, lon);
            exif.saveAttributes();
        }
        return Uri.fromFile(f);
    }

    @Test
    public void photoFromTheCameraIsWatermarkedGeotaggedAndShownOnMapMultimediaAndAlbum() throws Exception {
        fix(116.391, 39.907, 44);
        driver.tap("camera_view");
        Activity camera = driver.top();
        assertTrue(camera instanceof TestWaterMarkCameraActivity);
        String info = String.join("\n", driver.texts());
        // The info panel shows longitude first, with seven decimals, taken from the fix set above:
        // 116.391 becomes 116.3910000.
        assertTrue(info, info.contains("经纬度：116.3910000,39.9070000"));
        shoot(camera);
        assertEquals("照片已保存", ShadowToast.getTextOfLatestToast());
        List<ProjectPhotoInfo> photos = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList();
        assertEquals(1, photos.size());
        ProjectPhotoInfo p = photos.get(0);
        assertTrue(p.file_name.startsWith("gps_"));
        assertEquals(1, p.file_map_album_flag);
        // The source picture had no tags, so these coordinates prove the app geotagged the saved
        // copy from the fix; getLatLong returns latitude at index 0.
        ExifInterface exif = new ExifInterface(p.file_path);
        double[] ll = exif.getLatLong();
        assertEquals(39.907, ll[0], 1e-5);
        assertEquals(116.391, ll[1], 1e-5);
        // the watermark: light text drawn over the bottom-left of the plain picture
        Bitmap saved = SaveNewPhotoDialog.decode(p.file_path, 4096);
        int light = 0;
        // Scans a 400x150 block at the bottom-left, 60000 pixels; more than 100 light pixels there
        // counts as watermark text.
        for (int x = 0; x < 400; x++) for (int y = 450; y < 600; y++) if (Color.red(saved.getPixel(x, y)) > 200) light++;
        assertTrue("watermark pixels " + light, light > 100);
        // ORing in full alpha makes the pixel opaque before it is compared, so a far corner away
        // from the text must still be close to the fill colour.
        assertEquals(GREEN, saved.getPixel(700, 50) | 0xFF000000, 0x0A0A0A);

        // back on the map: its icon, and a tap on it shows the photo
        driver.back();
        assertTrue(driver.top() instanceof WorkActivity);
        // Tapping the photo's own coordinates must hit its map icon, which opens the photo dialog.
        tapMap(116.391, 39.907);
        assertTrue(driver.dialog() instanceof ShowMapPhotoDialog);
        driver.dialog().dismiss();

        // multimedia (drawer 多媒体): the photo under its day; a tap shows it full screen
        menu("多媒体", false);
        assertTrue(driver.top() instanceof MultiMediaActivity);
        assertTrue(driver.texts().contains("多媒体（1）"));
        // The day heading is the first ten characters of the record's create_time.
        assertTrue(driver.texts().contains(p.create_time.substring(0, 10)));
        RecyclerView grid = (RecyclerView) find(driver.top().getWindow().getDecorView(), v -> v instanceof RecyclerView);
        // Child 0 is the header and child 1 is the photo cell, which the clicks below rely on.
        assertEquals(2, grid.getAdapter().getItemCount()); // the day's header and the photo
        grid.getChildAt(1).performClick();
        assertTrue(driver.texts().contains("1/1"));
        driver.dialog().dismiss();
        // long press → 导航: the work screen navigates to the photo (GCJ-02 for Amap)
        grid.getChildAt(1).performLongClick();
        ((AlertDialog) driver.dialog()).getListView().performItemClick(null, 0, 0);
        driver.follow();
        assertTrue(driver.top() instanceof WorkActivity);
        AMapNavi navi = AMapNavi.getInstance(work);
        assertTrue(navi.isNavigating());
        // The result is read as [longitude, latitude]; the destination handed to AMapNavi must
        // match it to 1e-6.
        double[] gcj = GPSUtil.gps84_To_Gcj02(116.391, 39.907);
        assertEquals(gcj[1], navi.getDestinations().get(0).getLatitude(), 1e-6);
        assertEquals(gcj[0], navi.getDestinations().get(0).getLongitude(), 1e-6);

        // the map album: the photo is listed; 全选 then 删除 takes it off the album and the map
        driver.launch(MapAlbumActivity.class, new Intent());
        RecyclerView album = (RecyclerView) driver.view("list_view1");
        assertEquals(1, album.getAdapter().getItemCount());
        driver.tap("lin_all_choose");
        assertEquals("全不选", ((TextView) driver.view("choose_all_text")).getText().toString());
        driver.tap("lin_export");
        // Export runs before delete so it still has a selection to act on; the toast reports the
        // count.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已导出1张照片到"));
        driver.tap("lin_del");
        click("确定");
        assertEquals(0, album.getAdapter().getItemCount());
        assertTrue(ProjectManager.getCurrentProject().getMediaDatabase().getMapAlbumPhotoList().isEmpty());
        driver.back();
        tapMap(116.391, 39.907);
        // With the album entry deleted, the same tap may open no dialog at all or some other one,
        // but never the photo dialog.
        assertTrue(driver.dialog() == null || !(driver.dialog() instanceof ShowMapPhotoDialog));
    }

    @Test
    public void featurePhotoNeedsItsGroupFieldThenShowsInTheFeatureGalleryWhichLocatesNavigatesAndDeletes() throws Exception {
        MainFieldInfo code = new MainFieldInfo();
        code.field_name = "编号";
        code.field_type = 0;
        // Creates a feature layer with one field, 编号; its id is then needed to reach the layer's
        // own database.
        long layerId = ProjectManager.getCurrentProject().createFeatureLayer("样地", 1, new ArrayList<>(Collections.singletonList(code)));
        ST1Database st1 = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        long fieldId = st1.getMainFieldInfoList().get(0).id;
        ContentValues cv = new ContentValues();
        // Points the layer's multimedia_field at 编号, so feature photos are grouped by that field's
        // value; without it the folder in the path check below has no source.
        cv.put("multimedia_field", fieldId);
        assertTrue(st1.updateFeatureLayerConfig(cv));
        // Reloading the layers lets the map pick up the changed config and gives access to the
        // layer's FeatureTable.
        MapControl.getInstance().getLayerControl().reloadLayer(null); // as the layer manager does
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
        MapView map = MapControl.getInstance().getMapView();
        // The feature starts with no attributes, so 编号 is empty, and its WGS point is projected
        // into the table's spatial reference.
        Feature feature = table.createFeature(new HashMap<>(), GeometryEngine.project(
                wgs(116.50, 39.95), table.getSpatialReference()));
        table.addFeatureAsync(feature).get();
        // The fid is read only after addFeatureAsync has completed.
        long fid = ((Number) feature.getAttributes().get("fid")).longValue();

        fix(116.50, 39.95, 30);
        // the feature's sheet (single select, the state the choose button sets after its membership check): 拍照 there
        MyBottomSheetLayout sheet = work.findViewById(R.id.bottom_sheet_layout);
        // Puts the map into the single-select state so the tap below opens the feature's sheet.
        FeatureEditTest.singleSelect(work, sheet);
        tapMap(116.50, 39.95);
        assertTrue(driver.texts().contains("照片 0 张"));
        press(find(sheet.getCurrentView(), "拍照"), "拍照", false);
        Activity camera = driver.top();
        assertTrue(camera instanceof TestWaterMarkCameraActivity);
        shoot(camera);
        // The first shot is refused because the grouping field is still empty, and the database
        // stays empty.
        assertEquals("小班字段为空,无法保存照片", ShadowToast.getTextOfLatestToast());
        assertTrue(ProjectManager.getCurrentProject().getMediaDatabase().getAllFeaturePhotoList().isEmpty());
        cv = new ContentValues();
        // makeFieldName maps the field id to its column, which is then filled with A-01 so the
        // next shot can be filed.
        cv.put(ST1Database.makeFieldName(fieldId), "A-01");
        assertTrue(st1.updateFeatureData(fid, cv));
        // The camera screen is still on top after the refusal, so the shot is retaken there.
        click("拍照");
        shoot(camera);
        assertEquals("照片已保存", ShadowToast.getTextOfLatestToast());
        String path = ProjectManager.getCurrentProject().getMediaDatabase().getAllFeaturePhotoList().get(0).file_path;
        // The saved path ends in the layer name, then the field value A-01, then the gps_ file
        // name.
        assertTrue(path, path.contains("/多媒体/样地/A-01/gps_"));
        // The camera screen sets 1010 as its result code after a feature photo is saved; the test
        // checks it by value only.
        assertEquals(1010, shadowOf(camera).getResultCode());
        driver.back();
        assertTrue(driver.texts().contains("照片 1 张"));
        click("关闭");
        // Clearing the select mode makes the next map tap open the photo icon's gallery instead of
        // selecting the feature.
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);

        // its icon on the map opens the feature's gallery: 定位 selects the feature, 导航 goes there
        tapMap(116.50, 39.95);
        assertTrue(driver.texts().contains("小班照片（1）"));
        click("定位");
        driver.run(100);
        // Evaluates to 1 only when the layer has a selected feature whose fid attribute is
        // numeric; with no selection, iterator().next() throws.
        assertEquals(1, MapControl.getInstance().getLayerControl().getFeatureLayer(layerId).getSelectedFeaturesAsync().get().iterator().next().getAttributes().get("fid") instanceof Number ? 1 : 0);
        click("导航");
        AMapNavi navi = AMapNavi.getInstance(work);
        assertTrue(navi.isNavigating());
        double[] gcj = GPSUtil.gps84_To_Gcj02(116.50, 39.95);
        assertEquals(gcj[1], navi.getDestinations().get(0).getLatitude(), 1e-6);
        assertEquals(gcj[0], navi.getDestinations().get(0).getLongitude(), 1e-6);
        // Deleting from the gallery updates the count in the title and also removes the file from
        // disk.
        click("删除");
        assertTrue(driver.texts().contains("小班照片（0）"));
        assertFalse(new File(path).exists());
    }

    @Test
    public void cancelledShotSavesNothingAndEmptyChoicesAreRefused() throws Exception {
        driver.tap("camera_view");
        Activity camera = driver.top();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // A cancelled capture comes back with no data intent, and nothing may be saved.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        driver.follow();
        assertTrue(ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList().isEmpty());
        driver.back();
        driver.launch(MapAlbumActivity.class, new Intent());
        driver.tap("lin_del");
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        driver.back();
        menu("多媒体", false);
        // 选择 enters selection mode; deleting with nothing chosen is refused with the same toast
        // the album uses.
        click("选择");
        click("删除");
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        driver.back();
        // with no project open the camera closes at once
        ProjectManager.getCurrentProject().close();
        assertTrue(Robolectric.buildActivity(TestWaterMarkCameraActivity.class).setup().get().isFinishing());
        assertEquals("没有打开的工程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumImportsPicturesKeepingOnlyGeotaggedOnesOnTheMapAndSharesThem() throws Exception {
        MapAlbumActivity album = driver.launch(MapAlbumActivity.class, new Intent());
        driver.view("lin_import").performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Intent data = new Intent();
        // Two items in one ClipData, the first geotagged at 30.25, 120.16 and the second without a
        // position, mimic a multi-select from the gallery picker.
        data.setClipData(ClipData.newRawUri("", picture(30.25, 120.16)));
        data.getClipData().addItem(new ClipData.Item(picture(null, null)));
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, data);
        driver.follow();
        // Both pictures go into the project list, but only the geotagged one joins the map album,
        // so the album shows one row.
        assertEquals("已导入2张照片，其中1张没有位置信息，未加入地图相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) driver.view("list_view1")).getAdapter().getItemCount());
        assertEquals(2, ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList().size());
        ProjectPhotoInfo onMap = ProjectManager.getCurrentProject().getMediaDatabase().getMapAlbumPhotoList().get(0);
        // The latitude is stored as a string and is parsed back here for the comparison.
        assertEquals(30.25, Double.parseDouble(onMap.latitude), 1e-5);

        driver.tap("share_layout");
        // Sharing with no selection is refused before any intent is started.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        driver.tap("lin_all_choose");
        driver.view("share_layout").performClick();
        Intent share = shadowOf(album).getNextStartedActivity();
        // The started intent is a chooser that wraps the real ACTION_SEND_MULTIPLE intent in
        // EXTRA_INTENT; the stream list holds only the one album photo.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        driver.follow(); // lets ButterKnife's click debounce clear
    }

}
