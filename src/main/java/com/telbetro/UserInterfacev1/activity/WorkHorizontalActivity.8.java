package com.telbetro.UserInterfacev1.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.dialog.OldSaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseFeatureDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseResultDialogView;
import com.telbetro.UserInterfacev1.view.MainFactorAttributeDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Landscape work screen. It hosts the map and one bottom sheet, which shows a single dialog view
 * at a time. Boolean mode flags decide which actions checkOnClick lets through.
 */
public class WorkHorizontalActivity extends BaseActivity
        implements MapControlForH.MapControlEventListener,
        MapControlForH.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener,
        Sensors.SensorChangeListener,
        ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener,
        TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher{

    /**
     * Static so the target survives the camera round trip. -1 means no feature layer; the photo
     * then goes to the project instead.
     */
    private static long cameraLayerId = -1L;
    private static long cameraFeatureId = -1L;
    private static String cameraSavePath;
    OldSaveNewPhotoDialog saveNewPhotoDialog;
    MainChooseResultDialogView mainChooseResultDialogView;
    MainChooseFeatureDialogView mainChooseFeatureDialogView;
    CoordinatePlottingPointDialog coordinatePlottingPointDialog;
    boolean isNavMode;
    boolean isCollectMode;
    boolean isChooseMode;
    boolean isToolMode;
    boolean isLayerManagerMode;
    boolean isSingleChoose;
    boolean isRollingOn = false;
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    MainFactorAttributeDialogView mainFactorAttributeDialogView;
    MainAttributeEditDialogView mainAttributeEditDialogView3;
    int isChooseDialogStatus = 0;
    @BindView(R.id.btn_compass)
    ImageView compassBtn;
    private double longitude = 0;
    private double latitude = 0;
    List<PhotoGalleryInfo> dataList = new ArrayList<>();
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;

    @Override
    public void mainChooseProjectDiaDismiss() {
        // Editing is stopped only for navigation mode. All other mode flags are cleared without
        // touching the map; isRollingOn and isSingleChoose are left as they are.
        if (isNavMode) {
            MapControlForH.getInstance().stopEdit();
        }
        isNavMode = false;
        isCollectMode = false;
        isChooseMode = false;
        isToolMode = false;
        isLayerManagerMode = false;
    }

    @Override
    public void mainCloseDownloadDialog() {
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onAttrBtnClick(Map<Long, Map<Long, Feature>> layerFeatureMap) {
        UseRecordUtils.getInstance().multiChooseField();
        // Built once; later calls only refresh the content, so the listener below is fixed at
        // first creation.
        if (mainChooseResultDialogView == null) {
            mainChooseResultDialogView = new MainChooseResultDialogView(this, this,
                    new MainChooseResultDialogView.MainChooseResultDialogListener() {
                        @Override
                        public void onDetailsClick(long layerId, Feature feature) {
                            if (mainAttributeEditDialogView3 == null) {
                                mainAttributeEditDialogView3 = new MainAttributeEditDialogView(
                                        WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                            }
                            // Map touch is turned off while the attribute editor is open, so taps
                            // don't change the selection underneath.
                            MapControlForH.getInstance().setMapTouch(false);
                            mainAttributeEditDialogView3.updateUI(layerId, feature, -1, -1, 4);
                            bottomSheetLayout.show(mainAttributeEditDialogView3);
                            isChooseMode = true;
                        }

                        @Override
                        public void onChooseResultCloseClick() {
                            // Closing the result list returns to the image edit view, and the
                            // session stays in choose mode.
                            bottomSheetLayout.show(mainAttributeImgEditDialogView);
                            isChooseMode = true;
                        }
                    });
        }
        // Refresh content before showing, so the sheet never shows the previous selection.
        mainChooseResultDialogView.update(layerFeatureMap);
        bottomSheetLayout.show(mainChooseResultDialogView);
        isChooseMode = true;
    }

    @Override
    public void onCombineClick(long layerId, List<Feature> featureList) {
        // Created once; a later call only swaps in the new layer and feature list.
        if (mainChooseFeatureDialogView == null) {
            mainChooseFeatureDialogView = new MainChooseFeatureDialogView(this, this, new MainChooseFeatureDialogView.MainChooseFeatureDialogListener() {
                @Override
                public void onOkClick(long layerId, List<Feature> featureList, Feature selected) {
                    // The chosen feature goes back to the image edit view, which carries out the
                    // combine.
                    mainAttributeImgEditDialogView.combineCallback(layerId, featureList, selected);
                }

                @Override
                public void onCloseClick() {
                    bottomSheetLayout.show(mainAttributeImgEditDialogView);
                    isChooseMode = true;
                }
            });
        }
        mainChooseFeatureDialogView.update(layerId, featureList);
        bottomSheetLayout.show(mainChooseFeatureDialogView);
        isChooseMode = true;
    }

    @Override
    public void onDismiss() {
        // Only a selection session is torn down here; other modes keep their map state, but the
        // sheet always closes.
        if (isChooseMode) {
            // Single choice just clears its flag; multi choice also resets the image edit view so
            // the next selection starts empty.
            if (isSingleChoose) {
                isSingleChoose = false;
                bottomSheetLayout.setChoose_mode(3);
                isChooseMode = false;
            } else {
                isChooseMode = false;
                bottomSheetLayout.setChoose_mode(3);
                mainAttributeImgEditDialogView.reset();
            }
            MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.NO_SELECT);
            MapControlForH.getInstance().getMapView().setSketchEditor(null);
            MapControlForH.getInstance().cancelIdentify();
        }
        // Cleared on every dismiss so checkOnClick sees no choose dialog open.
        isChooseDialogStatus = 0;
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onScreenFull(Map<Long, Map<Long, Feature>> layerFeatureMap) {
        // Same flow as onAttrBtnClick and shares its lazily built dialog, without the usage
        // record.
        if (mainChooseResultDialogView == null) {
            mainChooseResultDialogView = new MainChooseResultDialogView(this, this,
                    new MainChooseResultDialogView.MainChooseResultDialogListener() {
                        @Override
                        public void onDetailsClick(long layerId, Feature feature) {
                            if (mainAttributeEditDialogView3 == null) {
                                mainAttributeEditDialogView3 = new MainAttributeEditDialogView(
                                        WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                            }
                            MapControlForH.getInstance().setMapTouch(false);
                            mainAttributeEditDialogView3.updateUI(layerId, feature, -1, -1, 4);
                            bottomSheetLayout.show(mainAttributeEditDialogView3);
                            isChooseMode = true;
                        }

                        @Override
                        public void onChooseResultCloseClick() {
                            bottomSheetLayout.show(mainAttributeImgEditDialogView);
                            isChooseMode = true;
                        }
                    });
        }
        mainChooseResultDialogView.update(layerFeatureMap);
        bottomSheetLayout.show(mainChooseResultDialogView);
        isChooseMode = true;
    }

    /**
     * Gate for toolbar actions. Returns false, usually with a toast, while another mode is active.
     * In choose mode, an id other than 1 ends the selection via onDismiss when no choose dialog is
     * open (status 0); otherwise it is refused. Id 1 passes choose mode and meets the checks
     * below. Checks run in a fixed order, so only the first active mode is reported.
     */
    private boolean checkOnClick(int id) {

        if (isChooseMode && id != 1) {

            if (isChooseDialogStatus == 0) {
                onDismiss();
            } else {
                ToastMessage("当前处于选择状态请先完成当前操作");
                return false;
            }

        } else if (isCollectMode) {
            // Id 2 while collecting gets its own message, but the click is still refused.
            if (id != 2) {
                ToastMessage("当前处于绘制状态请先完成当前操作");
            } else {
                ToastMessage("当前已经处于绘制状态");
            }

            return false;
        } else if (isNavMode) {
            ToastMessage("当前处于导航状态请先完成当前操作");
            return false;
        } else if (isToolMode) {
            ToastMessage("当前处于工具状态请先完成当前操作");
            return false;
        } else if (isLayerManagerMode) {
            ToastMessage("当前处于图层管理状态请先完成当前操作");
            return false;
        }else if(isRollingOn){
            ToastMessage("当前处于卷帘模式");
            return false;
        }

        return true;
    }

    /**
     * Same map cleanup as onDismiss but leaves the mode flags and the bottom sheet alone.
     */
    public void reset() {
        MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.NO_SELECT);
        MapControlForH.getInstance().getMapView().setSketchEditor(null);
        MapControlForH.getInstance().cancelIdentify();
    }

    /**
     * Call before launching the camera for request code 1; the result handler reads these fields.
     */
    public static void setCameraLayerIdAndFeatureId(long layerId, long featureId, String path) {
        cameraLayerId = layerId;
        cameraFeatureId = featureId;
        cameraSavePath = path;
    }

    private void changeCompass() {
        // Values 1 to 12 pick an icon; any other stored value leaves the current image unchanged.
        int id = SharedPreferencesUtil.getInstance(this).getIntSP("compass");
        if (id == 1) {

            compassBtn.setImageResource(R.mipmap.compass1);
        } else if (id == 2) {

            compassBtn.setImageResource(R.mipmap.compass2);
        } else if (id == 3) {

            compassBtn.setImageResource(R.mipmap.compass3);
        } else if (id == 4) {

            compassBtn.setImageResource(R.mipmap.compass4);
        } else if (id == 5) {

            compassBtn.setImageResource(R.mipmap.compass5);
        } else if (id == 6) {

            compassBtn.setImageResource(R.mipmap.compass6);
        } else if (id == 7) {

            compassBtn.setImageResource(R.mipmap.compass7);
        } else if (id == 8) {

            compassBtn.setImageResource(R.mipmap.compass8);
        } else if (id == 9) {

            compassBtn.setImageResource(R.mipmap.compass9);
        } else if (id == 10) {

            compassBtn.setImageResource(R.mipmap.compass10);
        } else if (id == 11) {

            compassBtn.setImageResource(R.mipmap.compass11);
        } else if (id == 12) {

            compassBtn.setImageResource(R.mipmap.compass12);
        }
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        // Every finished task closes the loading UI; only the recognize-form task is logged.
        closeLoadingUi();
        if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())) {
            // Assumes this task always returns a HashMap; another type would fail the cast.
            Log.e("result", ((HashMap) result).toString());
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable ex) {
        super.onNetworkError(task, ex);
        closeLoadingUi();
        if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())) {
            Log.e("result", ex.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Created once, so the dismiss listener is registered a single time and reads the
                // static fields at dismiss time.
                if (saveNewPhotoDialog == null) {
                    saveNewPhotoDialog = new OldSaveNewPhotoDialog(this);
                    saveNewPhotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Continue shooting: a fresh file name is built for each new photo
                            // rather than reusing the previous path.
                            if (saveNewPhotoDialog.goOnPhoto()) {
                                // Only a positive layer id selects the feature photo name; 0 or -1
                                // fall back to a project photo.
                                if (cameraLayerId > 0) {
                                    try {
                                        FeatureLayerConfig header = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(cameraLayerId).getFeatureLayerConfig();
                                        cameraSavePath = ProjectManager.getCurrentProject().createFeaturePhotoName(cameraLayerId, header, cameraFeatureId);
                                        MultiMediaActivity.JumpToCameraActivity(
                                                WorkHorizontalActivity.this, cameraSavePath);
                                    } catch (Exception e) {
                                        // Any failure in looking up the layer or naming the file
                                        // is shown as a toast and no camera is opened.
                                        ToastUtil.getInstance()._short(WorkHorizontalActivity.this, e.getMessage());
                                    }
                                } else {
                                    MultiMediaActivity.JumpToCameraActivity(
                                            WorkHorizontalActivity.this, ProjectManager.getCurrentProject().createProjectPhotoName());
                                }
                            }
                        }
                    });
                }
                // Runs on every successful capture with the current static target.
                saveNewPhotoDialog.show(cameraLayerId, cameraFeatureId, cameraSavePath);
            }
        } else if (requestCode == 9002) {
            if (data != null) {
                data.hasExtra("LocationFLag");
            }
        } else if (requestCode == 9001) {
            // Returning from settings: the compass choice and system settings may have changed.
            changeCompass();
            updateSystemSetting();
        } else if (requestCode == 1010 && resultCode == 1010) {
            mainFactorAttributeDialogView.updateSkText(data.getLongExtra("LayerId", 0), data.getLongExtra("featureId", 0));
        } else if (requestCode == 2001) {
            if (mainFactorAttributeDialogView != null) {
                mainFactorAttributeDialogView.setChooseNum();
            }

            if (resultCode == 2002) {
                double lat = data.getDoubleExtra("latitude", 0);
                double lon = data.getDoubleExtra("longitude", 0);
                LatLng targetLatLng = new LatLng(lat, lon);
                CoordinateConverter converter = new CoordinateConverter(this);
                // The picked point is GPS (WGS84); AMap navigation works in GCJ-02, so it is
                // converted first.
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(targetLatLng);
                targetLatLng = converter.convert();
                NaviLatLng mEndLatlng = new NaviLatLng(targetLatLng.latitude, targetLatLng.longitude);
                List<NaviLatLng> endList = new ArrayList<>();
                endList.add(mEndLatlng);

            }
        } else if (requestCode == 2030) {
            if (resultCode == 2002) {
                // -1 when the result carries no position.
                int position = data.getIntExtra("position", -1);
                photoGalleryDialogViewTest.navi(position);
            } else if (resultCode == 2003) {
                int position = data.getIntExtra("position", -1);
                photoGalleryDialogViewTest.location(position);
            }
        } else if (requestCode == 2031) {
            if (resultCode == 2002) {
                // Only the first gallery entry is used. An empty list or unparsable coordinates
                // fall into the catch and show a toast.
                try {
                    LatLng targetLatLng = new LatLng(Double.parseDouble(dataList.get(0).latitude), Double.parseDouble(dataList.get(0).longitude));
                    CoordinateConverter converter = new CoordinateConverter(this);
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(targetLatLng);
                    targetLatLng = converter.convert();
                    NaviLatLng mEndLatlng = new NaviLatLng(targetLatLng.latitude, targetLatLng.longitude);
                    List<NaviLatLng> endList = new ArrayList<>();
                    endList.add(mEndLatlng);

                } catch (Exception e) {
                    ToastMessage("暂未找到经纬度信息，无法导航");
                }
            } else if (resultCode == 2003) {
                //地图跳转到照片位置
                Point targetPoint = new Point(Double.parseDouble(dataList.get(0).longitude), Double.parseDouble(dataList.get(0).latitude), SpatialReferences.getWgs84());
                // -1 means no scale lock: centre at scale 80. Otherwise the stored locked scale is
                // kept.
                if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                    MapControlForH.getInstance().getMapView().setViewpointCenterAsync(targetPoint, 80d);
                } else {
                    MapControlForH.getInstance().getMapView().setViewpointCenterAsync(targetPoint, SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale"));
                }
            }
        } else if (requestCode == 643) {
            // POI coordinates are GCJ-02 and are converted to Web Mercator before being appended
            // to the sketch and centred on.
            if (resultCode == 644) {
                // 获取 PoiItem 对象
                PoiItem poiItem = data.getParcelableExtra("poi");
                // 处理 PoiItem 数据
                Point p = NaviController.gcj02_To_WebMercator(
                        poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude());
                MapControlForH.getInstance().getMySketchEditor().appendLastPoint(p);
                MapControlForH.getInstance().getMapView().setViewpointCenterAsync(p);
            }
        }else if(requestCode == 1603){
            if(resultCode == 1605){
                ArrayList list = data.getParcelableArrayListExtra("coordinates");
                coordinatePlottingPointDialog.setPoints(list);
            }
        }
    }
}
