/*
 * Runs a landscape drone-work screen built around a map. setContentView first checks that a
 * project is open and that the user has the aircraft authority. It then binds the views, builds
 * MapControlForH and registers GPS, sensor, unread-message and broadcast listeners. Map callbacks
 * such as long press, focus and multi-select each pick one dialog view and show it in
 * bottomSheetLayout. The mode booleans and isChooseDialogStatus record what is open, and
 * checkOnClick reads them to refuse new actions until the current one ends. Drone photos are
 * stamped with a text watermark and stored as project photos, then linked asynchronously to the
 * feature under their EXIF position in the layer bound under the "layerInfo" preference.
 */
package com.telbetro.UserInterfacev1.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cc.shinichi.library.tool.ui.ToastUtil;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.GeoPackage;
import com.esri.arcgisruntime.data.GeoPackageFeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.gson.Gson;
import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.FeatureData;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.LocationRecordInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.ChildFieldTable;
import com.telbetro.Struct.childField.FieldChooseBean;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.Struct.childField.TableChooseBean;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.HealthInfo;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.bean.splitScreenRecord.LayerRecord;
import com.telbetro.UserInterfacev1.dialog.ChooseMerchantDialog;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.dialog.DJISettingDIalog;
import com.telbetro.UserInterfacev1.dialog.DJISettingParamDIalog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.GalleryDialog;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.OldSaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.OverlayAnalysisDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.UserInterfacev1.dialog.ShowMapPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointAudioDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointVideoDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferSurfaceDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferToFacingDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsGraphCopyDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsMeasureDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsNodeExportDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsSaveNewScreenshotsDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseLayerPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindowForH;
import com.telbetro.UserInterfacev1.dialog.pop.MainToolsMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopLeftMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopRightMenuPopupWindow;
import com.telbetro.UserInterfacev1.fragment.MultAttrChooseFragment;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.fragment.queryStatistics.QueryStatisticsFragment;
import com.telbetro.UserInterfacev1.listener.MyUnreadWatcher;
import com.telbetro.UserInterfacev1.service.LocationService;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.AccumulationCalculatorDialog;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseFeatureDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseResultDialogView;
import com.telbetro.UserInterfacev1.view.MainDownMapDialogView;
import com.telbetro.UserInterfacev1.view.MainFactorAttributeDialogView;
import com.telbetro.UserInterfacev1.view.MainLayerManagerDialogView;
import com.telbetro.UserInterfacev1.view.MainSatelliteInfoDialogView;
import com.telbetro.UserInterfacev1.view.MainSaveNewTrajectoryDialogView;
import com.telbetro.UserInterfacev1.view.MainTableChooseDialogView;
import com.telbetro.UserInterfacev1.view.MainTrackDetailDialogView;
import com.telbetro.UserInterfacev1.view.MoveButton;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.PrjPhotoGalleryDialogView;
import com.telbetro.UserInterfacev1.view.RollerLayout;
import com.telbetro.UserInterfacev1.view.StrokeTextView;
import com.telbetro.UserInterfacev1.view.SwitchButton;
import com.telbetro.UserInterfacev1.view.WindowLayout.MyWindowLayout;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseFeatureSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseLayerSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseLocationSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessagePasteFeatureSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.telbetro.controller.TrackRecordController;
import com.telbetro.exception.MultimediaGroupException;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import top.limuyang2.customldialog.IOSMsgDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;


/**
 * Landscape work screen that receives map, GPS, sensor, dialog and bottom-sheet callbacks and
 * shows one dialog view at a time in the bottom sheet.
 *
 * 横屏作业界面
 *
 * Landscape work screen that shows aircraft status, camera controls and the map together. It
 * listens to map, GPS, sensor, dialog, bottom-sheet and unread-message callbacks.
 *
 * This is the landscape work screen built around MapControlForH. It receives map, GPS, sensor,
 * dialog and unread-message callbacks, and it reloads in place when the user switches project.
 *
 * Landscape work screen. It hosts the map and one bottom sheet, which shows a single dialog view
 * at a time. Boolean mode flags decide which actions checkOnClick lets through.
 *
 * Landscape work screen that hosts the map, the left drawer menu and the bottom sheet. It receives
 * callbacks from the map, GPS, sensors, dialogs, fragments and unread-message counts.
 */
public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener,MapControlForH.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener, MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener, Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {

    /**
     * Common shape of the drawer menu entries. MenuListAdapter reads getItemType to pick one of
     * eight row layouts and getMenuFunc to pick what a click runs, so two entries can share a
     * layout yet trigger different actions.
     */
    interface MenuItem extends MultiItemEntity
    {
        String getMenuName();
        int getMenuImgResource();
        int getMenuFunc();
    }

    /**
     * Shows LocationCorrectionDialog 800 ms after any broadcast it receives; the intent's action
     * and extras are not read. setContentView registers it with LocalBroadcastManager for the
     * show_correction action, and onDestroy unregisters it.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // postDelayed on a view queues the runnable on the main thread, so the dialog is built
            // and shown there.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LocationCorrectionDialog(WorkHorizontalActivity.this).show();
                }
            }, 800L);

        }
    }

    //region 控件
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;
    //右上角定位按钮
    @BindView(R.id.btn_location)
    ImageView btnLocation;
    /**
     * The first two status lines of the aircraft panel; initWrjData puts the not-connected text in
     * statusTv and clears statusTv2.
     */
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.status_tv2)
    TextView statusTv2;
    @BindView(R.id.status_tv3)
    TextView statusTv3;
    /**
     * Capture button. Its click listener in setContentView calls captureAction only while
     * currentProgress is -1 or 1000 and shows a toast otherwise.
     */
    @BindView(R.id.btn_take_photo)
    ImageView mCaptureBtn;
    /**
     * Opens DJISettingDIalog; when that dialog closes, its listener reruns
     * onProductConnectionChange.
     */
    @BindView(R.id.btn_fly)
    ImageView flySettingTv;
    /**
     * Compass icon. initUI turns it opposite to the map rotation, changeCompass picks its image
     * from the "compass" preference, and the type-6 menu switch hides or shows it.
     */
    @BindView(R.id.btn_compass)
    ImageView compassBtn;
    /**
     * Left drawer holding the menu list; most menu actions in MenuListAdapter close it before they
     * act.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.btn_record)
    ImageView mRecordBtn;
    /**
     * Set INVISIBLE in setContentView, so the timer keeps its layout space while hidden.
     */
    @BindView(R.id.timer)
    TextView recordingTime;

    /**
     * Built in initUI around overlayLayout. Its layer id marks the layer used for overlay
     * analysis, so polygons tapped on that layer are not added to overlayGeometries.
     */
    OverlayViewModel overlayViewModel;

    //机头朝向标志
    @BindView(R.id.dji_camera_degree)
    TextView djiCameraDegree;
    //高度显示
    @BindView(R.id.height_fly)
    TextView flyHeight;
    //定位经纬度显示
    @BindView(R.id.fly_location)
    TextView flyLocation;
    @BindView(R.id.download_progress)
    ProgressBar downloadProgress;
    @BindView(R.id.download_progress_txt)
    TextView downloadProgressTxt;
    //窗口下载视频进度
    @BindView(R.id.progress_layout)
    RelativeLayout downloadLayout;
    //左上角返回键
    @BindView(R.id.btn_nav)
    LinearLayout btnNav;
    //底部显示信息
    @BindView(R.id.tv_number)
    TextView tvValue1;//主值
    /**
     * The six value views reach their slots through infoList, whose order is tvValue1, tvValue3,
     * tvValue5, tvValue2, tvValue4, tvValue6; showIndexList index 1 therefore lands in tvValue3.
     */
    @BindView(R.id.tv_coordx)
    TextView tvValue2;
    @BindView(R.id.tv_coordy)
    TextView tvValue3;
    @BindView(R.id.tv_value_4)
    TextView tvValue4;
    @BindView(R.id.tv_value_5)
    TextView tvValue5;
    @BindView(R.id.tv_value_6)
    TextView tvValue6;
    //摇杆
    @BindView(R.id.roller_layout)
    RollerLayout rollerLayout;
    //切屏标志
    @BindView(R.id.split_button)
    MoveButton splitButton;
    /**
     * Host layout handed to NaviController when setContentView builds it.
     */
    @BindView(R.id.window_layout)
    MyWindowLayout windowLayout;
    /**
     * Created in setContentView and registered with the lifecycle; the factor panel's navigation
     * button passes it a one-point destination list.
     */
    NaviController naviController;
    //底部按钮
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;//底部主要视图（列表、摄像头、键盘布局）
    @BindView(R.id.lin_show_item)
    LinearLayout mLinTitleBottomPop;
    //电池电量
    @BindView(R.id.battery_num)
    TextView batteryTv;
    //遥控信号
    @BindView(R.id.ykq_xinh)
    ImageView ykqXh;
    @BindView(R.id.battery_img)
    ImageView batteryImg;
    //GPS信号
    @BindView(R.id.gps_xinh)
    ImageView gpsXh;

    /**
     * Track-recording bar. initUI and reloadProject hide it, and it is passed to
     * TrackRecordController when the track menu item starts recording.
     */
    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;
    @BindView(R.id.tv_gps_record_info)
    TextView tvGPSRecordInfo;

    /**
     * naviLocationImg and imgCrossView are swapped by chooseLocationToSend and swapped back by
     * that sheet's close callback, so only one marker shows at a time.
     */
    @BindView(R.id.navi_locate_img)
    ImageView naviLocationImg;

    @BindView(R.id.crossView)
    ImageView imgCrossView;

    /**
     * Chat entry button. showMessageView hides it when the chat sheet opens, and the chat sheet's
     * close callback shows it again.
     */
    @BindView(R.id.message_layout)
    FrameLayout messageLayout;
    /**
     * Overlay analysis panel. showOverlayAnalyse shows it only while overlayGeometries is not
     * empty, and the overlay menu switch hides it when turned off.
     */
    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;

    /**
     * Toggles the video box between a 200 x 150 dp thumbnail and its normal size; the listener is
     * set in initUI.
     */
    @BindView(R.id.min_window)
    ImageView mintWindow;

    /**
     * Toggles the video box between two thirds of the screen width at full height and its normal
     * size; the listener is set in initUI.
     */
    @BindView(R.id.max_window)
    ImageView maxWindow;

    /**
     * Container of the video surface. The window buttons change its LayoutParams together with
     * those of mVideoSurface, so the two stay the same size.
     */
    @BindView(R.id.video_layout)
    LinearLayout videoLayout;

    /**
     * Vertical speed, horizontal speed and distance labels; initWrjData sets each to its zero
     * text.
     */
    @BindView(R.id.vs_value)
    TextView vs_value;
    @BindView(R.id.hs_value)
    TextView hs_value;
    @BindView(R.id.d_value)
    TextView d_value;

    /**
     * Badge shown by updateUnread when the unread count is above zero; its text caps at "99+".
     */
    @BindView(R.id.message_unread_text)
    UnreadCountTextView unreadCountTextView;

    /**
     * Shows the open project's name, rewritten by reloadProject. LocalReceiver also uses it to
     * post its delayed dialog.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Map scale labels, rewritten by the scale listener in initUI on every scale change.
     */
    @BindView(R.id.tv_scale_title)
    StrokeTextView tvScaleTitle;

    @BindView(R.id.tv_scale_value)
    StrokeTextView tvScaleValue;
    //endregion

    //region 变量
    /**
     * 地图管理类
     */
    private MapControlForH mapControl;
    private List<MenuItem> menuItems;
    private MenuListAdapter menuListAdapter;
    /**
     * Created the first time the track menu item is clicked, then reused. reloadProject stops it
     * and drops it, and onKeyDown checks its status before letting back leave the screen.
     */
    TrackRecordController trackRecordController;
    /**
     * Labels of the info slots in display order. setContentView parses them from the
     * "title_show_index_list" preference and onItemsChoosed replaces them. updateInfoText formats
     * at most the first six.
     */
    List<String> showIndexList;
    private ArrayList<LayerRecord> bottomLayerRecords;
    private ArrayList<LayerRecord> topLayerRecords;
    /**
     * Built once in setContentView and made non-cancelable, so only its button closes it.
     */
    Dialog loginDialog;
    /**
     * Built once in setContentView; its only button dismisses it.
     */
    Dialog connectDialog;
    /**
     * Low-battery message dialog, built once at the end of setContentView with a single confirm
     * button.
     */
    IOSMsgDialog butteryTipsDialog;
    /**
     * intentFilter, localBroadcastManager and localReceiver form the in-process subscription for
     * the show_correction action. onDestroy unregisters localReceiver only when it was created.
     */
    IntentFilter intentFilter;
    LocalBroadcastManager localBroadcastManager;
    LocalReceiver localReceiver;
    //弹窗事件
    MainLayerManagerDialogView mainLayerManagerDialogView;
    // 标题栏Dialog
    ShowChooseMainTitleItemDialog showChooseMainTitleItemDialog;
    MainDownMapDialogView mainDownMapDialogView;
    /**
     * 轨迹详情
     */
    MainTrackDetailDialogView mainTrackDetailDialogView;//轨迹详情显示
    MainChooseProjectDialogView mainChooseProjectDialogView;
    /**
     * 航点选择完时菜单
     */
    MainChooseResultDialogView mainChooseResultDialogView;
    /**
     * Created lazily by onCombineClick. Its OK callback hands the chosen feature back to
     * mainAttributeImgEditDialogView.combineCallback.
     */
    MainChooseFeatureDialogView mainChooseFeatureDialogView;
    //测站等探测数据属性
    /**
     * 要素字段菜单
     */
    MainFactorAttributeDialogView mainFactorAttributeDialogView;//要素字段列表
    /**
     * 卫星信息
     */
    MainSatelliteInfoDialogView mainSatelliteInfoDialogView;//卫星信息详情
    /**
     * Created lazily by the track controller's finish callback and reused for each track that
     * finishes. reloadProject drops it.
     */
    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;
    //主要素列表
    //二级要素列表
    /**
     * 主菜单要素列表
     *
     * 二级菜单要素列表
     */
    MainTableChooseDialogView mainTableChooseDialogView, mainTableChooseDialogView2;
    //  属性窗口
    //要素字段编辑
    /**
     * 要素编辑
     */
    MainAttributeEditDialogView mainAttributeEditDialogView1, mainAttributeEditDialogView2, mainAttributeEditDialogView3;
    /**
     * Multi-select panel, created on first use with mode 4. onDismiss resets it, and the result
     * and combine panels return to it when they close.
     */
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    /**
     * Read-only attribute view. It is reached from status 3 taps and long presses, and its dismiss
     * callback returns through onMainAttributeViewDialogDismiss.
     */
    MainAttributeViewDialogView mainAttributeViewDialogView;
    /**
     * 采编要素模块
     */
    MainElementCollectionDialog mainElementCollectionDialog;//采编要素模块
    /**
     * Created by menu function 23 on first use and kept, so reopening the calculator shows the
     * same instance.
     */
    AccumulationCalculatorDialog accumulationCalculatorDialog;
    // 缓冲区分析以及表面分析
    ToolsBufferSurfaceDialog toolsBufferSurfaceDialog;
    // 坐标定位Dialog
    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;
    /**
     * Created in initUI with this activity as its context.
     */
    ShowCompassDialog showCompassDialog;
    /**
     * Created by selectGraphic(photo_id) on first use and reused to show each tapped media photo
     * by file path.
     */
    ShowMapPhotoDialog showMapPhotoDialog;//图片详情展示
    /**
     * Created for the first camera result (request 1). Its dismiss listener is attached once and
     * reads the static camera fields each time it fires.
     */
    OldSaveNewPhotoDialog saveNewPhotoDialog;
    CoordinatePlottingPointDialog coordinatePlottingPointDialog;
    PrjPhotoGalleryDialogView prjPhotoGalleryDialogView;
    PhotoGalleryDialogView photoGalleryDialogView;
    /**
     * 媒体信息
     */
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;//媒体详情项
    /**
     * Created by menu function 14 when absent or detached; otherwise its data is refreshed and it
     * is shown again.
     */
    QueryStatisticsFragment queryStatisticsFragment;
    /**
     * Chat sheet created in setContentView. Its close callback shows messageLayout again, and the
     * send helpers below forward shared content into it.
     */
    WorkMessageSheetView workMessageSheetView;
    /**
     * Created by chooseFeatureToSend on first use; its close callback reopens the chat sheet and
     * leaves tool mode.
     */
    WorkMessageChooseFeatureSheetView workMessageChooseFeatureSheetView;
    /**
     * 选点导航消息列表
     */
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;

    /**
     * Set by onPause, which starts LocationService, and cleared by onResume, which stops it. The
     * service therefore runs only while this screen is paused.
     */
    Intent locationService;//定位进程
    /**
     * Watermark lines rebuilt by getWaterMarkInfo for each photo; waterMarkList1 receives the same
     * lines in reverse order.
     */
    ArrayList<String> waterMarkList=new ArrayList<>();
    ArrayList<String> waterMarkList1=new ArrayList<>();

    /**
     * The six value text views in slot order. updateInfoText writes index i from showIndexList
     * entry i, and updateDirection writes the azimuth slot.
     */
    private TextView[] infoList = null;

    //是否要素选择界面
    /**
     * 是否处于编辑要素信息的界面
     */
    boolean isChooseMode;  // 选择模式
    /**
     * Set by menu function 2 and cleared by mainChooseProjectDiaDismiss and reloadProject;
     * checkOnClick refuses actions while it is set.
     */
    boolean isNavMode;  //导航模式
    /**
     * Set by the measure, copy, export, buffer and send-feature tools, and cleared by their close
     * callbacks. While it is set, checkOnClick refuses other actions.
     */
    boolean isToolMode;  //工具模式
    /**
     * longPressFeature and foucsFeature act only while it is true, and multiSelectFeature only
     * while it is false. onDismiss and shareFeature clear it.
     */
    boolean isSingleChoose;  //是否单点采点
    /**
     * checkOnClick refuses actions while it is set; reloadProject and mainChooseProjectDiaDismiss
     * clear it.
     */
    boolean isLayerManagerMode;
    /**
     * 是否要素采编
     */
    boolean isCollectMode;//是否要素采编
    /**
     * closeRollingMap clears it and hides rollerLayout. checkOnClick refuses actions while it is
     * set.
     */
    boolean isRollingOn=false;
    /**
     * 0 means no panel is open, 2 means the multi-select edit panel is open and 3 means an
     * attribute view or child-table choice is open. Long presses are ignored while it is nonzero.
     *
     * Values set in the shown code: 0 means nothing is open, 1 means the factor attribute panel is
     * showing, 3 means taps open the read-only attribute view, and 4 means taps open the attribute
     * editor. foucsFeature branches on this value.
     *
     * 当前选择
     */
    int isChooseDialogStatus = 0;//当前要素选择状态

    MultAttrChooseFragment attrChooseFragment;
    /**
     * 分屏航拍
     */
    SplitScreenFragment splitScreenFragment;//分屏航拍fragment
    /**
     * The fragment that back will close first. addFragment and showFragment set it, and
     * hideFragment clears it whichever fragment it hides.
     */
    Fragment currentFragment;

    //经度
    private double longitude = 0.0;
    //纬度
    private double latitude = 0.0;
    //高程
    private double altitude = 0.0;
    //定位精度
    private double accuracy = 0.0;
    //方位角
    private double azimuth = 0.0;

    /**
     * Video preview surface. initDJICamera and both window toggles attach listener to it.
     */
    @BindView(R.id.video_previewer_surface)
    TextureView mVideoSurface = null;

    /**
     * Window-size state for the video box. On a 1920 x 1080 screen, max gives 1920/3*2 = 1280 by
     * 1080, and normal gives 960 by 1080/3*2 = 720. Integer division runs before the multiply.
     */
    private boolean max = false;
    private boolean min = false;

    private boolean isLogin = false;

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so its runnables run on the main looper.
     */
    private Handler handler = new Handler();
    File destDir = new File(Environment.getExternalStorageDirectory().getPath() + "/MediaManagerDemo/");
    /**
     * Capture is allowed only at -1 or 1000; any other value makes the capture button show the
     * downloading toast.
     */
    private int currentProgress = -1;

    /**
     * Latest project photo stored by savePhoto, with file_path set back to the source image.
     * relationLayer and savePhotoToFeature read its coordinates and path, so savePhoto must run
     * before them.
     */
    ProjectPhotoInfo p;
    /**
     * 181 lies outside the range checkGpsCoordinates accepts for either axis, so
     * updateDroneLocation draws no marker until real values are stored here.
     */
    private double droneLocationLat = 181, droneLocationLng = 181;
    private double lostContactLocationLat = 0, lostContactLocationLng = 0;
    /**
     * Starts at 181, outside both coordinate ranges, like the drone position.
     */
    private double homeLocationLat = 181, homeLocationLng = 181;


    /**
     * Written by queryFeature for each feature it iterates and read by savePhotoToFeature as the
     * owner of the new photo. It must be set before that call.
     */
    long featureId;
    /**
     * These three are static, so they are shared by every instance and outlive a recreated
     * activity for as long as the process lives.
     *
     * Static so the target survives the camera round trip. -1 means no feature layer; the photo
     * then goes to the project instead.
     */
    private static long cameraLayerId = -1;
    private static long cameraFeatureId = -1;
    private static String cameraSavePath;
    /**
     * Layer config read by queryFeature and used to build the feature photo name and directory for
     * the bound layer.
     */
    FeatureLayerConfig layerConfig;


    GalleryDialog galleryDialog;

    /**
     * Listener attached to mVideoSurface by initDJICamera and by both window-size toggles.
     */
    TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {

        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Under the TextureView contract, returning false means the view does not release the
            // SurfaceTexture itself when it is destroyed.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

        }
    };

    /**
     * The same code is passed by menu functions 0 and 24 and handled by the 2001 branch of
     * onActivityResult.
     */
    public static final int REQUEST_MULTIMEDIA = 2001;

    //广播监听
   /**
    * Any broadcast delivered here triggers a UI refresh. Which actions arrive depends on the
    * filter this receiver is registered with.
    *
     * Registered for "connection_change" in setContentView. Any matching broadcast re-runs the
     * SDK-related UI refresh.
    */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSDKRelativeUI();
        }
    };

    /**
     * Static and public, so its value is shared by all instances and visible to other classes.
     *
     * Reset to false in onDestroy.
     *
     * Set to true when this screen closes itself because no open project exists. MainActivity.flag
     * is checked the same way before MainActivity is launched from here.
     */
    public static boolean flag = false;

    private boolean isRecord = false;
    boolean isDownloadFailImg = false;
    boolean isGoHome = false;
    boolean ykqXhTips = false;

    /**
     * One-shot flag: the next location update recenters the map once and clears it.
     *
     * Set to true when the locate button finds no cached fix.
     */
    private boolean requestLocation = false;//是否请求定位
    private boolean isShowTop = false;
    private boolean isShowBottom = false;
    private boolean isExit = false;
    /**
     * When true, every tap on a polygon reruns showOverlayAnalyse against the new selection.
     *
     * 叠加分析的弹出框
     *
     * The overlay window starts hidden. Switch type 7 stores this per project under
     * "overlay_show_" plus the project name.
     */
    private boolean showOverlayAnalyseWindow = false;
    /**
     * Polygons picked in multi-select mode from layers other than the overlay model's layer. They
     * are added and removed as they are selected and deselected.
     *
     * Holds the polygon of the last tapped feature, or nothing. It is cleared on every tap, so it
     * never holds more than one geometry.
     *
     * 被叠加的参与叠加分析的元素
     */
    private List<Geometry> overlayGeometries = new ArrayList<>();

    /**
     * A new intent marks WorkActivity.flag and clears this class's flag, which setContentView sets
     * when it finishes for lack of an open project.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WorkActivity.flag = true;
        flag = false;
        // For a USB accessory attach, sends a broadcast whose Intent has no action, so it matches
        // neither filter registered in setContentView.
        if ("android.hardware.usb.action.USB_ACCESSORY_ATTACHED".equals(intent.getAction())) {
            sendBroadcast(new Intent());
        }
    }

    //主进程
    private static WorkHorizontalActivity mainActivity;

    List<Boolean> isProjectList = new ArrayList<>();
    List<PhotoGalleryInfo> dataList = new ArrayList<>();


    /**
     * 比例尺展示
     */
    MainChooseScalePopupWindowForH mainChooseScalePopupWindow;//比例尺图层
    /**
     * 底图切换弹出框
     */
    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;//底图切换
    // 菜单Dialog
    MainToolsMenuPopupWindow mainToolsMenuPopupWindow;
    MainTopLeftMenuPopupWindow mainTopLeftMenuPopupWindow;
    MainTopRightMenuPopupWindow mainTopRightMenuPopupWindow;


    /**
     * Request code for SettingActivity; the 9001 branch of onActivityResult reapplies the compass
     * image and the map style.
     */
    private static final int SETTING_ACTIVITY = 9001;
    /**
     * Matches the 9002 branch of onActivityResult.
     */
    public static final int QUERY_STATISTICS = 9002;
    public static final int REQUEST_SPLIT = 3247;
    public static final int RESULT_SPLIT = 3248;

    /**
     * Horizontal progress dialog built in setContentView; ShowDownloadProgressDialog and
     * HideDownloadProgressDialog show and hide it from any thread.
     */
    private ProgressDialog mDownloadDialog;
    //endregion

    private void initDJICamera() {
        // Runs from setContentView after ButterKnife.bind, so mVideoSurface is already bound when
        // the check is made.
        if (null != mVideoSurface) {
            mVideoSurface.setSurfaceTextureListener(listener);
        }
    }

    /**
     * Appends logMsg on a new line below the view's current text. The text is read on the calling
     * thread and the result is set through tv.post, so the setText itself runs on the UI thread.
     */
    private void updateLog(String logMsg, TextView tv) {
        StringBuffer sb = new StringBuffer();
        sb.append(tv.getText())
                .append("\n")
                .append(logMsg)
                .append("\n");
        // The lambda captures the finished buffer, so later changes to sb are not possible once
        // posted.
        tv.post(() -> tv.setText(sb.toString()));
    }

    /**
     * Replaces the view's text with an "HMS info:" header and one toString line per entry; an
     * empty list leaves just the header.
     */
    private void updateLog(List<HealthInfo> infos, TextView tv) {
        StringBuffer sb = new StringBuffer();
        sb.append("HMS info:").append("\n");
        for (HealthInfo info : infos) {
            sb.append(info.toString()).append("\n");
        }
        tv.post(() -> tv.setText(sb.toString()));
    }

    /**
     * EXIF信息写入
     *
     * @param jpg_filepath
     * @param description
     */
    private void addExifInterface(String jpg_filepath, String longitude, String latitude, String bhgd, String description) {
        // Writes altitude, position and description into the JPEG at jpg_filepath. Each value
        // arrives as a string. Any parse or I/O failure is swallowed before saveAttributes, so
        // then no tag is written.
        try {
            ExifInterface exifInterface = new ExifInterface(jpg_filepath);
            exifInterface.setAltitude(Double.parseDouble(bhgd));
            // ExifInterface.setLatLong takes latitude first. The callers pass fp.latitude into the
            // parameter named longitude, so the value that reaches the first argument is the
            // latitude.
            exifInterface.setLatLong(Double.parseDouble(longitude), Double.parseDouble(latitude));
            exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, description);
            exifInterface.saveAttributes();
        } catch (Exception e) {
        }
    }

    /**
     * Draws the fly marker at the stored drone position on the UI thread. At the 181 defaults the
     * range check fails and nothing is drawn.
     */
    private void updateDroneLocation() {
        LatLng pos = new LatLng(droneLocationLat, droneLocationLng);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also shows the position as a toast before placing the marker with rotation 0.
                if (checkGpsCoordinates(pos.longitude, pos.latitude)) {
                    ToastUtils.showShort(pos.longitude + "," + pos.latitude);
                    mapControl.addFlyMarker(pos.longitude, pos.latitude, 0);
                }
            }
        });
    }

    private void takePhoto() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    /**
     * Called from onResume and from both DJI setting dialogs' close callbacks; it forwards to
     * initFlightController.
     */
    final void onProductConnectionChange() {
        initFlightController();
    }

    /**
     * Builds waterMarkList from the GPS info lines plus a time line and a name line. It keeps only
     * the lines whose position counted from the end is in the project's watermark config, and
     * keeps them in their original order.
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
        // Example: lines [A, B, 时间, 名称] with config {0, 2}. Index 3 (名称) gets key 0 and is kept.
        // Index 2 gets key 1 and is dropped. Index 1 (B) gets key 2 and is kept. Index 0 gets key
        // 3 and is dropped. The result is [B, 名称].
        int index = infoStrings.size() - 1;
        int configIndex = 0;
        while (index >= 0) {
            if (configArray.contains(configIndex)) {
                currentArray.add(0, infoStrings.get(index));
            }
            index--;
            configIndex++;
        }
        waterMarkList.addAll(currentArray);
        // Reverse copy: for [B, 名称], waterMarkList1 becomes [名称, B].
        for(int i=waterMarkList.size()-1;i>=0;i--){
            waterMarkList1.add(waterMarkList.get(i));
        }
    }

    /**
     * Starts linking photo p to a feature of the bound layer. Without stored coordinates it only
     * shows a toast. Otherwise it builds a query box at the photo's position and queries
     * asynchronously, so the link is made after this method returns.
     */
    private void relationLayer(ProjectPhotoInfo p){
        if("".equals(p.longitude) || TextUtils.isEmpty(p.longitude) ||"".equals(p.latitude) || TextUtils.isEmpty(p.latitude)){
            ToastUtils.showShort("当前照片没有经纬度信息,无法自动关联小班");
        }else{
            // 转换为地图投影
            SpatialReference mProjectSp = ProjectManager.getCurrentProject().getSpatialReference();
            // The photo's WGS84 position is projected into the project's spatial reference. A
            // non-numeric coordinate string makes parseDouble throw out of this method. The
            // envelope built next has zero size, with xmin equal to xmax at the projected point.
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
     * Finds the feature under the envelope in the layer named by the "layerInfo" preference and
     * saves photo p to it. Each stage loads asynchronously: package, then layer, then query. The
     * first feature whose geometry contains or intersects the envelope gets the photo, and the
     * search ends there.
     */
    private void queryFeature(ProjectPhotoInfo p, Envelope envelope){
        Gson gson = new Gson();
        // setContentView overwrites this key when the project has feature layers, so a binding
        // must be stored again after the screen opens before photos can link.
        String layerInfoJson = SPUtils.getInstance().getString("layerInfo");
        FeatureLayerInfo layerInfo = gson.fromJson(layerInfoJson, FeatureLayerInfo.class);
        if(layerInfo == null || layerInfo.id == -1){
            ToastUtils.showShort("没有设置绑定图层,无法绑定小班");
        }else{

            // A missing database for the stored id ends the attempt with a toast before any file
            // is opened.
            ST1Database st1Database = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerInfo.id);
            if (st1Database == null) {
                ToastUtils.showShort("图层信息读取失败，无法绑定小班");
                return;
            }
            layerConfig = st1Database.getFeatureLayerConfig();

            // The database path is looked up by the layer name, while the table name below comes
            // from the database found by id.
            String cover_box_path = ProjectManager.getCurrentProject().getST1DBManager().getDatabasePath(layerInfo.name);
            //获取图层
            GeoPackage cover_box = new GeoPackage(cover_box_path);
            // The done listener is added after loadAsync; the loadable calls it even if loading
            // has already finished.
            cover_box.loadAsync();
            cover_box.addDoneLoadingListener(() -> {
                if (cover_box.getLoadStatus() == LoadStatus.LOADED) {
                    String tableName = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerInfo.id).getTableName();
                    // Only the table whose name matches the bound layer's table is wrapped in a
                    // FeatureLayer and queried.
                    for (GeoPackageFeatureTable featureTable : cover_box.getGeoPackageFeatureTables()) {
                        if (tableName.equals(featureTable.getTableName())) {
                            FeatureLayer layer = new FeatureLayer(featureTable);
                            layer.loadAsync();
                            layer.addDoneLoadingListener(() -> {
                                QueryParameters query = new QueryParameters();
                                query.setGeometry(envelope);
                                //查询结果
                                ListenableFuture<FeatureQueryResult> future = layer.getFeatureTable().queryFeaturesAsync(query);
                                // Any exception while reading or linking results is swallowed, so
                                // a failed query gives no feedback.
                                future.addDoneListener(() -> {
                                    try {
                                        FeatureQueryResult result = future.get();
                                        Iterator<Feature> resultIterator = result.iterator();
                                        while (resultIterator.hasNext()) {
                                            Feature feature = resultIterator.next();
                                            // Stored in the shared field before the hit test,
                                            // because savePhotoToFeature reads featureId rather
                                            // than taking it as an argument.
                                            featureId = MapControlForH.getInstance().getFeatureId(feature);
                                            // The envelope is reprojected into the feature's own
                                            // spatial reference so that contains and intersects
                                            // compare like coordinates.
                                            Geometry projectGeometry = GeometryEngine.project(envelope, feature.getGeometry().getSpatialReference());
                                            boolean contains = GeometryEngine.contains(feature.getGeometry(), projectGeometry);
                                            boolean intersects = GeometryEngine.intersects(feature.getGeometry(), projectGeometry);
                                            if (contains || intersects) {
                                                try{
                                                    String fileName = null;
                                                    // A positive layer id names the file as a feature
                                                    // photo; otherwise a project photo name is used. The
                                                    // target directory is the feature photo path either
                                                    // way.
                                                    if(layerInfo.id > 0){
                                                        fileName = ProjectManager.getCurrentProject().createFeaturePhotoName(layerInfo.id, layerConfig, featureId);
                                                    }else{
                                                        fileName = ProjectManager.getCurrentProject().createProjectPhotoName();
                                                    }
                                                    // The photo is read from p.file_path, which
                                                    // savePhoto set back to the source image. The map
                                                    // markers are refreshed only when the media record
                                                    // insert succeeds.
                                                    if (savePhotoToFeature(layerInfo.id, p.file_path, ProjectManager.getCurrentProject().getFeaturePhotoPath(layerInfo.id, layerConfig, featureId) + "/", StringTool.getFileName(fileName))) {
                                                        ToastUtils.showShort("关联小班成功");
                                                        mapControl.reFreshMarker();
                                                    }
                                                }catch (Exception ex){
                                                    // MultimediaGroupException gets its own toast about
                                                    // an empty field; every other failure shows the
                                                    // general failure toast.
                                                    if (ex instanceof MultimediaGroupException){
                                                        ToastUtils.showShort("小班字段为空,无法关联小班");
                                                    }else{
                                                        ToastUtils.showShort("关联小班失败");
                                                    }
                                                }
                                                // Leaves the done listener after the first feature
                                                // that matches, whether linking succeeded or not.
                                                return;
                                            }
                                        }
                                    } catch (Exception e) {}
                                });
                            });
                            // Stops scanning tables once the matching one has been handed to a
                            // layer.
                            break;
                        }
                    }
                }
            });
        }
    }
    
    /**
     * A drone photo at path, handed on by the camera result's save dialog (OldSaveNewPhotoDialog):
     * saved as a project photo, then linked to the feature under it in the bound layer.
     */
    public long saveDronePhoto(String path) {
        // savePhoto stores the watermarked copy and replaces p. The early -1 return skips linking
        // when the media insert reports no row.
        if (!savePhoto(path, ProjectManager.getCurrentProject().getProjectPhotoPath() + "/",
                StringTool.getFileName(ProjectManager.getCurrentProject().createProjectPhotoName()))) return -1;
        // Reads p after savePhoto has replaced it, so the link uses the photo just stored.
        relationLayer(p);
        // Returns the id at once; the feature link from relationLayer completes later.
        return p.id;
    }

    /**
     * Writes a watermarked JPEG of the source into target_dir under a name that does not collide,
     * then records it as a photo of feature featureId in layerId. The watermark position line and
     * the EXIF position come from p. Returns whether the insert produced a positive row id.
     */
    private boolean savePhotoToFeature(long layerId, String original_file_path, String target_dir,
                                       String editFielName) {
        //生成水印文字的思路
        getWaterMarkInfo(original_file_path, editFielName);
        Bitmap photoBp = BitmapFactory.decodeFile(original_file_path);

        // 拍照位置水印
        for (int i = 0; i < waterMarkList.size();i++){

            // Any watermark line mentioning 经纬度 is replaced by p's longitude and latitude. If p
            // has no coordinates, string concatenation prints null.
            if(waterMarkList.get(i).contains("经纬度")){
                String location_create = "经纬度："+p.longitude+","+p.latitude;
                waterMarkList.set(i,location_create);
            }
        }

        //照片水印
        String file_name = editFielName.substring(0, editFielName.indexOf('.'));
        // Splits at the first dot, so "A.B.jpg" gives name "A" and suffix ".B.jpg". A name with no
        // dot makes indexOf return -1, and substring then throws.
        String file_fix = editFielName.substring(editFielName.indexOf('.'));
        File file = new File(target_dir + file_name + file_fix);
        int index = 1;
        // Example: if "IMG.jpg" exists, the next try is "IMG-2.jpg", then "IMG-3.jpg". Numbering
        // starts at 2, never -1.
        while (file.exists()) {
            index++;
            file = new File(target_dir + file_name + "-" + index + file_fix);
        }
        // An index still at 1 means the plain name was free, so no suffix is added.
        String target_name = file_name + (index == 1 ? "" : ("-" + index)) + file_fix;
//        添加水印文字
        Bitmap bitmap = BitmapTool.addTextWatermark1(this, photoBp, waterMarkList);
        File targetFile = new File(target_dir + target_name);
        // Creates the target directory tree before writing.
        targetFile.getParentFile().mkdirs();
        try {
            // JPEG at quality 100. A write failure is only printed, and the record below is still
            // built and inserted.
            FileOutputStream fos = new FileOutputStream(target_dir + target_name);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fp.featureId comes from the shared field set by queryFeature just before this call.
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
        // Passes latitude as the second argument, which addExifInterface names longitude; see the
        // setLatLong note there.
        addExifInterface(target_dir + target_name, fp.latitude, fp.longitude, "0.0", "");
        // A positive row id counts as success; queryFeature's toast and marker refresh depend on
        // it.
        return ProjectManager.getCurrentProject().getMediaDatabase().insertFeaturePhoto(fp) > 0;
    }

    /**
     * Writes a watermarked copy of the source into target_dir under a name that does not collide,
     * then records it as a project photo. It takes the position from the source's EXIF GPS tags
     * and stores the re-read record in p.
     */
    private boolean savePhoto(String original_file_path, String target_dir,
                              String editFielName) {
        //生成水印文字的思路
        getWaterMarkInfo(original_file_path, editFielName);
        Bitmap photoBp = BitmapFactory.decodeFile(original_file_path);
        Map<String, String> exifsMap = new HashMap<String, String>();

        try {
            // If the metadata read or conversion throws, exifsMap stays empty and both coordinates
            // below are null.
            exifsMap = printImageTags(new File(original_file_path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 拍照位置水印
        for (int i = 0; i < waterMarkList.size();i++){

            // The position line uses the EXIF values, so a photo without GPS tags is stamped
            // "经纬度：null,null".
            if(waterMarkList.get(i).contains("经纬度")){
                String location_create = "经纬度："+exifsMap.get("longitude")+","+exifsMap.get("latitude");
                waterMarkList.set(i,location_create);
            }
        }

        //照片水印
        String file_name = editFielName.substring(0, editFielName.indexOf('.'));
        // The same naming rules as savePhotoToFeature apply: split at the first dot and add a
        // number suffix from 2 upward on collision.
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

        // This method does not create target_dir; the write fails when the project photo directory
        // is missing. The failure is only printed.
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
        // Decimal-degree strings from printImageTags, or null when the tag was absent.
        fp.latitude = exifsMap.get("latitude");
        fp.longitude = exifsMap.get("longitude");
        // The album flag is 1 only when both coordinates are non-empty, so a photo with one
        // missing value stays 0.
        if("".equals(fp.latitude) || TextUtils.isEmpty(fp.latitude) || "".equals(fp.longitude) || TextUtils.isEmpty(fp.longitude)){
            fp.file_map_album_flag = 0;
        }else{
            fp.file_map_album_flag = 1;
        }
        // Description "1" is written here, while feature photos get an empty description.
        addExifInterface(fp.file_path, fp.latitude, fp.longitude, "0.0", "1");
        // p is re-read from the database so it carries the stored id and fields.
        long photo_id = ProjectManager.getCurrentProject().getMediaDatabase().insertProjectPhoto(fp);
        p = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoInfo(photo_id);
        // file_path is pointed back at the source image, which queryFeature later decodes for the
        // feature copy.
        p.file_path=original_file_path;
        return photo_id > 0;
    }

    //提取图片中的经纬度
    private static Map<String, String> printImageTags(File file)
            throws ImageProcessingException, Exception {
        // Walks every directory and tag of the file with metadata-extractor. It prints size and
        // date tags, and it keeps GPS latitude and longitude as decimal-degree strings under
        // "latitude" and "longitude".
        Map<String, String> exifsMap = new HashMap<String, String>();
        // Unreadable files throw from here out of the method; the callers catch the exception and
        // keep an empty map.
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
                    // A description pointToLatlong cannot parse throws and ends the whole walk, so
                    // no later tag is collected.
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
        // Expects the degrees-minutes-seconds form with °, ' and " marks; a missing mark makes
        // indexOf return -1 and substring throw.
        Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
        Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
        Double miao = Double.parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim());
        // Example: 104° 30' 0" gives 104 + 30/60 + 0/3600 = 104.5, returned as "104.5".
        Double duStr = du + fen / 60 + miao / 60 / 60;

        return duStr.toString();
    }

    /**
     * Shows mDownloadDialog with its bar at zero, on the UI thread; nothing happens before the
     * dialog is built.
     */
    private void ShowDownloadProgressDialog() { // 显示下载进度条对话框
        if (mDownloadDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adding the negative of the current progress brings the bar to zero, for
                    // example -40 from 40.
                    mDownloadDialog.incrementProgressBy(-mDownloadDialog.getProgress());// 先重置进度条
                    // Showing a dialog while the activity is finishing would fail, so the show is
                    // skipped.
                    if (!isFinishing()) {
                        mDownloadDialog.show();
                    }
                }
            });
        }
    }

    /**
     * The isShowing check runs on the calling thread, and the dismiss is posted to the UI thread.
     */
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

    private void loginAccount() {
        if (loginDialog.isShowing()) {
        }
    }

    /**
     * Caches longitude, latitude, altitude and accuracy from GPS for the info slots; the slots
     * show them the next time updateInfoText runs.
     */
    @Override
    public void onLocationChanged() {
        Location location = GPS.getLocation();

        longitude = location.getLongitude();
        latitude = location.getLatitude();
        altitude = location.getAltitude();
        accuracy = location.getAccuracy();

        // One-shot recenter requested by onLocateButtonClick when no last-known fix existed;
        // clearing the flag first makes only this first fix move the map.
        if (requestLocation) {
            requestLocation = false;

            mapControl.location(location.getLongitude(), location.getLatitude());
        }
    }

    /**
     * Stores the sensor heading and refreshes only the azimuth slot.
     */
    @Override
    public void onChanged(float azimuth) {
        this.azimuth = azimuth;

        updateDirection();
    }

    /**
     * Fills the six slots from showIndexList. Missing labels leave a slot empty, and labels
     * without a case, such as 方位角, show only their name. It returns false after calling finish
     * when the project has no spatial reference.
     */
    private boolean updateInfoText() {
        for (int i = 0; i < 6; i++) {
            // With fewer than six labels, the later slots are cleared; labels past the sixth are
            // never shown.
            if (i >= showIndexList.size()) {
                infoList[i].setText("");
                continue;
            }
            String item = showIndexList.get(i);
            // Default text is the bare label, which updateDirection later replaces for the azimuth
            // label.
            String nowText = item;
            switch (item) {
                case "经度":
                    nowText = item + "：" + (new DecimalFormat("#0.000000")).format(longitude);
                    break;
                case "纬度":
                    nowText = item + "：" + (new DecimalFormat("#0.000000")).format(latitude);
                    break;
                case "高程":
                    nowText = item + "：" + (new DecimalFormat("#0.0")).format(altitude) + "米";
                    break;
                case "定位精度":
                    new DecimalFormat("#0.0");
                    // Accuracy is printed as the raw double, for example "定位精度：5.0米".
                    nowText = item + "：" + accuracy + "米";
                    break;
                case "X坐标":
                    Point pointLatLon = new Point(longitude, latitude, SpatialReferences.getWgs84());
                    SpatialReference reference = ProjectManager.getCurrentProject().getSpatialReference();
                    // A project without a spatial reference cannot project the fix. The screen is
                    // closed and false is returned; setContentView and reloadProject then show the
                    // damaged-project toast.
                    if (reference == null) {
                        finish();
                        return false;
                    }

                    // Projects the WGS84 fix into the project's reference and prints X with two
                    // decimals; Y below gets one decimal.
                    Point nowPoint = (Point) GeometryEngine.project(pointLatLon, reference);
                    nowText = item + "：" + (new DecimalFormat("#0.00")).format(nowPoint.getX());
                    break;
                case "Y坐标":
                    pointLatLon = new Point(longitude, latitude, SpatialReferences.getWgs84());
                    reference = ProjectManager.getCurrentProject().getSpatialReference();
                    if (reference == null) {
                        finish();
                        return false;
                    }

                    // The reference was checked just above, so the projected branch of the ternary
                    // is the one taken here.
                    nowText = item + "：" + (new DecimalFormat("#0.0")).format((reference != null ? (Point) GeometryEngine.project(pointLatLon, reference) : new Point(0, 0, SpatialReferences.getWgs84())).getY());
            }

            infoList[i].setText(nowText);
        }
        return true;
    }

    /**
     * Writes "方位角：" plus the heading truncated toward zero into the slot holding that label, so
     * 359.8 shows 359.
     */
    private void updateDirection() {
        int position = showIndexList.indexOf("方位角");
        if (position >= 0) {
            // The label can sit past the sixth position, beyond infoList. The resulting index
            // exception is caught, and the text is dropped.
            try {
                String nowText = "方位角：" + (int) azimuth;
                infoList[position].setText(nowText);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles a feature added to or removed from a multi-select set. It feeds the multi-select
     * panel, keeps overlayGeometries in step for polygons outside the overlay layer, shows the
     * panel and sets status 2.
     */
    @Override
    public void multiSelectFeature(
            final long layerId, Feature feature, boolean isAddWhat) {
        // Single-choose mode handles taps through foucsFeature instead, so this does nothing then.
        if (!isSingleChoose) {
            if (mainAttributeImgEditDialogView == null) {
                mainAttributeImgEditDialogView = new MainAttributeImgEditDialogView(this, this, 4);
            }
            mainAttributeImgEditDialogView.update(layerId, feature, isAddWhat);
            com.esri.arcgisruntime.geometry.Geometry geometry = feature.getGeometry();
            if (geometry.getGeometryType() == GeometryType.POLYGON) {
                // Polygons of the overlay model's own layer are never stored, so the analysis
                // compares other layers against it.
                if (layerId != overlayViewModel.getLayerId()) {
                    if (isAddWhat) {
                        overlayGeometries.add(geometry);
                    } else {
                        overlayGeometries.remove(geometry);
                    }
                    if (this.showOverlayAnalyseWindow) {
                        showOverlayAnalyse();
                    }
                }
            }
            bottomSheetLayout.show(mainAttributeImgEditDialogView);
            // Status 2 makes longPressFeature ignore presses until the panel closes and status
            // returns to 0.
            isChooseDialogStatus = 2;
            isChooseMode = true;

        }
    }

    /**
     * In single-choose mode with nothing open, it checks off the main thread whether the feature
     * has child-table rows. It then shows either the table chooser or the read-only attribute
     * view, and sets status 3. It returns false only when a panel is already open.
     */
    @Override
    public boolean longPressFeature(final long layerId, final Feature feature) {
        if (isSingleChoose) {

            // A nonzero status means a panel is showing, so the press is refused and reported as
            // not handled.
            if (isChooseDialogStatus != 0) {
                return false;
            }
            //如果存在子表 并且有对应数据 弹出选择界面 否则直接进入属性查看
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // Without the AMLCHILDTABLE authority the check is skipped and false is
                    // emitted, which leads straight to the read-only view.
                    boolean hasChildTableData = false;
                    // This block builds a bean per main field with the feature's stored value,
                    // then one count query per child table from the fields that relate to main
                    // fields.
                    if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                        long featureId = MapControlForH.getInstance().getFeatureId(feature);
                        List<MainFieldInfo> tempFieldList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getMainFieldInfoList();
                        FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getFeatureData(featureId);
                        List<FieldChooseBean> fieldList = new ArrayList<>();
                        // Each main field becomes a bean carrying its id, type and current value.
                        // A value stays null when the feature has no entry for that field.
                        for (MainFieldInfo it : tempFieldList) {
                            FieldChooseBean fieldChooseBean = new FieldChooseBean();
                            fieldChooseBean.fieldId = it.id;
                            fieldChooseBean.name = it.field_name;
                            fieldChooseBean.fieldLength = it.field_text_length;
                            fieldChooseBean.decimalDigit = it.field_float_length;
                            fieldChooseBean.fieldType = it.field_type;
                            fieldChooseBean.relative = false;
                            String fieldName = ST1Database.makeFieldName(it.id);
                            if (featureData != null && featureData.values.containsKey(fieldName) && featureData.values.get(fieldName) != null) {
                                fieldChooseBean.value = featureData.values.get(fieldName).toString();
                            }
                            fieldList.add(fieldChooseBean);
                        }

                        // Tables are tried in order until one has a row matching the feature's
                        // related values.
                        List<ChildFieldTable> childFieldTableList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldTables();
                        for (ChildFieldTable table : childFieldTableList) {
                            List<ChildFieldInfo> fieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldInfo(table.getId());//查到所有字段 看有没有细表数据

                            // Example: table 7 with child field 12 related to text main field 3,
                            // whose value is O'Ak. The query becomes "select count(*) from
                            // child_field_value7 where " plus the field-12 name, " = 'O''Ak' and
                            // 1".
                            StringBuilder query = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                            for (ChildFieldInfo info : fieldInfoList) {
                                if (info.relative_field_id > 0) {
                                    for (FieldChooseBean fieldChooseBean : fieldList) {//取出查询条件
                                        if (info.relative_field_id == fieldChooseBean.fieldId) {
                                            if (fieldChooseBean.value != null) {
                                                query.append(ST1Database.makeFieldName(info.id)).append(" = ");
                                                // Types 0 and 3 are quoted with doubled single
                                                // quotes; all other types are appended as written.
                                                if (fieldChooseBean.fieldType == 0 || fieldChooseBean.fieldType == 3) {
                                                    // 文本值中的单引号需转义
                                                    query.append("'").append(fieldChooseBean.value.replace("'", "''")).append("'");
                                                } else {
                                                    query.append(fieldChooseBean.value);
                                                }
                                                query.append(" and ");
                                            }
                                            // Stops at the first main field whose id matches the
                                            // relation, whether or not that field had a value.
                                            break;
                                        }
                                    }
                                }
                            }

                            // The trailing "1" closes the last " and " as an always-true term, so
                            // every built query stays well formed.
                            query.append(1);
                            // A query ending in "where 1" got no conditions, since no related
                            // field had a value, and is skipped instead of counting every row.
                            if (query.toString().endsWith("where 1")) {
                                continue;
                            }

                            // One matching row is enough; the loop ends and true is emitted.
                            long count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldDataCount(query.toString());
                            if (count > 0) {
                                hasChildTableData = true;
                                break;
                            }
                        }
                        emitter.onNext(hasChildTableData);
                    } else {
                        emitter.onNext(false);
                    }

                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean hasChildTableData) {

                            // True opens the second table chooser, whose choice leads to the
                            // read-only view. False opens the read-only view for the main record.
                            if (hasChildTableData) { //跳转子表选择界面
                                if (mainTableChooseDialogView2 == null) {
                                    mainTableChooseDialogView2 = new MainTableChooseDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                        @Override
                                        public void onTableChoose(long layerId, Feature feature, TableChooseBean tableChooseBean) {
                                            if (mainAttributeViewDialogView == null) {
                                                mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                                            }
                                            mainAttributeViewDialogView.updateUI(layerId, MapControlForH.getInstance().getFeatureId(feature), tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                            bottomSheetLayout.show(mainAttributeViewDialogView);
                                            isChooseDialogStatus = 3;
                                            isChooseMode = true;
                                        }

                                        // Closing the chooser clears the map selection, restores
                                        // map touch and returns status to 0 so presses work again.
                                        @Override
                                        public void onDialogDismiss() {
                                            isChooseMode = true;
                                            isChooseDialogStatus = 0;
                                            MapControlForH.getInstance().cancelIdentify();
                                            MapControlForH.getInstance().setMapTouch(true);
                                        }
                                    });
                                }
                                mainTableChooseDialogView2.updateUI(layerId, feature);
                                bottomSheetLayout.show(mainTableChooseDialogView2);


                            } else { //跳转属性查看界面
                                if (mainAttributeViewDialogView == null) {
                                    mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                                }
                                // -1 for table and field with last argument 0 shows the main
                                // record; chooser picks pass their table and field ids with 1.
                                mainAttributeViewDialogView.updateUI(layerId, MapControlForH.getInstance().getFeatureId(feature), -1L, -1L, 0);
                                bottomSheetLayout.show(mainAttributeViewDialogView);
                            }
                            // Set after either branch, so foucsFeature sends further taps through
                            // its status 3 branch.
                            isChooseDialogStatus = 3;
                            isChooseMode = true;
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        }

        return true;
    }



    /**
     * Routes a tap on a feature in single-choose mode by isChooseDialogStatus: 3 to the read-only
     * path, 4 to the editor path, anything else to the factor attribute panel with status 1. It
     * returns true on every path.
     */
    @Override
    public boolean foucsFeature(long layerId, Feature feature) {

        if (isSingleChoose) {
            //查看某一个关联表中的记录的属性
            if (isChooseDialogStatus == 3) {
                // The factor panel, if built, is also pointed at the tapped feature, so returning
                // to it shows the new one.
                if (mainFactorAttributeDialogView != null) mainFactorAttributeDialogView.updateData(layerId, feature);
                // The same child-table check as longPressFeature, run on a new thread with the
                // result handled on the main thread.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            long featureId = MapControlForH.getInstance().getFeatureId(
                                    feature);
                            List<MainFieldInfo> fieldInfo = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getFeatureData(featureId);
                            List<FieldChooseBean> chooseBeanList = new ArrayList<>();
                            for (MainFieldInfo f : fieldInfo) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = f.id;
                                bean.name = f.field_name;
                                bean.fieldLength = f.field_text_length;
                                bean.decimalDigit = f.field_float_length;
                                bean.fieldType = f.field_type;
                                bean.relative = false;
                                String fieldName = ST1Database.makeFieldName(f.id);
                                if (featureData != null && featureData.values.containsKey(fieldName)
                                        && featureData.values.get(fieldName) != null) {
                                    bean.value = featureData.values.get(fieldName).toString();
                                }
                                chooseBeanList.add(bean);
                            }
                            boolean hasChildTableData = false;
                            for (ChildFieldTable cft : ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getChildFieldTables()) {
                                List<ChildFieldInfo> listChild = ProjectManager.getCurrentProject()
                                        .getST1DBManager()
                                        .getDatabase(layerId).getChildFieldInfo(cft.getId());
                                StringBuilder sbWhere = new StringBuilder();
                                sbWhere.append("select count(*) from child_field_value" + cft.getId() + " where ");
                                for (ChildFieldInfo cf : listChild) {
                                    if (cf.relative_field_id > 0) {//关联了主要字段
                                        for (FieldChooseBean fcBean : chooseBeanList) {
                                            if (cf.relative_field_id == fcBean.fieldId) {
                                                if (fcBean.value != null) {
                                                    sbWhere.append(ST1Database.makeFieldName(cf.id)).append(" = ");
                                                    if (fcBean.fieldType == 0 || fcBean.fieldType == 3) {
                                                        sbWhere.append("'").append(fcBean.value.replace("'", "''")).append("'");
                                                    } else {
                                                        sbWhere.append(fcBean.value);
                                                    }
                                                    sbWhere.append(" and ");
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                sbWhere.append(1);
                                // Tables whose query gained no condition are skipped, as in
                                // longPressFeature.
                                if (!sbWhere.toString().endsWith("where 1")) {
                                    int count = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId).getChildFieldDataCount(sbWhere.toString());
                                    if (count > 0) {
                                        hasChildTableData = true;
                                        break;
                                    }
                                }
                            }
                            emitter.onNext(hasChildTableData);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // True leads through the second chooser to the read-only view;
                                // false opens the read-only view on the main record.
                                if (aBoolean) {
                                    if (mainTableChooseDialogView2 == null) {
                                        mainTableChooseDialogView2 = new MainTableChooseDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                    @Override
                                                    public void onTableChoose(long layerId1, Feature feature,
                                                                              TableChooseBean chooseBean) {
                                                        if (mainAttributeViewDialogView == null) {
                                                            mainAttributeViewDialogView = new MainAttributeViewDialogView(
                                                                    WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                                    WorkHorizontalActivity.this);
                                                        }
                                                        long featureId = MapControlForH.getInstance().getFeatureId(
                                                                feature);
                                                        mainAttributeViewDialogView.updateUI(layerId1, featureId,
                                                                chooseBean.getTableId(), chooseBean.getFieldId(), 1);
                                                        bottomSheetLayout.show(mainAttributeViewDialogView);
                                                        isChooseDialogStatus = 3;
                                                        isChooseMode = true;
                                                    }

                                                    @Override
                                                    public void onDialogDismiss() {
                                                        isChooseMode = true;
                                                        isChooseDialogStatus = 0;
                                                        MapControlForH.getInstance().cancelIdentify();
                                                        MapControlForH.getInstance().setMapTouch(true);
                                                    }
                                                });
                                    }
                                    mainTableChooseDialogView2.updateUI(layerId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView2);

                                } else {
                                    if (mainAttributeViewDialogView == null) {
                                        mainAttributeViewDialogView = new MainAttributeViewDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                WorkHorizontalActivity.this);
                                    }
                                    mainAttributeViewDialogView.updateUI(layerId,
                                            MapControlForH.getInstance().getFeatureId(feature), -1, -1, 0);
                                    bottomSheetLayout.show(mainAttributeViewDialogView);
                                }
                                isChooseDialogStatus = 3;
                                isChooseMode = true;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // Returns before the factor panel code, so status 3 taps never replace the open
                // view with the factor panel.
                return true;
            }else if (isChooseDialogStatus == 4){
                // Status 4 is set when the editor was opened from the factor panel, so taps keep
                // opening the editor for the tapped feature.
                if (mainFactorAttributeDialogView != null) mainFactorAttributeDialogView.updateData(layerId, feature);
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            long featureId = MapControlForH.getInstance().getFeatureId(
                                    feature);
                            List<MainFieldInfo> fieldInfo = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getFeatureData(featureId);
                            List<FieldChooseBean> chooseBeanList = new ArrayList<>();
                            for (MainFieldInfo f : fieldInfo) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = f.id;
                                bean.name = f.field_name;
                                bean.fieldLength = f.field_text_length;
                                bean.decimalDigit = f.field_float_length;
                                bean.fieldType = f.field_type;
                                bean.relative = false;
                                String fieldName = ST1Database.makeFieldName(f.id);
                                if (featureData != null && featureData.values.containsKey(fieldName)
                                        && featureData.values.get(fieldName) != null) {
                                    bean.value = featureData.values.get(fieldName).toString();
                                }
                                chooseBeanList.add(bean);
                            }
                            boolean hasChildTableData = false;
                            for (ChildFieldTable cft : ProjectManager.getCurrentProject()
                                    .getST1DBManager()
                                    .getDatabase(layerId).getChildFieldTables()) {
                                List<ChildFieldInfo> listChild = ProjectManager.getCurrentProject()
                                        .getST1DBManager()
                                        .getDatabase(layerId).getChildFieldInfo(cft.getId());
                                StringBuilder sbWhere = new StringBuilder();
                                sbWhere.append("select count(*) from child_field_value" + cft.getId() + " where ");
                                for (ChildFieldInfo cf : listChild) {
                                    if (cf.relative_field_id > 0) {//关联了主要字段
                                        for (FieldChooseBean fcBean : chooseBeanList) {
                                            if (cf.relative_field_id == fcBean.fieldId) {
                                                if (fcBean.value != null) {
                                                    sbWhere.append(ST1Database.makeFieldName(cf.id)).append(" = ");
                                                    if (fcBean.fieldType == 0 || fcBean.fieldType == 3) {
                                                        sbWhere.append("'").append(fcBean.value.replace("'", "''")).append("'");
                                                    } else {
                                                        sbWhere.append(fcBean.value);
                                                    }
                                                    sbWhere.append(" and ");
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                sbWhere.append(1);
                                if (!sbWhere.toString().endsWith("where 1")) {
                                    int count = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId).getChildFieldDataCount(sbWhere.toString());
                                    if (count > 0) {
                                        hasChildTableData = true;
                                        break;
                                    }
                                }
                            }
                            emitter.onNext(hasChildTableData);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // True opens the first table chooser, whose pick leads to editor
                                // 1; false opens editor 1 on the main record.
                                if (aBoolean) {
                                    if (mainTableChooseDialogView == null) {
                                        mainTableChooseDialogView = new MainTableChooseDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                    @Override
                                                    public void onTableChoose(long layerId1, Feature feature,
                                                                              TableChooseBean chooseBean) {
                                                        if (mainAttributeEditDialogView1 == null) {
                                                            mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                                    WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                                    WorkHorizontalActivity.this);
                                                        }
                                                        MapControlForH.getInstance().setMapTouch(true);
                                                        mainAttributeEditDialogView1.updateUI(layerId1, feature,
                                                                chooseBean.getTableId(), chooseBean.getFieldId(), 1);
                                                        bottomSheetLayout.show(mainAttributeEditDialogView1);
                                                    }

                                                    // Closing the chooser returns to the factor panel
                                                    // and status 1 instead of clearing the selection.
                                                    @Override
                                                    public void onDialogDismiss() {
                                                        isChooseMode = true;
                                                        bottomSheetLayout.show(mainFactorAttributeDialogView);
                                                        isChooseDialogStatus = 1;
                                                        MapControlForH.getInstance().setMapTouch(true);
                                                    }
                                                });
                                    }
                                    MapControlForH.getInstance().setMapTouch(true);
                                    mainTableChooseDialogView.updateUI(layerId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView);
                                    isChooseMode = true;
                                } else {
                                    if (mainAttributeEditDialogView1 == null) {
                                        mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                WorkHorizontalActivity.this);
                                    }
                                    MapControlForH.getInstance().setMapTouch(true);
                                    // Mode 2 with table and field -1 edits the main record;
                                    // chooser picks use mode 1 with their ids.
                                    mainAttributeEditDialogView1.updateUI(layerId, feature, -1, -1, 2);
                                    bottomSheetLayout.show(mainAttributeEditDialogView1);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                return true;
            }
            // The panel and its listener are built once. Later taps only refresh its layer list,
            // then load the tapped feature below.
            if (mainFactorAttributeDialogView == null) {
                mainFactorAttributeDialogView = new MainFactorAttributeDialogView(WorkHorizontalActivity.this, new MainFactorAttributeDialogView.MainFactorAttributeDialogListener() {
                    // Asks for confirmation, then navigates to the centre of the current feature's
                    // extent. That centre's Y and X are read as latitude and longitude and
                    // converted from GPS coordinates to the navigation library's system.
                    @Override
                    public void onNaviClickListener() {
                        DialogUtils utils = DialogUtils.getInstance();
                        utils.createTwoBtnDialog(WorkHorizontalActivity.this, "提示", "是否进入导航模式？",
                                "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                                    @Override
                                    public void onSure() {
                                        utils.dismiss();
                                        Feature feature = mainFactorAttributeDialogView.getFeature();
                                        if (feature != null && !feature.getGeometry().isEmpty()) {
                                            // An empty geometry has no usable centre, so that case
                                            // shows the no-coordinate toast instead.
                                            Point point = feature.getGeometry().getExtent().getCenter();
                                            LatLng sourceLatLng = new LatLng(point.getY(), point.getX());
                                            CoordinateConverter converter = new CoordinateConverter(WorkHorizontalActivity.this);
                                            converter.from(CoordinateConverter.CoordType.GPS);
                                            converter.coord(sourceLatLng);
                                            LatLng desLatLng = converter.convert();

                                            NaviLatLng naviLatLng = new NaviLatLng(desLatLng.latitude, desLatLng.longitude);
                                            List<NaviLatLng> list = new ArrayList<>();
                                            list.add(naviLatLng);
                                            naviController.startNavi(list);
                                        } else {
                                            Toast.makeText(WorkHorizontalActivity.this, "无法获取坐标信息", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    }

                    // Closing the factor panel clears status, so long presses are accepted again.
                    @Override
                    public void onShowMainAttributeDisMiss() {
                        bottomSheetLayout.dismiss();
                        isChooseDialogStatus = 0;
                    }

                    @Override
                    public void onShowMainAttributeEditDialogView(long layerId2, Feature feature2) {
                        // Runs the same child-table check for the editor requested from the factor
                        // panel. It reads feature2's id against the database of layerId2.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                                    long featureId = MapControlForH.getInstance().getFeatureId(
                                            feature2);
                                    List<MainFieldInfo> fieldInfo = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId2).getMainFieldInfoList();
                                    FeatureData featureData = ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId2).getFeatureData(featureId);
                                    List<FieldChooseBean> chooseBeanList = new ArrayList<>();
                                    for (MainFieldInfo f : fieldInfo) {
                                        FieldChooseBean bean = new FieldChooseBean();
                                        bean.fieldId = f.id;
                                        bean.name = f.field_name;
                                        bean.fieldLength = f.field_text_length;
                                        bean.decimalDigit = f.field_float_length;
                                        bean.fieldType = f.field_type;
                                        bean.relative = false;
                                        String fieldName = ST1Database.makeFieldName(f.id);
                                        if (featureData != null && featureData.values.containsKey(fieldName)
                                                && featureData.values.get(fieldName) != null) {
                                            bean.value = featureData.values.get(fieldName).toString();
                                        }
                                        chooseBeanList.add(bean);
                                    }
                                    boolean hasChildTableData = false;
                                    for (ChildFieldTable cft : ProjectManager.getCurrentProject()
                                            .getST1DBManager()
                                            .getDatabase(layerId2).getChildFieldTables()) {
                                        List<ChildFieldInfo> listChild = ProjectManager.getCurrentProject()
                                                .getST1DBManager()
                                                .getDatabase(layerId2).getChildFieldInfo(cft.getId());
                                        StringBuilder sbWhere = new StringBuilder();
                                        sbWhere.append("select count(*) from child_field_value" + cft.getId() + " where ");
                                        for (ChildFieldInfo cf : listChild) {
                                            if (cf.relative_field_id > 0) {//关联了主要字段
                                                for (FieldChooseBean fcBean : chooseBeanList) {
                                                    if (cf.relative_field_id == fcBean.fieldId) {
                                                        if (fcBean.value != null) {
                                                            sbWhere.append(ST1Database.makeFieldName(cf.id)).append(" = ");
                                                            if (fcBean.fieldType == 0 || fcBean.fieldType == 3) {
                                                                sbWhere.append("'").append(fcBean.value.replace("'", "''")).append("'");
                                                            } else {
                                                                sbWhere.append(fcBean.value);
                                                            }
                                                            sbWhere.append(" and ");
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        sbWhere.append(1);
                                        if (!sbWhere.toString().endsWith("where 1")) {
                                            int count = ProjectManager.getCurrentProject()
                                                    .getST1DBManager()
                                                    .getDatabase(layerId2).getChildFieldDataCount(sbWhere.toString());
                                            if (count > 0) {
                                                hasChildTableData = true;
                                                break;
                                            }
                                        }
                                    }
                                    emitter.onNext(hasChildTableData);
                                } else {
                                    emitter.onNext(false);
                                }
                            }
                        })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            if (mainTableChooseDialogView == null) {
                                                mainTableChooseDialogView = new MainTableChooseDialogView(
                                                        WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                        new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                            @Override
                                                            public void onTableChoose(long layerId1, Feature feature,
                                                                                      TableChooseBean chooseBean) {
                                                                if (mainAttributeEditDialogView1 == null) {
                                                                    mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                                            WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                                            WorkHorizontalActivity.this);
                                                                }
                                                                MapControlForH.getInstance().setMapTouch(true);
                                                                mainAttributeEditDialogView1.updateUI(layerId1, feature,
                                                                        chooseBean.getTableId(), chooseBean.getFieldId(), 1);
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
                                            MapControlForH.getInstance().setMapTouch(true);
                                            mainTableChooseDialogView.updateUI(layerId2, feature2);
                                            bottomSheetLayout.show(mainTableChooseDialogView);
                                            isChooseMode = true;
                                        } else {
                                            if (mainAttributeEditDialogView1 == null) {
                                                mainAttributeEditDialogView1 = new MainAttributeEditDialogView(
                                                        WorkHorizontalActivity.this, WorkHorizontalActivity.this,
                                                        WorkHorizontalActivity.this);
                                            }
                                            MapControlForH.getInstance().setMapTouch(true);
                                            mainAttributeEditDialogView1.updateUI(layerId2, feature2, -1, -1, 2);
                                            bottomSheetLayout.show(mainAttributeEditDialogView1);
                                        }
                                        // Status 4 routes later single taps through the editor
                                        // branch of foucsFeature.
                                        isChooseDialogStatus = 4;
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                    @Override
                    public void onFeatureChange(Feature feature) {


                    }

                    // Hands the shared point string to the chat contact picker and leaves
                    // selection entirely: single choose and choose mode off, no select mode,
                    // sketch editor removed, identify cleared, status 0.
                    @Override
                    public void shareFeature(String sharePoint) {
                        showMessageView();
                        Bundle bundle = new Bundle();
                        bundle.putString("geometries", sharePoint);
                        workMessageSheetView.changeToChooseContactFragment(bundle);
                        isSingleChoose = false;
                        isChooseMode = false;
                        bottomSheetLayout.setChoose_mode(3);
                        MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.NO_SELECT);
                        //清除绘制的手动绘制的点
                        MapControlForH.getInstance().getMapView().setSketchEditor(null);
                        MapControlForH.getInstance().cancelIdentify();
                        isChooseDialogStatus = 0;
                    }
                });
            } else {
                // An existing panel refreshes its layer list here, since layers may have changed
                // since it was built.
                mainFactorAttributeDialogView.updateLayers();
            }
            mainFactorAttributeDialogView.updateData(layerId, feature);
            // updateData loads the feature into the panel and setReturnData records it; the
            // navigation button reads it back through getFeature.
            mainFactorAttributeDialogView.setReturnData(layerId, feature);
            bottomSheetLayout.show(mainFactorAttributeDialogView);
            // Status 1 marks the factor panel as open; long presses are refused while it is set.
            isChooseDialogStatus = 1;
            isChooseMode = true;

            //当前图层是叠加分析图层则不作处理
            Observable.timer(200, TimeUnit.MILLISECONDS)
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Observer<Long>() {
                          @Override
                          public void onSubscribe(Disposable d) {

                          }

                          @Override
                          public void onNext(Long aLong) {
                              // Runs 200 ms later on the main thread. It replaces
                              // overlayGeometries with the tapped polygon unless that polygon is
                              // on the overlay layer, then reruns the analysis when the window is
                              // on.
                              overlayGeometries.clear();
                              Geometry geometry = feature.getGeometry();
                              if(geometry.getGeometryType() == GeometryType.POLYGON) {
                                  // A polygon of the overlay layer leaves the list empty, so the
                                  // rerun below hides the overlay panel.
                                  if (layerId != overlayViewModel.getLayerId()) {
                                      overlayGeometries.add(geometry);
                                  }
                                  // A non-polygon tap clears the list but skips the rerun, so the
                                  // overlay panel keeps its previous result.
                                  if (showOverlayAnalyseWindow) {
                                      // 当前选中图斑与界面中覆盖多边形进行面叠加运算处理
                                      showOverlayAnalyse();
                                  }
                              }
                          }

                          @Override
                          public void onError(Throwable e) {

                          }

                          @Override
                          public void onComplete() {

                          }
                      });
        }
        return true;
    }

    /**
     * 失去焦点
     */
    @Override
    public void lostFoucsFeature() {
        // Emptying the list before the rerun makes showOverlayAnalyse hide the panel and clear the
        // model.
        this.overlayGeometries.clear();
        // The panel is only touched while the analysis window is switched on.
        if (showOverlayAnalyseWindow) {
            showOverlayAnalyse();
        }
        bottomSheetLayout.dismiss();
    }

    @Override
    public void clearSelection() {
        // Same overlay reset as lostFoucsFeature, but the bottom sheet stays open.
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
        // Gated by checkOnClick, which may close an idle selection first or refuse with a toast.
        if (!checkOnClick(0)) {
            return;
        }
        if (photoGalleryDialogViewTest == null) {
            photoGalleryDialogViewTest = new PhotoGalleryDialogViewTest(this, this);
        }
        bottomSheetLayout.show(photoGalleryDialogViewTest);
        // The gallery is shown first, then asked to select the photo of feature fid on object_id.
        photoGalleryDialogViewTest.selectPhotoByFeatureId(object_id, fid);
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
        // Looks the photo up by id and opens its file in the photo dialog.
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
        // Only closes the bottom sheet; the destination list is not read here.
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onItemsChoosed(List<String> items) {
        // The new labels replace the old list. The azimuth slot shows its bare label until the
        // next sensor change reaches updateDirection.
        this.showIndexList = items;
        updateInfoText();
    }


    /**
     * 实现回调接口 轨迹点显示管理
     */
    @Override
    public TrackManageFragment.OnTrackManageListener getOnTrackManagerListener() {
        // Null until the track menu item is long-pressed, which is the only place this view is
        // built.
        return mainTrackDetailDialogView;
    }

    @Override
    public void diaLogDismiss(int target) {
        // Targets: 1 returns to a table chooser (the second one when status is 3), 2 to the factor
        // panel with status 1, 3 to the collection dialog with sketch touch on, and 4 to the
        // choose-result list.
        if (target == 1) {
            //要素选择
            isChooseMode = true;
            //如果是二级
            if (isChooseDialogStatus == 3) {
                // Status 3 means the read-only path opened this, so its own chooser is refreshed
                // and shown.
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
            // Returning to the factor panel resets status to 1, leaving the editor routing of
            // status 4.
            bottomSheetLayout.show(mainFactorAttributeDialogView);
            isChooseDialogStatus = 1;
            MapControlForH.getInstance().setMapTouch(true);
        } else if (target == 3) {
            //采编
            MapControlForH.getInstance().setSketchEditorTouch(true);
            // The collection dialog resumes with work() and collect mode set, so checkOnClick
            // refuses other actions.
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


    /**
     * Adds a child record: the first table chooser opens, a chosen table opens editor 1 in mode 1,
     * and closing the chooser returns to the factor panel with status 1.
     */
    @Override
    public void onAddNewChild(long fid, Feature feature) {
        //打开表选择 选定后 进入 字段编辑
        if (mainTableChooseDialogView == null) {
            // Built only when absent. foucsFeature and the factor panel build the same instance
            // with the same listener behaviour, so whichever runs first defines it.
            mainTableChooseDialogView = new MainTableChooseDialogView(this, this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                @Override
                public void onTableChoose(long fid, Feature feature, TableChooseBean tableBean) {
                    if (mainAttributeEditDialogView1 == null) {
                        mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                    }
                    MapControlForH.getInstance().setMapTouch(true);
                    // The chooser's fid and feature arguments shadow this method's parameters, so
                    // the editor gets what the chooser passes.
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
        MapControlForH.getInstance().setMapTouch(true);
        mainTableChooseDialogView.updateUI(fid, feature);
        bottomSheetLayout.show(mainTableChooseDialogView);
        isChooseMode = true;
    }

    @Override
    public void onMainAttributeViewDialogDismiss(int target) {
        // Target 0 ends the read-only session: the selection is cleared and status returns to 0.
        // Any other value goes back to the second table chooser.
        if (target == 0) {
            MapControlForH.getInstance().cancelIdentify();
            isChooseMode = true;
            isChooseDialogStatus = 0;
        } else {
            //二级要素表选择
            isChooseMode = true;
            // The second chooser is refreshed so rows changed in the view show up.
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
        // A featureId of -1 marks a media item with its own coordinates; other ids locate a
        // feature of layer layerId.
        if (info.featureId != -1) {
            //定位到要素
            QueryParameters query = new QueryParameters();
            // The where clause uses the "fid" column with the numeric id, so only that feature is
            // returned.
            query.setWhereClause("fid = " + info.featureId);
            // A layer missing from the layer control skips the locate silently.
            final FeatureLayer featureLayer = MapControlForH.getInstance().getLayerControl().getFeatureLayer(info.layerId);
            if (featureLayer != null) {
                final ListenableFuture<FeatureQueryResult> future = featureLayer.getFeatureTable().queryFeaturesAsync(query);
                future.addDoneListener(() -> {
                    try {
                        FeatureQueryResult result = future.get();
                        // check that at least one feature was returned
                        Iterator<Feature> iterator = result.iterator();
                        if (iterator.hasNext()) {

                            Feature feature = iterator.next();
                            featureLayer.clearSelection();
                            featureLayer.selectFeature(feature);
                            // With no "scale_lock" preference, -1 is returned and the map fits the
                            // geometry with 80 dp padding; otherwise it centres at the locked
                            // scale.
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
            // Here 80 is a map scale passed to setViewpointCenterAsync, 1:80, not a padding as in
            // the feature branch.
            if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                MapControlForH.getInstance().getMapView().setViewpointCenterAsync(point, 80);
            } else {
                MapControlForH.getInstance().getMapView().setViewpointCenterAsync(point, SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale"));
            }
        }
    }

    @Override
    public void onNavi(PhotoGalleryInfo info) {
        // Converts the item's GPS position to the navigation library's coordinates; a missing or
        // non-numeric coordinate lands in the catch and shows the no-coordinate toast.
        try {
            LatLng origin = new LatLng(Double.parseDouble(info.latitude), Double.parseDouble(info.longitude));
            CoordinateConverter converter = new CoordinateConverter(this);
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
                // No cached fix: the user is told, and the next onLocationChanged recenters once
                // through requestLocation.
                Toast.makeText(this, "正在获取位置信息", Toast.LENGTH_SHORT).show();
                requestLocation = true;
            } else {
                // With a cached fix, the map centres at once and onLocationChanged refreshes the
                // stored values from GPS.getLocation.
                mapControl.location(location.getLongitude(), location.getLatitude());
                onLocationChanged();
            }

            // The choose-location sheet, once created, gets nearby locations for the converted
            // position even when it is not showing.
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
        // Gated by checkOnClick like the other bottom-sheet actions.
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
            // fullExtent returns a count or size that is zero or below when nothing visible has
            // data; then only a toast is shown.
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
        // Built once and refreshed with updateData on every long press.
        if (mainChooseLayerPopupWindow == null)
            mainChooseLayerPopupWindow = new MainChooseLayerPopupWindow(this);

        LinearLayout linearLayout = findViewById(R.id.lin_scale);
        mainChooseLayerPopupWindow.updateData();
        // Placed above the scale bar using the scale popup's height, which initUI created, not
        // this popup's own height.
        mainChooseLayerPopupWindow.showAtLocation(linearLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, linearLayout.getTop() - mainChooseScalePopupWindow.getHeight());//上方居中显示
    }

    /**
     * 活动销毁
     */
    @Override
    protected void onDestroy() {
        // Teardown order: previewer and listeners first, then the static flag and the unread
        // watcher, then the broadcast receivers, and last the map and sensors.
        super.onDestroy();
        uninitPreviewer();
        tearDownListener();
        // Clears the static flag so a later start of this screen does not read a stale close.
        flag = false;
        MyUnreadWatcher.getInstance().removeMyMessageUnreadWatcher(this);
        // localReceiver is null when setContentView returned before registering it, so the
        // unregister is skipped then.
        if (localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        //销毁广播和mapcontrol
        if (ProjectManager.getCurrentProject() != null && ProjectManager.getCurrentProject().isOpen()) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; the catch covers that case.
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception ignored) {
            }
            // Map parameters are saved before reset and destroy, while the map still exists.
            MapControlForH.getInstance().saveParam();
            this.closeRollingMap();//关闭在线地图
            this.reset();//关闭所有数据
            mapControl.destroy();
            Sensors.unInit();
        }

    }

    @Override
    protected void onPause() {
        // Pauses the map and records the current centre and scale into the split-screen fragment
        // so it matches when shown again.
        super.onPause();
        mapControl.pause();
        if (splitScreenFragment != null) {
            splitScreenFragment.update(MapControlForH.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
        }
        //启动定位进程
        locationService = new Intent(this, LocationService.class);
        // Starts LocationService while the screen is in the background; onResume stops it.
        startService(locationService);
        uninitPreviewer();
    }

    @Override
    protected void onResume() {
        // Runs initPreviewer before the superclass onResume.
        initPreviewer();
        super.onResume();
        mapControl.resume();
        mapControl.reFreshMarker();
        onProductConnectionChange();
        // Show then hide commits two transactions. The net effect is a hidden fragment, and
        // currentFragment becomes null through hideFragment.
        if (splitScreenFragment != null) {
            showFragment(splitScreenFragment);
            hideFragment(splitScreenFragment);
        }
        // Stops the service started by onPause and forgets it, so a second onResume makes no stop
        // call.
        if (locationService != null) {
            stopService(locationService);
            locationService = null;
        }
    }

    /**
     * 提供给其他fragment和acticity进行对主acticity进行的调用
     */
    public static WorkHorizontalActivity getInstance() {
        // Returns the instance that last ran setContentView; it is set at the top of that method,
        // even when the method then finishes early.
        return mainActivity;
    }

    @Override
    protected void setContentView() {
        // Set before any early return, so getInstance returns this activity even when it closes at
        // once.
        mainActivity = this;
        // With no open project the screen closes at once. MainActivity is launched only when its
        // own flag is not set, and this class's flag records the close.
        if (ProjectManager.getCurrentProject() == null || !ProjectManager.getCurrentProject().isOpen()) {
            if (!MainActivity.flag) {
                ActivityUtils.startActivity(MainActivity.class);
            }
            flag = true;
            finish();
            return;
        }
        /**
         * 判断当前登录用户是否有权限
         */
        boolean b = User.getInstance().hasAuthority(this, "AAIRCRAFT", "提示", "该功能是旗舰版功能,请升级旗舰版会员");
        // hasAuthority with the message arguments is given this activity; on false the screen
        // finishes before any view is bound.
        if (!b) {
            finish();
            return;
        }

        // Everything from here on runs only for an open project and an authorised user.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ecuca.gis.show_correction");
        localReceiver = new LocalReceiver();
        // Registered before the views are bound, so it sits in place for the whole life of the
        // screen.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);

        // This local intentFilter shadows the field of the same name; the field keeps only the
        // show_correction action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("connection_change");
        registerReceiver(mReceiver, intentFilter);
        // An Intent with no action matches neither filter registered above.
        Intent i = new Intent();
        sendBroadcast(i);


        boolean b1 = MyApplication.isPad;
        // Views are bound right after setContentView; initUI and everything below use the bound
        // fields.
        setContentView(R.layout.activity_work_horizontal);
        ButterKnife.bind(this);
        initUI();

        // Listeners are added after initUI, so mapControl exists before the first GPS or sensor
        // callback.
        GPS.addGPSStatusChangeListener(this);
        MyUnreadWatcher.getInstance().addMyMessageUnreadWatcher(this);
        Sensors.addListener(this);
        naviController = new NaviController(this, windowLayout);
        registerLifeCycle(naviController);
        // The interleaved order puts showIndexList entries 0, 1, 2 in tvValue1, tvValue3,
        // tvValue5, and entries 3, 4, 5 in tvValue2, tvValue4, tvValue6.
        infoList = new TextView[]{tvValue1, tvValue3, tvValue5, tvValue2, tvValue4, tvValue6};
        String info_index = SharedPreferencesUtil.getInstance(this).getStringSP("title_show_index_list");
        // A missing setting is replaced by six default labels, which are also saved back.
        if ("".equals(info_index)) {
            info_index = "show:经度,纬度,方位角,X坐标,Y坐标,高程";
            SharedPreferencesUtil.getInstance(this).putStringSP("title_show_index_list", "show:经度,纬度,方位角,X坐标,Y坐标,高程");
        }
        // substring(5) drops the five-character "show:" prefix; "show:经度,纬度" becomes [经度, 纬度].
        // Arrays.asList returns a fixed-size list.
        showIndexList = Arrays.asList(info_index.substring(5).split(","));
        // A false result means updateInfoText already called finish for a project without a
        // spatial reference. The rest of the setup is skipped.
        if (!updateInfoText()) {//加载配置文件中的指标
            ToastUtil.getInstance()._short(this, "抱歉，该工程文件受损，无法打开");
            return;
        }
        workMessageSheetView = new WorkMessageSheetView(this, new WorkMessageSheetView.WorkMessageListener() {
            @Override
            public void close() {
                messageLayout.setVisibility(View.VISIBLE);
            }
        });

        // Request code 11 is the one onRequestPermissionsResult checks.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
        flySettingTv.setOnClickListener(v -> {
            Dialog dialog = new DJISettingDIalog(WorkHorizontalActivity.this, new DJISettingDIalog.DJISettingDIalogListener() {
                @Override
                public void colseDialog() {
                    onProductConnectionChange();
                }
            });
            dialog.show();
        });

        // Built once; its button dismisses it and then calls loginAccount on the UI thread.
        if (loginDialog == null) {
            loginDialog = DialogUtils.getInstance().createOneBtnDialog(this, "登录", "你未登录大疆账号，请先登录", "确定", new DialogUtils.OnOneBtnClickListener() {
                @Override
                public void onSure() {
                    loginDialog.dismiss();
                    WorkHorizontalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginAccount();
                        }
                    });
                }
            });
        }
        loginDialog.setCancelable(false);
        if (connectDialog == null) {
            connectDialog = DialogUtils.getInstance().createOneBtnDialog(this, "提示", "请连接无人机", "确定", new DialogUtils.OnOneBtnClickListener() {
                @Override
                public void onSure() {
                    connectDialog.dismiss();
                }
            });
        }
        registerDJISdk();
        initDJICamera();

        // -1 and 1000 are the two progress values that allow a capture.
        mCaptureBtn.setOnClickListener(v -> {
            if (currentProgress == -1 || currentProgress == 1000) {
                captureAction();
            } else {
                ToastUtils.showShort("正在下载文件  无法拍照");
            }

        });

        mRecordBtn.setOnClickListener(v -> {
        });

        // INVISIBLE keeps the timer's space in the layout.
        recordingTime.setVisibility(View.INVISIBLE);

        mDownloadDialog = new ProgressDialog(this);
        mDownloadDialog.setTitle("Downloading file");
        mDownloadDialog.setIcon(android.R.drawable.ic_dialog_info);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the download dialog, but touches outside it do not.
        mDownloadDialog.setCancelable(true);
        mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }

        });
        // Clears the stored layer binding whenever the project has at least one feature layer, so
        // queryFeature reports no binding until one is stored again.
        if (ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList() != null && ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList().size() > 0) {
            SPUtils.getInstance().put("layerInfo", "");
        }
        // Resets the aircraft panel texts to their disconnected values.
        initWrjData();
        mapControl.addFlyMarker(104.236565,34.203265,0.0);


        // Built once with a single confirm button; this method does not show it.
        if (butteryTipsDialog == null) {
            butteryTipsDialog = IOSMsgDialog.Companion.init(getSupportFragmentManager())
                    .setMessage("当前电池电量低,将开启返航,若返航失败，请手动返航")
                    .setPositiveButton("确定");
        }
    }

    private void initWrjData() {
        // Sets every aircraft readout to its not-connected or zero text.
        statusTv.setText("飞行器未连接");
        statusTv2.setText("");
        // Shows the last lost-contact position stored under the "lostLocation" preference.
        flyLocation.setText("断开连接时的飞机位置P " + SPUtils.getInstance().getString("lostLocation"));
        flyHeight.setText("H " + "0m");
        d_value.setText("D 0m");
        hs_value.setText("H/S 0m/s");
        vs_value.setText("V/S 0m/s");
        djiCameraDegree.setText("0.0");
        batteryTv.setText("0%");
    }

    @OnClick(R.id.set_fly)
    public void settingImg(){
        // Closing the parameter dialog reruns onProductConnectionChange, like the fly setting
        // dialog.
        Dialog dialog = new DJISettingParamDIalog(WorkHorizontalActivity.this, new DJISettingParamDIalog.DJISettingDIalogListener() {
            @Override
            public void colseDialog() {
                onProductConnectionChange();
            }
        });
        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            if (grantResults.length>0) {
                int flag = grantResults[0];
            }
        }
    }



    /**
     * 退出无人机模式
     */
    @OnClick(R.id.btn_close)
    public void onClickClose() {
        // Asks for confirmation; only the positive button finishes the screen, and cancel does
        // nothing.
        IOSMsgDialog.Companion.init(getSupportFragmentManager())
                .setMessage("确定退出无人机模式吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        finish();


                    }
                })
                .show();
    }

    private void initUI()
    {

        // This activity handles the bottom sheet's button clicks through
        // OnBottomButtonClickListener.
        bottomSheetLayout.setOnBottomButtonClickListener(this);
        relGpsRecord.setVisibility(View.INVISIBLE);
        tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
        // The title tag is set to false here and again by reloadProject.
        mRelTitle.setTag(false);
        // Built here because onShowAllButtonLongClick and onLinScaleClick read its height when
        // placing popups.
        mainChooseScalePopupWindow = new MainChooseScalePopupWindowForH(this);

        MapView mapView = (MapView) findViewById(R.id.mapView);
        // The compass turns by the negative map rotation, so a map rotated 30 degrees shows the
        // compass at -30.
        mapView.addMapRotationChangedListener((event) ->
                compassBtn.setRotation((float) -mapView.getMapRotation()));

        mapControl = new MapControlForH(mapView, this);
        // MapControlForH gets this activity as its event listener here; reloadProject later uses
        // reInit on the same instance.
        mapControl.init(this, true);
        mapControl.setMultiMediaIconTouchListener(this);

        // Runs on every scale change. Errors thrown by the runtime while reading the scale are
        // caught and leave the labels as they were.
        mapView.addMapScaleChangedListener((event)->{
            try {
                String value = "1:" + ((int) mapView.getMapScale());
                tvScaleValue.setText(value);
                // Integer division: scale 25000.7 gives "1:25000" and 25000 / 100 = 250, so
                // "250米"; scales below 100 give "0米".
                String scaleTitle = (((int) mapView.getMapScale()) / 100) + "米";
                tvScaleTitle.setText(scaleTitle);
            } catch (ArcGISRuntimeException e) {
            }
        });

        rollerLayout.setOnRollerListener(new RollerLayout.OnRollerListener() {
            @Override
            public void onMapChanged() {
            }

            @Override
            public void onRollingClose() {
                closeRollingMap();
            }
        });
        showCompassDialog = new ShowCompassDialog(this);
        // Applies selection, sketch and background colours before the first draw.
        this.updateSystemSetting();


        // Moving the split button records the use and shows the split fragment at the main map's
        // current centre and scale.
        splitButton.setOnMoveButtonListener(() -> {
            //记录操作
            UseRecordUtils.getInstance().startSplit();

            splitScreenFragment.update(MapControlForH.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
            showFragment(splitScreenFragment);
        });

        //设置罗盘
        changeCompass();

        // Reads the per-project overlay switch saved by the type-7 menu row; it is false when
        // nothing is stored.
        showOverlayAnalyseWindow = SharedPreferencesUtil.getInstance(this).getBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(),false);
        // The model's turnoff callback clears the window flag, so later taps stop rerunning the
        // analysis.
        overlayViewModel = new OverlayViewModel(overlayLayout, this, new OverlayViewModel.OverlayListener() {
            @Override
            public void turnoff() {
                showOverlayAnalyseWindow = false;
            }
        });

        // Toggles between maximised and normal sizes, sizing videoLayout and mVideoSurface to the
        // same width and height each time.
        maxWindow.setOnClickListener(view -> {
            if(!max){
                max = true;min = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                // Example on a 1920 x 1080 screen: 1920/3 = 640, times 2 = 1280 wide, at the full
                // 1080 height.
                layoutParams.width = ScreenUtils.getScreenWidth()/3*2;
                layoutParams.height = ScreenUtils.getScreenHeight();

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)mVideoSurface.getLayoutParams();
                layoutParams1.width = ScreenUtils.getScreenWidth()/3*2;
                layoutParams1.height = ScreenUtils.getScreenHeight();
                mVideoSurface.setLayoutParams(layoutParams1);

                layoutParams.setMargins(com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,0),
                        com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,0),
                        com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,0),
                        com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,0));

                videoLayout.setLayoutParams(layoutParams);
            }else {
                max = false;min = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                // Normal size: half the screen width and two thirds of its height, for example 960
                // x 720 on 1920 x 1080.
                layoutParams.width = ScreenUtils.getScreenWidth()/2;
                layoutParams.height = ScreenUtils.getScreenHeight()/3*2;

                ViewGroup.LayoutParams layoutParams1 = mVideoSurface.getLayoutParams();
                layoutParams1.width = ScreenUtils.getScreenWidth()/2;
                layoutParams1.height = ScreenUtils.getScreenHeight()/3*2;
                mVideoSurface.setLayoutParams(layoutParams1);

                layoutParams.setMargins(0,0,0,0);

                videoLayout.setLayoutParams(layoutParams);
            }

            // The surface listener is attached again after every resize.
            if (mVideoSurface != null) {
                mVideoSurface.setSurfaceTextureListener(this.listener);
            }

        });
        mintWindow.setOnClickListener(view -> {
            // The first click shrinks the box to 200 x 150 dp; the next restores the normal size
            // and clears both flags.
            if(!min){
                min =true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                // dp2px converts density-independent pixels to pixels for this display before the
                // LayoutParams are set.
                layoutParams.width = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,200);
                layoutParams.height = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,150);

                layoutParams.setMargins(0,0,0,0);
                videoLayout.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams1 = mVideoSurface.getLayoutParams();
                layoutParams1.width = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,200);
                layoutParams1.height = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,150);
                mVideoSurface.setLayoutParams(layoutParams1);
            }else {
                // Reached only when min is already true, so this restores the normal size.
                if (min) {
                    max = false;min = false;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    layoutParams.width = ScreenUtils.getScreenWidth()/2;
                    layoutParams.height = ScreenUtils.getScreenHeight()/3*2;

                    ViewGroup.LayoutParams layoutParams1 = mVideoSurface.getLayoutParams();
                    layoutParams1.width = ScreenUtils.getScreenWidth()/2;
                    layoutParams1.height = ScreenUtils.getScreenHeight()/3*2;
                    mVideoSurface.setLayoutParams(layoutParams1);

                    layoutParams.setMargins(0,0,0,0);
                    videoLayout.setLayoutParams(layoutParams);

                    if (mVideoSurface != null) {
                        mVideoSurface.setSurfaceTextureListener(this.listener);
                    }
                }
            }

        });
    }

    void closeRollingMap() {
        // Hides the roller and clears the flag only when it is on; reloadProject and onDestroy
        // call this freely.
        if (isRollingOn) {
            isRollingOn = false;
            rollerLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 根据系统设置更新地图显示样式
     * */
    public void updateSystemSetting() {
        //是否显示罗盘
        SystemManager.getShowCompass();
        //选中颜色
        int selectColor = SystemManager.getSelectColor();
        // Applies the stored selection colour, sketch border and fill colours, and background grid
        // colour to the shared map.
        MapControlForH.getInstance().getMapView().getSelectionProperties().setColor(selectColor);

        //绘制边框颜色
        int drawBorderColor = SystemManager.getDrawBorderColor();
        MapControlForH.getInstance().getMySketchEditor().setBorderColor(drawBorderColor);

        //填充颜色
        int drawFillColor = SystemManager.getDrawFillColor();
        MapControlForH.getInstance().getMySketchEditor().setFillColor(drawFillColor);

        //地图背景色
        int mapBackgroundColor = SystemManager.getMapBackgroundColor();
        MapControlForH.getInstance().getMapView().getBackgroundGrid().setColor(mapBackgroundColor);

        // The track style is refreshed only when a track controller exists.
        if (trackRecordController != null)
            trackRecordController.updateRecordStyle();
    }

    //音频
    public void onBtnPointAudioClick() {
        // A new audio dialog is built on every call.
        ShowPointAudioDialog  showPointAudioDialog = new ShowPointAudioDialog(this);
        showPointAudioDialog.show();
    }

    //视频
    public void onBtnPointVideoClick() {
        // The video screen is started as an activity through mystartActivity, not shown as a
        // dialog.
        mystartActivity(ShowPointVideoDialog.class);
    }

    @OnClick(R.id.lin_scale)
    public void onLinScaleClick() {
        // The scale popup opens only when the bottom sheet is hidden.
        if (!bottomSheetLayout.isShow()) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lin_scale);
            mainChooseScalePopupWindow.showAtLocation(linearLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, linearLayout.getTop() - mainChooseScalePopupWindow.getHeight());
        }

    }

    /**
     * 重新加载工程
     */
    private void reloadProject(String newName)
    {
        //设置为null值
        isToolMode = false;
        isNavMode = false;
        isCollectMode = false;
        isChooseMode = false;
        isLayerManagerMode = false;
        // Every mode flag and the dialog status are cleared first, so checkOnClick does not block
        // anything in the new project.
        isChooseDialogStatus = 0;

        closeRollingMap();

        bottomSheetLayout.dismiss();
        bottomSheetLayout.dismiss();

        // Recording stops and the controller is dropped; the next track menu click builds a new
        // one.
        if (trackRecordController != null)
            trackRecordController.stop();
        trackRecordController = null;

        // Cached dialog views and popups are dropped; each is rebuilt lazily against the new
        // project the next time it is needed.
        mainSaveNewTrajectoryDialogView = null;
        mainLayerManagerDialogView = null;
        mainDownMapDialogView = null;
        mainToolsMenuPopupWindow = null;
        showChooseMainTitleItemDialog = null;
        mainChooseLayerPopupWindow = null;
        mainTopLeftMenuPopupWindow = null;
        mainTopRightMenuPopupWindow = null;
        mainElementCollectionDialog = null;
        mainChooseResultDialogView = null;
        mainChooseFeatureDialogView = null;

        //  属性窗口
        mainFactorAttributeDialogView = null;
        mainAttributeEditDialogView1 = null;
        mainAttributeEditDialogView2 = null;
        mainAttributeEditDialogView3 = null;
        mainAttributeImgEditDialogView = null;

        mainAttributeViewDialogView = null;

        toolsCoordinateLocationDialog = null;
        toolsBufferSurfaceDialog = null;

        // A pending one-shot recenter from the old project is cancelled.
        requestLocation = false;
        //重置地图
        mapControl.saveParam();
        reset();
        // ProjectManager.open replaces the current project; everything after it reads the new one.
        boolean preLoadSuc = ProjectManager.open(newName);
        if (preLoadSuc) {

            // The map control is re-initialised for the new project, and GPS and sensor listeners
            // are added again.
            mapControl.reInit(this, false);
            GPS.addGPSStatusChangeListener(this);
            Sensors.addListener(this);

            // A project without a spatial reference finishes the screen inside updateInfoText, so
            // the remaining refresh is skipped.
            if(!updateInfoText()){
                ToastUtil.getInstance()._short(this,"抱歉，该工程文件受损，无法打开");
                return;
            }

            updateSystemSetting();
            relGpsRecord.setVisibility(View.INVISIBLE);
            tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
            mRelTitle.setTag(false);
            Toast.makeText(this,"加载工程"+newName, Toast.LENGTH_SHORT).show();
        } else {
            // A project that fails to open closes the screen.
            Toast.makeText(this,"工程文件打开失败", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    public void mainChooseProjectDiaSwitch(final String projectName) {
        // 输出地图快照
        ListenableFuture<Bitmap> listenableFuture = MapControlForH.getInstance().getMapView().exportImageAsync();
        // The map snapshot is saved as the thumbnail of the project still open, and only then is
        // the new project loaded. Reversing the order would give the thumbnail to the new project.
        listenableFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = listenableFuture.get();
                    // A failed export only skips the thumbnail; the switch goes ahead.
                    ProjectManager.getCurrentProject().updateThumb(bitmap);
                } catch (Exception e) {

                }
                // The project list is flagged for refresh so it shows the new thumbnail.
                mainChooseProjectDialogView.setNeedRefresh(true);
                reloadProject(projectName);
            }
        });
    }

    @Override
    public void mainChooseProjectDiaDismiss() {
        // Editing is stopped only when navigation mode was on; then every mode flag is cleared.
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
        // Closing the download view only closes the bottom sheet.
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onAttrBtnClick(Map<Long, Map<Long, Feature>> layerFeatureMap) {
        // Shows the selected features grouped by layer and feature id; the result view is built
        // once and refreshed with each map.
        UseRecordUtils.getInstance().multiChooseField();
        if (mainChooseResultDialogView == null) {
            mainChooseResultDialogView = new MainChooseResultDialogView(this, this,
                    new MainChooseResultDialogView.MainChooseResultDialogListener() {
                        @Override
                        public void onDetailsClick(long layerId, Feature feature) {
                            if (mainAttributeEditDialogView3 == null) {
                                mainAttributeEditDialogView3 = new MainAttributeEditDialogView(
                                        WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                            }
                            // Map touch is turned off while editor 3 is open, unlike editor 1,
                            // which turns it on.
                            MapControlForH.getInstance().setMapTouch(false);
                            mainAttributeEditDialogView3.updateUI(layerId, feature, -1, -1, 4);
                            bottomSheetLayout.show(mainAttributeEditDialogView3);
                            isChooseMode = true;
                        }

                        @Override
                        public void onChooseResultCloseClick() {
                            // Closing the result list returns to the multi-select panel with
                            // choose mode kept.
                            bottomSheetLayout.show(mainAttributeImgEditDialogView);
                            isChooseMode = true;
                        }
                    });
        }
        // The result view is refreshed with the new map before it is shown.
        mainChooseResultDialogView.update(layerFeatureMap);
        bottomSheetLayout.show(mainChooseResultDialogView);
        isChooseMode = true;
    }

    @Override
    public void onCombineClick(long layerId, List<Feature> featureList) {
        // Lets the user pick which of the features to keep in a combine; the view is built once
        // and refreshed per call.
        if (mainChooseFeatureDialogView == null) {
            mainChooseFeatureDialogView = new MainChooseFeatureDialogView(this, this, new MainChooseFeatureDialogView.MainChooseFeatureDialogListener() {
                @Override
                public void onOkClick(long layerId, List<Feature> featureList, Feature selected) {
                    // The pick goes back to the multi-select panel, which performs the combine.
                    mainAttributeImgEditDialogView.combineCallback(layerId, featureList, selected);
                }

                @Override
                public void onCloseClick() {
                    // Closing without a pick returns to the multi-select panel.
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
        // Ends the current selection: single choose ends outright, and multi-select also resets
        // its panel. Both clear the map selection. Status and the sheet are reset in every case.
        if (isChooseMode) {
            // Both branches put the bottom sheet back to choose mode 3; only the multi-select
            // branch resets the panel.
            if (isSingleChoose) {
                isSingleChoose = false;
                bottomSheetLayout.setChoose_mode(3);
                isChooseMode = false;
            } else {
                isChooseMode = false;
                bottomSheetLayout.setChoose_mode(3);
                // Reached only in choose mode without single choose, where multiSelectFeature has
                // built this panel.
                mainAttributeImgEditDialogView.reset();
            }
            MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.NO_SELECT);
            MapControlForH.getInstance().getMapView().setSketchEditor(null);
            MapControlForH.getInstance().cancelIdentify();
        }
        // Runs even when choose mode was off, so a plain sheet close also returns status to 0.
        isChooseDialogStatus = 0;
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onScreenFull(Map<Long, Map<Long, Feature>> layerFeatureMap) {
        // Shares mainChooseResultDialogView with onAttrBtnClick; whichever runs first builds it,
        // and both listeners behave the same way.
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
     * Decides whether a new action may start. A choose mode with no panel open is closed and
     * allowed. Any other active mode shows a toast and returns false. id 1 skips the choose check,
     * and id 2 gets the "already drawing" toast.
     */
    private boolean checkOnClick(int id) {

        // Example: id 0 in choose mode with status 0 calls onDismiss and returns true without
        // checking the other modes; status 2 returns false with a toast.
        if (isChooseMode && id != 1) {

            if (isChooseDialogStatus == 0) {
                onDismiss();
            } else {
                ToastMessage("当前处于选择状态请先完成当前操作");
                return false;
            }

        } else if (isCollectMode) {
            // Collect mode refuses every id, including 2.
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

        // Reached when no mode is active, or after an idle selection was closed.
        return true;
    }

    /**
     * Clears selection, sketch editor and identify on the shared map; reloadProject and onDestroy
     * call it.
     */
    public void reset() {
        MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.NO_SELECT);
        MapControlForH.getInstance().getMapView().setSketchEditor(null);
        MapControlForH.getInstance().cancelIdentify();
    }

    /**
     * Stores the feature and file name for the next camera result in static fields, so they
     * survive a recreated activity. A layerId of 0 or below makes the next shot a project photo.
     */
    public static void setCameraLayerIdAndFeatureId(long layerId, long featureId, String path) {
        cameraLayerId = layerId;
        cameraFeatureId = featureId;
        cameraSavePath = path;
    }

    private void changeCompass() {
        // Values 1 to 12 pick one of twelve compass images; any other value leaves the current
        // image unchanged.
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

    /**
     * Closes the loading UI for any finished task; only POST_RECOGNIZE_FORM results are logged,
     * after a cast to HashMap.
     */
    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        closeLoadingUi();
        if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())) {
            Log.e("result", ((HashMap) result).toString());
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable ex) {
        super.onNetworkError(task, ex);
        closeLoadingUi();
        // Errors of POST_RECOGNIZE_FORM are logged; all errors close the loading UI.
        if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())) {
            Log.e("result", ex.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the camera result. On RESULT_OK the save dialog shows the target stored by
        // setCameraLayerIdAndFeatureId.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The dialog and its dismiss listener are built once; later results reuse them
                // with new values.
                if (saveNewPhotoDialog == null) {
                    saveNewPhotoDialog = new OldSaveNewPhotoDialog(this);
                    saveNewPhotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // When the user asks to take another photo, the camera opens again
                            // with a fresh file name for the same target.
                            if (saveNewPhotoDialog.goOnPhoto()) {
                                // A layer id above 0 makes the next name a feature photo name.
                                // cameraSavePath is overwritten here, so the next result shows
                                // that name.
                                if (cameraLayerId > 0) {
                                    try {
                                        FeatureLayerConfig header = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(cameraLayerId).getFeatureLayerConfig();
                                        // A failure building the name is shown as a toast with the
                                        // exception message, and the camera does not open.
                                        cameraSavePath = ProjectManager.getCurrentProject().createFeaturePhotoName(cameraLayerId, header, cameraFeatureId);
                                        MultiMediaActivity.JumpToCameraActivity(
                                                WorkHorizontalActivity.this, cameraSavePath);
                                    } catch (Exception e) {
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
                // The stored layer, feature and path reach the dialog on every result.
                saveNewPhotoDialog.show(cameraLayerId, cameraFeatureId, cameraSavePath);
            }
        } else if (requestCode == 9002) {
            if (data != null) {
                data.hasExtra("LocationFLag");
            }
        } else if (requestCode == 9001) {
            // Back from settings, the compass image and map colours are reapplied.
            changeCompass();
            updateSystemSetting();
        } else if (requestCode == 1010 && resultCode == 1010) {
            // Request and result 1010 pass the layer and feature ids, each defaulting to 0, to the
            // factor panel's sketch text.
            mainFactorAttributeDialogView.updateSkText(data.getLongExtra("LayerId", 0), data.getLongExtra("featureId", 0));
        } else if (requestCode == 2001) {
            // Any return from the multimedia screen refreshes the factor panel's count when that
            // panel exists.
            if (mainFactorAttributeDialogView != null) {
                mainFactorAttributeDialogView.setChooseNum();
            }

            // Result 2002 carries a latitude and longitude, each defaulting to 0, converted from
            // GPS to the navigation coordinate system.
            if (resultCode == 2002) {
                double lat = data.getDoubleExtra("latitude", 0);
                double lon = data.getDoubleExtra("longitude", 0);
                LatLng targetLatLng = new LatLng(lat, lon);
                CoordinateConverter converter = new CoordinateConverter(this);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(targetLatLng);
                targetLatLng = converter.convert();
                NaviLatLng mEndLatlng = new NaviLatLng(targetLatLng.latitude, targetLatLng.longitude);
                List<NaviLatLng> endList = new ArrayList<>();
                endList.add(mEndLatlng);

            }
        } else if (requestCode == 2030) {
            // Result 2002 asks the gallery to navigate to the item at position and 2003 to locate
            // it; a missing position arrives as -1.
            if (resultCode == 2002) {
                int position = data.getIntExtra("position", -1);
                photoGalleryDialogViewTest.navi(position);
            } else if (resultCode == 2003) {
                int position = data.getIntExtra("position", -1);
                photoGalleryDialogViewTest.location(position);
            }
        } else if (requestCode == 2031) {
            // Result 2002 converts the first dataList item's position; a missing or non-numeric
            // coordinate shows the no-coordinate toast.
            if (resultCode == 2002) {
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
                // As in onPhotoSelected, an unlocked scale centres at scale 80 and a locked one
                // uses the stored scale.
                if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                    MapControlForH.getInstance().getMapView().setViewpointCenterAsync(targetPoint, 80d);
                } else {
                    MapControlForH.getInstance().getMapView().setViewpointCenterAsync(targetPoint, SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale"));
                }
            }
        } else if (requestCode == 643) {
            // Result 644 carries a POI whose position is converted from GCJ-02 to Web Mercator.
            if (resultCode == 644) {
                // 获取 PoiItem 对象
                PoiItem poiItem = data.getParcelableExtra("poi");
                // 处理 PoiItem 数据
                Point p = NaviController.gcj02_To_WebMercator(
                        poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude());
                // The POI becomes the last vertex of the current sketch, and the map centres on
                // it.
                MapControlForH.getInstance().getMySketchEditor().appendLastPoint(p);
                MapControlForH.getInstance().getMapView().setViewpointCenterAsync(p);
            }
        }else if(requestCode == 1603){
            // Result 1605 passes the returned coordinate list to the plotting dialog.
            if(resultCode == 1605){
                ArrayList list = data.getParcelableArrayListExtra("coordinates");
                coordinatePlottingPointDialog.setPoints(list);
            }
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        // Returning false tells BaseActivity not to run its auth check for this screen.
        return false;
    }


    /**
     * Back is handled in a fixed order: an open fragment closes first, then the bottom sheet, then
     * an unsaved track. Each of these returns true so the key is consumed and the activity stays.
     * Only when none applies is the key passed to the superclass for default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                // Closing the split fragment with back shows the split button again so it can be
                // reopened.
                if (currentFragment instanceof SplitScreenFragment) {
                    splitButton.setVisibility(View.VISIBLE);
                }
                hideFragment(currentFragment);
                return true;
            }
            // Back closes an open bottom sheet before any track prompt.
            if (bottomSheetLayout.isShow()) {
                bottomSheetLayout.dismiss();
                return true;
            }

            // A non-zero track status means recording is running or paused. Back shows the save
            // prompt and keeps the screen; "不保存" only closes the prompt.
            if (trackRecordController != null && trackRecordController.getStatus() != 0) {
                //询问是否保存轨迹
                if(trackRecordController.getStatus() == 1){
                    trackRecordController.onStartClick();//对于暂停状态直接退出程序，先继续轨迹
                }
                DialogUtils utils = DialogUtils.getInstance();
                utils.createTwoBtnDialog(this, "轨迹尚未保存，是否要保存？", null, "保存", "不保存", new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        trackRecordController.onCompleteClick();
                        utils.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion

    //region override1
    @Override
    public void onShare(String content) {
    }

    @Override
    public void onChooseButtonClick() {
    }

    @Override
    public void onChooseButtonLongClick() {
    }

    @Override
    public void onEditButtonClick() {
    }

    @Override
    public void onEditButtonLongClick() {
    }


    @Override
    public void onGPSEnabled() {
    }

    @Override
    public void onGPSDisabled() {
    }


    @Override
    public void onSatelliteCountChanged() {

    }


    //endregion

    //region fragment操作

    private void addFragment(Fragment fragment) {

        // Adds the fragment to fragment_container with the slide animations and records it as
        // currentFragment, so back closes it first.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right)
                .add(R.id.fragment_container, fragment)
                .show(fragment)
                .commit();
        // currentFragment is set when the transaction is committed, before the transaction
        // actually runs.
        currentFragment = fragment;
    }

    private void showFragment(Fragment fragment) {

        // Shows an already-added fragment and makes it the current one.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right)
                .show(fragment)
                .commit();
        currentFragment = fragment;

    }

    private void hideFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right)
                .hide(fragment)
                .commit();
        // Cleared whatever fragment was hidden, so hiding one fragment while another is current
        // leaves back nothing to close.
        currentFragment = null;
    }

    //endregion



    private void gotoBuy() {
        // Roles 1, 2, 6 and 7 with a permanent membership get a toast; every other user sees the
        // merchant dialog.
        if ((User.getInstance().getRole() == 1
                || User.getInstance().getRole() == 2
                || User.getInstance().getRole() == 6
                || User.getInstance().getRole() == 7) && AuthUtil.isPermanent(this)) {//如果已经是永久会员
            ToastMessage("你已经是永久会员了，无需购买");
        } else {
            new ChooseMerchantDialog(this).show();
        }
    }


    private void showOverlayAnalyse() {
        // An empty list hides the panel and clears the model, so no stale result stays on screen.
        if (overlayGeometries.size() == 0) {
            overlayLayout.setVisibility(View.GONE);
            overlayViewModel.clear();
        } else {
            overlayLayout.setVisibility(View.VISIBLE);
            // All stored polygons are unioned into one geometry; two tapped polygons are analysed
            // as their combined area.
            overlayViewModel.findFeatures(GeometryEngine.union(overlayGeometries));
        }
    }

    //region WorkMessageSheetView Listener
    public WorkMessageSheetView getWorkChatViewModel() {
        // Gives other screens the chat sheet this activity created.
        return workMessageSheetView;
    }


    public void chooseFeatureToSend() {
        // Multi-select and tool mode are set together, and the sheet's close callback clears tool
        // mode. Sending only closes the sheet, so tool mode stays set after a send.
        MapControlForH.getInstance().setSelectMode(MapControlForH.SelectMode.MULTI_SELECT);
        isToolMode = true;

        if (workMessageChooseFeatureSheetView == null) {
            workMessageChooseFeatureSheetView = new WorkMessageChooseFeatureSheetView(this, new WorkMessageChooseFeatureSheetView.WorkMessageChooseFeatureListener() {
                @Override
                public void sendSharedFeature(String comment) {
                    workMessageSheetView.sendSharedFeature(comment);
                    bottomSheetLayout.dismiss();
                }

                @Override
                public void close() {

                    showMessageView();
                    isToolMode = false;
                }
            });
        }
        // The cached sheet is refreshed with update before each show.
        workMessageChooseFeatureSheetView.update();//执行update
        bottomSheetLayout.show(workMessageChooseFeatureSheetView);
    }

    public void chooseLayerToSend() {
        // A new layer sheet is built on every call; send forwards the picked layers to the chat
        // and closes the sheet.
        WorkMessageChooseLayerSheetView workMessageChooseLayerSheetView = new WorkMessageChooseLayerSheetView(this, new WorkMessageChooseLayerSheetView.WorkMessageChooseLayerListener() {
            @Override
            public void sendSharedLayer(List<WorkMessageChooseLayerSheetView.LayerItem> sharedLayerList) {
                workMessageSheetView.sendSharedLayer(sharedLayerList);
                bottomSheetLayout.dismiss();
            }

            @Override
            public void close() {
                showMessageView();
            }
        });
        bottomSheetLayout.show(workMessageChooseLayerSheetView);
    }

    public void chooseLocationToSend() {
        // The crosshair is hidden and the location marker shown while picking; the sheet's close
        // callback swaps them back.
        imgCrossView.setVisibility(View.GONE);
        naviLocationImg.setVisibility(View.VISIBLE);
        if (workMessageChooseLocationSheetView == null) {
            // Built once with the map view. onLocateButtonClick later feeds it nearby places
            // whenever it exists.
            workMessageChooseLocationSheetView = new WorkMessageChooseLocationSheetView(this, mapControl.getMapView(), new WorkMessageChooseLocationSheetView.WorkMessageChooseLocationListener() {
                @Override
                public void sendLocation(String comment, String name, double x, double y) {
                    workMessageSheetView.sendSharedLocation(comment, name, x, y);
                    bottomSheetLayout.dismiss();
                }

                @Override
                public void close() {
                    showMessageView();
                    imgCrossView.setVisibility(View.VISIBLE);
                    naviLocationImg.setVisibility(View.GONE);
                }
            });
        }
        // Send data is refreshed before each show.
        workMessageChooseLocationSheetView.updateSendLocationData();
        bottomSheetLayout.show(workMessageChooseLocationSheetView);
    }

    public void chooseLayerPasteFeature(String name) {
        // A new paste sheet is built on every call; pasting closes the sheet and closing returns
        // to the chat.
        WorkMessagePasteFeatureSheetView workMessagePasteFeatureSheetView = new WorkMessagePasteFeatureSheetView(this, name, new WorkMessagePasteFeatureSheetView.WorkMessagePasteFeatureListener() {
            @Override
            public void pasteFeature() {
                bottomSheetLayout.dismiss();
            }

            @Override
            public void close() {
                showMessageView();
            }
        });
        bottomSheetLayout.show(workMessagePasteFeatureSheetView);
    }

    public void naviSharedLocation(List<NaviLatLng> locationList) {
        // Only closes the bottom sheet; the location list is not read here.
        bottomSheetLayout.dismiss();
    }
    //endregion

    //region message listener

    @OnClick(R.id.message_layout)
    public void clickMessage() {
        // The chat is not available in drone mode, so only a toast is shown.
        ToastUtils.showShort("无人机模式下,当前功能不可用");
    }

    public void showMessageView() {
        // Marks the chat window as shown, opens the chat sheet and hides the entry button; the
        // sheet's close callback shows the button again.
        workMessageSheetView.showChatWindow = true;
        bottomSheetLayout.show(workMessageSheetView);
        messageLayout.setVisibility(View.GONE);
    }


    @Override
    public void updateUnread(int count) {
        // 设置未读消息
        if (count > 0) {
            // The badge shows only for positive counts; 0 or below hides it, though its text is
            // still set.
            unreadCountTextView.setVisibility(View.VISIBLE);
        } else {
            unreadCountTextView.setVisibility(View.GONE);
        }
        String countString = "";
        // Counts above 99 show "99+"; 150 shows "99+" and 42 shows "42".
        if (count > 99) {
            countString = "99+";
        } else {
            countString = count + "";
        }
        unreadCountTextView.setText(countString);
    }
    //endregion

    private boolean isDJIAr2s(){
        return false;
    }

    private boolean isM300(){
        return false;
    }




    @Override
    public void onChooseType(int type) {
    }


    public static boolean checkGpsCoordinates(double latitude, double longitude) {
        // Accepts strictly inside the ranges, with neither value zero. (30.5, 104.1) passes, while
        // (90, 10), (0, 104) and (181, 181) fail. The first argument is bounded to ±90.
        return (latitude > -90 && latitude < 90 && longitude > -180 && longitude < 180) && (latitude != 0f && longitude != 0f);
    }


    private void logoutAccount() {

    }


    private void captureAction() {

    }

    private void startRecord() {

    }

    private void stopRecord() {

    }

    private void setUpListener() {
    }

    private void getCameraDegress() {

    }

    private void refreshSDKRelativeUI() {

    }

    private void registerDJISdk() {


    }

    private void initFlightController() {

    }

    private void initPreviewer() {

    }

    private void uninitPreviewer() {

    }

    private void tearDownListener() {
    }

    private boolean isMavicAir2() {
        return false;
    }


    /**
     * Adapter for the drawer menu. Item types 0 and 2 to 7 are clickable rows, type 1 is an
     * expandable group, and types 6 and 7 carry switches; convert wires each row by its type.
     */
    public class MenuListAdapter extends BaseMultiItemQuickAdapter<WorkHorizontalActivity.MenuItem, BaseViewHolder> {
        MenuListAdapter(List<WorkHorizontalActivity.MenuItem> data) {
            super(data);
            // Types 0, 2, 3 and 4 share the plain row layout, 1 is the group header, 5 the text
            // child, 6 the switch child and 7 the overlay switch child.
            addItemType(0, R.layout.item_menu_v2);
            addItemType(1, R.layout.item_menu_v2_parent);
            addItemType(2, R.layout.item_menu_v2);
            addItemType(3, R.layout.item_menu_v2);
            addItemType(4, R.layout.item_menu_v2);
            addItemType(5, R.layout.item_menu_v2_child);
            addItemType(6, R.layout.item_menu_v2_child_switch);
            addItemType(7, R.layout.item_menu_v2_child_overlay);

        }

        @Override
        protected void convert(BaseViewHolder helper, WorkHorizontalActivity.MenuItem item) {
            // Every type sets its icon and name first.
            helper.setImageResource(R.id.menu_img, item.getMenuImgResource());
            helper.setText(R.id.menu_name_text, item.getMenuName());

            switch (helper.getItemViewType()) {
                case 0:
                    // Type 0 sets its remark and then falls through, sharing the click and
                    // long-click handlers of types 2 to 4.
                    helper.setText(R.id.menu_remark_text, ((WorkHorizontalActivity.NormalMenuItem) item).remark);
                case 2:
                case 3:
                case 4:
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (item.getMenuFunc()) {
                                // Function 4 opens the measure tool in tool mode; closing it
                                // clears tool mode.
                                case 4:
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    isToolMode = true;
                                    bottomSheetLayout.show(new ToolsMeasureDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsMeasureDialog.ToolsMeasureDialogListener() {
                                        @Override
                                        public void onClosed() {
                                            isToolMode = false;
                                        }
                                    }));
                                    break;
                                // Function 0 opens the multimedia screen with request 2001, whose
                                // result refreshes the factor panel count.
                                case 0: {
                                    Intent intent = new Intent(WorkHorizontalActivity.this, MultiMediaActivity.class);
                                    startActivityForResult(intent, 2001);
                                    break;
                                }
                                // With the split-screen authority, function 10 builds and adds the
                                // split fragment the first time. Later it moves the fragment to
                                // the current centre and scale and shows it.
                                case 10:// 多屏联动
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTSPLITSCREEN")) {
                                        UseRecordUtils.getInstance().startSplit();
                                        UseRecordUtils.getInstance().layerSplit();
                                        if (splitScreenFragment == null) {
                                            splitScreenFragment = new SplitScreenFragment();
                                            // The split fragment drives the main map's viewpoint.
                                            // Minimising keeps the split button visible, while
                                            // closing resets and hides it.
                                            splitScreenFragment.setOnSplitScreenMoveViewpointListener(new SplitScreenFragment.OnSplitScreenMoveViewpointListener() {
                                                @Override
                                                public void onViewpointMove(Viewpoint viewpoint) {
                                                    MapControlForH.getInstance().getMapView().setViewpoint(viewpoint);
                                                }

                                                @Override
                                                public void onMin() {
                                                    hideFragment(splitScreenFragment);
                                                    splitButton.setVisibility(View.VISIBLE);
                                                    UseRecordUtils.getInstance().stopSplit();
                                                }

                                                @Override
                                                public void onClose() {
                                                    hideFragment(splitScreenFragment);
                                                    UseRecordUtils.getInstance().stopSplit();
                                                    splitButton.reset();
                                                    splitButton.setVisibility(View.GONE);
                                                }
                                            });
                                            addFragment(splitScreenFragment);
                                        } else {
                                            splitScreenFragment.update(MapControlForH.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
                                            showFragment(splitScreenFragment);
                                        }
                                    }
                                    break;
                                // Function 2 opens the multimedia navigation chooser and sets
                                // navigation mode, which checkOnClick then refuses to interrupt.
                                case 2:// 导航
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    bottomSheetLayout.show(new ChooseMultiMediaMapNavDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, WorkHorizontalActivity.this));
                                    isNavMode = true;
                                    UseRecordUtils.getInstance().toolNavigation();
                                    break;
                                // Function 1 builds the track controller once and starts
                                // recording. When a track finishes, the save dialog opens with its
                                // name, geometry, times and vertex count.
                                case 1://轨迹
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (trackRecordController == null) {
                                        trackRecordController = new TrackRecordController(WorkHorizontalActivity.this, relGpsRecord, (trackName, trackGeometry, trackStartTime, trackEndTime, trackNumVertex) -> {
                                            if (mainSaveNewTrajectoryDialogView == null) {
                                                mainSaveNewTrajectoryDialogView = new MainSaveNewTrajectoryDialogView(WorkHorizontalActivity.this, WorkHorizontalActivity.this);
                                            }
                                            mainSaveNewTrajectoryDialogView.show(trackName, trackGeometry, trackStartTime, trackEndTime, trackNumVertex);
                                        });
                                    }
                                    trackRecordController.start();
                                    UseRecordUtils.getInstance().track();
                                    break;
                                // With the copy authority, function 7 opens the shape copy tool in
                                // tool mode.
                                case 7: //图形复制
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTDUPLICATEPOLYGON")) {
                                        isToolMode = true;
                                        bottomSheetLayout.show(new ToolsGraphCopyDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsGraphCopyDialog.ToolsGraphCopyDialogListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                            }
                                        }));
                                    }
                                    break;
                                // With the export authority, function 6 turns on point export on
                                // the map together with tool mode; closing turns both off.
                                case 6://节点导出
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTEXPORTPOINT")) {
                                        isToolMode = true;
                                        MapControlForH.getInstance().setExportingPoint(true);
                                        bottomSheetLayout.show(new ToolsNodeExportDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsNodeExportDialog.OnNodeExportListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                                MapControlForH.getInstance().setExportingPoint(false);
                                            }

                                            @Override
                                            public void onFeatureChoose() {

                                            }
                                        }));
                                    }
                                    break;
                                // With the buffer authority, function 8 opens the buffer tool in
                                // tool mode.
                                case 8://缓冲面工具
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTBUFFERPOLYGON")) {
                                        UseRecordUtils.getInstance().bufferPolygon();
                                        isToolMode = true;
                                        bottomSheetLayout.show(new ToolsBufferToFacingDialog(WorkHorizontalActivity.this, WorkHorizontalActivity.this, new ToolsBufferToFacingDialog.ToolsBufferToFacingDialogListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                            }
                                        }));
                                    }
                                    break;
                                // Function 11 builds a new coordinate dialog each time. On an OK
                                // close with a point, that point is marked and the map centres on
                                // it.
                                case 11://坐标定位
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().locate();
                                    toolsCoordinateLocationDialog = new ToolsCoordinateLocationDialog(WorkHorizontalActivity.this);
                                    toolsCoordinateLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (toolsCoordinateLocationDialog.isOk()) {
                                                Point point = toolsCoordinateLocationDialog.getCoordinate();
                                                if (point != null) {
                                                    MapControlForH.getInstance().getCordinateTool().setCordinatePoint(point);
                                                    MapControlForH.getInstance().getMapView().setViewpointCenterAsync(point);
                                                }
                                            }
                                        }
                                    });
                                    toolsCoordinateLocationDialog.show();
                                    break;
                                // With the screenshot authority, function 12 exports the map image
                                // and opens the save dialog with it; a failed export is ignored.
                                case 12://剪切屏幕
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTSCREENSHOT")) {
                                        ListenableFuture<Bitmap> listenableFuture = MapControlForH.getInstance().getMapView().exportImageAsync();
                                        listenableFuture.addDoneListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Bitmap bitmap = listenableFuture.get();
                                                    new ToolsSaveNewScreenshotsDialog(WorkHorizontalActivity.this).show(bitmap);
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    }
                                    break;
                                // Functions 9 and 16 only show a not-yet-available toast.
                                case 16:
                                case 9:
                                    ToastMessage("该功能还未开通，敬请期待");
                                    break;
                                case 13://标签
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTBOOKMARK")) {
                                        UseRecordUtils.getInstance().bookMark();
                                    }
                                    break;
                                case 20://购买会员
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().buyMember();
                                    gotoBuy();
                                    break;
                                // With the statistics authority, function 14 builds the fragment
                                // when missing or detached, otherwise refreshes and shows it; its
                                // close callback hides it.
                                case 14://统计查询
                                    drawerLayout.closeDrawer(Gravity.LEFT ,false );
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMQUERYSTATISTICS")) {
                                        UseRecordUtils.getInstance().statistic();
                                        if( queryStatisticsFragment == null || queryStatisticsFragment.isDetached())
                                        {
                                            queryStatisticsFragment = new QueryStatisticsFragment();
                                            queryStatisticsFragment.setOnQueryStatisticsListener(new QueryStatisticsFragment.OnQueryStatisticsListener() {
                                                @Override
                                                public void onClose() {
                                                    hideFragment( queryStatisticsFragment );

                                                }
                                            });
                                            queryStatisticsFragment.update();
                                            addFragment( queryStatisticsFragment);
                                        }
                                        else
                                        {
                                            queryStatisticsFragment.update();
                                            showFragment(queryStatisticsFragment);
                                        }
                                    }

                                    break;
                                case 17:
                                    mystartActivity(DictionaryManagerActivity.class);
                                    break;
                                case 18:
                                    mystartActivity(FeedbackActivity.class);
                                    break;
                                case 19:
                                    Intent intent1 = new Intent(WorkHorizontalActivity.this, SettingActivity.class);
                                    startActivityForResult(intent1, 9001);
                                    break;
                                // With the calculator authority, function 23 shows the cached
                                // calculator in the bottom sheet.
                                case 23: // 计算器
                                    drawerLayout.closeDrawer(Gravity.LEFT, false);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMTCALCULATOR")) {
                                        UseRecordUtils.getInstance().accumulateCalculator();
                                        if (accumulationCalculatorDialog == null) {
                                            accumulationCalculatorDialog = new AccumulationCalculatorDialog(WorkHorizontalActivity.this,
                                                    new AccumulationCalculatorDialog.OnCalculatorListener() {
                                                        @Override
                                                        public void openSelectFeatureMode() {
                                                        }

                                                        @Override
                                                        public void closeSelectFeatureMode() {
                                                        }
                                                    });
                                        }
                                        bottomSheetLayout.show(accumulationCalculatorDialog);
                                        drawerLayout.closeDrawer(Gravity.LEFT);
                                    }
                                    break;
                                // With the album authority, function 24 opens the map album with
                                // request 2001, the same code as the multimedia screen.
                                case 24: // 地图相册
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    if (User.getInstance().hasAuthority(WorkHorizontalActivity.this, "AMMAPALBUM", "提示", "该功能为旗舰版功能，请升级旗舰版会员")) {
                                        Intent intent = new Intent(WorkHorizontalActivity.this, MapAlbumActivity.class);
                                        getActivity().startActivityForResult(intent, 2001);
                                    }
                                    break;
                            }
                        }
                    });
                    // A long press on the track item, function 1, opens a new track detail view;
                    // any other item reports the long press as not handled.
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (item.getMenuFunc() == 1) {
                                mainTrackDetailDialogView = new MainTrackDetailDialogView(WorkHorizontalActivity.this, new MainTrackDetailDialogView.OnDialogListener() {
                                    @Override
                                    public void onDismiss() {
                                        bottomSheetLayout.dismiss();
                                    }
                                });
                                bottomSheetLayout.show(mainTrackDetailDialogView);
                                drawerLayout.closeDrawer(Gravity.LEFT);
                                UseRecordUtils.getInstance().track();

                                return true;
                            }
                            return false;
                        }
                    });
                    break;
                case 1: {
                    // 可展开的分组菜单
                    ToolMenuItem toolMenuItem = (ToolMenuItem) item;
                    // Exactly one arrow is visible: the right arrow when collapsed and the down
                    // arrow when expanded.
                    helper.setGone(R.id.right_arrow_img, !toolMenuItem.isExpanded());
                    helper.setGone(R.id.down_arrow_img, toolMenuItem.isExpanded());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click collapses an expanded group and expands a collapsed one at
                            // the row's current adapter position.
                            if (toolMenuItem.isExpanded()) {
                                collapse(helper.getBindingAdapterPosition());
                            } else {
                                expand(helper.getBindingAdapterPosition());
                            }
                        }
                    });
                    break;
                }
                // Type 5 rows show their content in remark_text and open a dial or chat action
                // chosen by function code.
                case 5:
                    helper.setText(R.id.remark_text, ((WorkHorizontalActivity.ContentMenuItem) item).content);
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (item.getMenuFunc()) {
                                case 21: //企业合作
                                    UseRecordUtils.getInstance().businessCooperate();
                                    Intent intent1 = new Intent(Intent.ACTION_DIAL);
                                    Uri data1 = Uri.parse("tel:" + "10000000000");
                                    intent1.setData(data1);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent1);
                                    break;
                                case 22://交流群
                                    UseRecordUtils.getInstance().qqGroup();
                                    try {
                                        Intent intent = new Intent("android.intent.action.VIEW",
                                                Uri.parse("mqqwpa://im/chat?chat_type=group&uin=000000000&version=1"));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        ToastMessage("当前设备未安装qq或qq版本不支持");
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 6: // 显示隐藏指南针
                    SwitchButton switchButton = helper.getView(R.id.switch_button);
                    // The switch is inverted: checked means the compass is hidden. A stored true
                    // shows the switch unchecked.
                    switchButton.setChecked(! SystemManager.getShowCompass() );
                    switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChange(boolean checked) {
                            // The setting and the icon visibility change together, so turning the
                            // switch on hides the compass at once.
                            SystemManager.setShowCompass(!checked );
                            compassBtn.setVisibility( checked ? View.GONE : View.VISIBLE );
                        }

                        @Override
                        public boolean onCheckedPreChange() {
                            return true;
                        }
                    });
                    break;
                // Type 7 is also inverted: checked means the overlay window is off. Turning it off
                // saves false for the project and hides the panel.
                case 7: //显示分析窗口
                    SwitchButton overlaySwitchButton = helper.getView(R.id.switch_button);
                    overlaySwitchButton.setChecked(!showOverlayAnalyseWindow);
                    overlaySwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChange(boolean checked) {
                            if( checked )
                            {
                                UseRecordUtils.getInstance().overlayAnalysis();
                                showOverlayAnalyseWindow = false;
                                SharedPreferencesUtil.getInstance(WorkHorizontalActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), false);
                                overlayLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                // The window opens only when the model has a layer and field;
                                // otherwise the switch is put back to checked with a toast.
                                if ( overlayViewModel.canShow() )
                                {
                                    showOverlayAnalyseWindow = true;
                                    SharedPreferencesUtil.getInstance(WorkHorizontalActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), true);
                                    showOverlayAnalyse();
                                }
                                else
                                {
                                    overlaySwitchButton.setChecked(true);
                                    ToastMessage("请先选择图层和字段");
                                }
                            }
                        }

                        @Override
                        public boolean onCheckedPreChange() {
                            return true;
                        }
                    });
                    // Tapping the row outside the switch picks the overlay layer and field; the
                    // analysis reruns at once when the window is on.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new OverlayAnalysisDialog(WorkHorizontalActivity.this, new OverlayAnalysisDialog.OverlayAnalysisDialogListener() {
                                @Override
                                public void onChoose(long layerId, long fieldId) {
                                    UseRecordUtils.getInstance().overlayAnalysis();
                                    overlayViewModel.setLayerAndField(layerId, fieldId);
                                    if( showOverlayAnalyseWindow )
                                    {
                                        showOverlayAnalyse();
                                    }
                                }
                            }).show();
                        }
                    });
            }

        }

    }

    /**
     * Menu entry with a content string; the remark passed up is null, and type 5 rows show content
     * in remark_text.
     */
    class ContentMenuItem extends NormalMenuItem{
        String content;
        ContentMenuItem(String name, String content, int img, int func, int itemType) {
            super(name, null, img, func, itemType);
            this.content = content;
        }
    }

    /**
     * Plain menu entry holding the values MenuListAdapter reads: name, remark, icon, function code
     * and item type.
     */
    class NormalMenuItem implements MenuItem{
        String name;
        String remark;
        int img;
        int func;
        int itemType;

        NormalMenuItem(String name,String remark,int img, int func,int itemType){
            this.name = name;
            this.remark = remark;
            this.img = img;
            this.func = func;
            this.itemType = itemType;
        }

        @Override
        public String getMenuName() {
            return name;
        }

        // 菜单图标
        @Override
        public int getMenuImgResource() {
            return img;
        }

        @Override
        public int getMenuFunc() {
            return func;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Expandable menu group. AbstractExpandableItem keeps its children and expanded state, and the
     * adapter's expand and collapse read the level given here.
     */
    class ToolMenuItem extends AbstractExpandableItem<WorkHorizontalActivity.MenuItem> implements WorkHorizontalActivity.MenuItem {
        String name;
        int img;
        int func;
        int itemType;
        int level;

        ToolMenuItem(String name, int img, int func, int itemType,int level){
            this.name = name;
            this.img = img;
            this.func = func;
            this.itemType = itemType;
            this.level = level;
        }

        @Override
        public String getMenuName() {
            return name;
        }

        // 菜单图标
        @Override
        public int getMenuImgResource() {
            return img;
        }

        @Override
        public int getMenuFunc() {
            return func;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public int getLevel() {
            return level;
        }
    }
}
