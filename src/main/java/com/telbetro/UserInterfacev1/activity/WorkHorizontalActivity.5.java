package com.telbetro.UserInterfacev1.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.Struct.childField.TableChooseBean;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowMapPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseLayerPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindowForH;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.service.LocationService;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseResultDialogView;
import com.telbetro.UserInterfacev1.view.MainFactorAttributeDialogView;
import com.telbetro.UserInterfacev1.view.MainSatelliteInfoDialogView;
import com.telbetro.UserInterfacev1.view.MainTableChooseDialogView;
import com.telbetro.UserInterfacev1.view.MainTrackDetailDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseLocationSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 横屏作业界面
 */
public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener, MapControlForH.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener, MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener, Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener, ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener, MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {

    /**
     * getInstance() returns this field unchanged, so callers must handle null.
     */
    private static WorkHorizontalActivity mainActivity = null;//主进程

    /**
     * Created and started in onPause, then stopped and set to null in onResume, so the service
     * runs only while this screen is in the background.
     */
    Intent locationService;//定位进程
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;//底部主要视图（列表、摄像头、键盘布局）

    /**
     * 地图管理类
     */
    private MapControlForH mapControl;

    /**
     * 是否处于编辑要素信息的界面
     */
    boolean isChooseMode;//是否要素选择界面
    /**
     * 是否要素采编
     */
    boolean isCollectMode;//是否要素采编
    /**
     * 当前选择
     */
    int isChooseDialogStatus = 0;//当前要素选择状态
    /**
     * 主菜单要素列表
     */
    MainTableChooseDialogView mainTableChooseDialogView;//主要素列表
    /**
     * 二级菜单要素列表
     */
    MainTableChooseDialogView mainTableChooseDialogView2;//二级要素列表
    /**
     * 要素字段菜单
     */
    MainFactorAttributeDialogView mainFactorAttributeDialogView;//要素字段列表
    /**
     * 要素编辑
     */
    MainAttributeEditDialogView mainAttributeEditDialogView1;//要素字段编辑
    /**
     * 航点选择完时菜单
     */
    MainChooseResultDialogView mainChooseResultDialogView;
    /**
     * 采编要素模块
     */
    MainElementCollectionDialog mainElementCollectionDialog;//采编要素模块
    /**
     * 轨迹详情
     */
    MainTrackDetailDialogView mainTrackDetailDialogView;//轨迹详情显示
    /**
     * 卫星信息
     */
    MainSatelliteInfoDialogView mainSatelliteInfoDialogView;//卫星信息详情
    /**
     * 媒体信息
     */
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;//媒体详情项
    ShowMapPhotoDialog showMapPhotoDialog;//图片详情展示
    /**
     * 底图切换弹出框
     */
    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;//底图切换
    /**
     * 比例尺展示
     */
    MainChooseScalePopupWindowForH mainChooseScalePopupWindow;//比例尺图层
    /**
     * 分屏航拍
     */
    SplitScreenFragment splitScreenFragment;//分屏航拍fragment
    /**
     * 选点导航消息列表
     */
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;
    /**
     * Set to true when the locate button finds no cached fix.
     */
    private boolean requestLocation = false;//是否请求定位

    //广播监听
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast refreshes the UI, whatever the intent carries.
            refreshSDKRelativeUI();
        }
    };

    /**
     * Reset to false in onDestroy.
     */
    public static boolean flag = false;

    /**
     * 叠加分析的弹出框
     */
    private boolean showOverlayAnalyseWindow = false;
    /**
     * 被叠加的参与叠加分析的元素
     */
    private List<Geometry> overlayGeometries = new ArrayList<>();

    /**
     * 失去焦点
     */
    @Override
    public void lostFoucsFeature() {
        // The overlay geometries are cleared before the overlay window is redrawn, so the window
        // shows an empty selection.
        this.overlayGeometries.clear();
        if (showOverlayAnalyseWindow) {
            showOverlayAnalyse();
        }
        bottomSheetLayout.dismiss();
    }

    /**
     * This does the same as lostFoucsFeature but leaves the bottom sheet open.
     */
    @Override
    public void clearSelection() {
        this.overlayGeometries.clear();
        if (showOverlayAnalyseWindow) {
            showOverlayAnalyse();
        }
    }

    /**
     * 选择图片
     *
     * @param object_id
     * @param fid
     */
    @Override
    public void selectGraphic(long object_id, long fid) {
        // Returns early when checkOnClick(0) refuses the click.
        if (!checkOnClick(0)) {
            return;
        }
        // Created lazily on first use and then reused.
        if (photoGalleryDialogViewTest == null) {
            photoGalleryDialogViewTest = new PhotoGalleryDialogViewTest(this, this);
        }
        bottomSheetLayout.show(photoGalleryDialogViewTest);
        photoGalleryDialogViewTest.selectPhotoByFeatureId(fid);
    }

    /**
     * 选择多媒体
     *
     * @param photo_id
     */
    @Override
    public void selectGraphic(long photo_id) {
        if (!checkOnClick(0)) {
            return;
        }
        // Assumes an open project and a stored photo record for photo_id. A null record throws
        // when file_path is read.
        ProjectPhotoInfo projectPhotoInfo = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoInfo(photo_id);
        if (showMapPhotoDialog == null) {
            showMapPhotoDialog = new ShowMapPhotoDialog(this);
        }
        showMapPhotoDialog.show(projectPhotoInfo.file_path);
    }

    /**
     * 开始导航的回调函数
     */
    @Override
    public void onStartNavi(List<NaviLatLng> location) {
        bottomSheetLayout.dismiss();
    }

    List<String> showIndexList;

    @Override
    public void onItemsChoosed(List<String> items) {
        // Stored before updateInfoText runs, so the text is built from the new list.
        this.showIndexList = items;
        updateInfoText();
    }


    /**
     * 实现回调接口 轨迹点显示管理
     */
    @Override
    public TrackManageFragment.OnTrackManageListener getOnTrackManagerListener() {
        // This may return null while the track detail view is unset.
        return mainTrackDetailDialogView;
    }

    /**
     * Each target reopens a different panel. 1 returns to a table list, 2 to the field list, 3 to
     * feature collection and 4 to the waypoint result menu. Any other value does nothing.
     */
    @Override
    public void diaLogDismiss(int target) {
        if (target == 1) {
            //要素选择
            isChooseMode = true;
            //如果是二级
            if (isChooseDialogStatus == 3) {
                // Refreshed before showing, so the list reflects changes made in the closed
                // dialog.
                mainTableChooseDialogView2.refresh();
                bottomSheetLayout.show(mainTableChooseDialogView2);
            } else {
                mainTableChooseDialogView.refresh();
                bottomSheetLayout.show(mainTableChooseDialogView);
            }
            MapControlForH.getInstance().setMapTouch(true);
        } else if (target == 2) {
            //字段选择
            isChooseMode = true;
            bottomSheetLayout.show(mainFactorAttributeDialogView);
            isChooseDialogStatus = 1;
            MapControlForH.getInstance().setMapTouch(true);
        } else if (target == 3) {
            //采编
            MapControlForH.getInstance().setSketchEditorTouch(true);
            bottomSheetLayout.show(mainElementCollectionDialog);
            mainElementCollectionDialog.work();
            isCollectMode = true;
        } else if (target == 4) {
            //航点选择完毕
            bottomSheetLayout.show(mainChooseResultDialogView);
            isChooseMode = true;
            MapControlForH.getInstance().setMapTouch(true);
        }
    }


    @Override
    public void onAddNewChild(long fid, Feature feature) {
        //打开表选择 选定后 进入 字段编辑
        if (mainTableChooseDialogView == null) {
            // This listener is built once, with the first dialog, and is reused. Its callbacks use
            // the fid and feature passed into onTableChoose, not the ones from the call that
            // created it.
            mainTableChooseDialogView = new MainTableChooseDialogView(this, this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                @Override
                public void onTableChoose(long fid, Feature feature, TableChooseBean tableBean) {
                    if (mainAttributeEditDialogView1 == null) {
                        mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                    }
                    MapControlForH.getInstance().setMapTouch(true);
                    mainAttributeEditDialogView1.updateUI(fid, feature, tableBean.getTableId(), tableBean.getFieldId(), 1);
                    bottomSheetLayout.show(mainAttributeEditDialogView1);
                }

                @Override
                public void onDialogDismiss() {
                    isChooseMode = true;
                    bottomSheetLayout.show(mainFactorAttributeDialogView);
                    isChooseDialogStatus = 1;
                    MapControlForH.getInstance().setMapTouch(true);
                }
            });
        }
        // The table dialog is reused, so it is given the current fid and feature on every call
        // before it is shown.
        MapControlForH.getInstance().setMapTouch(true);
        mainTableChooseDialogView.updateUI(fid, feature);
        bottomSheetLayout.show(mainTableChooseDialogView);
        isChooseMode = true;
    }

    @Override
    public void onMainAttributeViewDialogDismiss(int target) {
        // Target 0 cancels identify and resets the choose status to 0. Any other value returns to
        // the secondary table list.
        if (target == 0) {
            MapControlForH.getInstance().cancelIdentify();
            isChooseMode = true;
            isChooseDialogStatus = 0;
        } else {
            //二级要素表选择
            isChooseMode = true;
            mainTableChooseDialogView2.refresh();
            bottomSheetLayout.show(mainTableChooseDialogView2);
            MapControlForH.getInstance().setMapTouch(true);
        }
    }

    @Override
    public void onPhotoGalleryDismiss() {
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onPhotoSelected(PhotoGalleryInfo info) {
        // A featureId of -1 means the media item has no feature, so the map centres on its own
        // coordinates instead.
        if (info.featureId != -1) {
            //定位到要素
            QueryParameters query = new QueryParameters();
            query.setWhereClause("fid = " + info.featureId);
            final FeatureLayer featureLayer = MapControlForH.getInstance().getLayerControl().getFeatureLayer(info.layerId);
            if (featureLayer != null) {
                final ListenableFuture<FeatureQueryResult> future = featureLayer.getFeatureTable().queryFeaturesAsync(query);
                // Runs when the query finishes. Only the first matching feature is used. Any
                // failure, including an empty or failed query, is swallowed, and the map stays
                // where it was.
                future.addDoneListener(() -> {
                    try {
                        FeatureQueryResult result = future.get();
                        // check that at least one feature was returned
                        Iterator<Feature> iterator = result.iterator();
                        if (iterator.hasNext()) {

                            Feature feature = iterator.next();
                            // Clearing first leaves only this one feature selected on the layer.
                            featureLayer.clearSelection();
                            featureLayer.selectFeature(feature);
                            // A scale_lock of -1, the default when unset, means no lock: zoom to
                            // the feature with 80 of padding. Any other value centres the feature
                            // at the saved scale_lock_scale.
                            if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                                MapControlForH.getInstance().getMapView().setViewpointGeometryAsync(feature.getGeometry(), 80);
                            } else {
                                MapControlForH.getInstance().getMapView().setViewpointCenterAsync(feature.getGeometry().getExtent().getCenter(), SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale"));
                            }
                        }
                    } catch (Exception e) {
                    }
                });
            }
        } else {
            //定位到媒体
            Point point = new Point(Double.parseDouble(info.longitude), Double.parseDouble(info.latitude), SpatialReferences.getWgs84());
            if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                // With no scale lock, the second argument is a map scale, so 80 centres the map at
                // 1:80.
                MapControlForH.getInstance().getMapView().setViewpointCenterAsync(point, 80);
            } else {
                MapControlForH.getInstance().getMapView().setViewpointCenterAsync(point, SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale"));
            }
        }
    }

    @Override
    public void onNavi(PhotoGalleryInfo info) {
        try {
            // LatLng takes latitude first, the reverse of the Point order above. A null or
            // non-numeric coordinate lands in the catch and shows the toast.
            LatLng origin = new LatLng(Double.parseDouble(info.latitude), Double.parseDouble(info.longitude));
            CoordinateConverter converter = new CoordinateConverter(this);
            // The GPS coordinate is converted into the AMap coordinate system before it is used as
            // a navigation point.
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(origin);
            LatLng dp = converter.convert();
            NaviLatLng endPoint = new NaviLatLng(dp.latitude, dp.longitude);
            List<NaviLatLng> sList = new ArrayList<>();
            sList.add(endPoint);
        } catch (Exception e) {
            ToastMessage("暂未找到经纬度信息，无法导航");
        }
    }

    /**
     * 定位按钮单击
     */
    @Override
    @OnClick(R.id.loc_btn)
    public void onLocateButtonClick() {
        //先判断是否启用定位
        if (GPS.check()) {
            Location location;
            //尝试获取定位点 如果定位点为空 则请求定位
            if ((location = GPS.getLastKnownLocation()) == null) {
                Toast.makeText(this, "正在获取位置信息", Toast.LENGTH_SHORT).show();
                requestLocation = true;
            } else {
                // mapControl.location takes longitude first.
                mapControl.location(location.getLongitude(), location.getLatitude());
                onLocationChanged();
            }

            // The nearby-location list needs a fix, so it is skipped when there is no cached
            // location.
            if (workMessageChooseLocationSheetView != null && location != null) {
                LatLng origin = new LatLng(location.getLatitude(), location.getLongitude());
                CoordinateConverter converter = new CoordinateConverter(this);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(origin);
                LatLng dp = converter.convert();
                workMessageChooseLocationSheetView.getLocationList(dp);
            }
        }
    }

    /**
     * 定位按钮长按
     */
    @Override
    public void onLocateButtonLongClick() {
        if (!checkOnClick(0)) {
            return;
        }
        if (mainSatelliteInfoDialogView == null) {
            mainSatelliteInfoDialogView = new MainSatelliteInfoDialogView(this, this);
        }
        bottomSheetLayout.show(mainSatelliteInfoDialogView);
    }

    /**
     * 全图单击事件
     */
    @Override
    public void onShowAllButtonClick() {
        //判断当前图层中是否有可见项
        if (mapControl.getLayerControl().fullExtent() <= 0) {
            Toast.makeText(this, "无可见图层或无数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 底图切换长按
     */
    @Override
    public void onShowAllButtonLongClick() {
        if (!checkOnClick(0)) {
            return;
        }
        if (mainChooseLayerPopupWindow == null)
            mainChooseLayerPopupWindow = new MainChooseLayerPopupWindow(this);

        LinearLayout linearLayout = findViewById(R.id.lin_scale);
        mainChooseLayerPopupWindow.updateData();
        // Offsets the popup above the scale bar by the scale popup's height, so
        // mainChooseScalePopupWindow must already exist.
        mainChooseLayerPopupWindow.showAtLocation(linearLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, linearLayout.getTop() - mainChooseScalePopupWindow.getHeight());//上方居中显示
    }

    /**
     * 活动销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uninitPreviewer();
        tearDownListener();
        flag = false;
        //销毁广播和mapcontrol
        if (ProjectManager.getCurrentProject() != null && ProjectManager.getCurrentProject().isOpen()) {
            // unregisterReceiver throws when the receiver is not registered, so that case is
            // ignored.
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception ignored) {
            }
            // Parameters are saved before the map is destroyed.
            MapControlForH.getInstance().saveParam();
            this.closeRollingMap();//关闭在线地图
            this.reset();//关闭所有数据
            mapControl.destroy();
            Sensors.unInit();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapControl.pause();
        if (splitScreenFragment != null) {
            // Hands the current centre and scale to the split-screen fragment before the app
            // leaves the foreground.
            splitScreenFragment.update(MapControlForH.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
        }
        //启动定位进程
        locationService = new Intent(this, LocationService.class);
        startService(locationService);
        uninitPreviewer();
    }

    @Override
    protected void onResume() {
        // The previewer is set up before super.onResume().
        initPreviewer();
        super.onResume();
        mapControl.resume();
        mapControl.reFreshMarker();
        onProductConnectionChange();
        if (splitScreenFragment != null) {
            // Showing and then hiding in one pass leaves the fragment hidden.
            showFragment(splitScreenFragment);
            hideFragment(splitScreenFragment);
        }
        // Stops the background location service started in onPause.
        if (locationService != null) {
            stopService(locationService);
            locationService = null;
        }
    }

    /**
     * 提供给其他fragment和acticity进行对主acticity进行的调用
     */
    public static WorkHorizontalActivity getInstance() {
        return mainActivity;
    }
}
