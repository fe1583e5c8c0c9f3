package com.telbetro.UserInterfacev1.activity;
import android.location.Location;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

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
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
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
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindow;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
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
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.authority.user.User;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener, MapControl.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener, Sensors.SensorChangeListener,
        ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener, ShowChooseMainTitleItemDialog.OnDialogListener,
        TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayout.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {

    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;


    //----------SetDialogs-------------
    MainElementCollectionDialog mainElementCollectionDialog;
    //-----------ChooseDialogs---------------
    MainTableChooseDialogView mainTableChooseDialogView, mainTableChooseDialogView2;
    MainFactorAttributeDialogView mainFactorAttributeDialogView;
    MainChooseResultDialogView mainChooseResultDialogView;//选择结果框
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    MainSatelliteInfoDialogView mainSatelliteInfoDialogView;
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;
    ShowMapPhotoDialog showMapPhotoDialog;
    MainChooseScalePopupWindow mainChooseScalePopupWindow;
    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;
    List<String> showIndexList;
    private MapControl mapControl;
    MainAttributeEditDialogView mainAttributeEditDialogView1;
    MainTrackDetailDialogView mainTrackDetailDialogView;
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;
    //--------------导航-----------------------
    NaviController naviController;

    boolean isChooseMode;
    boolean isCollectMode;
    //是否时单选模式
    boolean isSingleChoose;
    /**
     * Which dialog the choose flow returns to: 0 is the initial state, 1 means the factor
     * attribute dialog was shown, and 3 makes a return go to mainTableChooseDialogView2 instead of
     * mainTableChooseDialogView.
     */
    int isChooseDialogStatus = 0;
    private boolean requestLocation = false;

    /**
     * When true, clearing the selection also redraws the overlay analysis so it no longer uses the
     * cleared geometries.
     */
    private boolean showOverlayAnalyseWindow = false;
    private List<Geometry> overlayGeometries = new ArrayList<>();


    /**
     * Same clearing as clearSelection, but the bottom sheet is also closed because no feature has
     * focus any more.
     */
    @Override
    public void lostFoucsFeature() {
        overlayGeometries.clear();
        if (showOverlayAnalyseWindow) {
            showOverlayAnalyse();
        }
        bottomSheetLayout.dismiss();
    }

    @Override
    public void clearSelection() {
        overlayGeometries.clear();
        if (showOverlayAnalyseWindow) {
            showOverlayAnalyse();
        }
    }

    /**
     * layerId is not used, because the gallery finds the photo by feature id alone. The gallery is
     * created on first use and then reused.
     */
    @Override
    public void selectGraphic(long layerId, long featureId) {
        if (!checkOnClick(0)) {
            return;
        }
        if (photoGalleryDialogViewTest == null) {
            photoGalleryDialogViewTest = new PhotoGalleryDialogViewTest(this, this);
        }
        bottomSheetLayout.show(photoGalleryDialogViewTest);
        photoGalleryDialogViewTest.selectPhotoByFeatureId(featureId);

    }

    @Override
    public void selectGraphic(long dataPhotoId) {
        if (!checkOnClick(0)) {
            return;
        }
        // The photo record is used directly, so the id must exist in the current project's media
        // database.
        ProjectPhotoInfo projectPhotoInfo = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoInfo(dataPhotoId);
        if (showMapPhotoDialog == null) {
            showMapPhotoDialog = new ShowMapPhotoDialog(this);
        }
        showMapPhotoDialog.show(projectPhotoInfo.file_path);
    }

    @Override
    public void onStartNavi(List<NaviLatLng> naviLatLngList) {
        naviController.startNavi(naviLatLngList);
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onItemsChoosed(List<String> showIndexList) {
        this.showIndexList = showIndexList;
        updateInfoText();
    }

    @Override
    public TrackManageFragment.OnTrackManageListener getOnTrackManagerListener() {
        return mainTrackDetailDialogView;
    }

    /**
     * Each code restores a mode after a dialog closes: 1 and 4 return to choosing, 2 to the factor
     * attribute dialog, and 3 to element collection with sketch editing enabled. Any other code
     * does nothing.
     */
    @Override
    public void diaLogDismiss(int DCode) {
        if (DCode == 1) {
            isChooseMode = true;
            // Status 3 means the flow started from the second table choose dialog, so it has to be
            // refreshed and shown again instead of the first.
            if (isChooseDialogStatus == 3) {
                mainTableChooseDialogView2.refresh();
                bottomSheetLayout.show(mainTableChooseDialogView2);
            } else {
                mainTableChooseDialogView.refresh();
                bottomSheetLayout.show(mainTableChooseDialogView);
            }
            MapControl.getInstance().setMapTouch(true);
        } else if (DCode == 2) {
            isChooseMode = true;
            bottomSheetLayout.show(mainFactorAttributeDialogView);
            isChooseDialogStatus = 1;
            MapControl.getInstance().setMapTouch(true);
        } else if (DCode == 3) {
            MapControl.getInstance().setSketchEditorTouch(true);
            bottomSheetLayout.show(mainElementCollectionDialog);
            mainElementCollectionDialog.work();
            isCollectMode = true;
        } else if (DCode == 4) {
            bottomSheetLayout.show(mainChooseResultDialogView);
            isChooseMode = true;
            MapControl.getInstance().setMapTouch(true);
        }
    }

    @Override
    public void onAddNewChild(long FeatureId, Feature feature) {
        // The dialog and its listener are built only once. Later calls reuse them with new data
        // through updateUI.
        if (mainTableChooseDialogView == null) {
            mainTableChooseDialogView = new MainTableChooseDialogView(this, this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                @Override
                public void onTableChoose(long layerId, Feature feature, TableChooseBean tableChooseBean) {
                    if (mainAttributeEditDialogView1 == null) {
                        mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                WorkActivity.this,
                                WorkActivity.this,
                                WorkActivity.this);
                    }
                    MapControl.getInstance().setMapTouch(true);
                    mainAttributeEditDialogView1.updateUI(layerId, feature,
                            tableChooseBean.getTableId(),
                            tableChooseBean.getFieldId(),
                            1);
                    bottomSheetLayout.show(mainAttributeEditDialogView1);
                }

                // Does the same as diaLogDismiss(2), so the two paths leave the same state.
                @Override
                public void onDialogDismiss() {
                    isChooseMode = true;
                    bottomSheetLayout.show(mainFactorAttributeDialogView);
                    isChooseDialogStatus = 1;
                    MapControl.getInstance().setMapTouch(true);
                }
            });
        }
        MapControl.getInstance().setMapTouch(true);
        mainTableChooseDialogView.updateUI(FeatureId, feature);
        bottomSheetLayout.show(mainTableChooseDialogView);
        isChooseMode = true;
    }


    @Override
    public void onMainAttributeViewDialogDismiss(int status) {
        // 0 leaves the flow and resets the status. Any other value goes back to the second table
        // choose dialog, which must already exist.
        if (status == 0) {
            MapControl.getInstance().cancelIdentify();
            isChooseMode = true;
            isChooseDialogStatus = 0;
        } else {
            isChooseMode = true;
            mainTableChooseDialogView2.refresh();
            bottomSheetLayout.show(mainTableChooseDialogView2);
            MapControl.getInstance().setMapTouch(true);
        }
    }

    @Override
    public void onPhotoGalleryDismiss() {
        bottomSheetLayout.dismiss();
    }


    @Override
    public void onPhotoSelected(com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo photoGalleryInfo) {
        // A featureId of -1 means the photo has no feature, so the map is moved to the photo's own
        // longitude and latitude.
        if (photoGalleryInfo.featureId != -1) {
            QueryParameters queryParameters = new QueryParameters();
            String whereClause = "fid = " + photoGalleryInfo.featureId;
            queryParameters.setWhereClause(whereClause);
            FeatureLayer featureLayer = MapControl.getInstance().getLayerControl().getFeatureLayer(photoGalleryInfo.layerId);
            if (featureLayer == null) {
                return;
            }
            // The query runs asynchronously. Only the first matching feature is used, and an empty
            // result leaves the map unchanged.
            ListenableFuture<FeatureQueryResult> future = featureLayer.getFeatureTable().queryFeaturesAsync(queryParameters);

            future.addDoneListener(() -> {
                try {
                    FeatureQueryResult result = future.get();
                    Iterator<Feature> iterator = result.iterator();
                    if (iterator.hasNext()) {
                        Feature feature = iterator.next();
                        // The layer's selection is cleared first so that only this feature stays
                        // highlighted.
                        featureLayer.clearSelection();
                        featureLayer.selectFeature(feature);
                        // A scale_lock of -1, which is also the default, means no locked scale.
                        // The geometry is then fitted with a padding of 1700. Otherwise the view
                        // is centred on the extent's centre at the stored locked scale.
                        if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                            double scale = 1700;
                            Geometry geometry = feature.getGeometry();
                            MapControl.getInstance().getMapView().setViewpointGeometryAsync(geometry, scale);
                        } else {
                            Geometry geo = feature.getGeometry();
                            Point point = geo.getExtent().getCenter();
                            float scale = SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale");
                            MapControl.getInstance().getMapView().setViewpointCenterAsync(point, scale);
                        }
                    }
                } catch (Exception ignored) {

                }
            });
        } else {
            // An ArcGIS Point takes x, then y, so longitude comes before latitude here.
            com.esri.arcgisruntime.geometry.Point point = new com.esri.arcgisruntime.geometry.Point(Double.parseDouble(photoGalleryInfo.longitude), Double.parseDouble(photoGalleryInfo.latitude), SpatialReferences.getWgs84());
            if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                double scale = 1700;
                MapControl.getInstance().getMapView().setViewpointCenterAsync(point, scale);
            } else {
                float scale = SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale");
                MapControl.getInstance().getMapView().setViewpointCenterAsync(point, scale);
            }
        }
    }

    @Override
    public void onNavi(PhotoGalleryInfo photoGalleryInfo) {
        try {
            // The LatLng used for navigation takes latitude first, which is the opposite of the
            // ArcGIS Point order.
            com.amap.api.maps.model.LatLng drivePoint = new com.amap.api.maps.model.LatLng(Double.parseDouble(photoGalleryInfo.latitude), Double.parseDouble(photoGalleryInfo.longitude));
            CoordinateConverter coordinateConverter = new CoordinateConverter(this);
            // Photo coordinates are treated as GPS (WGS84) and converted before they go to
            // navigation.
            coordinateConverter.from(CoordinateConverter.CoordType.GPS);
            coordinateConverter.coord(drivePoint);
            com.amap.api.maps.model.LatLng desLatLng = coordinateConverter.convert();
            NaviLatLng naviLatLng = new NaviLatLng(desLatLng.latitude, desLatLng.longitude);
            List<NaviLatLng> naviLatLngList = new ArrayList<>();
            naviLatLngList.add(naviLatLng);
            naviController.startNavi(naviLatLngList);
        } catch (Exception e) {
            ToastMessage("暂未找到经纬度信息，无法导航");
        }
    }

    @Override
    public void onLocateButtonClick() {
        if (GPS.check()) {
            Location location = GPS.getLastKnownLocation();
            // With no fix yet, only requestLocation is set.
            if (location == null) {
                Toast.makeText(this, "正在获取位置信息", Toast.LENGTH_SHORT).show();
                requestLocation = true;
            } else {
                mapControl.location(location.getLongitude(), location.getLatitude(), location.getAltitude());
                onLocationChanged();
            }
            // The location sheet gets nearby places only when there is both a sheet and a fix.
            // Without a fix this step is skipped.
            if (workMessageChooseLocationSheetView != null && location != null) {

                LatLng wgs84Location = new LatLng(location.getLatitude(), location.getLongitude());
                //坐标转换工具
                CoordinateConverter converter = new CoordinateConverter(this);
                //设置其他地图的坐标
                converter.from(CoordinateConverter.CoordType.GPS);
                //设置需要转换的坐标
                converter.coord(wgs84Location);
                //执行转换操作
                LatLng gcj02Location = converter.convert();
                workMessageChooseLocationSheetView.getLocationList(gcj02Location);
            }
        }
    }

    @Override
    public void onLocateButtonLongClick() {
        if (!checkOnClick(0)) {
            return;
        }

        if (mainSatelliteInfoDialogView == null) {
            mainSatelliteInfoDialogView = new MainSatelliteInfoDialogView(this, this);
        }
        bottomSheetLayout.show(mainSatelliteInfoDialogView);
        return;
    }

    @Override
    public void onChooseButtonClick() {
        // The membership check runs before any mode change, so users without the authority never
        // enter a choose mode.
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // Choose mode 3 enters single choose, 1 leaves it, and any other mode, such as 2 for multi
        // choose, dismisses.
        if (bottomSheetLayout.getChoose_mode() == 3) {
            if (!checkOnClick(1)) {
                return;
            }
            // No mode is entered when no feature layer can be selected.
            if (ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerCanSelectNum() <= 0) {
                ToastMessage("没有图层可选");
                return;
            }

            if (!isSingleChoose) {
                ToastMessage("进入单选模式");
                isSingleChoose = true;
                bottomSheetLayout.setChoose_mode(1);
                isChooseMode = true;
                isChooseDialogStatus = 0;
                mapControl.setMapControlEventListener(this);
                MapControl.getInstance().setSelectMode(MapControl.SelectMode.SINGLE_SELECT);
            }
        } else if (bottomSheetLayout.getChoose_mode() == 1) {
            if (isSingleChoose) {
                ToastMessage("已取消单选模式");
                onDismiss();
            }
        } else {
            onDismiss();
        }
    }

    @Override
    public void onChooseButtonLongClick() {
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkOnClick(1)) {
            return;
        }
        // Multi choose is refused while single choose is active, so the two modes never overlap.
        if (isSingleChoose) {
            ToastMessage("请先取消单选模式");
            return;
        } else {
            if (ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerCanSelectNum() <= 0) {
                ToastMessage("没有图层可选");
                return;
            }
            UseRecordUtils.getInstance().multiChoose();
            ToastMessage("进入多选模式");
            isSingleChoose = false;
            bottomSheetLayout.setChoose_mode(2);
            isChooseMode = true;
            isChooseDialogStatus = 0;

            // Any current identify result is cancelled before the select mode changes to multi
            // select.
            MapControl.getInstance().cancelIdentify();

            mapControl.setMapControlEventListener(this);
            MapControl.getInstance().setSelectMode(MapControl.SelectMode.MULTI_SELECT);
            // The image edit dialog is created on first use with type 4 and reset on every entry,
            // so earlier selections are not carried over.
            if (mainAttributeImgEditDialogView == null) {
                mainAttributeImgEditDialogView = new MainAttributeImgEditDialogView(this, this, 4);
            }
            mainAttributeImgEditDialogView.reset();
        }

    }

    @Override
    public void onShowAllButtonClick() {
        // A result of zero or less means there was nothing visible to zoom to.
        if (mapControl.getLayerControl().fullExtent() <= 0) {
            Toast.makeText(this, "无可见图层或无数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShowAllButtonLongClick() {
        if (!checkOnClick(0)) {
            return;
        }
//    弹出图层控制的框
        if (mainChooseLayerPopupWindow == null) {
            mainChooseLayerPopupWindow = new MainChooseLayerPopupWindow(this);
        }
        LinearLayout linearLayout = findViewById(R.id.lin_scale);
        mainChooseLayerPopupWindow.updateData();
        // The popup is placed above lin_scale and shifted up by the scale popup's height, so
        // mainChooseScalePopupWindow must already exist.
        mainChooseLayerPopupWindow.showAtLocation(linearLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, linearLayout.getTop() - mainChooseScalePopupWindow.getHeight());
    }

}
