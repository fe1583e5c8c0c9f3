package com.telbetro.UserInterfacev1.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.GeoPackage;
import com.esri.arcgisruntime.data.GeoPackageFeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.google.gson.Gson;
import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.LocationRecordInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.exception.MultimediaGroupException;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener, MapControlForH.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener
        , MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener, Sensors.SensorChangeListener
        , ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener, ShowChooseMainTitleItemDialog.OnDialogListener
        , TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener
        , MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener
        , MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {

    private ProgressDialog mDownloadDialog;
    Dialog loginDialog;

    private MapControlForH mapControl;

    private double longitude = 0.0;
    private double latitude = 0.0;
    private double altitude = 0.0;
    private double accuracy = 0.0;

    private double azimuth = 0.0;

    ProjectPhotoInfo p;
    long featureId;
    FeatureLayerConfig layerConfig;
    ArrayList<String> waterMarkList=new ArrayList<>();
    ArrayList<String> waterMarkList1=new ArrayList<>();

    /**
     * Builds the watermark lines. The project's watermark config holds indexes counted from the
     * end of the info list: 0 is the name line, 1 the time line, and 2 and up step back through
     * the GPS lines. The chosen lines keep their original order in waterMarkList, and
     * waterMarkList1 holds them reversed.
     */
    private void getWaterMarkInfo(String filePath, String fileName){
        //生成水印文字的思路
        Map<String, String> exifsMap = new HashMap<>();
        try {
            exifsMap = printImageTags(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        waterMarkList = new ArrayList<>();
        waterMarkList.clear();
        waterMarkList1.clear();
        LocationRecordInfo locationRecordInfo = new LocationRecordInfo();
        locationRecordInfo.makeGPSInfo();
        List<String> infoStrings = locationRecordInfo.getGPSInfo();
        infoStrings.add("时间：" + DateTool.getCurrentDateTime3());
        infoStrings.add("名称：" + fileName);
        Set<Integer> configArray = ProjectManager.getCurrentProject().getPhotoWatermarkConfig();
        List<String> currentArray = new ArrayList<>();
        int index = infoStrings.size() - 1;
        int configIndex = 0;
        // Example: info [A, B, time, name] with config {0, 2} walks name(0), time(1), B(2), A(3).
        // Inserting at the front gives [B, name].
        while (index >= 0) {
            if (configArray.contains(configIndex)) {
                currentArray.add(0, infoStrings.get(index));
            }
            index--;
            configIndex++;
        }
        waterMarkList.addAll(currentArray);
        for(int i=waterMarkList.size()-1;i>=0;i--){
            waterMarkList1.add(waterMarkList.get(i));
        }
    }

    /**
     * Both coordinates must be non-empty. The WGS84 point is projected into the project's spatial
     * reference, and a zero-size envelope at that point serves as a point query.
     */
    private void relationLayer(ProjectPhotoInfo p){
        if("".equals(p.longitude) || TextUtils.isEmpty(p.longitude) ||"".equals(p.latitude) || TextUtils.isEmpty(p.latitude)){
            ToastUtils.showShort("当前照片没有经纬度信息,无法自动关联小班");
        }else{
            // 转换为地图投影
            SpatialReference mProjectSp = ProjectManager.getCurrentProject().getSpatialReference();
            Point pProject = (Point) GeometryEngine.project(new Point(Double.parseDouble(p.longitude)
                    , Double.parseDouble(p.latitude), SpatialReferences.getWgs84()), mProjectSp);
            // 当前坐标点生成查询条件envelope
            Envelope mQueryEnvelope = new Envelope(pProject.getX(), pProject.getY(),
                    pProject.getX(), pProject.getY(), mProjectSp);
            //查询feature
            queryFeature(p, mQueryEnvelope);
        }
    }

    /**
     * The bound layer is read from the JSON stored under "layerInfo". A missing entry or id -1
     * means no layer is bound.
     */
    private void queryFeature(ProjectPhotoInfo p, Envelope envelope){
        Gson gson = new Gson();
        String layerInfoJson = SPUtils.getInstance().getString("layerInfo");
        FeatureLayerInfo layerInfo = gson.fromJson(layerInfoJson, FeatureLayerInfo.class);
        if(layerInfo == null || layerInfo.id == -1){
            ToastUtils.showShort("没有设置绑定图层,无法绑定小班");
        }else{

            ST1Database st1Database = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerInfo.id);
            if (st1Database == null) {
                ToastUtils.showShort("图层信息读取失败，无法绑定小班");
                return;
            }
            layerConfig = st1Database.getFeatureLayerConfig();

            String cover_box_path = ProjectManager.getCurrentProject().getST1DBManager().getDatabasePath(layerInfo.name);
            //获取图层
            GeoPackage cover_box = new GeoPackage(cover_box_path);
            cover_box.loadAsync();
            // Everything below runs in load and query callbacks after this method has returned.
            // Only the first table whose name matches the database's table name is used.
            cover_box.addDoneLoadingListener(() -> {
                if (cover_box.getLoadStatus() == LoadStatus.LOADED) {
                    String tableName = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerInfo.id).getTableName();
                    for (GeoPackageFeatureTable featureTable : cover_box.getGeoPackageFeatureTables()) {
                        if (tableName.equals(featureTable.getTableName())) {
                            FeatureLayer layer = new FeatureLayer(featureTable);
                            layer.loadAsync();
                            layer.addDoneLoadingListener(() -> {
                                QueryParameters query = new QueryParameters();
                                query.setGeometry(envelope);
                                //查询结果
                                ListenableFuture<FeatureQueryResult> future = layer.getFeatureTable().queryFeaturesAsync(query);
                                // Features are checked in query order. The first one whose
                                // geometry contains or intersects the point gets the photo, and
                                // the return ends the loop whether saving worked or not. Other
                                // exceptions from the query are dropped without a message.
                                future.addDoneListener(() -> {
                                    try {
                                        FeatureQueryResult result = future.get();
                                        Iterator<Feature> resultIterator = result.iterator();
                                        while (resultIterator.hasNext()) {
                                            Feature feature = resultIterator.next();
                                            // featureId is a field, set before the geometry test,
                                            // because savePhotoToFeature reads it from there.
                                            featureId = MapControlForH.getInstance().getFeatureId(feature);
                                            Geometry projectGeometry = GeometryEngine.project(envelope, feature.getGeometry().getSpatialReference());
                                            boolean contains = GeometryEngine.contains(feature.getGeometry(), projectGeometry);
                                            boolean intersects = GeometryEngine.intersects(feature.getGeometry(), projectGeometry);
                                            if (contains || intersects) {
                                                try{
                                                    String fileName = null;
                                                    // A positive layer id names the photo after the
                                                    // feature. Any other id uses a project photo name.
                                                    if(layerInfo.id > 0){
                                                        fileName = ProjectManager.getCurrentProject().createFeaturePhotoName(layerInfo.id, layerConfig, featureId);
                                                    }else{
                                                        fileName = ProjectManager.getCurrentProject().createProjectPhotoName();
                                                    }
                                                    if (savePhotoToFeature(layerInfo.id, p.file_path, ProjectManager.getCurrentProject().getFeaturePhotoPath(layerInfo.id, layerConfig, featureId) + "/", StringTool.getFileName(fileName))) {
                                                        ToastUtils.showShort("关联小班成功");
                                                        mapControl.reFreshMarker();
                                                    }
                                                }catch (Exception ex){
                                                    if (ex instanceof MultimediaGroupException){
                                                        ToastUtils.showShort("小班字段为空,无法关联小班");
                                                    }else{
                                                        ToastUtils.showShort("关联小班失败");
                                                    }
                                                }
                                                return;
                                            }
                                        }
                                    } catch (Exception e) {}
                                });
                            });
                            break;
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Coordinates come from the field p, which savePhoto sets. Call savePhoto first, or p is stale
     * or null. Returns true only when the database insert yields a positive id.
     */
    private boolean savePhotoToFeature(long layerId, String original_file_path, String target_dir,
                                       String editFielName) {
        //生成水印文字的思路
        getWaterMarkInfo(original_file_path, editFielName);
        Bitmap photoBp = BitmapFactory.decodeFile(original_file_path);

        // 拍照位置水印
        for (int i = 0; i < waterMarkList.size();i++){

            // Any watermark line with a coordinate label is replaced by p's stored coordinates.
            if(waterMarkList.get(i).contains("经纬度")){
                String location_create = "经纬度："+p.longitude+","+p.latitude;
                waterMarkList.set(i,location_create);
            }
        }

        //照片水印
        String file_name = editFielName.substring(0, editFielName.indexOf('.'));
        String file_fix = editFielName.substring(editFielName.indexOf('.'));
        File file = new File(target_dir + file_name + file_fix);
        int index = 1;
        // Name collisions get a numbered suffix starting at 2: "x.jpg", then "x-2.jpg", "x-3.jpg"
        // and so on.
        while (file.exists()) {
            index++;
            file = new File(target_dir + file_name + "-" + index + file_fix);
        }
        String target_name = file_name + (index == 1 ? "" : ("-" + index)) + file_fix;
//        添加水印文字
        Bitmap bitmap = BitmapTool.addTextWatermark1(this, photoBp, waterMarkList);
        File targetFile = new File(target_dir + target_name);
        // The feature's photo folder may not exist yet. It must be created before the stream
        // opens.
        targetFile.getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(target_dir + target_name);
            // Quality 100 is the highest JPEG quality. A failed write is only printed, and the
            // record below is still inserted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeaturePhotoInfo fp = new FeaturePhotoInfo();
        fp.layerId = layerId;
        fp.featureId = featureId;
        fp.create_time = DateTool.getCurrentDateTime();
        fp.update_time = DateTool.getCurrentDateTime();
        fp.file_name = target_name;
        fp.file_alias = target_name;
        fp.file_path = target_dir + target_name;
        fp.latitude = p.latitude;
        fp.longitude = p.longitude;
        addExifInterface(target_dir + target_name, fp.longitude, fp.latitude, "0.0", "");
        return ProjectManager.getCurrentProject().getMediaDatabase().insertFeaturePhoto(fp) > 0;
    }

    /**
     * Saves a watermarked copy as a project photo, using the original's EXIF coordinates. Returns
     * true only when the insert yields a positive id.
     */
    private boolean savePhoto(String original_file_path, String target_dir,
                              String editFielName) {
        //生成水印文字的思路
        getWaterMarkInfo(original_file_path, editFielName);
        Bitmap photoBp = BitmapFactory.decodeFile(original_file_path);
        Map<String, String> exifsMap = new HashMap<String, String>();

        // If reading the metadata fails, the map stays empty, so both coordinates below are null.
        try {
            exifsMap = printImageTags(new File(original_file_path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 拍照位置水印
        for (int i = 0; i < waterMarkList.size();i++){

            if(waterMarkList.get(i).contains("经纬度")){
                // Missing EXIF coordinates appear as "null" in the watermark text.
                String location_create = "经纬度："+exifsMap.get("longitude")+","+exifsMap.get("latitude");
                waterMarkList.set(i,location_create);
            }
        }

        //照片水印
        String file_name = editFielName.substring(0, editFielName.indexOf('.'));
        String file_fix = editFielName.substring(editFielName.indexOf('.'));
        File file = new File(target_dir + file_name + file_fix);
        int index = 1;
        while (file.exists()) {
            index++;
            file = new File(target_dir + file_name + "-" + index + file_fix);
        }
        String target_name = file_name + (index == 1 ? "" : ("-" + index)) + file_fix;
//        添加水印文字
        Bitmap bitmap = BitmapTool.addTextWatermark1(this, photoBp, waterMarkList);

        // The target folder is not created here, so it must already exist. A failed write is only
        // printed.
        try {
            FileOutputStream fos = new FileOutputStream(target_dir + target_name);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProjectPhotoInfo fp = new ProjectPhotoInfo();
        fp.create_time = DateTool.getCurrentDateTime();
        fp.update_time = DateTool.getCurrentDateTime();
        fp.file_name = target_name;
        fp.file_alias = target_name;
        fp.file_path = target_dir + target_name;
        fp.latitude = exifsMap.get("latitude");
        fp.longitude = exifsMap.get("longitude");
        // The flag is 1 only when both coordinates are present. Otherwise it is 0.
        if("".equals(fp.latitude) || TextUtils.isEmpty(fp.latitude) || "".equals(fp.longitude) || TextUtils.isEmpty(fp.longitude)){
            fp.file_map_album_flag = 0;
        }else{
            fp.file_map_album_flag = 1;
        }
        addExifInterface(fp.file_path, fp.latitude, fp.longitude, "0.0", "1");
        long photo_id = ProjectManager.getCurrentProject().getMediaDatabase().insertProjectPhoto(fp);
        // p is reloaded from the database, then its path is pointed back at the original file.
        // Later feature linking then decodes the photo without the watermark added here.
        p = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoInfo(photo_id);
        p.file_path=original_file_path;
        return photo_id > 0;
    }

    //提取图片中的经纬度
    private static Map<String, String> printImageTags(File file)
            throws ImageProcessingException, Exception {
        Map<String, String> exifsMap = new HashMap<String, String>();
        Metadata metadata = ImageMetadataReader.readMetadata(file);
        for (Directory directory : metadata.getDirectories()) {
            for (Tag tag : directory.getTags()) {
                String tagName = tag.getTagName();
                String desc = tag.getDescription();
                if (tagName.equals("Image Height")) {
                    System.out.println("图片高度: " + desc);
                } else if (tagName.equals("Image Width")) {
                    System.out.println("图片宽度: " + desc);
                } else if (tagName.equals("Date/Time Original")) {
                    System.out.println("拍摄时间: " + desc);
                } else if (tagName.equals("GPS Latitude")) {
                    System.err.println("纬度 : " + desc);
                    Log.d("ceshi","纬度: "+desc+"----"+pointToLatlong(desc));
                    exifsMap.put("latitude", pointToLatlong(desc));
                } else if (tagName.equals("GPS Longitude")) {
                    System.err.println("经度: " + desc+"----"+pointToLatlong(desc));
                    Log.d("ceshi","经度: "+desc+pointToLatlong(desc));
                    exifsMap.put("longitude", pointToLatlong(desc));
                }
            }

        }
        return exifsMap;
    }

    /**
     * 经纬度转换成十进制
     */
    public static String pointToLatlong(String point) {
        Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
        Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
        Double miao = Double.parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim());
        Double duStr = du + fen / 60 + miao / 60 / 60;

        return duStr.toString();
    }

    private void ShowDownloadProgressDialog() { // 显示下载进度条对话框
        if (mDownloadDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adding the negative of the current progress brings the bar back to zero
                    // before it is shown again.
                    mDownloadDialog.incrementProgressBy(-mDownloadDialog.getProgress());// 先重置进度条
                    // Showing a dialog on a finishing activity is skipped.
                    if (!isFinishing()) {
                        mDownloadDialog.show();
                    }
                }
            });
        }
    }

    private void HideDownloadProgressDialog() {
        // 隐藏进度条对话框
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownloadDialog.dismiss();
                }
            });
        }
    }

    /**
     * One-shot flag: the next location update recenters the map once and clears it.
     */
    private boolean requestLocation = false;

    private void loginAccount() {
        if (loginDialog.isShowing()) {
        }
    }

    @Override
    public void onLocationChanged() {
        Location location = GPS.getLocation();

        longitude = location.getLongitude();
        latitude = location.getLatitude();
        altitude = location.getAltitude();
        accuracy = location.getAccuracy();

        if (requestLocation) {
            requestLocation = false;

            mapControl.location(location.getLongitude(), location.getLatitude());
        }
    }

    @Override
    public void onChanged(float azimuth) {
        this.azimuth = azimuth;

        updateDirection();
    }
}
