/*
 * Robolectric tests that drive the chat screen end to end with two IM accounts on one device.
 * Account A signs in, picks GIS content from a project (map-selected features, layer files,
 * tracks, its location, photos) and sends it. The same device then signs in as B and imports that
 * content into a second project or uses it. Helpers build projects filled with square polygons,
 * switch accounts and reopen the chat, and tap views by their text. All tests share the `driver`,
 * the `chat` field and the ProjectManager's current project, so the order of helper calls within a
 * test matters.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.esri.arcgisruntime.data.GeoPackage;
import com.esri.arcgisruntime.data.GeoPackageFeatureTable;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.Project;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.activity.message.ChatActivity;
import com.telbetro.authority.user.User;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** GIS in chat between two accounts on this device (A shares, B receives and uses). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // MapFragment crops a 400 dp square of the map for the snapshot
public class ShareTest {
    /**
     * Used by every helper to launch activities, find the top activity or dialog, read on-screen
     * texts and advance time with run(ms).
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The chat activity opened by the last chatAs call. chatAs finishes it before opening the next
     * one, and menu() reads its message list.
     */
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        // The IM server is reset before the profiles are set, so the two display names set here
        // survive the reset. They match the chat names that the tests pass to chatAs.
        AppDriver.startServer();
        User.getInstance().clearAuthorities(); // made (its stored session read) before the IM sign-in
        IMServer.reset();
        IMServer.setProfile("userA", "甲", null);
        IMServer.setProfile("userB", "乙", null);
    }

    /**
     * Depth-first and pre-order, so a TextView whose text matches wins over its children. Only an
     * exact match counts, and null comes back when nothing matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private void tapText(String text) {
        // The dialog is searched first, so a label in an open dialog wins over the same text in
        // the activity underneath it.
        View v = driver.dialog() != null ? withText(driver.dialog().getWindow().getDecorView(), text) : null;
        if (v == null) v = withText(driver.top().getWindow().getDecorView(), text);
        // On failure, the message lists every visible text so the missing label can be compared
        // against them.
        assertNotNull("no " + text + " in " + driver.texts(), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // The same follow-then-run(300) sequence comes after clicks throughout the class, giving
        // any screen or dialog the click opened time to settle.
        driver.follow();
        driver.run(300);
    }

    /** Signs this device's IM in as id and opens the chat with other. */
    private void chatAs(String id, String other, String otherName) {
        // Finishing the previous chat first means the next launch becomes the top activity and
        // `chat` points at it.
        if (chat != null) {
            chat.finish();
            driver.follow();
        }
        // A one-element array lets the anonymous callback set a flag that is read afterwards. If
        // sign-in never succeeds during run(50), the assertion fails.
        boolean[] ok = {false};
        TUIKit.login(id, "sig", new IUIKitCallBack() {
            public void onSuccess(Object data) { ok[0] = true; }
            public void onError(String module, int code, String msg) { }
        });
        driver.run(50);
        assertTrue(ok[0]);
        // The chat opened is a one-to-one conversation with `other`, titled `otherName`, and is
        // passed under the "chatInfo" extra.
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_C2C);
        info.setId(other);
        info.setChatName(otherName);
        chat = driver.launch(ChatActivity.class, new Intent().putExtra("chatInfo", info));
        driver.run(300);
    }

    private void action(String name) {
        // The "+" button opens the action panel and the named action is clicked directly, without
        // the ancestor climb that tapText does.
        InputLayout input = chat.findViewById(R.id.chat_input_layout);
        withText(input, "+").performClick();
        withText(input, name).performClick();
        driver.follow();
        driver.run(300);
    }

    private static Point toMap(double lon, double lat, com.esri.arcgisruntime.geometry.SpatialReference sr) {
        // project() returns a Geometry, so the result is cast back to Point.
        return (Point) GeometryEngine.project(new Point(lon, lat, SpatialReferences.getWgs84()), sr);
    }

    /** A project with the given layers (name, geo type); n squares of 0.01° are added to the first one. */
    private String project(String prefix, int n, Object... layers) throws Exception {
        ProjectInfo info = ProjectInfo.create();
        // The nanoTime suffix makes every project title unique, so the two projects in one test
        // and leftovers from other tests never collide.
        info.title = prefix + System.nanoTime();
        info.projection = "3857";
        assertTrue(ProjectManager.create(info, null));
        assertTrue(ProjectManager.open(info.title));
        Project project = ProjectManager.getCurrentProject();
        // The varargs are read as (name, Integer geometry type) pairs. For example, "林班",3,"道路",2
        // creates two layers. Only the first layer's GeoPackage is opened and filled.
        for (int i = 0; i < layers.length; i += 2) project.createFeatureLayer((String) layers[i], (Integer) layers[i + 1], new ArrayList<>());
        GeoPackage gp = new GeoPackage(project.getST1DBManager().getDatabasePath((String) layers[0]));
        gp.loadAsync();
        GeoPackageFeatureTable table = gp.getGeoPackageFeatureTables().get(0);
        // Square k spans longitude 116.39+0.02k to 116.40+0.02k and latitude 39.89 to 39.90. For
        // k=0 the centre is (116.395, 39.895) and for k=1 it is (116.415, 39.895), which are the
        // points the tests tap.
        for (int k = 0; k < n; k++) {
            double x0 = 116.39 + 0.02 * k;
            PointCollection ring = new PointCollection(table.getSpatialReference());
            for (double[] c : new double[][]{{x0, 39.89}, {x0 + 0.01, 39.89}, {x0 + 0.01, 39.90}, {x0, 39.90}})
                ring.add(toMap(c[0], c[1], table.getSpatialReference()));
            // get() waits for each insert before the next square is built.
            table.addFeatureAsync(table.createFeature(new HashMap<>(), new Polygon(ring))).get();
        }
        // The GeoPackage and the project are closed so the app can open the project itself later.
        gp.close();
        project.close();
        return info.title;
    }

    private void tapMap(double lon, double lat) {
        MapView mv = MapControl.getInstance().getMapView();
        // Longitude and latitude are first projected into the map's spatial reference, then
        // converted to a screen pixel.
        android.graphics.Point s = mv.locationToScreen(toMap(lon, lat, mv.getSpatialReference()));
        long t = SystemClock.uptimeMillis();
        // A down and an up event at the same pixel, 50 ms apart, make a tap. run(400) then lets
        // the selection complete.
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, s.x, s.y, 0));
        driver.run(400);
    }

    private List<FeatureLayerInfo> layersOf(String title) {
        // As a side effect, opening the project makes it current. count() relies on this when it
        // reads the ST1 database.
        ProjectManager.open(title);
        List<FeatureLayerInfo> list = ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList();
        return list;
    }

    private long count(String title, String layer) {
        for (FeatureLayerInfo l : layersOf(title))
            if (l.name.equals(layer)) return ProjectManager.getCurrentProject().getST1DBManager().getDatabase(l.id).getFeatureCount();
        // Returns -1 when no layer has that name, which is different from a layer holding 0
        // features.
        return -1;
    }

    @Test
    public void featuresSharedByAArePastedByBIntoALayerOfTheSameGeometry() throws Exception {
        // PA's polygon layer (type 3) holds two squares. PB has an empty type-3 layer and an empty
        // type-2 layer, so pasting can be tried on a mismatching geometry first.
        String pa = project("PA", 2, "小班", 3);
        String pb = project("PB", 0, "林班", 3, "道路", 2);
        chatAs("userA", "userB", "乙");
        action("小班");
        tapText(pa);
        MapControl.getInstance().getLayerControl().fullExtent();
        driver.run(100);
        // These taps hit the centres of the two squares built by project(), so both features end
        // up selected.
        tapMap(116.395, 39.895);
        tapMap(116.415, 39.895);
        assertTrue(driver.texts().contains("已选（2）"));
        driver.tap("send_text");
        driver.run(300);
        assertTrue(driver.texts().contains("小班分享"));

        chatAs("userB", "userA", "甲");
        tapText("小班分享");
        tapText(pb);
        assertTrue(driver.texts().containsAll(List.of("林班", "道路")));
        ShadowToast.reset();
        // The type-2 layer is refused with a toast and the type-3 layer is accepted. The counts
        // confirm that only 林班 received both features.
        tapText("道路");
        assertEquals("该图层类型与小班类型不符，请选择其他图层粘贴", ShadowToast.getTextOfLatestToast());
        tapText("林班");
        assertEquals("小班粘贴完成", DroneTest.toast());
        assertEquals(2, count(pb, "林班"));
        assertEquals(0, count(pb, "道路"));
    }

    @Test
    public void layerFileSharedByAIsImportedByBIntoTheChosenProject() throws Exception {
        String pa = project("PA", 3, "样地", 3);
        String pb = project("PB", 0, "林班", 3);
        chatAs("userA", "userB", "乙");
        action("图层"); // a member function: refused without the authority
        assertTrue(driver.dialog() instanceof com.telbetro.UserInterfacev1.dialog.AuthDialog);
        assertTrue(driver.texts().containsAll(List.of("提示", "该功能为会员功能，请升级会员")));
        driver.dialog().dismiss();
        // After the AMLCCREATE authority is granted, the same action opens the layer picker
        // instead of the refusal dialog.
        DroneTest.grant("AMLCCREATE");
        action("图层");
        tapText(pa);
        ShadowToast.reset();
        // Sending with no layer picked only raises a toast. Once a layer is picked, the message
        // sent is a file named after the layer with ".st1" appended.
        driver.tap("send_text2");
        assertEquals("请选择至少一个图层", DroneTest.toast());
        tapText("样地");
        driver.tap("send_text2");
        driver.run(300);
        assertTrue(driver.texts().contains("样地.st1"));

        chatAs("userB", "userA", "甲");
        tapText("样地.st1");
        tapText(pb);
        // The import is asynchronous, so its toast is polled for up to 3000 ms.
        assertTrue(driver.waitUntil(() -> "分享图层导入成功".equals(DroneTest.toast()), 3000));
        assertEquals(3, count(pb, "样地"));
        // The project ends with two layers: the existing 林班 and the imported 样地.
        assertEquals(2, layersOf(pb).size());
    }

    @Test
    public void layersOfMoreThan500FeaturesAreRefused() throws Exception {
        // 501 squares puts the layer one feature over the 500 limit. The last square starts at
        // longitude 116.39+0.02*500 = 126.39.
        String pa = project("PA", 501, "大图层", 3);
        DroneTest.grant("AMLCCREATE");
        chatAs("userA", "userB", "乙");
        action("图层");
        tapText(pa);
        tapText("大图层");
        driver.tap("send_text2");
        assertEquals("请选择总小班数不超过500的图层", DroneTest.toast());
        // No ".st1" file message was posted.
        assertFalse(driver.texts().contains("大图层.st1"));
    }

    @Test
    public void locationSharedByAIsShownByBsHolderAndNavigatedTo() throws Exception {
        project("PA", 1, "小班", 3);
        chatAs("userA", "userB", "乙");
        action("位置");
        // The location send button appears only after a delay, so it is polled for up to 3000 ms
        // and then given 500 ms more.
        assertTrue(driver.waitUntil(() -> driver.view("send_text3") != null && driver.view("send_text3").isShown(), 3000));
        driver.run(500);
        driver.tap("send_text3");
        driver.run(500);
        assertTrue(driver.texts().containsAll(List.of("天安门广场", "东城区 东长安街")));

        chatAs("userB", "userA", "甲");
        // After switching accounts, B's chat shows the same place name and address in the location
        // message.
        assertTrue(driver.texts().containsAll(List.of("天安门广场", "东城区 东长安街")));
        tapText("天安门广场");
        driver.tap("img_navi");
        List<com.amap.api.navi.model.NaviLatLng> to = com.amap.api.navi.AMapNavi.getInstance(chat).getDestinations();
        assertEquals(1, to.size());
        // The navigation destination must lie within 0.05° of latitude 39.9 and longitude 116.4.
        assertEquals(39.9, to.get(0).getLatitude(), 0.05);
        assertEquals(116.4, to.get(0).getLongitude(), 0.05);
    }

    @Test
    public void tracksSharedByAAreImportedByBAndASecondSharedItemUsesItsOwnMessage() throws Exception {
        String pa = project("PA", 0, "样地", 3);
        String pb = project("PB", 0, "林班", 3);
        ProjectManager.open(pa);
        // The track is written straight into PA's track database, with its geometry as a two-point
        // path in WGS84 (wkid 4326). PA is then closed so the app can open it.
        ContentValues cv = new ContentValues();
        cv.put("name", "巡山");
        cv.put("start_time", "2026-12-15 08:00:00");
        cv.put("stop_time", "2026-12-15 09:00:00");
        cv.put("length", 1234.5);
        cv.put("geometry", "{\"paths\":[[[116.39,39.89],[116.40,39.90]]],\"spatialReference\":{\"wkid\":4326}}");
        cv.put("description", "");
        cv.put("is_delete", 0);
        cv.put("visible", 1);
        ProjectManager.getCurrentProject().getTrackDatabase().createTrack(cv);
        ProjectManager.getCurrentProject().close();
        DroneTest.grant("AMLCCREATE");
        chatAs("userA", "userB", "乙");
        action("图层");
        tapText(pa);
        tapText("样地");
        driver.tap("send_text2");
        action("轨迹");
        tapText(pa);
        ShadowToast.reset();
        driver.tap("track_send_text");
        // Sending with no track picked gives a toast, and picking the named track posts the track
        // message.
        assertEquals("请选择至少一个轨迹", DroneTest.toast());
        tapText("巡山");
        driver.tap("track_send_text");
        driver.run(300);
        assertTrue(driver.texts().contains("轨迹分享"));

        // B takes the layer, then the track (each tap's project choice acts on its own message)
        chatAs("userB", "userA", "甲");
        // B taps each message separately and chooses PB for each, so the layer import and the
        // track import each act on their own message.
        tapText("样地.st1");
        tapText(pb);
        assertTrue(driver.waitUntil(() -> "分享图层导入成功".equals(DroneTest.toast()), 3000));
        tapText("轨迹分享");
        tapText(pb);
        assertEquals("轨迹导入成功", DroneTest.toast());
        ProjectManager.open(pb);
        List<com.telbetro.Struct.TrackInfo> tracks = ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack();
        assertEquals(1, tracks.size());
        assertEquals("巡山", tracks.get(0).name);
        // Importing the track adds no layer, so PB still has just 林班 plus the imported 样地.
        assertEquals(2, layersOf(pb).size());
    }

    private com.telbetro.UserInterfacev1.activity.WorkActivity workChat(String me, String project, String row) {
        // `chat` is cleared after finishing, so a later chatAs does not finish an activity that is
        // already gone.
        if (chat != null) chat.finish();
        driver.follow();
        chat = null;
        // This signs in directly with a null callback, so unlike chatAs it does not check for
        // success.
        com.tencent.imsdk.v2.V2TIMManager.getInstance().login(me, "sig", null);
        // The project is opened before WorkActivity launches, so the work screen's map loads that
        // project's layers.
        ProjectManager.open(project);
        com.telbetro.UserInterfacev1.activity.WorkActivity work = driver.launch(com.telbetro.UserInterfacev1.activity.WorkActivity.class, new Intent());
        driver.run(300);
        driver.tap("message_layout"); // the chat sheet over the map: conversations
        driver.run(300);
        tapText(row);
        return work;
    }

    @Test
    public void featuresSharedFromTheWorkScreensChatArePastedByBInItsWorkScreen() throws Exception {
        String pa = project("PA", 2, "样地", 3);
        String pb = project("PB", 0, "林班", 3);
        chatAs("userA", "userB", "乙");
        // B sends a text first, so A's conversation list has a row showing "你好" that workChat can
        // tap.
        IMServer.as("userB", () -> com.tencent.imsdk.v2.V2TIMManager.getInstance().sendC2CTextMessage("你好", "userA", null));
        com.telbetro.UserInterfacev1.activity.WorkActivity work = workChat("userA", pa, "你好");
        InputLayout input = work.findViewById(R.id.chat_input_layout);
        withText(input, "+").performClick();
        withText(input, "小班").performClick();
        driver.run(300);
        assertTrue(driver.texts().contains("在地图上点选要分享的小班"));
        MapControl.getInstance().getLayerControl().fullExtent();
        driver.run(100);
        tapMap(116.395, 39.895);
        tapMap(116.415, 39.895);
        // Every feature layer's selection on the map is counted, which checks the actual map
        // selection and not only the "已选（2）" label.
        int selected = 0;
        for (com.esri.arcgisruntime.layers.FeatureLayer l : MapControl.getInstance().getLayerControl().getFeatureLayers().values())
            for (Object f : l.getSelectedFeaturesAsync().get()) selected++;
        assertEquals(2, selected);
        assertTrue(driver.waitUntil(() -> driver.texts().contains("已选（2）"), 2000));
        tapText("发送");
        driver.run(500);
        assertTrue(driver.texts().contains("小班分享"));
        work.finish();

        work = workChat("userB", pb, "甲");
        tapText("小班分享");
        assertTrue(driver.texts().contains("共2个小班，点击图层粘贴"));
        tapText("林班");
        assertEquals("小班粘贴完成", DroneTest.toast());
        assertEquals(2, count(pb, "林班"));
    }

    private String jpeg(String dir, double lon, double lat) throws Exception {
        // Writes a blank 64×48 JPEG with a nanoTime file name into `dir`, then stamps its EXIF GPS
        // tags. setLatLong takes latitude first, so the arguments are swapped relative to this
        // method's (lon, lat) order.
        java.io.File f = new java.io.File(dir, System.nanoTime() + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(f.getAbsolutePath());
        exif.setLatLong(lat, lon);
        exif.saveAttributes();
        return f.getAbsolutePath();
    }

    private static View clickable(View v, int id) {
        // Skips views that have the id but no click listener and returns the first match in
        // depth-first order, or null if none is found.
        if (v.getId() == id && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = clickable(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** Long-presses the chat list row n (row 0 is the list header) and picks the menu item. */
    private void menu(int n, String item) {
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.chat_message_layout);
        // A breadth-first search from the row's itemView (itself included) finds the first
        // long-clickable view, which receives the long press.
        View v = list.findViewHolderForAdapterPosition(n).itemView;
        java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(List.of(v));
        while (!q.peek().isLongClickable()) {
            View x = q.poll();
            if (x instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) x).getChildCount(); i++) q.add(((ViewGroup) x).getChildAt(i));
        }
        q.peek().performLongClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly for every item whose title equals `item`.
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (item.equals(String.valueOf(popup.getMenu().getItem(i).getTitle())))
                org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        driver.run(300);
    }

    @Test
    public void projectPhotoSentByAGoesIntoBsMapAlbumAndAQrMapIsAdded() throws Exception {
        String pa = project("PA", 0, "样地", 3);
        String pb = project("PB", 0, "林班", 3);
        ProjectManager.open(pa);
        com.telbetro.Struct.ProjectPhotoInfo photo = new com.telbetro.Struct.ProjectPhotoInfo();
        // The photo file goes into PA's project photo folder and is recorded with its coordinates
        // and the map-album flag set to 1.
        photo.file_path = jpeg(ProjectManager.getCurrentProject().getProjectPhotoPath(), 116.40, 39.90);
        photo.file_name = photo.file_alias = new java.io.File(photo.file_path).getName();
        photo.create_time = photo.update_time = "2026-12-15 08:00:00";
        photo.longitude = "116.4";
        photo.latitude = "39.9";
        photo.file_map_album_flag = 1;
        assertTrue(ProjectManager.getCurrentProject().getMediaDatabase().insertProjectPhoto(photo) > 0);
        ProjectManager.getCurrentProject().close();

        chatAs("userA", "userB", "乙");
        action("照片");
        tapText(pa);
        clickable(driver.top().getWindow().getDecorView(), R.id.img_icon).performClick(); // the photo (not the date row)
        driver.tap("share_layout");
        driver.run(300);
        // Sharing ends back on the same chat activity.
        assertSame(chat, driver.top());
        // A's other device sends a QR code of a custom map
        String json = "{\"mapId\":\"m1\",\"mapName\":\"林场图\",\"mapUrl\":\"https://example.org/{level}/{col}/{row}.png\"}";
        // The UTF-8 hint keeps the non-ASCII map name intact. The 300×300 matrix is then painted
        // pixel by pixel, black for set bits and white otherwise, and saved as a PNG.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(json, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300,
                java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        android.graphics.Bitmap qr = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) qr.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        java.io.File qrFile = new java.io.File(chat.getCacheDir(), "qr.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(qrFile)) { qr.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        IMServer.as("userA", () -> com.tencent.imsdk.v2.V2TIMManager.getMessageManager().sendMessage(
                com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createImageMessage(qrFile.getPath()), "userB", null, 0, false, null, null));

        // PB is opened before B's chat, so the long-press action writes into that open project.
        // Row 1 holds the shared photo and row 2 the QR image.
        ProjectManager.open(pb);
        chatAs("userB", "userA", "甲");
        menu(1, "生成地图相册");
        List<com.telbetro.Struct.ProjectPhotoInfo> album = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList();
        assertEquals(1, album.size()); // B's open project, with the photo's position: on the map album
        assertEquals(39.9, Double.parseDouble(album.get(0).latitude), 1e-4);
        assertEquals(116.4, Double.parseDouble(album.get(0).longitude), 1e-4);
        assertEquals(1, album.get(0).file_map_album_flag);
        // Clearing the "maps" preference makes the size check below count only the map added from
        // the QR code.
        com.blankj.utilcode.util.SPUtils.getInstance().put("maps", ""); // no custom map yet
        menu(2, "识别二维码");
        assertTrue(driver.texts().contains("是否添加该地图到自定义地图"));
        tapText("确定");
        assertEquals("地图已添加", DroneTest.toast());
        List<com.telbetro.UserInterfacev1.bean.custommap.CustomMap> maps = com.telbetro.Map.OnlineMap.getCustomMaps();
        assertEquals(1, maps.size());
        assertEquals("林场图", maps.get(0).getMapName());

        // with no project open, B picks one: a photo not downloaded yet comes in once, and so does the viewer's long press
        String second = jpeg(chat.getCacheDir().getPath(), 116.41, 39.91);
        IMServer.as("userA", () -> com.tencent.imsdk.v2.V2TIMManager.getMessageManager().sendMessage(
                com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createImageMessage(second), "userB", null, 0, false, null, null));
        // With no project open, choosing the menu item on row 3 asks B for a project, which
        // tapText(pb) answers.
        ProjectManager.getCurrentProject().close();
        chatAs("userB", "userA", "甲");
        menu(3, "生成地图相册");
        tapText(pb);
        ProjectManager.open(pb);
        assertEquals(2, ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList().size());
        ProjectManager.getCurrentProject().close();
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.chat_message_layout);
        // The image message in row 3 is opened in the photo viewer. The long press there offers a
        // dialog whose first item goes through the same project choice, taking the album to three
        // photos.
        com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity.show(chat,
                ((com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter) list.getAdapter()).getItem(3));
        driver.follow();
        ((ViewGroup) driver.top().findViewById(android.R.id.content)).getChildAt(0).performLongClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        driver.follow();
        tapText(pb);
        ProjectManager.open(pb);
        assertEquals(3, ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoList().size());
    }

    @Test
    public void layerAndLocationSentFromTheWorkScreenSheetsAreImportedAndNavigatedByB() throws Exception {
        String pa = project("PA", 2, "样地", 3);
        String pb = project("PB", 0, "林班", 3);
        DroneTest.grant("AMLCCREATE");
        chatAs("userA", "userB", "乙");
        IMServer.as("userB", () -> com.tencent.imsdk.v2.V2TIMManager.getInstance().sendC2CTextMessage("你好", "userA", null));
        com.telbetro.UserInterfacev1.activity.WorkActivity work = workChat("userA", pa, "你好");
        withText(work.findViewById(R.id.chat_input_layout), "+").performClick();
        withText(work.findViewById(R.id.chat_input_layout), "图层").performClick();
        driver.run(300);
        tapText("样地");
        assertTrue(driver.texts().contains("已选（1）"));
        tapText("发送");
        withText(work.findViewById(R.id.chat_input_layout), "+").performClick();
        withText(work.findViewById(R.id.chat_input_layout), "位置").performClick();
        // The location sheet is given 1000 ms to appear before its send button is tapped.
        driver.run(1000);
        assertTrue(driver.texts().contains("发送位置"));
        tapText("发送");
        driver.run(500);
        assertTrue(driver.texts().containsAll(List.of("样地.st1", "天安门广场")));
        work.finish();

        work = workChat("userB", pb, "甲");
        tapText("样地.st1");
        assertTrue(driver.texts().contains("是否加入该图层到当前工程"));
        tapText("确定");
        assertTrue(driver.waitUntil(() -> "分享图层导入成功".equals(DroneTest.toast()), 3000));
        // After the import, the work screen's map holds two feature layers, PB's 林班 and the
        // imported 样地.
        assertEquals(2, MapControl.getInstance().getLayerControl().getFeatureLayers().size()); // reloaded on the map
        tapText("天安门广场");
        // Tapping the location message alone sets the navigation destination, checked against
        // latitude 39.9 within 0.05°.
        List<com.amap.api.navi.model.NaviLatLng> to = com.amap.api.navi.AMapNavi.getInstance(work).getDestinations();
        assertEquals(1, to.size());
        assertEquals(39.9, to.get(0).getLatitude(), 0.05);
        assertEquals(2, count(pb, "样地"));
    }
}
