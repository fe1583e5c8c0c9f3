/*
 * Runs the main map screen. It builds the 2D and 3D map views through MapControl and writes GPS
 * fixes and compass headings into a six-slot info bar under the title. Map gestures and
 * bottom-sheet buttons are routed into one shared bottom sheet, which shows whichever panel the
 * current mode needs. The shared state is a set of boolean mode flags plus isChooseDialogStatus:
 * checkOnClick reads them to refuse a new action while another is in progress, and onDismiss,
 * reloadProject and the tools' close callbacks clear them. Feature taps first count the rows of
 * linked child tables on a background thread, then open either a table chooser or an attribute
 * panel on the main thread. The side drawer is a multi-type RecyclerView whose rows carry a
 * function code that the adapter's click handler switches on; setContentView registers the
 * listeners and the broadcast receiver, and onPause starts a location service that onResume stops.
 */
package com.telbetro.UserInterfacev1.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import cc.shinichi.library.tool.ui.ToastUtil;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapRotationChangedListener;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.SceneView;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.FeatureMeasure;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.BookmarkInfo;
import com.telbetro.Struct.FeatureData;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.ChildFieldTable;
import com.telbetro.Struct.childField.FieldChooseBean;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.Struct.childField.TableChooseBean;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.camera.TestWaterMarkCameraActivity;
import com.telbetro.UserInterfacev1.activity.tool.LayerSplitActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.bean.splitScreenRecord.LayerRecord;
import com.telbetro.UserInterfacev1.dialog.ChooseMerchantDialog;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.GalleryDialog;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.OverlayAnalysisDialog;
import com.telbetro.UserInterfacev1.dialog.SaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.UserInterfacev1.dialog.ShowMapPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointAudioDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointDraftDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointVideoDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferSurfaceDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferToFacingDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsGraphCopyDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsMeasureDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsNodeExportDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsSaveNewScreenshotsDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseLayerPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindow;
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
import com.telbetro.UserInterfacev1.utils.VariantUtil;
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
import com.telbetro.UserInterfacev1.view.WorkMessageChooseTrackSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessagePasteFeatureSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.authority.user.User;
import com.telbetro.controller.TrackRecordController;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Receives map, GPS, sensor, dialog, bottom sheet and unread message callbacks. Location and
 * direction callbacks refresh the info bar.
 *
 * Main map screen. It receives map, GPS, sensor, dialog and bottom-sheet callbacks. Dialogs and
 * popups are created lazily the first time they are needed and dropped again in reloadProject, so
 * each project gets fresh instances.
 *
 * Main map screen that also serves as the listener for the map, GPS, sensors, its dialogs and
 * bottom-sheet buttons. The part shown builds the side drawer's menu and dispatches each entry by
 * its function code.
 *
 * This activity is the callback target for map, GPS, sensor, dialog, track-management,
 * bottom-sheet and unread-message events.
 */
public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener, MapControl.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener, MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener, Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener, ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener, MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayout.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {


    /**
     * REQUEST_SPLIT and RESULT_SPLIT are a request and result code pair exposed for other screens
     * to use with this activity.
     */
    public static final int REQUEST_SPLIT = 3247;
    public static final int RESULT_SPLIT = 3248;
    /**
     * Holds the same value as the literal 2001 that the drawer passes when it starts the
     * multimedia and map album screens, and that onActivityResult branches on.
     */
    public static final int REQUEST_MULTIMEDIA = 2001;
    /**
     * Same value as the literal 9001 the drawer's settings entry starts with; on return,
     * onActivityResult reloads the compass icon, the system display settings and the bookmark
     * buttons.
     */
    private static final int SETTING_ACTIVITY = 9001;
    /**
     * Shares its value with the 9002 branch of onActivityResult, which looks for a LocationFLag
     * extra in the returned intent.
     */
    public static final int QUERY_STATISTICS = 9002;
    //==================================== 控件 ====================================================
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.phone_text)
    TextView phoneText;
    @BindView(R.id.role_type_img)
    ImageView roleTypeImg;
    @BindView(R.id.role_type_text)
    TextView roleTypeText;
    /**
     * Besides marking the centre of the map, this view is hidden while a location is being picked
     * for sharing, and it is the start point of the bookmark fly animation in addBookMark.
     */
    @BindView(R.id.crossView)
    ImageView imgCrossView;//中间十字的图
    /**
     * The map rotation listener in initUI turns this icon by the negated map rotation. A tap
     * resets the map to north-up and a long press opens the compass dialog.
     */
    @BindView(R.id.btn_compass)
    ImageView compassBtn;
    /**
     * Container of the overlay analysis panel. showOverlayAnalyse shows it when overlayGeometries
     * has entries and hides it when the list is empty; the drawer switch also hides it when the
     * analysis is turned off.
     */
    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;
    /**
     * Marker that replaces the centre cross while chooseLocationToSend is active; the picker's
     * close callback swaps them back.
     */
    @BindView(R.id.navi_locate_img)
    ImageView naviLocationImg;
    /**
     * Rolling-map layout, visible only while isRollingOn is set; closeRollingMap hides it again
     * and its own close callback also calls closeRollingMap.
     */
    @BindView(R.id.roller_layout)
    RollerLayout rollerLayout;
    /**
     * Floating button that reopens a minimised split-screen fragment. It becomes visible when the
     * fragment is minimised or hidden with the back key, and is reset and hidden when the fragment
     * is closed.
     */
    @BindView(R.id.split_button)
    MoveButton splitButton;
    /**
     * Shown only when SystemManager reports the 3D option on; clickThreeDimension swaps its icon
     * to match the dimension mapControl is in.
     */
    @BindView(R.id.three_d_button)
    ImageView switch3DImg;
    /**
     * The scale listener in initUI writes both scale labels: the value reads 1:scale and the title
     * reads scale divided by 100 in metres, e.g. scale 25000 gives 1:25000 and 250米.
     */
    @BindView(R.id.tv_scale_title)
    StrokeTextView tvScaleTitle;
    @BindView(R.id.tv_scale_value)
    StrokeTextView tvScaleValue;
    @BindView(R.id.btn_fly)
    ImageView btnFly;
    @BindView(R.id.btn_nav)
    LinearLayout btnNav;
    /**
     * Its visibility always mirrors the Boolean tag on mRelTitle: onViewTitleClick flips both
     * together, and addBookmark reads the tag to pick the animation target.
     */
    @BindView(R.id.lin_show_item)
    LinearLayout mLinTitleBottomPop;//弹窗选择
    /**
     * The Boolean view tag on this layout records whether the info bar below it is expanded;
     * initUI and reloadProject set it to false, and onViewTitleClick casts it back to Boolean.
     */
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;//头部标题栏
    @BindView(R.id.tv_title)
    TextView tvTitle;//标题
    /**
     * The six value views are placed into infoList in the order 1, 3, 5, 2, 4, 6, so the first
     * three labels of showIndexList fill the odd views and the last three fill the even ones.
     */
    @BindView(R.id.tv_number)
    TextView tvValue1;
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
    /**
     * Track recording status area. initUI and reloadProject set it invisible, and the drawer's
     * track entry hands it to TrackRecordController.
     */
    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;
    @BindView(R.id.tv_gps_record_info)
    TextView tvGPSRecordInfo;
    @BindView(R.id.window_layout)
    MyWindowLayout windowLayout;
    //底部弹窗
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;//底部弹出框的外部容器
    /**
     * Side drawer list; initMenuList gives it a vertical LinearLayoutManager and a MenuListAdapter
     * over menuItems.
     */
    @BindView(R.id.list_view)
    RecyclerView menuListView;
    /**
     * Holder of the floating message button. It is hidden on channel 2 and each time
     * showMessageView puts the chat sheet up.
     */
    @BindView(R.id.message_layout)
    FrameLayout messageLayout;
    /**
     * Unread badge written by updateUnread; it is hidden at zero and caps its text at 99+.
     */
    @BindView(R.id.message_unread_text)
    UnreadCountTextView unreadCountTextView;
    /**
     * Line in the drawer header with membership time left and the unbind count; updateUserInfo
     * hides it for role 4 and updateTime fills it.
     */
    @BindView(R.id.remain_text)
    TextView remainText;
    /**
     * The three bookmark buttons stand for the first three display bookmarks. updateBookmark shows
     * only as many as exist, a tap jumps to that bookmark and a long press asks to delete it.
     */
    @BindView(R.id.btn_book_mark_1)
    Button btnBookMark1;
    @BindView(R.id.btn_book_mark_2)
    Button btnBookMark2;
    @BindView(R.id.btn_book_mark_3)
    Button btnBookMark3;
    /**
     * Row holding the bookmark buttons, hidden by updateBookmark when the project has no display
     * bookmarks.
     */
    @BindView(R.id.lin_book_mark)
    LinearLayout linBookMark;
    //==================================== 变量 ====================================================
    WorkMessageSheetView workMessageSheetView;
    WorkMessageChooseFeatureSheetView workMessageChooseFeatureSheetView;
    /**
     * Location picker for chat sharing, created on the first chooseLocationToSend call.
     * onLocateButtonClick feeds it nearby places only when it already exists.
     */
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;
    PrjPhotoGalleryDialogView prjPhotoGalleryDialogView;
    PhotoGalleryDialogView photoGalleryDialogView;
    //多媒体选择窗口，预览窗口
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;
    /**
     * Rebuilt on every long press of the track drawer entry. getOnTrackManagerListener hands it to
     * the track fragment and returns null before the first long press.
     */
    MainTrackDetailDialogView mainTrackDetailDialogView;
    /**
     * Recreated each time the coordinate tool is chosen; its dismiss listener centres the map on
     * the entered point. reloadProject sets it to null.
     */
    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;
    ToolsBufferSurfaceDialog toolsBufferSurfaceDialog;
    /**
     * True from setContentView until onDestroy.
     */
    public static boolean isOpen = false;
    /**
     * Created lazily by selectGraphic(long) to show one project photo by its file path, then
     * reused.
     */
    ShowMapPhotoDialog showMapPhotoDialog;
    ShowChooseMainTitleItemDialog showChooseMainTitleItemDialog;
    /**
     * Built once in initUI; onBtnCompassLongClick shows it when no bottom sheet is up.
     */
    ShowCompassDialog showCompassDialog;

    /**
     * Measures the bookmark animation path. addBookmark replaces it on each call, and the
     * animator's update listener samples positions along it.
     */
    PathMeasure mPathMeasure;
    /**
     * Holds the layer and field chosen for overlay analysis. Polygons from its own layer are kept
     * out of overlayGeometries, and its turnoff callback clears showOverlayAnalyseWindow.
     */
    OverlayViewModel overlayViewModel;

    /**
     * 地图管理
     */
    private MapControl mapControl;
    /**
     * Built in setContentView and registered with the activity lifecycle. Its startNavi calls
     * receive points already converted by the AMap CoordinateConverter from GPS coordinates.
     */
    NaviController naviController;//导航
    /**
     * 记录控制器
     */
    TrackRecordController trackRecordController;
    /**
     * 广播
     */
    IntentFilter intentFilter;
    /**
     * Registered with the local broadcast manager in setContentView for the show_correction action
     * and unregistered in onDestroy.
     */
    LocalReceiver localReceiver;
    LocalBroadcastManager localBroadcastManager;
    //==============================================================================================
    private List<MenuItem> menuItems;
    private MenuListAdapter menuListAdapter;

    /**
     * 定位服务配置
     */
    Intent locationService;
    /**
     * longitude, latitude, altitude, accuracy and azimuth hold the last fix in WGS84 degrees and
     * metres and the last heading in degrees. They start at 0, so the info bar shows zeros before
     * the first fix.
     */
    private double longitude = 0;
    private double latitude = 0;
    private double altitude = 0;
    private double accuracy = 0;
    private double azimuth = 0;
    /**
     * The six info bar text views, filled in setContentView. updateInfoText writes slot i from
     * entry i of showIndexList, and updateDirection writes only the slot holding the azimuth
     * label.
     */
    private TextView[] infoList = null;

    /**
     * Rolling-map flag. checkOnClick refuses other actions while it is set, and closeRollingMap
     * clears it.
     */
    boolean isRollingOn = false;

    MainDownMapDialogView mainDownMapDialogView;
    /**
     * Created on the first title tap. Its needRefresh flag starts true and is set again after each
     * project switch, so the list reloads once per switch.
     */
    MainChooseProjectDialogView mainChooseProjectDialogView;//工程切换
    /**
     * Lists the features of a multi-selection. A detail click opens mainAttributeEditDialogView3
     * and closing returns to the multi-select panel.
     */
    MainChooseResultDialogView mainChooseResultDialogView;//选择结果框
    /**
     * Lets the user pick the destination feature when combining; OK hands the choice back to
     * mainAttributeImgEditDialogView.combineCallback.
     */
    MainChooseFeatureDialogView mainChooseFeatureDialogView;

    //弹窗选项变量
    //判断是哪个选择结果的模式
    /**
     * 主窗口工具菜单弹窗状态
     * 2: 多选 依次显示的属性编辑窗口
     * 3: 静态显示属性
     *
     * Which sheet a feature focus leads to. The code sets 0 when the sheet is dismissed or reset,
     * 1 when the factor attribute sheet is shown, 3 after the attribute view, and 4 after the
     * attribute editor opens from the factor sheet.
     *
     * Which dialog the choose flow returns to: 0 is the initial state, 1 means the factor
     * attribute dialog was shown, and 3 makes a return go to mainTableChooseDialogView2 instead of
     * mainTableChooseDialogView.
     */
    int isChooseDialogStatus = 0;

    //多媒体预览界面，点击选择结果弹出
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    /**
     * Read-only attribute panel used by the single-select long press and the status 3 tap flow; it
     * reports its closing to onMainAttributeViewDialogDismiss.
     */
    MainAttributeViewDialogView mainAttributeViewDialogView;
    // 每个活动维护一个图层管理显示页面控件
    MainLayerManagerDialogView mainLayerManagerDialogView; //图层管理对话框
    //存储新建轨迹的Dialog
    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;   //保存对话框
    /**
     * Child-table chooser on the editing path. A pick opens mainAttributeEditDialogView1 and
     * dismissing returns to the factor attribute panel at status 1.
     */
    MainTableChooseDialogView mainTableChooseDialogView;  //图层选择对话框

    ////属性编辑对话框
    MainAttributeEditDialogView mainAttributeEditDialogView1;
    /**
     * mainAttributeEditDialogView1 edits from the factor panel, in mode 1 for a chosen child table
     * and mode 2 for the main table; mainAttributeEditDialogView2 edits freshly collected features
     * in mode 3 while the sketch editor ignores touches.
     */
    MainAttributeEditDialogView mainAttributeEditDialogView2;
    //编辑在3
    MainAttributeEditDialogView mainAttributeEditDialogView3;

    //主界面的属性展示View
    MainFactorAttributeDialogView mainFactorAttributeDialogView;

    /**
     * Child-table chooser on the read-only path; a pick opens mainAttributeViewDialogView in mode
     * 1. onMainAttributeViewDialogDismiss and diaLogDismiss bring it back at status 3.
     */
    MainTableChooseDialogView mainTableChooseDialogView2;
    /**
     * Satellite information panel, opened by a long press on the locate button.
     */
    MainSatelliteInfoDialogView mainSatelliteInfoDialogView;

    //弹出框
    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;//要素采集对象 弹窗
    /**
     * Created in initUI. Its height is also the vertical offset for the layer popup that
     * onShowAllButtonLongClick places above the scale bar.
     */
    MainChooseScalePopupWindow mainChooseScalePopupWindow;
    MainToolsMenuPopupWindow mainToolsMenuPopupWindow;
    MainTopLeftMenuPopupWindow mainTopLeftMenuPopupWindow;
    MainTopRightMenuPopupWindow mainTopRightMenuPopupWindow;

    /**
     * Added once on first use of the split tool, then only shown and hidden. onPause and onResume
     * push the main map's current centre and scale into it.
     */
    SplitScreenFragment splitScreenFragment;

    /**
     * Built on the first use of the accumulation calculator entry and reshown in the bottom sheet
     * afterwards.
     */
    AccumulationCalculatorDialog accumulationCalculatorDialog;

    /**
     * cameraSavePath, cameraFeatureId and cameraLayerId are set together by
     * setCameraLayerIdAndFeatureId; both ids start at -1.
     */
    private static String cameraSavePath;
    private static long cameraFeatureId = -1;
    private static long cameraLayerId = -1;
    /**
     * While true, reset leaves the current project open. setContentView sets it false.
     */
    public static boolean flag;
    /**
     * Set when the layer manager opens. checkOnClick refuses other actions while it is set;
     * reloadProject and mainChooseProjectDiaDismiss clear it.
     */
    boolean isLayerManagerMode;//图层管理器
    /**
     * Minute ticker for the membership countdown. It is disposed before a new one starts, when the
     * count reaches zero and in onDestroy.
     */
    private Disposable disposable;
    GalleryDialog galleryDialog;
    SaveNewPhotoDialog saveNewPhotoDialog;
    Fragment currentFragment;
    MainElementCollectionDialog mainElementCollectionDialog;
    //是否时单选模式
    boolean isSingleChoose;
    /**
     * Labels of the info bar slots in display order. It is parsed from preferences in
     * setContentView and replaced as a whole by onItemsChoosed.
     */
    List<String> showIndexList;
    List<Boolean> isProjectList = new ArrayList<>();
    /**
     * onActivityResult reads the first entry for request code 2031, to navigate to or centre on
     * its stored coordinates.
     */
    List<PhotoGalleryInfo> dataList = new ArrayList<>();

    //解绑剩余时间
    private int remainUnbindTime = 0; // 距离自动解绑剩余时间
    /**
     * Makes the adcode upload happen once per activity instance, on the first fix for which GPS
     * reports an adcode.
     */
    private boolean getLastAdcode = false;

    QueryStatisticsFragment queryStatisticsFragment;
    MultAttrChooseFragment attrChooseFragment;
    /**
     * Set to make the next location fix center the map on that fix. It clears itself after use.
     *
     * Cleared in reloadProject, so location use has to be requested again after a project switch.
     */
    private boolean requestLocation = false;//是否需要使用位置服务

    /**
     * Set when the navigation chooser opens from the drawer. checkOnClick refuses other actions
     * while it is set, and mainChooseProjectDiaDismiss stops map editing if it was on.
     */
    boolean isNavMode;//是否是导航模式
    //判断各个模式
    boolean isToolMode;//是否是工具模式
    private ArrayList<LayerRecord> topLayerRecords;
    private ArrayList<LayerRecord> bottomLayerRecords;


    /**
     * Scratch array that getPosTan fills with the x and y of the current path point on each
     * animation frame.
     */
    float mCurrentPosition[] = new float[2];

    ////点位标绘
    CoordinatePlottingPointDialog coordinatePlottingPointDialog;
    private boolean isShowTop = false;
    private boolean isShowBottom = false;
    /**
     * Set while the feature collection panel or its attribute editor is up. checkOnClick then
     * reports that drawing is in progress, with a different message for the edit button.
     */
    boolean isCollectMode;//是否是要素采集模式
    //判断是否处于选择结果的模式，单个或者多个
    boolean isChooseMode;//选择要素

    /**
     * The first back press sets it and a Timer clears it after 2000 ms; a second press inside that
     * window saves a map thumbnail and finishes.
     */
    private boolean isExit = false;
    /**
     * When true, clearing the selection also redraws the overlay analysis so it no longer uses the
     * cleared geometries.
     *
     * Inverse of the overlay switch: the switch reads checked when this is false.
     */
    private boolean showOverlayAnalyseWindow = false;
    /**
     * Polygons selected on layers other than the overlay layer. showOverlayAnalyse unions them
     * into one geometry and asks the overlay view model for the features it covers.
     */
    private List<Geometry> overlayGeometries = new ArrayList<>();

    /**
     * Set in setContentView and cleared in onDestroy, so getInstance returns null outside that
     * span.
     */
    private static WorkActivity mainActivity;
    /**
     * Minutes of membership left, or -1 for no expiry. The ticker started in updateUserInfo lowers
     * it by one each minute and holds it at 0.
     */
    private long remainMinute;

    /**
     * Contract for a drawer row: icon, label and a function code that the adapter's click handler
     * switches on. getItemType from MultiItemEntity picks the row layout.
     */
    interface MenuItem extends MultiItemEntity {
        int getMenuImgResource();

        String getMenuName();

        int getMenuFunc();
    }

    //--------------------------------------------------------------------------------
    // location
    //--------------------------------------------------------------------------------
    @Override
    public void onLocationChanged() {
        // The fix is copied into the shared fields before anything reads them, so the centring and
        // the info bar below both use this same fix.
        Location location = GPS.getLocation();
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        altitude = location.getAltitude();
        accuracy = location.getAccuracy();
        // A locate tap made while no fix was known set requestLocation; this fix serves it once
        // and clears the flag, so later fixes don't move the map.
        if (requestLocation) {
            requestLocation = false;
            mapControl.location(longitude, latitude, altitude);
        }
        updateInfoText();
        // The adcode is sent to the server only the first time GPS reports one; later changes of
        // adcode are not sent while this activity lives.
        Integer lastAdCode = GPS.getLastAdCode();
        if (!getLastAdcode && lastAdCode != null) {
            Task task = new Task();
            task.setServiceTag("GET_UPDATE_ADCODE");
            task.setRequestObject(lastAdCode);
            sendRequest(task);
            getLastAdcode = true;
        }
    }

    //--------------------------------------------------------------------------------
    // direction 方向
    //--------------------------------------------------------------------------------
    @Override
    public void onChanged(float azimuth) {
        // Stores the heading and refreshes only the azimuth slot, leaving the rest of the info bar
        // untouched.
        this.azimuth = azimuth;
        updateDirection();
    }

    //--------------------------------------------------------------------------------
    // 更新信息栏数据
    //--------------------------------------------------------------------------------

    // 返回结果：更新失败（坐标系丢失）时为 false，否则为 true
    private boolean updateInfoText() {
        // Always walks all six slots. Slots past the end of showIndexList are blanked, so choosing
        // fewer items clears the leftover text; a label with no matching case, such as the azimuth
        // label, is written bare and updateDirection fills in its value.
        for (int i = 0; i < 6; i++) {
            if (i >= showIndexList.size()) {
                infoList[i].setText("");
            } else {
                String data = showIndexList.get(i);
                // Each case appends a full-width colon and a formatted value to the label; for
                // example a longitude of 116.3 is written with six decimals as 116.300000.
                switch (data) {
                    case "经度":
                        data += "：" + new DecimalFormat("#0.000000").format(longitude);
                        break;
                    // The Y value is the northing of the WGS84 fix projected into the current
                    // project's spatial reference, written with one decimal.
                    case "Y坐标": {
                        Point wgs84 = new Point(longitude, latitude, SpatialReferences.getWgs84());
                        SpatialReference spatialReference = ProjectManager.getCurrentProject().getSpatialReference();
                        // A project without a spatial reference closes the activity and returns
                        // false; setContentView and reloadProject read false as a damaged project
                        // and stop their setup.
                        if (spatialReference == null) {
                            finish();
                            return false;
                        }
                        Point plane = spatialReference != null ? (Point) GeometryEngine.project(wgs84, spatialReference) : new Point(0, 0, SpatialReferences.getWgs84());
                        data += "：" + new DecimalFormat("#0.0").format(plane.getY());
                        break;
                    }
                    case "纬度":
                        data += "：" + new DecimalFormat("#0.000000").format(latitude);
                        break;
                    case "定位精度":
                        // Accuracy and altitude are shown in metres with one decimal and the metre
                        // unit appended, e.g. 5.25 becomes 5.3米 under DecimalFormat's half-even
                        // rounding.
                        data += "：" + new DecimalFormat("#0.0").format(accuracy) + "米";
                        break;
                    case "高程":
                        data += "：" + new DecimalFormat("#0.0").format(altitude) + "米";
                        break;
                    // The X value is the easting of the same projection, written with two
                    // decimals.
                    case "X坐标": {
                        Point wgs84 = new Point(longitude, latitude, SpatialReferences.getWgs84());
                        SpatialReference spatialReference = ProjectManager.getCurrentProject().getSpatialReference();
                        if (spatialReference == null) {
                            finish();
                            return false;
                        }
                        Point plane = (Point) GeometryEngine.project(wgs84, spatialReference);
                        data += "：" + new DecimalFormat("#0.00").format(plane.getX());
                        break;
                    }
                }
                infoList[i].setText(data);
            }
        }
        return true;
    }

    private void updateDirection() {
        // indexOf gives -1 when the azimuth label is not among the chosen items, and then nothing
        // is written. The heading is cut to whole degrees, e.g. 123.9 shows as 123.
        int idx = showIndexList.indexOf("方位角");
        if (idx >= 0) {
            try {
                String data = "方位角：" + (int) azimuth;
                infoList[idx].setText(data);
            } catch (Exception e) {
                // 出错时不显示
            }
        }
    }


    /*
     * On any received broadcast, shows the location correction dialog
     * after a short delay.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Posting through tvTitle runs the dialog creation on the UI thread 800 ms later; the
            // intent's action and extras are not read.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocationCorrectionDialog dialog = new LocationCorrectionDialog(WorkActivity.this);
                    dialog.show();
                }
            }, 800);


        }
    }

    @Override
    public void multiSelectFeature(long layerId, Feature feature, boolean isSelect) {
        //单选不进行具体的属性处理
        if (!isSingleChoose) {
            // Created here when multi-select began without it, so update below always has a panel.
            if (mainAttributeImgEditDialogView == null) {
                mainAttributeImgEditDialogView = new MainAttributeImgEditDialogView(this, this, 4);
            }
            // The panel adds the feature when isSelect is true and drops it otherwise.
            mainAttributeImgEditDialogView.update(layerId, feature, isSelect);

            Geometry g = feature.getGeometry();


            // Only polygons from layers other than the overlay layer feed the overlay analysis; a
            // deselect removes the geometry from the list again.
            if (g.getGeometryType() == GeometryType.POLYGON && layerId != overlayViewModel.getLayerId()) {
                if (isSelect) {
                    overlayGeometries.add(g);
                } else {
                    overlayGeometries.remove(g);
                }
                // The overlay panel is recomputed on each change only while the overlay analysis
                // switch is on.
                if (showOverlayAnalyseWindow) {
                    showOverlayAnalyse();
                }
            }

            // Status 2 marks the multi-select panel as the active sheet, and isChooseMode makes
            // checkOnClick refuse other buttons.
            bottomSheetLayout.show(mainAttributeImgEditDialogView);
            isChooseDialogStatus = 2;
            isChooseMode = true;
        }
    }

    /**
     * 长按选择要素：有子表权限且存在关联数据时显示表选择窗口，否则显示主表属性
     */
    @Override
    public boolean longPressFeature(long layerId, Feature feature) {


        // Long press acts only in single-select mode and only while no panel is open at status 0;
        // otherwise it returns false. Outside single-select the method returns true without doing
        // anything.
        if (isSingleChoose) {
            if (isChooseDialogStatus != 0) {
                return false;
            }

            // The child-table test reads the project databases, so it runs on a new thread and its
            // Boolean answer is handled on the main thread.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // Without the AMLCHILDTABLE authority the answer is false, and only the
                    // main-table attribute view opens.
                    if (!User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                        emitter.onNext(false);
                        return;
                    }
                    long oid = MapControl.getInstance().getFeatureId(feature);
                    List<MainFieldInfo> mainFieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getMainFieldInfoList();
                    FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getFeatureData(oid);

                    // One bean per main field, carrying the feature's stored value as text
                    // whenever that field holds a non-null value; fields with no value keep a null
                    // value.
                    List<FieldChooseBean> fieldChooseBeans = new ArrayList<>();
                    for (MainFieldInfo mainFieldInfo : mainFieldInfos) {
                        FieldChooseBean fieldChooseBean = new FieldChooseBean();
                        fieldChooseBean.fieldId = mainFieldInfo.id;
                        fieldChooseBean.name = mainFieldInfo.field_name;
                        fieldChooseBean.fieldLength = mainFieldInfo.field_text_length;
                        fieldChooseBean.decimalDigit = mainFieldInfo.field_float_length;
                        fieldChooseBean.fieldType = mainFieldInfo.field_type;
                        fieldChooseBean.relative = false;

                        String fieldName = ST1Database.makeFieldName(mainFieldInfo.id);
                        if (featureData != null) {
                            if (featureData.values.containsKey(fieldName) && featureData.values.get(fieldName) != null) {
                                fieldChooseBean.value = featureData.values.get(fieldName).toString();
                            }
                        }

                        fieldChooseBeans.add(fieldChooseBean);
                    }

                    // For each child table, builds a count query whose conditions tie each child
                    // field that references a main field to that main field's current value.
                    List<ChildFieldTable> childFieldTables = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldTables();
                    for (ChildFieldTable childFieldTable : childFieldTables) {
                        List<ChildFieldInfo> infos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldInfo(childFieldTable.getId());
                        StringBuilder strWhere = new StringBuilder("select count(*) from child_field_value" + childFieldTable.getId() + " where ");
                        for (ChildFieldInfo child : infos) {
                            // A relative_field_id of 0 or below marks a child field with no link
                            // to a main field, so it adds no condition.
                            if (child.relative_field_id > 0) {
                                for (FieldChooseBean fieldChooseBean : fieldChooseBeans) {

                                    if (child.relative_field_id == fieldChooseBean.fieldId) {
                                        if (fieldChooseBean.value != null) {
                                            strWhere.append(ST1Database.makeFieldName(child.id)).append(" = ");

                                            // Field types 0 and 3 are quoted as text with single
                                            // quotes doubled, e.g. a'b becomes 'a''b'; other types
                                            // go through toNumericLiteral.
                                            if (fieldChooseBean.fieldType == 0 || fieldChooseBean.fieldType == 3) {
                                                // 文本值中的单引号需转义
                                                strWhere.append("'")
                                                        .append(fieldChooseBean.value.replace("'", "''"))
                                                        .append("'");
                                            } else {
                                                strWhere.append(toNumericLiteral(fieldChooseBean.value));
                                            }

                                            strWhere.append(" and ");
                                        }
                                        // Stops at the first main field with the matching id,
                                        // whether or not that field had a value to compare.
                                        break;
                                    }
                                }
                            }
                        }
                        // Appending 1 closes the trailing and, e.g. where f1 = 'x' and 1. If no
                        // condition was added the query ends in where 1 and is not run, so a table
                        // with no linked values counts as 0.
                        strWhere.append("1");
                        int count = 0;
                        if (!strWhere.toString().endsWith("where 1")) {
                            count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId).getChildFieldDataCount(strWhere.toString());
                        }
                        // The first child table with at least one linked row decides true and the
                        // loop stops there; if none has rows the answer is false.
                        if (count > 0) {
                            emitter.onNext(true);
                            return;
                        }
                    }
                    emitter.onNext(false);
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // True opens the table chooser so the user can pick the main or a
                            // child table; false goes straight to the main-table view with table
                            // and field ids of -1 and mode 0.
                            if (aBoolean) {
                                if (mainTableChooseDialogView2 == null) {
                                    // Created once and reused. Its pick callback opens the
                                    // read-only view for the chosen table in mode 1.
                                    mainTableChooseDialogView2 = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                        @Override
                                        public void onTableChoose(long layerId, Feature feature,TableChooseBean tableChooseBean) {
                                            if (mainAttributeViewDialogView == null) {
                                                mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                            }
                                            mainAttributeViewDialogView.updateUI(
                                                    layerId,
                                                    MapControl.getInstance().getFeatureId(feature), //主表主键
                                                    tableChooseBean.getTableId(),
                                                    tableChooseBean.getFieldId(),
                                                    1);

                                            bottomSheetLayout.show(mainAttributeViewDialogView);
                                            isChooseDialogStatus = 3;
                                            isChooseMode = true;
                                        }

                                        @Override
                                        public void onDialogDismiss() {
                                            // Closing the chooser cancels the identify highlight,
                                            // returns to status 0 and restores map touch, but
                                            // leaves choose mode on.
                                            isChooseMode = true;
                                            isChooseDialogStatus = 0;
                                            MapControl.getInstance().cancelIdentify();
                                            MapControl.getInstance().setMapTouch(true);
                                        }
                                    });
                                }

                                mainTableChooseDialogView2.updateUI(layerId, feature);

                                bottomSheetLayout.show(mainTableChooseDialogView2);
                            } else {
                                if (mainAttributeViewDialogView == null) {
                                    mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                }

                                mainAttributeViewDialogView.updateUI(layerId, MapControl.getInstance().getFeatureId(feature), -1L, -1L, 0);

                                bottomSheetLayout.show(mainAttributeViewDialogView);
                            }
                            // Status 3 routes later taps in foucsFeature and returns from dialogs
                            // to the read-only flow.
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

    @Override
    public boolean foucsFeature(long tableId, Feature feature) {
        // Only single-select taps are handled; in other modes the method returns true without
        // changes.
        if (isSingleChoose) {
            // Status 3 means a read-only panel is up, so a tap on another feature refreshes the
            // factor panel data and reruns the child-table test for the new feature.
            if (isChooseDialogStatus == 3) {
                if (mainFactorAttributeDialogView != null) {
                    mainFactorAttributeDialogView.updateData(tableId, feature);
                }
                // Same child-table count test as in longPressFeature, run on a new thread with its
                // answer handled on the main thread.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            //查要素下分户表
                            long fid = MapControl.getInstance().getFeatureId(feature);
                            List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getFeatureData(fid);
                            List<FieldChooseBean> fieldChooseBeanList = new ArrayList<>();
                            for (MainFieldInfo info : mainFieldInfoList) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = info.id;
                                bean.name = info.field_name;
                                bean.fieldLength = info.field_text_length;
                                bean.decimalDigit = info.field_float_length;
                                bean.fieldType = info.field_type;
                                bean.relative = false;
                                String fieldName = ST1Database.makeFieldName(info.id);
                                if (featureData != null && featureData.values.containsKey(fieldName)) {
                                    if (featureData.values.get(fieldName) != null) {
                                        bean.value = featureData.values.get(fieldName).toString();
                                    }
                                }
                                fieldChooseBeanList.add(bean);
                            }
                            for (ChildFieldTable table : ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldTables()) {
                                List<ChildFieldInfo> fieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldInfo(table.getId());
                                // Query text is the count over child_field_value followed by the
                                // table id, e.g. table 5 is queried as child_field_value5.
                                StringBuilder builder = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                                for (ChildFieldInfo info : fieldInfos) {
                                    if (info.relative_field_id > 0) {
                                        for (FieldChooseBean bean : fieldChooseBeanList) {
                                            if (info.relative_field_id == bean.fieldId) {
                                                if (bean.value != null) {
                                                    builder.append(ST1Database.makeFieldName(info.id));
                                                    builder.append(" = ");
                                                    // field types 0 and 3 are written as quoted strings
                                                    if (bean.fieldType == 0 || bean.fieldType == 3) {
                                                        builder.append("'");
                                                        builder.append(bean.value.replace("'", "''"));
                                                        builder.append("'");
                                                    } else {
                                                        builder.append(toNumericLiteral(bean.value));
                                                    }
                                                    builder.append(" and ");
                                                }
                                                break;
                                            }
                                        }

                                    }
                                }
                                builder.append(1);
                                String s = builder.toString();
                                int count = 0;
                                if (!s.endsWith("where 1")) {
                                    count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldDataCount(builder.toString());
                                }
                                if (count > 0) {
                                    emitter.onNext(true);
                                    return;
                                }
                            }
                            emitter.onNext(false);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Reuses the read-only chooser if longPressFeature already
                                    // built it; the listener given here only takes effect when
                                    // this call creates it.
                                    if (mainTableChooseDialogView2 == null) {
                                        mainTableChooseDialogView2 = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                            @Override
                                            public void onTableChoose(long tableId, Feature feature, TableChooseBean tableChooseBean) {
                                                if (mainAttributeViewDialogView == null) {
                                                    mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);                                                    }
                                                mainAttributeViewDialogView.updateUI(tableId,
                                                            MapControl.getInstance().getFeatureId(feature),
                                                            tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                                bottomSheetLayout.show(mainAttributeViewDialogView);
                                                isChooseDialogStatus = 3;
                                                isChooseMode = true;
                                            }

                                            @Override
                                            public void onDialogDismiss() {
                                                isChooseMode = true;
                                                isChooseDialogStatus = 0;
                                                MapControl.getInstance().cancelIdentify();
                                                MapControl.getInstance().setMapTouch(true);
                                            }
                                        });
                                    }
                                    mainTableChooseDialogView2.updateUI(tableId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView2);
                                } else {
                                    if (mainAttributeViewDialogView == null) {
                                        mainAttributeViewDialogView = new MainAttributeViewDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);                                                }
                                    mainAttributeViewDialogView.updateUI(tableId,
                                            MapControl.getInstance().getFeatureId(feature),
                                            -1, -1, 0);
                                    bottomSheetLayout.show(mainAttributeViewDialogView);
                                }
                                // The read-only flow stays at status 3 after either branch.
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
                return true;
            } else if (isChooseDialogStatus == 4) {
                if (mainFactorAttributeDialogView != null) {
                    mainFactorAttributeDialogView.updateData(tableId, feature);
                }
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                            //查要素下分户表
                            long fid = MapControl.getInstance().getFeatureId(feature);
                            List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getMainFieldInfoList();
                            FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getFeatureData(fid);
                            List<FieldChooseBean> fieldChooseBeanList = new ArrayList<>();
                            for (MainFieldInfo info : mainFieldInfoList) {
                                FieldChooseBean bean = new FieldChooseBean();
                                bean.fieldId = info.id;
                                bean.name = info.field_name;
                                bean.fieldLength = info.field_text_length;
                                bean.decimalDigit = info.field_float_length;
                                bean.fieldType = info.field_type;
                                bean.relative = false;
                                String fieldName = ST1Database.makeFieldName(info.id);
                                if (featureData != null && featureData.values.containsKey(fieldName)) {
                                    if (featureData.values.get(fieldName) != null) {
                                        bean.value = featureData.values.get(fieldName).toString();
                                    }
                                }
                                fieldChooseBeanList.add(bean);
                            }
                            for (ChildFieldTable table : ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldTables()) {
                                List<ChildFieldInfo> fieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldInfo(table.getId());
                                StringBuilder builder = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                                for (ChildFieldInfo info : fieldInfos) {
                                    if (info.relative_field_id > 0) {
                                        for (FieldChooseBean bean : fieldChooseBeanList) {
                                            if (info.relative_field_id == bean.fieldId) {
                                                if (bean.value != null) {
                                                    builder.append(ST1Database.makeFieldName(info.id));
                                                    builder.append(" = ");
                                                    // field types 0 and 3 are written as quoted strings
                                                    if (bean.fieldType == 0 || bean.fieldType == 3) {
                                                        builder.append("'");
                                                        builder.append(bean.value.replace("'", "''"));
                                                        builder.append("'");
                                                    } else {
                                                        builder.append(toNumericLiteral(bean.value));
                                                    }
                                                    builder.append(" and ");
                                                }
                                                break;
                                            }
                                        }

                                    }
                                }
                                builder.append(1);
                                String s = builder.toString();
                                int count = 0;
                                if (!s.endsWith("where 1")) {
                                    count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldDataCount(builder.toString());
                                }
                                if (count > 0) {
                                    emitter.onNext(true);
                                    return;
                                }
                            }
                            emitter.onNext(false);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // This chooser leads to mainAttributeEditDialogView1, and
                                    // dismissing it goes back to the factor panel at status 1.
                                    if (mainTableChooseDialogView == null) {
                                        mainTableChooseDialogView = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                            @Override
                                            public void onTableChoose(long tableId, Feature feature, TableChooseBean tableChooseBean) {
                                                if (mainAttributeEditDialogView1 == null) {
                                                    mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                                }
                                                MapControl.getInstance().setMapTouch(true);
                                                mainAttributeEditDialogView1.updateUI(tableId,
                                                        feature,
                                                        tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                                bottomSheetLayout.show(mainAttributeEditDialogView1);
                                            }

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
                                    mainTableChooseDialogView.updateUI(tableId, feature);
                                    bottomSheetLayout.show(mainTableChooseDialogView);
                                    isChooseMode = true;
                                } else {
                                    // No linked child rows: the main-table editor opens directly
                                    // in mode 2 with no child table or field id.
                                    if (mainAttributeEditDialogView1 == null) {
                                        mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                    }
                                    MapControl.getInstance().setMapTouch(true);
                                    mainAttributeEditDialogView1.updateUI(tableId,
                                            feature,
                                            -1, -1, 2);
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
            // Any other status (0, 1 or 2) shows the factor attribute panel, building it with its
            // listener on first use and otherwise refreshing its layer list.
            if (mainFactorAttributeDialogView == null) {
                mainFactorAttributeDialogView = new MainFactorAttributeDialogView(this, new MainFactorAttributeDialogView.MainFactorAttributeDialogListener() {
                    @Override
                    public void onShowMainAttributeDisMiss() {
                        bottomSheetLayout.dismiss();
                        isChooseDialogStatus = 0;
                    }

                    @Override
                    public void onShowMainAttributeEditDialogView(long tableId, Feature feature) {
                        // Editing from the factor panel runs the same child-table test, then opens
                        // the chooser or the main-table editor and moves to status 4.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                                if (User.getInstance().hasAuthority("AMLCHILDTABLE")) {
                                    //查要素下分户表
                                    long fid = MapControl.getInstance().getFeatureId(feature);
                                    List<MainFieldInfo> mainFieldInfoList = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getMainFieldInfoList();
                                    FeatureData featureData = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getFeatureData(fid);
                                    List<FieldChooseBean> fieldChooseBeanList = new ArrayList<>();
                                    for (MainFieldInfo info : mainFieldInfoList) {
                                        FieldChooseBean bean = new FieldChooseBean();
                                        bean.fieldId = info.id;
                                        bean.name = info.field_name;
                                        bean.fieldLength = info.field_text_length;
                                        bean.decimalDigit = info.field_float_length;
                                        bean.fieldType = info.field_type;
                                        bean.relative = false;
                                        String fieldName = ST1Database.makeFieldName(info.id);
                                        if (featureData != null && featureData.values.containsKey(fieldName)) {
                                            if (featureData.values.get(fieldName) != null) {
                                                bean.value = featureData.values.get(fieldName).toString();
                                            }
                                        }
                                        fieldChooseBeanList.add(bean);
                                    }
                                    for (ChildFieldTable table : ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldTables()) {
                                        List<ChildFieldInfo> fieldInfos = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldInfo(table.getId());
                                        StringBuilder builder = new StringBuilder("select count(*) from child_field_value" + table.getId() + " where ");
                                        for (ChildFieldInfo info : fieldInfos) {
                                            if (info.relative_field_id > 0) {
                                                for (FieldChooseBean bean : fieldChooseBeanList) {
                                                    if (info.relative_field_id == bean.fieldId) {
                                                        if (bean.value != null) {
                                                            builder.append(ST1Database.makeFieldName(info.id));
                                                            builder.append(" = ");
                                                            // field types 0 and 3 are written as quoted strings
                                                            if (bean.fieldType == 0 || bean.fieldType == 3) {
                                                                builder.append("'");
                                                                builder.append(bean.value.replace("'", "''"));
                                                                builder.append("'");
                                                            } else {
                                                                builder.append(toNumericLiteral(bean.value));
                                                            }
                                                            builder.append(" and ");
                                                        }
                                                        break;
                                                    }
                                                }

                                            }
                                        }
                                        builder.append(1);
                                        String s = builder.toString();
                                        int count = 0;
                                        if (!s.endsWith("where 1")) {
                                            count = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(tableId).getChildFieldDataCount(builder.toString());
                                        }
                                        if (count > 0) {
                                            emitter.onNext(true);
                                            return;
                                        }
                                    }
                                    emitter.onNext(false);
                                } else {
                                    emitter.onNext(false);
                                }
                            }
                        }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            if (mainTableChooseDialogView == null) {
                                                mainTableChooseDialogView = new MainTableChooseDialogView(WorkActivity.this, WorkActivity.this, new MainTableChooseDialogView.OnTableChooseDialogListener() {
                                                    @Override
                                                    public void onTableChoose(long tableId, Feature feature, TableChooseBean tableChooseBean) {
                                                        if (mainAttributeEditDialogView1 == null) {
                                                            mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                                        }
                                                        MapControl.getInstance().setMapTouch(true);
                                                        mainAttributeEditDialogView1.updateUI(tableId,
                                                                feature,
                                                                tableChooseBean.getTableId(), tableChooseBean.getFieldId(), 1);
                                                        bottomSheetLayout.show(mainAttributeEditDialogView1);
                                                    }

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
                                            mainTableChooseDialogView.updateUI(tableId, feature);
                                            bottomSheetLayout.show(mainTableChooseDialogView);
                                            isChooseMode = true;
                                        } else {
                                            if (mainAttributeEditDialogView1 == null) {
                                                mainAttributeEditDialogView1 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                                            }
                                            MapControl.getInstance().setMapTouch(true);
                                            mainAttributeEditDialogView1.updateUI(tableId,
                                                    feature,
                                                    -1, -1, 2);
                                            bottomSheetLayout.show(mainAttributeEditDialogView1);
                                        }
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

                    @Override
                    public void shareFeature(String geometries) {
                        // Sharing switches to the chat sheet with the geometries in a bundle and
                        // leaves selection entirely: single-select off, choose mode 3, no sketch
                        // editor and no identify highlight.
                        showMessageView();
                        Bundle bundle = new Bundle();
                        bundle.putString("geometries", geometries);
                        workMessageSheetView.changeToChooseContactFragment(bundle);
                        isSingleChoose = false;
                        isChooseMode = false;
                        bottomSheetLayout.setChoose_mode(3);
                        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
                        MapControl.getInstance().getMapView().setSketchEditor(null);
                        MapControl.getInstance().cancelIdentify();
                        isChooseDialogStatus = 0;
                    }

                    @Override
                    public void onNaviClickListener() {
                        // Asks for confirmation, then navigates to the centre of the feature's
                        // extent after projecting it to WGS84 and converting it with the AMap
                        // CoordinateConverter from the GPS system.
                        DialogUtils utils = DialogUtils.getInstance();
                        utils.createTwoBtnDialog(WorkActivity.this, "提示",
                                "是否进入导航模式？", "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                                    @Override
                                    public void onSure() {
                                        utils.dismiss();
                                        Feature feature = mainFactorAttributeDialogView.getFeature();
                                        // An empty geometry has no usable centre, so a toast
                                        // reports that no coordinates are available.
                                        if (feature != null && !feature.getGeometry().isEmpty()) {
                                            Point centerPt = (Point) GeometryEngine.project(feature.getGeometry().getExtent().getCenter(), SpatialReferences.getWgs84());
                                            // 将 GPS 坐标转换为高德坐标系
                                            LatLng gcjLatlng = new LatLng(centerPt.getY(),centerPt.getX());
                                            CoordinateConverter converter  = new CoordinateConverter(WorkActivity.this);
                                            converter.from(CoordinateConverter.CoordType.GPS);
                                            converter.coord(gcjLatlng);
                                            LatLng wgs84LatLng = converter.convert();
                                            // 坐标集合
                                            List<NaviLatLng> points = new ArrayList<>();
                                            NaviLatLng naviLatLng = new NaviLatLng(wgs84LatLng.latitude, wgs84LatLng.longitude);
                                            points.add(naviLatLng);
                                            naviController.startNavi(points);
                                        } else {
                                            Toast.makeText(WorkActivity.this, "无法获取坐标信息", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    }
                });
            } else {
                mainFactorAttributeDialogView.updateLayers();
            }
            // updateData fills the panel and setReturnData stores the layer and feature for its
            // later callbacks.
            mainFactorAttributeDialogView.updateData(tableId, feature);
            mainFactorAttributeDialogView.setReturnData(tableId, feature);
            bottomSheetLayout.show(mainFactorAttributeDialogView);
            // Status 1 marks the factor panel as the open sheet.
            isChooseDialogStatus = 1;
            isChooseMode = true;
            // The overlay geometries are collected 200 ms later on the main thread rather than in
            // this call.
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            //收集重叠分析用的面要素
                            overlayGeometries.clear();
                            // A single tap replaces the list: it is cleared first and then holds
                            // at most this one polygon.
                            Geometry geometry = feature.getGeometry();
                            if (geometry.getGeometryType() == GeometryType.POLYGON) {
                                if (tableId != overlayViewModel.getLayerId()) {
                                    overlayGeometries.add(geometry);
                                }
                                // The overlay panel refreshes even when the polygon belongs to the
                                // overlay layer, which leaves the list empty and the panel hidden.
                                if (showOverlayAnalyseWindow) {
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
     * Normalises a numeric value through BigDecimal, e.g. " 12.50 " gives 12.50 and "1e3" gives
     * 1E+3; text that does not parse as a number falls back to a quoted string with doubled single
     * quotes, so the SQL stays well-formed. Callers pass only non-null values.
     */
    private static String toNumericLiteral(String value) {
        try {
            return new BigDecimal(value.trim()).toString();
        } catch (NumberFormatException e) {
            return "'" + value.replace("'", "''") + "'";
        }
    }


    @Override
    public void lostFoucsFeature() {
        // Losing focus empties the overlay list, refreshes the overlay panel if it is on and
        // closes the sheet; clearSelection does the same without closing the sheet.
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
     * The gallery shows the photos of this layer's feature. It is created on first use and then
     * reused.
     */
    @Override
    public void selectGraphic(long layerId, long featureId) {
        // checkOnClick(0) dismisses an idle selection first and refuses while another mode is
        // busy.
        if (!checkOnClick(0)) {
            return;
        }
        if (photoGalleryDialogViewTest == null) {
            photoGalleryDialogViewTest = new PhotoGalleryDialogViewTest(this, this);
        }
        bottomSheetLayout.show(photoGalleryDialogViewTest);
        // The panel is shown first and then asked to select the photos of this layer's feature.
        photoGalleryDialogViewTest.selectPhotoByFeatureId(layerId, featureId);

    }

    @Override
    public void selectGraphic(long dataPhotoId) {
        if (!checkOnClick(0)) {
            return;
        }
        // Looks up the project photo by id in the media database and shows its file in the photo
        // dialog.
        ProjectPhotoInfo projectPhotoInfo = ProjectManager.getCurrentProject().getMediaDatabase().getProjectPhotoInfo(dataPhotoId);
        if (showMapPhotoDialog == null) {
            showMapPhotoDialog = new ShowMapPhotoDialog(this);
        }
        showMapPhotoDialog.show(projectPhotoInfo.file_path);
    }

    @Override
    public void onStartNavi(List<NaviLatLng> naviLatLngList) {
        // The sheet is dismissed after navigation has been started with the chosen points.
        naviController.startNavi(naviLatLngList);
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onItemsChoosed(List<String> showIndexList) {
        // Replaces the slot list and redraws every slot; the azimuth slot shows only its label
        // until the next heading change.
        this.showIndexList = showIndexList;
        updateInfoText();
    }

    @Override
    public TrackManageFragment.OnTrackManageListener getOnTrackManagerListener() {
        // Returns the track detail panel built by the last long press of the track entry, or null
        // before any.
        return mainTrackDetailDialogView;
    }

    @Override
    public void diaLogDismiss(int DCode) {
        // DCode picks the panel to return to. 1 reshows the refreshed child-table chooser (the
        // read-only one when status is 3), 2 the factor panel at status 1, 3 the collection panel
        // with sketch touches back on, and 4 the multi-select result list.
        if (DCode == 1) {
            isChooseMode = true;
            if (isChooseDialogStatus == 3) {
                mainTableChooseDialogView2.refresh();
                bottomSheetLayout.show(mainTableChooseDialogView2);
            } else {
                mainTableChooseDialogView.refresh();
                bottomSheetLayout.show(mainTableChooseDialogView);
            }
            // Map touch is restored after returning to a chooser.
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
        // Opens the editable child-table chooser for the feature. Its listener matches the one
        // built in the status 4 flow, so whichever path creates the chooser first, later calls
        // reuse it.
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
        // Status 0 ends the read-only flow: identify is cancelled and the dialog status returns to
        // 0. Any other status reshows the refreshed read-only table chooser with map touch on.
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
        // A photo tied to a feature selects that feature and moves the view to it; a photo with
        // featureId -1 only centres on its stored WGS84 coordinates.
        if (photoGalleryInfo.featureId != -1) {
            QueryParameters queryParameters = new QueryParameters();
            // Where clause on fid, e.g. featureId 42 gives fid = 42.
            String whereClause = "fid = " + photoGalleryInfo.featureId;
            queryParameters.setWhereClause(whereClause);
            FeatureLayer featureLayer = MapControl.getInstance().getLayerControl().getFeatureLayer(photoGalleryInfo.layerId);
            // A layer id that is no longer loaded ends the call with no message.
            if (featureLayer == null) {
                return;
            }
            ListenableFuture<FeatureQueryResult> future = featureLayer.getFeatureTable().queryFeaturesAsync(queryParameters);

            // Runs when the async query completes; any exception while reading the result is
            // ignored.
            future.addDoneListener(() -> {
                try {
                    FeatureQueryResult result = future.get();
                    Iterator<Feature> iterator = result.iterator();
                    if (iterator.hasNext()) {
                        Feature feature = iterator.next();
                        featureLayer.clearSelection();
                        featureLayer.selectFeature(feature);
                        // A scale_lock of -1 means no lock: the view fits the feature's geometry.
                        // With a lock it centres on the extent's centre at the stored locked
                        // scale.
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
            // Longitude and latitude are stored as strings and parsed here; without a scale lock
            // the map is centred at scale 1700.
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
        // Parses the photo's coordinates, converts them from the GPS system with the AMap
        // converter and navigates to that single point; a missing or malformed coordinate ends in
        // the catch and shows a toast.
        try {
            com.amap.api.maps.model.LatLng drivePoint = new com.amap.api.maps.model.LatLng(Double.parseDouble(photoGalleryInfo.latitude), Double.parseDouble(photoGalleryInfo.longitude));
            CoordinateConverter coordinateConverter = new CoordinateConverter(this);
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
        // Acts only when GPS.check passes. A known last location centres the map and refreshes the
        // info bar at once; without one, requestLocation makes the next fix do the centring.
        if (GPS.check()) {
            Location location = GPS.getLastKnownLocation();
            if (location == null) {
                Toast.makeText(this, "正在获取位置信息", Toast.LENGTH_SHORT).show();
                requestLocation = true;
            } else {
                mapControl.location(location.getLongitude(), location.getLatitude(), location.getAltitude());
                onLocationChanged();
            }
            // If the location picker exists and a location is known, it receives nearby places for
            // the converted position.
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
        // Opens the satellite panel only when checkOnClick lets a general button through.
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
        // The AMLCCREATE authority is checked before any choose mode is entered or left.
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // Choose mode 3 is idle: a tap enters single-select if any layer can be selected. Mode 1
        // is single-select: a tap leaves it. Any other mode, such as multi-select 2, is closed
        // through onDismiss.
        if (bottomSheetLayout.getChoose_mode() == 3) {
            // Button id 1 is the only one checkOnClick lets through while choose mode is on.
            if (!checkOnClick(1)) {
                return;
            }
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
                // Re-registers this activity as the map event listener before switching the map to
                // single selection.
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
        // Long press enters multi-select, choose mode 2; it is refused while single-select is on.
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkOnClick(1)) {
            return;
        }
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

            // Cancels any identify highlight left from earlier choosing.
            MapControl.getInstance().cancelIdentify();

            mapControl.setMapControlEventListener(this);
            MapControl.getInstance().setSelectMode(MapControl.SelectMode.MULTI_SELECT);
            // The multi-select panel is created if needed and reset so that no earlier picks
            // remain.
            if (mainAttributeImgEditDialogView == null) {
                mainAttributeImgEditDialogView = new MainAttributeImgEditDialogView(this, this, 4);
            }
            mainAttributeImgEditDialogView.reset();
        }

    }

    @Override
    public void onShowAllButtonClick() {
        // A result of 0 or less from fullExtent is reported as no visible layers or data.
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
        // The layer popup is placed above the scale bar using the scale popup's height as offset,
        // so mainChooseScalePopupWindow must already exist; initUI creates it.
        mainChooseLayerPopupWindow.showAtLocation(linearLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, linearLayout.getTop() - mainChooseScalePopupWindow.getHeight());
    }

    @Override
    public void onEditButtonClick() {
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // Button id 2 is the edit button; during collection checkOnClick reports that drawing is
        // already in progress.
        if (!checkOnClick(2))
            return;
        if (ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerListByCanEdit().size() <= 0) {
            Toast.makeText(this, "没有可编辑图层", Toast.LENGTH_SHORT).show();
            return;
        }
        // The collection panel and its listener are built once; each tap refreshes it with
        // updateData.
        if (mainElementCollectionDialog == null) {
            mainElementCollectionDialog = new MainElementCollectionDialog(this, this, new MainElementCollectionDialog.MainElementCollectionListener() {
                @Override
                public void onShowElementCollectionAttrEditDialogView(long layerId, Feature feature) {
                    //初始化属性编辑窗口
                    if (mainAttributeEditDialogView2 == null) {
                        mainAttributeEditDialogView2 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                    }
                    // The sketch editor ignores touches while the attribute editor is up;
                    // diaLogDismiss code 3 turns them back on.
                    MapControl.getInstance().setSketchEditorTouch(false);
                    mainAttributeEditDialogView2.updateUI(layerId, feature, -1, -1, 3);
                    bottomSheetLayout.show(mainAttributeEditDialogView2);
                    isCollectMode = true;
                }


                @Override
                public void onPointImportChoose(long layerId, int mode) {
                    // mode 1 is passed to the dialog as true, every other mode as false.
                    coordinatePlottingPointDialog = new CoordinatePlottingPointDialog(WorkActivity.this, mode == 1);
                    coordinatePlottingPointDialog.setOnCoordinateDialogListener(new CoordinatePlottingPointDialog.OnCoordinateDialogListener() {
                        @Override
                        public void onPointImport(final Point point) {

                        }

                        @Override
                        public void onPointsImport(List<Point> points) {
                            // Each imported point becomes a new feature of the target layer's
                            // table; the features are written to the layer's backup database first
                            // and then added to the table.
                            FeatureTable featureLayer = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
                            if (featureLayer == null) {
                                Toast.makeText(WorkActivity.this,"保存错误，无法获取图层信息",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            final List<Feature> features = new ArrayList<>();
                            for (Point point:points)
                            {
                                Feature feature = featureLayer.createFeature();
                                feature.setGeometry(point);
                                features.add(feature);
                            }
                            MapControl.getInstance().getLayerControl().getBackupDatabase(layerId).addFeaturesSync(features);

                            // After the async add finishes, updates the measurements of each
                            // feature that received an id and resets editing; a feature still at
                            // -1 shows a save failure toast.
                            class FeatureRunnable implements Runnable
                            {
                                List<Feature> features;

                                public FeatureRunnable(List<Feature> features) {
                                    this.features = features;
                                }

                                @Override
                                public void run() {
                                    for (Feature feature : features)
                                    {
                                        if (MapControl.getInstance().getFeatureId(feature)!= -1)
                                        {
                                            FeatureMeasure.updateMeasure(layerId,feature);
                                            MapControl.getInstance().resetEdit();
                                        }
                                        else
                                        {
                                            Toast.makeText(WorkActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            featureLayer.addFeaturesAsync(features).addDoneListener(new FeatureRunnable(features));

                        }
                    });
                    coordinatePlottingPointDialog.show();
                }
            });

        }

        mainElementCollectionDialog.updateData();
        bottomSheetLayout.show(mainElementCollectionDialog);
        isCollectMode = true;


    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order: dispose the ticker and stop tracking, save map parameters, close
        // the rolling map, reset (which closes the project unless flag is set), destroy the map
        // control, then drop the receiver, the static instance, the location service and the
        // sensors.
        super.onDestroy();
        isOpen = false;
        MyUnreadWatcher.getInstance().removeMyMessageUnreadWatcher(this);
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (trackRecordController != null) {
            trackRecordController.stop();
        }
        MapControl.getInstance().saveParam();
        closeRollingMap();
        reset();
        mapControl.destroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
        mainActivity = null;
        if (null != locationService) {
            stopService(locationService);
            locationService = null;
        }
        Sensors.unInit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map, pushes the current centre and scale into the split fragment, then starts
        // the background location service while the screen is away.
        mapControl.pause();
        if (null != splitScreenFragment) {
            splitScreenFragment.update(MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
        }
        locationService = new Intent(this, LocationService.class);
        startService(locationService);

    }


    public void refreshMarker() {
        mapControl.reFreshMarker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the map and redraws its markers.
        mapControl.resume();
        mapControl.reFreshMarker();

        // Showing then hiding the split fragment leaves it hidden and currentFragment null.
        if (null != splitScreenFragment) {
            showFragment(splitScreenFragment);
            hideFragment(splitScreenFragment);
        }

        // Stops the service started in onPause.
        if (null != locationService) {
            stopService(locationService);
            locationService = null;
        }


        //初始化侧边栏
        updateUserInfo();

    }

    private void updateUserInfo() {
        // Only channel 1 with a logged-in user fills the drawer header; otherwise the header is
        // left as it is.
        if (VariantUtil.getChannel() == 1 && User.getInstance().isLogin()) {
            nameText.setText(User.getInstance().getNickName());
            phoneText.setText(User.getInstance().getPhone());
            Glide.with(this)
                    .load(User.getInstance().getAvatar())
                    .error(R.mipmap.default_head)
                    .into(headImg);
            // Role 4 gets the free-tier icon and label and no remaining-time line.
            if (User.getInstance().getRole() == 4) {
                remainText.setVisibility(View.GONE);
                roleTypeImg.setImageResource(R.mipmap.icon_role_trial);
                roleTypeText.setTextColor(Color.parseColor("#C6CAD1"));
                roleTypeText.setText("免费版");
            } else {
                remainText.setVisibility(View.VISIBLE);
                // getRemainTime gives milliseconds, with -1 for no expiry; e.g. 7,200,000 ms
                // becomes 120 minutes.
                long time = AuthUtil.getRemainTime(this);
                // Any earlier ticker is disposed, so repeated resumes keep only one running.
                if (disposable != null) {
                    disposable.dispose();
                }
                if (time == -1) {
                    remainMinute = -1;
                    updateTime();
                    disposable = null;
                } else {
                    remainMinute = time / 60 / 1000;
                    // Ticks once a minute on the main thread. At zero the ticker disposes itself,
                    // and a value below zero is held at 0.
                    disposable = Observable.interval(1, TimeUnit.MINUTES)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    remainMinute--;
                                    if (remainMinute == 0) {
                                        disposable.dispose();
                                        disposable = null;
                                    } else if (remainMinute < 0) {
                                        remainMinute = 0;
                                    }
                                    updateTime();
                                }
                            });
                    updateTime();
                }
                // Roles 1, 2, 5 and 6 each get their own icon, colour and label; any other role
                // shows as unknown with no icon.
                switch (User.getInstance().getRole()) {
                    case 1: {
                        roleTypeImg.setImageResource(R.mipmap.icon_role_manager);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("开发者");
                        break;
                    }
                    case 2: {
                        roleTypeImg.setImageResource(R.mipmap.icon_role_manager);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("超级管理员");
                        break;
                    }
                    case 5: {
                        roleTypeImg.setImageResource(R.mipmap.icon_role_member);
                        roleTypeText.setTextColor(Color.parseColor("#F9B041"));
                        roleTypeText.setText("会员版");
                        break;
                    }
                    case 6: {
                        roleTypeImg.setImageResource(R.mipmap.icon_role_king);
                        roleTypeText.setTextColor(Color.parseColor("#FF421C"));
                        roleTypeText.setText("旗舰版");
                        break;
                    }
                    default: {
                        roleTypeImg.setImageDrawable(null);
                        roleTypeText.setTextColor(Color.WHITE);
                        roleTypeText.setText("未知用户");
                        break;
                    }
                }
                // Asks the server for the unbind count; onNetworkSuccess stores it and refreshes
                // the line.
                getUnbindTime();
            }
        }
    }

    private void updateTime() {
        // -1 shows the permanent label together with the unbind count.
        if (remainMinute == -1) {
            remainText.setText("剩余时间：永久 剩余次数：" + remainUnbindTime);
            return;
        }

        // Splits the minutes into 365-day years, days, hours and minutes; once a larger unit is
        // shown, the smaller ones follow even when zero. Example: 527,100 minutes is 1 year
        // (525,600) leaving 1,500, which is 1 day (1,440) and 60, so the text reads 1年1天1时0分.
        StringBuilder stringBuilder = new StringBuilder("");
        boolean flag = false;
        long currentLong = remainMinute;
        long years = currentLong / 60 / 24 / 365;
        if (years != 0) {
            stringBuilder.append(years).append("年");
            currentLong -= years * 365 * 24 * 60;
            flag = true;
        }
        long days = currentLong / 60 / 24;
        if (days != 0 || flag) {
            stringBuilder.append(days).append("天");
            currentLong -= days * 24 * 60;
            flag = true;
        }
        long hours = currentLong / 60;
        if (hours != 0 || flag) {
            stringBuilder.append(hours).append("时");
            currentLong -= hours * 60;
        }
        stringBuilder.append(currentLong).append("分");
        remainText.setText("剩余时间：" + stringBuilder);
    }

    private void getUnbindTime() {
        // Only channel 1 asks the server for the unbind count.
        if (VariantUtil.getChannel() == 1) {
            Task task = new Task();
            task.setServiceTag("GET_UNBIND_TIME");
            sendRequest(task);
        }
    }

    public static WorkActivity getInstance() {
        // Null before setContentView and after onDestroy.
        return mainActivity;
    }

    @Override
    protected void setContentView() {
        // Publishes the static instance and the open flag before any view is built.
        mainActivity = this;
        isOpen = true;
        // Registers the local receiver for the show_correction action; onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ecuca.gis.show_correction");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        // Tablets get the activity_work layout and phones activity_work_m.
        if (MyApplication.isPad) {
            setContentView(R.layout.activity_work);
        } else {
            setContentView(R.layout.activity_work_m);
        }

        // Views must be bound before initUI, which reads them.
        ButterKnife.bind(this);
        initUI();
        // GPS, unread-count and sensor listeners are added here, and Sensors.init starts the
        // sensor readings.
        GPS.addGPSStatusChangeListener(this);
        MyUnreadWatcher.getInstance().addMyMessageUnreadWatcher(this);
        Sensors.addListener(this);
        Sensors.init();

        // Slot order: entries 0 to 2 of showIndexList go to values 1, 3 and 5, entries 3 to 5 to
        // values 2, 4 and 6.
        infoList = new TextView[]{tvValue1, tvValue3, tvValue5, tvValue2, tvValue4, tvValue6};
        // An empty preference is replaced by the default six labels behind the show: prefix and
        // saved back.
        String showIndex = SharedPreferencesUtil.getInstance(this).getStringSP("title_show_index_list");
        if ("".equals(showIndex)) {
            showIndex = "show:经度,纬度,方位角,X坐标,Y坐标,高程";
            SharedPreferencesUtil.getInstance(this).putStringSP("title_show_index_list", showIndex);
        }
        // strip the leading "show:" prefix
        showIndexList = Arrays.asList(showIndex.substring(5).split(","));

        // A false result means updateInfoText already finished the activity for a project with no
        // spatial reference, so setup stops here.
        if (!updateInfoText()) {
            ToastUtil.getInstance()._short(this, "抱歉，该工程文件受损，无法打开");
            return;
        }
        updateBookmark();

        // The navigator draws into windowLayout and is tied to this activity's lifecycle below.
        naviController = new NaviController(this, windowLayout);
        workMessageSheetView = new WorkMessageSheetView(this, new WorkMessageSheetView.WorkMessageListener() {
            @Override
            public void close() {

            }
        });

        registerLifeCycle(naviController);
        // Request code 11 is answered in onRequestPermissionsResult, which starts GPS only after a
        // fine-location grant.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
        // Channel 2 hides the message button.
        if (VariantUtil.getChannel() == 2) {
            messageLayout.setVisibility(View.GONE);
        }
        // Clears the static flag so that reset closes the project again.
        flag = false;
        // The fly button opens the horizontal work screen only when the user has the AAIRCRAFT
        // authority.
        btnFly.setOnClickListener(v -> {
            if (User.getInstance().hasAuthority(WorkActivity.this,"AAIRCRAFT","提示","该功能是旗舰版功能,请升级旗舰版会员")) {
                startActivity(new Intent(WorkActivity.this, WorkHorizontalActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial leaves GPS not started.
        if (requestCode == 11
                && grantResults.length > 0) {
            int grantResult = grantResults[0];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                GPS.init();
                GPS.start();
            }
        }
    }

    private void initUI() {
        // The bottom sheet's buttons report to this activity.
        bottomSheetLayout.setOnBottomButtonClickListener(this);
        relGpsRecord.setVisibility(View.INVISIBLE);

        // 1. 设置工程名称
        tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
        // A false tag means the info bar under the title is collapsed; onViewTitleClick flips it.
        mRelTitle.setTag(false);
        // 2. 初始化popup window
        mainChooseScalePopupWindow = new MainChooseScalePopupWindow(this);
        // 3. 初始化地图控件
        MapView mapView = (MapView) findViewById(R.id.mapView);
        SceneView sceneView = (SceneView) findViewById(R.id.sceneView);
        // The compass icon turns by the negated map rotation, so it counter-rotates as the map
        // turns.
        mapView.addMapRotationChangedListener(new MapRotationChangedListener() {
            @Override
            public void mapRotationChanged(MapRotationChangedEvent mapRotationChangedEvent) {
                compassBtn.setRotation((float) -mapView.getMapRotation());
            }
        });
        // The map control wraps both the 2D and the 3D view, with this activity as its event
        // listener.
        mapControl = new MapControl(mapView, sceneView, this);
        mapControl.init(this, false);
        mapControl.setMultiMediaIconTouchListener(this);

        // Integer division, e.g. scale 2,550 shows 25米 in the title.
        mapView.addMapScaleChangedListener(new MapScaleChangedListener() {
            @Override
            public void mapScaleChanged(MapScaleChangedEvent mapScaleChangedEvent) {
                // A runtime error while reading the scale leaves both labels unchanged.
                try {
                    String scaleStr = "1:" + ((int) mapView.getMapScale());
                    tvScaleValue.setText(scaleStr);

                    String titleStr = (int) mapView.getMapScale() / 100 + "米";
                    tvScaleTitle.setText(titleStr);
                } catch (ArcGISRuntimeException e) {
                }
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

        // Built once here for the compass long press.
        showCompassDialog = new ShowCompassDialog(this);

        // Applies the stored colours and compass visibility to the newly created map.
        updateSystemSetting();

        // The split button's move callback pushes the current viewpoint into the split fragment
        // and shows it again.
        splitButton.setOnMoveButtonListener(() -> {
            UseRecordUtils.getInstance().startSplit();
            splitScreenFragment.update(MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
            showFragment(splitScreenFragment);

        });

        changeCompass();

        initMenuList();

        // Overlay visibility is remembered per project name, and forced off without the
        // AMTOVERLAYANALYSIS authority.
        if(User.getInstance().hasAuthority("AMTOVERLAYANALYSIS")) {
            showOverlayAnalyseWindow = SharedPreferencesUtil.getInstance(this).getBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), false);
        }
        else
            showOverlayAnalyseWindow=false;

        overlayViewModel = new OverlayViewModel(overlayLayout, this, new OverlayViewModel.OverlayListener() {
            @Override
            public void turnoff() {
                showOverlayAnalyseWindow = false;

            }
        });

        // The 3D switch is shown only when the system setting allows it.
        if(SystemManager.getShowThreeDimension())
            switch3DImg.setVisibility(View.VISIBLE);
        else
            switch3DImg.setVisibility(View.GONE);
    }

    private void initMenuList() {
        // Later calls clear and refill the same list instance rather than making a new one.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }
        // Arguments are label, remark, icon, function code and item type; the function code picks
        // the click action and the item type the row layout, e.g. the multimedia entry is code 0
        // on layout type 0.
        menuItems.add(new NormalMenuItem("多媒体", "", R.mipmap.icon_menu_multimedia, 0, 0));
        menuItems.add(new NormalMenuItem("地图相册", "", R.mipmap.map_album_icon, 24, 0));
        menuItems.add(new NormalMenuItem("轨迹", "（长按查看轨迹）", R.mipmap.icon_menu_track, 1, 0));
        menuItems.add(new NormalMenuItem("导航", "", R.mipmap.icon_menu_navigation, 2, 0));
        // The tools entry is type 1, an expandable row at level 0; its sub items use type 2 except
        // the overlay analysis row, which uses type 7 for its switch.
        ToolMenuItem toolMenuItem = new ToolMenuItem("工具箱", R.mipmap.icon_menu_toolbox, 3, 1, 0);
        menuItems.add(toolMenuItem);
        toolMenuItem.addSubItem(new NormalMenuItem("测量", "", R.mipmap.icon_menu_measure, 4, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("叠加分析", "", R.mipmap.icon_menu_overlay_analysis, 5, 7));
        toolMenuItem.addSubItem(new NormalMenuItem("蓄积计算器", "", R.mipmap.icon_tool_calculator, 23, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("图层拆分", "", R.mipmap.icon_split_layer_menu, 26, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("缓冲面", "", R.mipmap.icon_menu_buffer, 8, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("坐标定位", "", R.mipmap.icon_menu_locate, 11, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("书签", "", R.mipmap.icon_menu_book_mark, 13, 2));
        toolMenuItem.addSubItem(new NormalMenuItem("图层分屏", "", R.mipmap.icon_menu_split_screen, 10, 2));
        menuItems.add(new NormalMenuItem("查询统计", "", R.mipmap.icon_menu_query, 14, 0));
        // The compass row uses type 6 for its switch; dictionary and settings use type 4.
        menuItems.add(new NormalMenuItem("电子罗盘", "", R.mipmap.icon_menu_compass, 15, 6));
        menuItems.add(new NormalMenuItem("字典管理", "", R.mipmap.icon_menu_dictionary_manage, 17, 4));
        menuItems.add(new NormalMenuItem("设置", "", R.mipmap.icon_menu_setting, 19, 4));


        // The membership purchase entry is added only on channel 1.
        if (VariantUtil.getChannel() == 1) {
            menuItems.add(new NormalMenuItem("购买会员", "", R.mipmap.icon_menu_member, 20, 0));
        }
        // Content row of type 5, which shows its content text in place of a remark.
        menuItems.add(new ContentMenuItem("QQ交流群", "100000001", R.mipmap.icon_menu_qq, 22, 5));



        // 设置adapter
        menuListAdapter = new MenuListAdapter(menuItems);
        menuListView.setLayoutManager(new LinearLayoutManager(this));
        menuListView.setAdapter(menuListAdapter);

        // 侧边菜单打开后重新请求列表布局
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                menuListView.requestLayout();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @OnClick(R.id.btn_menu)
    public void clickMenu() {
        // Ignores fast double taps, busy modes and an open bottom sheet before opening the left
        // drawer.
        if (isFastDoubleClick())
            return;
        if (!checkOnClick(0))
            return;
        if (bottomSheetLayout.isShow())
            return;
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @OnClick(R.id.tv_title)
    public void onTvTitleClick() {
        // Closes the rolling map first, so rolling mode does not make checkOnClick refuse the
        // title tap.
        closeRollingMap();
        if (!checkOnClick(0))
            return;

        // needRefresh starts true, so the first opening loads the project list.
        if (mainChooseProjectDialogView == null) {
            mainChooseProjectDialogView = new MainChooseProjectDialogView(this, this);
            mainChooseProjectDialogView.setNeedRefresh(true);
        }
        // 弹出项目选择界面
        if (!bottomSheetLayout.isShow()) {
            // Tapping the title while the sheet is up dismisses it instead.
            if (mainChooseProjectDialogView.isNeedRefresh()) {
                mainChooseProjectDialogView.setNeedRefresh(false);
                mainChooseProjectDialogView.updateData();
            }
            bottomSheetLayout.show(mainChooseProjectDialogView);
        } else {
            bottomSheetLayout.dismiss();
        }
    }

    @OnClick(R.id.btn_setting)
    public void clickSetting() {
        // Opens the layer manager only when no bottom sheet is up.
        if (!checkOnClick(0))
            return;
        if (!bottomSheetLayout.isShow()) {
            // The layer manager and its download panel are built once; closing the download panel
            // refreshes and reshows the layer manager.
            if (mainLayerManagerDialogView == null) {
                mainLayerManagerDialogView = new MainLayerManagerDialogView(this, this, getSupportFragmentManager());
                mainLayerManagerDialogView.setMainLayerManagerOnlineDownMapListener(new MainLayerManagerDialogView.MainLayerManagerOnlineDownMapListener() {
                    @Override
                    public void onClickDownMap(int tempState) {
                        if (mainDownMapDialogView == null) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            mainDownMapDialogView = new MainDownMapDialogView(WorkActivity.this, WorkActivity.this, fragmentManager);
                            mainDownMapDialogView.setMainDownMapDialogViewListener(new MainDownMapDialogView.MainDownMapDialogViewListener() {
                                @Override
                                public void downMapDialogViewClose() {
                                    mainLayerManagerDialogView.updateData();
                                    bottomSheetLayout.show(mainLayerManagerDialogView);
                                }
                            });
                        }
                        mainDownMapDialogView.updateData(tempState);
                        bottomSheetLayout.show(mainDownMapDialogView);
                    }
                });
            }
            // Marks layer manager mode, which blocks other buttons through checkOnClick.
            isLayerManagerMode = true;
            mainLayerManagerDialogView.updateData();
            bottomSheetLayout.show(mainLayerManagerDialogView);
        }
    }

    void closeRollingMap() {
        // Does nothing unless rolling mode is on.
        if (isRollingOn) {
            isRollingOn = false;
            rollerLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_compass)
    public void onBtnCompassClick() {
        // Rotates the map back to north-up; the rotation listener then resets the icon.
        mapControl.getMapView().setViewpointRotationAsync(0);
    }

    @OnLongClick(R.id.btn_compass)
    public boolean onBtnCompassLongClick() {
        // The compass dialog opens only when no bottom sheet is up; the long press is always
        // consumed.
        if (!bottomSheetLayout.isShow())
            showCompassDialog.show();
        return true;
    }

    @OnClick(R.id.btn_book_mark_1)
    public void OnBtnBookMark1Click() {
        // Jumps to the first display bookmark; the size check leaves an empty list alone.
        List<BookmarkInfo> bookmarkInfo = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (bookmarkInfo.size() > 0)
            MapControl.getInstance().setMapStatus(bookmarkInfo.get(0).bookmark_geo);
    }


    @OnClick(R.id.btn_book_mark_2)
    public void OnBtnBookMark2Click() {
        // Same as the first button, for the second display bookmark.
        List<BookmarkInfo> bookmarkInfo = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (bookmarkInfo.size() > 1)
            MapControl.getInstance().setMapStatus(bookmarkInfo.get(1).bookmark_geo);
    }

    @OnClick(R.id.btn_book_mark_3)
    public void OnBtnBookMark3Click() {
        // Same as the first button, for the third display bookmark.
        List<BookmarkInfo> bookmarkInfo = ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        if (bookmarkInfo.size() > 2)
            MapControl.getInstance().setMapStatus(bookmarkInfo.get(2).bookmark_geo);
    }

    /**
     * Plain drawer row; the remark is the small hint shown on type 0 rows, such as the track
     * entry's long-press hint.
     */
    class NormalMenuItem implements MenuItem {
        String name;
        String remark;
        int img;
        int func;
        int itemType;

        NormalMenuItem(String name, String remark, int img, int func, int itemType) {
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
     * Row with a content string instead of a remark; the remark is null.
     */
    class ContentMenuItem extends NormalMenuItem {
        String content;

        ContentMenuItem(String name, String content, int img, int func, int itemType) {
            super(name, null, img, func, itemType);
            this.content = content;
        }
    }

    /**
     * Expandable drawer row; AbstractExpandableItem holds its sub items and expanded state, and
     * getLevel returns the level given at construction, 0 for the tools entry.
     */
    class ToolMenuItem extends AbstractExpandableItem<MenuItem>
            implements MenuItem {
        String name;
        int img;
        int func;
        int itemType;
        int level;

        ToolMenuItem(String name, int img, int func, int itemType, int level) {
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

    //region 书签按钮
    @OnLongClick(R.id.btn_book_mark_1)
    public boolean OnBtnBookMark1LongClick(){
        // Long press asks to delete the bookmark at the first position; an empty position does
        // nothing and the press is still consumed.
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        BookmarkInfo infoToDelete=null;
        if(bookmarkInfoList.size()>0){
            infoToDelete=bookmarkInfoList.get(0);
        }
        if(infoToDelete!=null) {
            deleteBookMark(infoToDelete);
        }
        return true;
    }
    @OnLongClick(R.id.btn_book_mark_2)
    public boolean OnBtnBookMark2LongClick(){
        // Same as the first long press, for the second position.
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        BookmarkInfo infoToDelete=null;
        if(bookmarkInfoList.size()>1){
            infoToDelete=bookmarkInfoList.get(1);
        }
        if(infoToDelete!=null) {
            deleteBookMark(infoToDelete);
        }
        return true;
    }
    @OnLongClick(R.id.btn_book_mark_3)
    public boolean OnBtnBookMark3LongClick(){
        // Same as the first long press, for the third position.
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        BookmarkInfo infoToDelete=null;
        if(bookmarkInfoList.size()>2){
            infoToDelete=bookmarkInfoList.get(2);
        }
        if(infoToDelete!=null) {
            deleteBookMark(infoToDelete);
        }
        return true;
    }

    private void deleteBookMark(BookmarkInfo infoToDelete){
        // On confirm deletes by id and recounts the buttons; cancel only closes the dialog.
        final DialogUtils dialog = DialogUtils.getInstance();
        dialog.createTwoBtnDialog(WorkActivity.this, "确定要删除该书签吗？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
            @Override
            public void onSure() {
                ProjectManager.getCurrentProject().getConfigDatabase().deleteBookmark(infoToDelete.id);
                updateBookmark();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        }).show();
    }
    //endregion 书签按钮

    public void updateSystemSetting(){
        // Pulls display settings from SystemManager into the map: compass visibility, selection
        // colour, sketch border and fill, background grid colour, and the track style when a
        // recorder exists.
        boolean showCompass =SystemManager.getShowCompass();
        compassBtn.setVisibility( showCompass? View.VISIBLE:View.GONE);

        int selectColor =SystemManager.getSelectColor();
        MapControl.getInstance().getMapView().getSelectionProperties().setColor(selectColor);

        int drawBorderColor =SystemManager.getDrawBorderColor();
        MapControl.getInstance().getMySketchEditor().setBorderColor(drawBorderColor);

        int drawFillColor =SystemManager.getDrawFillColor();
        MapControl.getInstance().getMySketchEditor().setFillColor(drawFillColor);

        int mapBackgroundColor =SystemManager.getMapBackgroundColor();
        MapControl.getInstance().getMapView().getBackgroundGrid().setColor(mapBackgroundColor);

        if(trackRecordController!=null){
            trackRecordController.updateRecordStyle();
        }
    }
    public void updateBookmark(){
        // Shows one button per display bookmark up to three, e.g. a count of 2 shows buttons 1 and
        // 2 and hides button 3.
        int count=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkCount();
        linBookMark.setVisibility(count > 0?View.VISIBLE:View.GONE);
        btnBookMark1.setVisibility(count > 0?View.VISIBLE:View.GONE);
        btnBookMark2.setVisibility(count > 1?View.VISIBLE:View.GONE);
        btnBookMark3.setVisibility(count > 2?View.VISIBLE:View.GONE);
    }
    //endregion 底部弹窗

    //region 主界面窗口事件
    //region 标题点击事件
    @OnClick(R.id.view_title)
    public void onViewTitleClick() {
        // Blocked while a bottom sheet is up; otherwise toggles the info bar together with the tag
        // recording its state.
        if (bottomSheetLayout.isShow()) {
            return;
        }
        if ((Boolean) mRelTitle.getTag() == false) {
            mLinTitleBottomPop.setVisibility(View.VISIBLE);
            mRelTitle.setTag(true);
        } else {
            mLinTitleBottomPop.setVisibility(View.GONE);
            mRelTitle.setTag(false);
        }
    }
    //endregion 标题点击事件

    //region 详细按钮点击事件
    public void onBtnPointDraftClick() {

        // Each call builds a new draft dialog.
        ShowPointDraftDialog pointDraftDialog = new ShowPointDraftDialog(this);
        pointDraftDialog.show();
    }

    public void onBtnPointAudioClick() {
        // Each call builds a new audio dialog.
        ShowPointAudioDialog showPointAudioDialog = new ShowPointAudioDialog(this);
        showPointAudioDialog.show();
    }

    //点击进入视频窗口的事件
    public void onBtnPointVideoClick() {
        mystartActivity(ShowPointVideoDialog.class);
    }
    //region 标题下方栏目点击事件
    @OnClick(R.id.lin_show_item)
    public void onLinShowItemClick() {
        // Opens the item chooser with the current slot list; the choice comes back through
        // onItemsChoosed.
        if (bottomSheetLayout.isShow()) {
            return;
        }
        if (showChooseMainTitleItemDialog == null) {
            showChooseMainTitleItemDialog = new ShowChooseMainTitleItemDialog(this);
            showChooseMainTitleItemDialog.setOnDialogListener(this);
        }

        showChooseMainTitleItemDialog.show(showIndexList);
    }
    //endregion 标题下方栏目点击事件

    @OnClick(R.id.lin_scale)
    public void onLinScaleClick() {
        if (bottomSheetLayout.isShow()) {
            return;
        }
        // Places the scale popup above the scale bar by its own height.
        LinearLayout mLinScale = (LinearLayout) findViewById(R.id.lin_scale);
        mainChooseScalePopupWindow.showAtLocation(mLinScale, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, mLinScale.getTop() - mainChooseScalePopupWindow.getHeight());
    }
    //endregion 主界面窗口事件

    /*将当前地图状态保存为书签，保存成功后由中间十字图标提示*/
    private void addBookMark(){
        // Calls updateBookmark on every display bookmark except the last two, e.g. with three
        // bookmarks only the first.
        List<BookmarkInfo> bookmarkInfoList=ProjectManager.getCurrentProject().getConfigDatabase().getDisplayBookmarkInfoList();
        for(int i=0;i<bookmarkInfoList.size()-2;i++){
            ProjectManager.getCurrentProject().getConfigDatabase().updateBookmark(bookmarkInfoList.get(i));
        }
        BookmarkInfo bookmarkInfo =new BookmarkInfo();
        // The new bookmark stores the current map status and uses its creation time as its name.
        bookmarkInfo.bookmark_geo= MapControl.getInstance().getMapStatus();
        bookmarkInfo.create_time=DateTool.getCurrentDateTime();
        bookmarkInfo.name=bookmarkInfo.create_time;
        // A positive insert result counts as saved; the buttons then refresh and the icon flies
        // from the centre cross.
        if(ProjectManager.getCurrentProject().getConfigDatabase().insertBookmark(bookmarkInfo)>0){
            Toast.makeText(this, "书签保存成功", Toast.LENGTH_SHORT).show();
            updateBookmark();
            addBookmark(imgCrossView);
        }else{
            Toast.makeText(this, "书签保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    //region 加载工程文件
    private void reloadProject(String projectName) {
        //重置工作状态
        isToolMode = false;//是否是工具模式
        // Clears every mode flag and the choose status first, so no flow from the old project
        // survives the switch.
        isNavMode = false;//是否是导航模式
        isCollectMode = false;//是否是要素采集模式
        isChooseMode = false;//选择要素
        isLayerManagerMode = false;//图层管理器
        isChooseDialogStatus=0;
        closeRollingMap();
        //重置使用界面
        bottomSheetLayout.dismiss();
        //结束使用导航功能
        naviController.closeNavi();
        // Tracking is stopped and dropped, so the next track tap builds a new controller for the
        // new project.
        bottomSheetLayout.dismiss();
        //结束轨迹
        if (trackRecordController != null) {
            trackRecordController.stop();
            trackRecordController = null;
        }

        // Dropping these panels makes each one rebuild against the new project on its next use.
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
        mainFactorAttributeDialogView = null;
        mainAttributeEditDialogView1 = null;
        mainAttributeEditDialogView2 = null;
        mainAttributeEditDialogView3 = null;
        mainAttributeImgEditDialogView=null;
        mainAttributeViewDialogView=null;
        toolsCoordinateLocationDialog = null;
        toolsBufferSurfaceDialog = null;
        requestLocation = false;
        // Saves map parameters and resets selection before opening; reset closes the current
        // project unless flag is set.
        mapControl.saveParam();
        reset();

        // On a successful open the map is reinitialised and the GPS and sensor listeners are added
        // again.
        if (ProjectManager.open(projectName)) {
            //重新初始化Map
            mapControl.reInit(this, false);
            //恢复GPS服务和地磁服务
            GPS.addGPSStatusChangeListener(this);
            Sensors.addListener(this);
            // A new project with no spatial reference ends here after updateInfoText has already
            // finished the activity.
            boolean infoText = updateInfoText();
            if (!infoText) {
                ToastUtil.getInstance()._short(this, "抱歉，该工程文件受损，无法打开");
                return;
            }

            updateBookmark();
            updateSystemSetting();

            // Resets the title bar for the new project: track area hidden, new name, info bar
            // collapsed.
            relGpsRecord.setVisibility(View.INVISIBLE);
            tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
            mRelTitle.setTag(false);
            Toast.makeText(this, "加载工程" + projectName, Toast.LENGTH_SHORT).show();
        } else {
            // A project that fails to open closes the screen.
            Toast.makeText(this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }

    }
    //endregion

    //region 工程切换事件
    @Override
    public void mainChooseProjectDiaSwitch(String projectName) {
        //保存当前工程缩略图
        ListenableFuture<Bitmap> future = MapControl.getInstance().getMapView().exportImageAsync();
        // Exports the map image as the outgoing project's thumbnail and switches inside the
        // completion callback, so the thumbnail goes to the old project before the new one opens.
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed export is ignored and the switch still goes ahead.
                    Bitmap thumb = future.get();
                    ProjectManager.getCurrentProject().updateThumb(thumb);
                } catch (Exception e) {
                }

                // Makes the chooser reload its list the next time it opens.
                mainChooseProjectDialogView.setNeedRefresh(true);

                reloadProject(projectName);
            }
        });
    }

    @Override
    public void mainChooseProjectDiaDismiss() {
        // Leaving the project chooser clears all mode flags; editing is stopped only if navigation
        // mode was on.
        if (isNavMode) {
            MapControl.getInstance().stopEdit();
        }
        isNavMode = false;//是否是导航模式
        isCollectMode = false;//是否是要素采集模式
        isChooseMode = false;//选择要素
        isToolMode = false;//是否是工具模式
        isLayerManagerMode = false;//图层管理器
    }
    //endregion

    //region 关闭下载地图对话框
    @Override
    public void mainCloseDownloadDialog() {

        bottomSheetLayout.dismiss();
    }
    //endregion

    //region 属性查看修改click事件
    @Override
    public void onAttrBtnClick(Map<Long, Map<Long, Feature>> resultFeatures) {
        // Opens the result list for the multi-selection, a map of layer id to feature id to
        // feature; the list panel is built once and refreshed with update.
        UseRecordUtils.getInstance().multiChooseField();
        if (mainChooseResultDialogView == null) {
            mainChooseResultDialogView = new MainChooseResultDialogView(this, this, new MainChooseResultDialogView.MainChooseResultDialogListener() {
                @Override
                public void onDetailsClick(long layerId, Feature feature) {
                    if (mainAttributeEditDialogView3 == null) {
                        mainAttributeEditDialogView3 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                    }
                    //隐藏地图上的所有Touch操作
                    MapControl.getInstance().setMapTouch(false);
                    // Mode 4 with child table and field ids of -1 edits the main table.
                    mainAttributeEditDialogView3.updateUI(layerId, feature, -1L, -1L,4);
                    bottomSheetLayout.show(mainAttributeEditDialogView3);
                    isChooseMode=true;
                }

                @Override
                public void onChooseResultCloseClick() {
                    // Closing the result list returns to the multi-select panel.
                    bottomSheetLayout.show(mainAttributeImgEditDialogView);
                    isChooseMode=true;
                }
            });
        }
        mainChooseResultDialogView.update(resultFeatures);
        bottomSheetLayout.show(mainChooseResultDialogView);
        isChooseMode=true;

    }
    //endregion

    //region 组合按钮点击事件
    @Override
    public void onCombineClick(long layerId,List<Feature>features) {
        // The combine chooser is built once; later calls refresh it with the new layer and
        // features.
        if(mainChooseFeatureDialogView==null){
            mainChooseFeatureDialogView=new MainChooseFeatureDialogView(
                    this,
                    this,
                    new MainChooseFeatureDialogView.MainChooseFeatureDialogListener() {
                        @Override
                        public void onOkClick(long layerId_, List<Feature> features_,Feature destFeature) {
                            mainAttributeImgEditDialogView.combineCallback(layerId_,features_,destFeature);
                        }

                        @Override
                        public void onCloseClick() {
                            bottomSheetLayout.show(mainAttributeImgEditDialogView);
                            isChooseMode=true;
                        }
                    }
            );
        }
        mainChooseFeatureDialogView.update(layerId,features);
        bottomSheetLayout.show(mainChooseFeatureDialogView);
        isChooseMode=true;
    }
    //endregion

    @Override
    public void onDismiss() {
        // Leaves single or multi select: choose mode returns to 3, multi-select also resets its
        // panel, and the map drops its selection, sketch editor and identify highlight. The status
        // and the sheet are reset in every case.
        if(isChooseMode){
            if(isSingleChoose){
                isSingleChoose = false;
                bottomSheetLayout.setChoose_mode(3);
                isChooseMode=false;
            }else{
                isChooseMode = false;
                bottomSheetLayout.setChoose_mode(3);
                mainAttributeImgEditDialogView.reset();
            }
            MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
            MapControl.getInstance().getMapView().setSketchEditor(null);
            MapControl.getInstance().cancelIdentify();
        }
        isChooseDialogStatus = 0;
        bottomSheetLayout.dismiss();
    }

    @Override
    public void onScreenFull(Map<Long, Map<Long, Feature>> res) {
        // Same result list setup as onAttrBtnClick, without the usage record.
        if(mainChooseResultDialogView == null){
            mainChooseResultDialogView = new MainChooseResultDialogView(this, this, new MainChooseResultDialogView.MainChooseResultDialogListener() {
                @Override
                public void onDetailsClick(long layerID, Feature feature) {
                    if(mainAttributeEditDialogView3 ==null){
                        mainAttributeEditDialogView3 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                    }
                    MapControl.getInstance().setMapTouch(false);
                    mainAttributeEditDialogView3.updateUI(layerID, feature, -1, -1, 4);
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
        mainChooseResultDialogView.update(res);
        bottomSheetLayout.show(mainChooseResultDialogView);
        isChooseMode = true;
    }
    @Override
    public void onShare(String text) {
        // Moves to the chat sheet with the shared geometries and leaves selection mode, like the
        // factor panel's share callback.
        showMessageView();
        Bundle bundle = new Bundle();
        bundle.putString("geometries",text);
        workMessageSheetView.changeToChooseContactFragment(bundle);
        isSingleChoose = false;
        isChooseMode = false;
        bottomSheetLayout.setChoose_mode(3);
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
        MapControl.getInstance().getMapView().setSketchEditor(null);
        MapControl.getInstance().cancelIdentify();
        isChooseDialogStatus = 0;
    }

    /**
     * 添加书签动画，从视图中添加一个ImageView,从起始位置 沿二阶贝塞尔曲线(贝塞尔曲线中心点)移动到目标位置
     *
     * @param v 点击的书签按钮
     */
    private void addBookmark(View v){//起终点坐标
        // Adds a 35 dp bookmark icon to the parent of v; the cast needs that parent to be a
        // RelativeLayout.
        final ImageView goods = new ImageView(this);
        goods.setImageResource(R.mipmap.icon_bookmark_btn_bg);
        RelativeLayout root = (RelativeLayout) v.getParent();
        root.addView(goods, new RelativeLayout.LayoutParams(MyApplication.dip2px(this,35), MyApplication.dip2px(this,35)));

        //起始点坐标
        float[] mEndPostision={0f,0f};
        float[] mStartPostision={0f,0f};
        int[] mFirstPosition=new int[2];
        // All positions are made relative to the root view's window position.
        mRelTitle.getRootView().getLocationInWindow(mFirstPosition);
        int[] startPostion=new int[2];
        v.getLocationInWindow(startPostion);
        // The start point is the centre of v.
        startPostion[0] = startPostion[0]-mFirstPosition[0]+v.getWidth()/2;//起始点
        startPostion[1] = startPostion[1]-mFirstPosition[1]+v.getHeight()/2;
        int[] targetPostion=new int[2];
        // The target is the info bar when it is expanded and the title bar otherwise.
        if((boolean)mRelTitle.getTag()){
            mLinTitleBottomPop.getLocationInWindow(targetPostion);
        }else{
            mRelTitle.getLocationInWindow(targetPostion);//中止点
        }

        targetPostion[0] = targetPostion[0]-mFirstPosition[0];
        targetPostion[1] = targetPostion[1]-mFirstPosition[1];
        mEndPostision[0] = targetPostion[0];
        mEndPostision[1] = targetPostion[1];
        mStartPostision[0] = startPostion[0];
        mStartPostision[1] = startPostion[1];

        Path path=new Path();
        path.moveTo(mStartPostision[0],mStartPostision[1]);
        // The control point sits halfway across at the start height, so the icon leaves sideways
        // and curves toward the target; e.g. start (100, 800) and end (20, 40) give the control
        // point (60, 800).
        float conPointX=(mStartPostision[0]+mEndPostision[0])/2;
        float conPointY=mStartPostision[1];
        path.quadTo(conPointX,conPointY,mEndPostision[0],mEndPostision[1]);//计算控制点
        mPathMeasure=new PathMeasure(path,false);
        // Animates the distance along the path from 0 to its full length over 800 ms at constant
        // speed; each frame turns that distance into x and y with getPosTan.
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(0,mPathMeasure.getLength());
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value=(Float)animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, mCurrentPosition, null);//mCurrentPosition此时就是中间距离点的坐标值
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });

        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                goods.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon is hidden at the end and stays attached to the parent.
                goods.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 点击按钮监听操作
     */
    //judge whether is choose mode or not,if true, can not open other operations
    private boolean checkOnClick(int onClickWhich){
        //when choosing item,select back is allowed, select another item is not allowed
        if(isChooseMode && onClickWhich != 1) {//存在已经选中一个图斑状态
            // Button ids: 0 for general buttons, 1 for the choose button, 2 for the edit button.
            // In choose mode at status 0 the idle selection is dismissed and the action goes
            // ahead; with any panel open it is refused.
            if(isChooseDialogStatus == 0){
                onDismiss();
                return true;
            }
            ToastMessage("当前处于选择状态请先完成当前操作");
            return false;
        }else if(isCollectMode){//判断处于采集绘制状态
            if(onClickWhich != 2){
                ToastMessage("当前处于绘制状态请先完成当前操作");
            }else{
                ToastMessage("当前已经处于绘制状态");
            }
            return false;
        }else if(isNavMode){//判断处于导航状态
            ToastMessage("当前处于导航状态请先完成当前操作");
            return false;
        }else if(naviController !=null && naviController.isNavPage){//判断处于导航页面
            ToastMessage("当前处于导航页面请先完成当前操作");
            return false;
        }else if(isToolMode){//判断处于工具状态
            ToastMessage("当前处于工具状态请先完成当前操作");
            return false;
        }else if(isLayerManagerMode){//判断处于图层管理状态
            ToastMessage("当前处于图层管理状态请先完成当前操作");
            return false;
        }else if(isRollingOn){//判断处于卷帘模式
            ToastMessage("当前处于卷帘模式");
            return false;
        }
        // No mode set: the action may go ahead.
        return true;
    }

    public void reset() {
        // Clears map selection, sketch editor and identify, and closes the current project unless
        // the static flag is set; onDestroy and reloadProject both rely on this close.
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.NO_SELECT);
        MapControl.getInstance().getMapView().setSketchEditor(null);
        MapControl.getInstance().cancelIdentify();
        if(!flag){
            ProjectManager.getCurrentProject().close();
        }
    }

    /**
     * 记录拍照对应的图层、要素和保存路径
     */
    public static void setCameraLayerIdAndFeatureId(long layerId, long fId, String img) {
        // Records the layer, feature and image path of a photo in the static fields.
        cameraLayerId = layerId;
        cameraFeatureId = fId;
        cameraSavePath = img;
    }

    /**
     * 切换指南针
     */
    private void changeCompass(){
        // Style index 1 to 12 from preferences picks the icon; any other value keeps the current
        // image.
        int position = SharedPreferencesUtil.getInstance(this).getIntSP("compass");
        if (position == 1) {
            compassBtn.setImageResource(R.mipmap.compass1);
        } else if (position == 2) {
            compassBtn.setImageResource(R.mipmap.compass2);
        } else if (position == 3) {
            compassBtn.setImageResource(R.mipmap.compass3);
        }else if (position == 4) {
            compassBtn.setImageResource(R.mipmap.compass4);
        }else if (position == 5) {
            compassBtn.setImageResource(R.mipmap.compass5);
        }else if (position == 6) {
            compassBtn.setImageResource(R.mipmap.compass6);
        } else if (position == 7) {
            compassBtn.setImageResource(R.mipmap.compass7);
        } else if (position == 8) {
            compassBtn.setImageResource(R.mipmap.compass8);
        }else if (position == 9) {
            compassBtn.setImageResource(R.mipmap.compass9);
        }else if (position == 10) {
            compassBtn.setImageResource(R.mipmap.compass10);
        }else if (position == 11) {
            compassBtn.setImageResource(R.mipmap.compass11);
        } else if (position == 12) {
            compassBtn.setImageResource(R.mipmap.compass12);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on request code; most branches also check a result code set by the child
        // screen.
        if (requestCode == 9002) {
            if (data != null && data.hasExtra("LocationFLag")) {
            }
        } else if (requestCode == 9001) {
            // Back from settings: reapply the compass style, the display settings and the
            // bookmarks.
            changeCompass();
            updateSystemSetting();//更新设置中心的数据
            updateBookmark();
        }else if(requestCode == 1010 && resultCode==1010){
            // 1010 with 1010 refreshes the factor panel with the returned layer and feature ids.
            mainFactorAttributeDialogView.updateSkText(data.getLongExtra("LayerId",0),data.getLongExtra("featureId",0));
        } else if(requestCode==2001){
            // 2001, from the multimedia or album screen: the factor panel's count refreshes, and
            // result 2002 starts navigation to the returned coordinates.
            if(mainFactorAttributeDialogView!=null){
                mainFactorAttributeDialogView.setChooseNum();
            }
            if (resultCode == 2002) {//跳转到导航页面开始导航
                double latitude=data.getDoubleExtra("latitude",0);
                double longitude=data.getDoubleExtra("longitude",0);
                LatLng sourceLatLng=new LatLng(latitude,longitude);
                CoordinateConverter converter  = new CoordinateConverter(this);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();

                NaviLatLng endPoint = new NaviLatLng(desLatLng.latitude, desLatLng.longitude);
                List<NaviLatLng> list = new ArrayList<>();
                list.add(endPoint);
                naviController.startNavi(list);//传值跳转到导航界面开始导航
            }
        } else if(requestCode==2030){//多媒体导航和定位按钮的处理
            // 2030 forwards the returned list position to the gallery panel: result 2002 navigates
            // and 2003 centres on it.
            if (resultCode == 2002) {//跳转到导航页面开始导航
                int position=data.getIntExtra("position",-1);
                photoGalleryDialogViewTest.navi(position);
            }else if(resultCode == 2003){//定位到该位置
                int position=data.getIntExtra("position",-1);
                photoGalleryDialogViewTest.location(position);
            }
        }else if(requestCode==2031){//标绘界面导航和定位按钮的处理
            if (resultCode == 2002) {//跳转到导航页面开始导航
                try{
                    // 2031 uses the first entry of dataList for navigation or centring.
                    LatLng sourceLatLng=new LatLng(Double.parseDouble(dataList.get(0).latitude),Double.parseDouble(dataList.get(0).longitude));
                    CoordinateConverter converter  = new CoordinateConverter(this);
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(sourceLatLng);
                    LatLng desLatLng = converter.convert();

                    NaviLatLng endPoint = new NaviLatLng(desLatLng.latitude,desLatLng.longitude);
                    List<NaviLatLng> list = new ArrayList<>();
                    list.add(endPoint);
                    naviController.startNavi(list);
                }catch (Exception e){
                    ToastMessage("暂未找到经纬度信息，无法导航");
                }
            }else if(resultCode == 2003){//定位到该位置
                Point point=new Point(Double.parseDouble(dataList.get(0).longitude),Double.parseDouble(dataList.get(0).latitude),SpatialReferences.getWgs84());
                // Centring uses scale 1700 without a scale lock and the locked scale otherwise.
                if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                    MapControl.getInstance().getMapView().setViewpointCenterAsync(point, 1700);
                }else {
                    double scale = SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale");
                    MapControl.getInstance().getMapView().setViewpointCenterAsync(point, scale);
                }
            }
        }else if(requestCode == 643 && resultCode==644){
            // 643 with 644 appends the picked POI to the sketch, converted by
            // gcj02_To_WebMercator, and centres the map on it.
            PoiItem poiItem=data.getParcelableExtra("poi");
            Point desPoint=NaviController.gcj02_To_WebMercator(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
            MapControl.getInstance().getMySketchEditor().appendLastPoint(desPoint);
            MapControl.getInstance().getMapView().setViewpointCenterAsync(desPoint);
        }else if(requestCode == 1603 && resultCode==1605){//坐标标绘点的返回
            // 1603 with 1605 hands the returned coordinates to the plotting dialog.
            ArrayList points=data.getParcelableArrayListExtra("coordinates");
            coordinatePlottingPointDialog.setPoints(points);
        }
    }
    @Override
    protected void onNetworkSuccess(Task task, Object msg) {
        super.onNetworkSuccess(task, msg);
        // Every reply closes the loading indicator before its tag is checked.
        closeLoadingUi();

        // The unbind count arrives as an Integer and refreshes the remaining-time line.
        if ("GET_UNBIND_TIME".equals(task.getServiceTag())){             //获取解绑剩余时间接口
            remainUnbindTime = (Integer) msg;
            updateTime();
        }else if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())){  //图片识别接口
            Log.e("result", ((HashMap)msg).toString());
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable error) {
        super.onNetworkError(task, error);
        // Errors also close the loading indicator; only the recognition call logs its error.
        closeLoadingUi();

        if ("POST_RECOGNIZE_FORM".equals(task.getServiceTag())){         //图片识别接口
            Log.e("result", (error.toString()));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in layers: an open fragment, then the bottom sheet, then an unsaved
        // track, then active navigation, and finally the double-press exit.
        if(keyCode ==KeyEvent.KEYCODE_BACK){
            //在开启分屏的情况下显示
            if(currentFragment!=null){
                // Hiding the split fragment with back brings its floating button back.
                if(currentFragment instanceof SplitScreenFragment){
                    splitButton.setVisibility(View.VISIBLE);
                }
                hideFragment(currentFragment);
                return true;
            }
            if(bottomSheetLayout.isShow()){
                bottomSheetLayout.dismiss();
                return true;
            }

            //轨迹采集中，未保存，且点击了后退，弹出提醒
            if(trackRecordController!=null&&trackRecordController.getStatus()!=0){
                // With status 1, onStartClick is called before the save question appears.
                if(trackRecordController.getStatus()==1){
                    trackRecordController.onStartClick();
                }
                DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.createTwoBtnDialog(this, "轨迹尚未保存，是否要保存？", null, "保存", "不保存", new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        trackRecordController.onCompleteClick();
                        dialogUtils.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        trackRecordController.stop();
                    }
                }).show();
                return true;
            }

            //在开启导航的情况下提醒
            if(naviController!=null&&naviController.isNavPage){
                // With the navigation page open, back asks whether to close navigation.
                DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.createTwoBtnDialog(this, "确定关闭导航？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                    @Override
                    public void onSure() {
                        dialogUtils.dismiss();
                        naviController.closeNavi();
                    }

                    @Override
                    public void onCancel() {
                        dialogUtils.dismiss();
                    }
                }).show();
                return true;
            }
            // The first press arms exit for two seconds; a second press saves a map thumbnail into
            // the project and then finishes.
            if(!isExit){
                isExit =true;
                Toast.makeText(WorkActivity.this,"再按一次退出工程",Toast.LENGTH_SHORT).show();
                Timer timer =new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit=false;
                    }
                },2000);
            }else{
                // If the export throws at once, the screen finishes without a thumbnail.
                try{

                    final ListenableFuture<Bitmap> listenableFuture = MapControl.getInstance().getMapView().exportImageAsync();
                    listenableFuture.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                Bitmap bmp = listenableFuture.get();
                                ProjectManager.getCurrentProject().updateThumb(bmp);

                            }catch (Exception e){

                            }
                            finish();
                        }
                    });

                }catch (ArcGISRuntimeException arcEx){
                    finish();
                }
            }
            return false;
        }
        return  false;
    }

    private void addFragment(Fragment fragment){
        // Adds the fragment into fragment_container and records it as currentFragment, which the
        // back key hides first.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left,R.anim.pop_out_left_to_right)
                .add(R.id.fragment_container,fragment)
                .show(fragment)
                .commit();
        currentFragment=fragment;
    }

    private void showFragment(Fragment fragment){
        // Shows an already added fragment and records it as current.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left,R.anim.pop_out_left_to_right)
                .show(fragment)
                .commit();
        currentFragment=fragment;
    }

    private void hideFragment(Fragment fragment){
        // Clears currentFragment whatever fragment is hidden.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pop_in_right_to_left,R.anim.pop_out_left_to_right)
                .hide(fragment)
                .commit();
        currentFragment=null;
    }



    private void gotoBuy() {
        // Roles 1, 2, 6 and 7 with a permanent licence are told they need not buy; everyone else
        // gets the merchant chooser.
        if ((User.getInstance().getRole() == 1 || User.getInstance().getRole() == 2
                || User.getInstance().getRole() == 6 || User.getInstance().getRole() == 7)
                && AuthUtil.isPermanent(this)) {
            ToastMessage("你已经是永久会员了，无需购买");
            return;
        }

        ChooseMerchantDialog dialog = new ChooseMerchantDialog(this);
        dialog.show();

    }

    private void showOverlayAnalyse(){
        // An empty list hides and clears the panel; otherwise all polygons are unioned into one
        // geometry and the view model finds the overlay-layer features against it.
        if(overlayGeometries.size() == 0){
            overlayLayout.setVisibility(View.GONE);
            overlayViewModel.clear();
        }else{
            overlayLayout.setVisibility(View.VISIBLE);
            Geometry unionGeometry = GeometryEngine.union(overlayGeometries);
            overlayViewModel.findFeatures(unionGeometry);
        }
    }
    public WorkMessageSheetView getWorkChatViewModel() {
        return workMessageSheetView;
    }

    public MyBottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    public void chooseFeatureToSend() {
        // Switches the map to multi-select and sets tool mode; sending dismisses the sheet, and
        // closing returns to chat and clears tool mode.
        MapControl.getInstance().setSelectMode(MapControl.SelectMode.MULTI_SELECT);
        isToolMode=true;
        if (workMessageChooseFeatureSheetView == null) {
            workMessageChooseFeatureSheetView = new WorkMessageChooseFeatureSheetView(this,
                    new WorkMessageChooseFeatureSheetView.WorkMessageChooseFeatureListener() {
                        @Override
                        public void sendSharedFeature(String featureList) {
                            workMessageSheetView.sendSharedFeature(featureList);
                            bottomSheetLayout.dismiss();
                        }

                        @Override
                        public void close(){
                            showMessageView();
                            isToolMode=false;
                        }
                    });
        }
        workMessageChooseFeatureSheetView.update();
        bottomSheetLayout.show(workMessageChooseFeatureSheetView);
    }

    public void chooseLayerToSend() {
        // A new layer picker each time; sending dismisses the sheet and closing reopens chat.
        WorkMessageChooseLayerSheetView chooseLayerSheetView = new WorkMessageChooseLayerSheetView(this,
                new WorkMessageChooseLayerSheetView.WorkMessageChooseLayerListener() {
                    @Override
                    public void sendSharedLayer(List<WorkMessageChooseLayerSheetView.LayerItem> layers) {
                        workMessageSheetView.sendSharedLayer(layers);
                        bottomSheetLayout.dismiss();
                    }
                    @Override
                    public void close() {
                        showMessageView();
                    }
                });
        bottomSheetLayout.show(chooseLayerSheetView);
    }

    public void chooseTrackToSend() {
        // A new track picker each time; sending dismisses the sheet and closing reopens chat.
        WorkMessageChooseTrackSheetView chooseTrackSheetView = new WorkMessageChooseTrackSheetView(this,
                new WorkMessageChooseTrackSheetView.WorkMessageChooseTrackListener() {
                    @Override
                    public void sendSharedTrack(String recordName) {
                        workMessageSheetView.sendSharedTrack(recordName);
                        bottomSheetLayout.dismiss();
                    }

                    @Override
                    public void close() {
                        showMessageView();
                    }
                });
        bottomSheetLayout.show(chooseTrackSheetView);
    }

    public void chooseLocationToSend() {
        // Swaps the centre cross for the location marker until the picker closes.
        imgCrossView.setVisibility(View.GONE);
        naviLocationImg.setVisibility(View.VISIBLE);
        if (workMessageChooseLocationSheetView == null) {
            workMessageChooseLocationSheetView = new WorkMessageChooseLocationSheetView(this,mapControl.getMapView(),
                    new WorkMessageChooseLocationSheetView.WorkMessageChooseLocationListener() {
                        @Override
                        public void sendLocation(String locationName, String locationAddress, double lon, double lat) {
                            workMessageSheetView.sendSharedLocation(locationName, locationAddress, lon, lat);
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

        workMessageChooseLocationSheetView.updateSendLocationData();
        bottomSheetLayout.show(workMessageChooseLocationSheetView);
    }
    public void chooseLayerPasteFeature(String recvMessage) {

        // Pasting dismisses the sheet and closing reopens chat.
        WorkMessagePasteFeatureSheetView pasteFeatureSheetView = new WorkMessagePasteFeatureSheetView(this, recvMessage,
                new WorkMessagePasteFeatureSheetView.WorkMessagePasteFeatureListener() {
                    @Override
                    public void pasteFeature() {
                        bottomSheetLayout.dismiss();
                    }

                    @Override
                    public void close() {
                        showMessageView();
                    }
                });
        bottomSheetLayout.show(pasteFeatureSheetView);
    }
    public void naviSharedLocation(List<NaviLatLng> naviLatLngs){
        // Closes the sheet before navigation starts.
        bottomSheetLayout.dismiss();
        naviController.startNavi(naviLatLngs);
    }
    @OnClick(R.id.message_button)
    public void clickMessage() {
        // A second tap while the chat window is showing closes it.
        if (workMessageSheetView != null && workMessageSheetView.showChatWindow) {
            bottomSheetLayout.dismiss();
            return;
        }

        if(!checkOnClick(0)){
            return;

        }

        showMessageView();
    }

    public void showMessageView() {
        // Marks the chat as shown and hides the floating message button.
        workMessageSheetView.showChatWindow = true;
        bottomSheetLayout.show(workMessageSheetView);
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateUnread(int count) {
        String countStr;
        // e.g. 0 hides the badge and 150 shows 99+.
        if (count > 0) {
            unreadCountTextView.setVisibility(View.VISIBLE);
        } else {
            unreadCountTextView.setVisibility(View.GONE);
        }
        countStr = count + "";
        if (count > 99) {
            countStr = "99+";
        }
        unreadCountTextView.setText(countStr);
    }
    @OnClick(R.id.three_d_button)
    public void clickThreeDimension() {
        // Toggles between the 2D and 3D views and swaps the icon to match.
        if (mapControl.getDimension() == 2) {
            mapControl.switch2D3D(3);
            switch3DImg.setImageResource(R.mipmap.icon_threed_choose);
        } else {
            mapControl.switch2D3D(2);
            switch3DImg.setImageResource(R.mipmap.icon_threed);
        }
    }


    @OnClick(R.id.camera_button)
    public void clickCamera(){
        // Opens the watermark camera with layer and feature ids of -1.
        Intent intent =new Intent(this,TestWaterMarkCameraActivity.class);
        intent.putExtra("LayerId", -1);
        intent.putExtra("FeatureId", -1);
        startActivity(intent);
    }

    @Override
    protected boolean isNeedCheckAuth() {
        // Returns false for this screen.
        return false;
    }

    public void onBtnPointImageClick() {

    }

    @Override
    public void onSatelliteCountChanged() {
    }

    @Override
    public void onChooseType(int type) {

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

    /**
     * Binds every drawer row. Listeners are reattached on each bind because recycled rows arrive
     * carrying a different item's listeners.
     *
     * Item types 0 to 7 map one-to-one to the eight drawer layouts. Any MenuItem whose getItemType
     * returns a value outside 0–7 has no layout registered here.
     */
    public class MenuListAdapter extends BaseMultiItemQuickAdapter<MenuItem, BaseViewHolder> {

        public MenuListAdapter(final List<MenuItem> data) {
            super(data);
            addItemType(0, R.layout.item_work_drawer_menu1);
            addItemType(1, R.layout.item_work_drawer_menu2);
            addItemType(2, R.layout.item_work_drawer_menu3);
            addItemType(3, R.layout.item_work_drawer_menu4);
            addItemType(4, R.layout.item_work_drawer_menu5);
            addItemType(5, R.layout.item_work_drawer_menu6);
            addItemType(6, R.layout.item_work_drawer_menu7);
            addItemType(7, R.layout.item_work_drawer_menu8);
        }

        @Override
        protected void convert(BaseViewHolder holder, MenuItem item) {
            // Every row gets its icon and name; the rest depends on the view type.
            holder.setImageResource(R.id.menu_img, item.getMenuImgResource());

            holder.setText(R.id.menu_name_text, item.getMenuName());

            switch (holder.getItemViewType()) {
                // Type 0 rows show their remark and then fall into the shared click handling;
                // types 2, 3 and 4 skip the remark.
                case 0:
                    NormalMenuItem normalMenuItem = (NormalMenuItem) item;
                    holder.setText(R.id.menu_remark_text, normalMenuItem.remark);
                    // falls through: normal items share the click handling below
                case 2:
                case 3:
                case 4:
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dispatches on the item's function code rather than its position, so
                            // reordering initMenuList keeps each action.
                            switch (item.getMenuFunc()) {
                                case 0://多媒体
                                    // The multimedia screen uses request 2001; onActivityResult
                                    // may start navigation from its result.
                                    Intent photo = new Intent(WorkActivity.this, MultiMediaActivity.class);
                                    startActivityForResult(photo, 2001);
                                    break;
                                case 1://轨迹记录
                                    // Entries gated by AMLCCREATE return before the drawer closes.
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // The track controller and its save callback are built once;
                                    // each tap calls start on it.
                                    if (trackRecordController == null) {
                                        trackRecordController = new TrackRecordController(WorkActivity.this, relGpsRecord, (trackId, geometry, startTime, endTime, status) -> {
                                            if (mainSaveNewTrajectoryDialogView == null) {
                                                mainSaveNewTrajectoryDialogView = new MainSaveNewTrajectoryDialogView(WorkActivity.this, WorkActivity.this);
                                            }
                                            mainSaveNewTrajectoryDialogView.show(trackId, geometry, startTime, endTime, status);
                                        });
                                    }
                                    trackRecordController.start();
                                    UseRecordUtils.getInstance().track();
                                    break;
                                case 2://地图导航
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // Navigation chooser with this activity as listener; nav mode
                                    // then blocks other buttons.
                                    bottomSheetLayout.show(new ChooseMultiMediaMapNavDialog(WorkActivity.this, WorkActivity.this, WorkActivity.this));
                                    isNavMode = true;
                                    UseRecordUtils.getInstance().toolNavigation();
                                    break;
                                case 4:////工具-测量
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // Measurement sets tool mode until the dialog's onClosed
                                    // clears it.
                                    isToolMode = true;
                                    bottomSheetLayout.show(new ToolsMeasureDialog(WorkActivity.this, WorkActivity.this, new ToolsMeasureDialog.ToolsMeasureDialogListener() {
                                        @Override
                                        public void onClosed() {
                                            isToolMode = false;
                                        }
                                    }));
                                    break;
                                case 6://导点
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // The export-point tool needs its own authority, and the map
                                    // stays in point-export mode until the dialog closes.
                                    if (User.getInstance().hasAuthority(WorkActivity.this, "AMTEXPORTPOINT")) {
                                        isToolMode = true;
                                        MapControl.getInstance().setExportingPoint(true);
                                        bottomSheetLayout.show(new ToolsNodeExportDialog(WorkActivity.this, WorkActivity.this, new ToolsNodeExportDialog.OnNodeExportListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                                MapControl.getInstance().setExportingPoint(false);
                                            }

                                            @Override
                                            public void onFeatureChoose() {

                                            }
                                        }));

                                    }
                                    break;
                                case 7://复制面
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    // Polygon copy needs the AMTDUPLICATEPOLYGON authority and
                                    // holds tool mode until closed.
                                    if (User.getInstance().hasAuthority(WorkActivity.this, "AMTDUPLICATEPOLYGON")) {
                                        isToolMode = true;

                                        bottomSheetLayout.show(new ToolsGraphCopyDialog(WorkActivity.this, WorkActivity.this, new ToolsGraphCopyDialog.ToolsGraphCopyDialogListener() {
                                            @Override
                                            public void onClosed() {
                                                isToolMode = false;
                                            }
                                        }));

                                    }
                                    break;
                                case 8://缓冲转面
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().bufferPolygon();
                                    // Buffer-to-polygon holds tool mode until its dialog closes.
                                    isToolMode = true;

                                    bottomSheetLayout.show(new ToolsBufferToFacingDialog(WorkActivity.this, WorkActivity.this, new ToolsBufferToFacingDialog.ToolsBufferToFacingDialogListener() {
                                        @Override
                                        public void onClosed() {
                                            isToolMode = false;
                                        }
                                    }));
                                    break;
                                // Codes 9 and 16 show a not-yet-available notice.
                                case 9:
                                case 16:
                                    ToastMessage("该功能还未开通，敬请期待");
                                    break;
                                case 10://工具-分屏
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    //分屏比较两个地图
                                    UseRecordUtils.getInstance().startSplit();
                                    UseRecordUtils.getInstance().layerSplit();
                                    // First use adds the split fragment with its listener; later
                                    // uses push the current viewpoint and show it again.
                                    if (splitScreenFragment == null) {
                                        splitScreenFragment = new SplitScreenFragment();
                                        splitScreenFragment.setOnSplitScreenMoveViewpointListener(new SplitScreenFragment.OnSplitScreenMoveViewpointListener() {
                                            @Override
                                            public void onViewpointMove(Viewpoint viewpoint) {
                                                // Moving the split view moves the main map to match.
                                                MapControl.getInstance().getMapView().setViewpoint(viewpoint);
                                            }

                                            @Override
                                            public void onMin() {
                                                // Minimising hides the fragment but keeps the
                                                // floating button; closing also resets and hides it.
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
                                        splitScreenFragment.update(MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
                                        showFragment(splitScreenFragment);
                                    }
                                    break;
                                case 11://工具-坐标
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().locate();
                                    // A new coordinate dialog each time; when it closes with OK,
                                    // the coordinate tool marks the point and the map centres on
                                    // it.
                                    toolsCoordinateLocationDialog = new ToolsCoordinateLocationDialog(WorkActivity.this);
                                    toolsCoordinateLocationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (toolsCoordinateLocationDialog.isOk()) {
                                                Point point = toolsCoordinateLocationDialog.getCoordinate();
                                                if (point != null) {
                                                    MapControl.getInstance().getCordinateTool().setCordinatePoint(point);
                                                    MapControl.getInstance().getMapView().setViewpointCenterAsync(point);
                                                }
                                            }
                                        }
                                    });
                                    toolsCoordinateLocationDialog.show();
                                    break;
                                case 12://工具-截图
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    //截图后保存图片
                                    ListenableFuture<Bitmap> listenableFuture = MapControl.getInstance().getMapView().exportImageAsync();
                                    // The screenshot goes to the save dialog once the export
                                    // completes; failures are ignored.
                                    listenableFuture.addDoneListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Bitmap bitmap = listenableFuture.get();
                                                new ToolsSaveNewScreenshotsDialog(WorkActivity.this).show(bitmap);
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                    break;
                                case 13://加入书签
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().bookMark();
                                    // Saves the current view as a bookmark and plays the fly
                                    // animation.
                                    addBookMark();
                                    break;
                                case 14:////统计
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Closes the drawer without animation before the statistics
                                    // fragment appears.
                                    drawerLayout.closeDrawer(Gravity.LEFT, false);
                                    UseRecordUtils.getInstance().statistic();
                                    // A missing or detached fragment is rebuilt and added;
                                    // otherwise it is refreshed and shown.
                                    if (queryStatisticsFragment == null || queryStatisticsFragment.isDetached()) {
                                        queryStatisticsFragment = new QueryStatisticsFragment();
                                        queryStatisticsFragment.setOnQueryStatisticsListener(new QueryStatisticsFragment.OnQueryStatisticsListener() {
                                            @Override
                                            public void onClose() {
                                                hideFragment(queryStatisticsFragment);
                                            }
                                        });
                                        queryStatisticsFragment.update();
                                        addFragment(queryStatisticsFragment);
                                    } else {
                                        queryStatisticsFragment.update();
                                        showFragment(queryStatisticsFragment);
                                    }
                                    break;
                                case 17://字典库
                                    mystartActivity(DictionaryManagerActivity.class);
                                    break;
                                case 18://意见反馈
                                    mystartActivity(FeedbackActivity.class);
                                    break;
                                case 19://设置
                                    Intent intent2 = new Intent(WorkActivity.this, SettingActivity.class);
                                    // Settings return through request 9001.
                                    startActivityForResult(intent2, 9001);
                                    break;
                                case 20://购买
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    UseRecordUtils.getInstance().buyMember();
                                    gotoBuy();
                                    break;
                                case 23://累加计算器
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    UseRecordUtils.getInstance().accumulateCalculator();
                                    // The calculator is built once and reshown on later taps.
                                    if (accumulationCalculatorDialog == null) {
                                        accumulationCalculatorDialog = new AccumulationCalculatorDialog(WorkActivity.this, new AccumulationCalculatorDialog.OnCalculatorListener() {
                                            @Override
                                            public void closeSelectFeatureMode() {

                                            }

                                            @Override
                                            public void openSelectFeatureMode() {

                                            }
                                        });
                                    }

                                    bottomSheetLayout.show(accumulationCalculatorDialog);
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    break;
                                case 24:     //地图图册
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent1 = new Intent(WorkActivity.this, MapAlbumActivity.class);
                                    // The map album also uses request 2001, so its result goes
                                    // through the multimedia branch.
                                    getActivity().startActivityForResult(intent1, 2001);
                                    drawerLayout.closeDrawer(Gravity.LEFT, false);
                                    break;
                                case 26:     //图层分离
                                    if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                        Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent3 = new Intent(WorkActivity.this, LayerSplitActivity.class);
                                    startActivity(intent3);
                                    drawerLayout.closeDrawer(Gravity.LEFT);
                                    break;
                            }
                        }
                    });
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Long press acts only for the track entry, building a new track
                            // detail panel; other rows return false.
                            if (item.getMenuFunc() == 1) {

                                mainTrackDetailDialogView = new MainTrackDetailDialogView(WorkActivity.this, new MainTrackDetailDialogView.OnDialogListener() {
                                    @Override
                                    public void onDismiss() {
                                        bottomSheetLayout.dismiss();
                                    }
                                });
                                bottomSheetLayout.show(mainTrackDetailDialogView);
                                drawerLayout.closeDrawer(Gravity.LEFT);
                                UseRecordUtils.getInstance().track();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    break;
                case 1://可展开的二级菜单
                    ToolMenuItem toolMenuItem = (ToolMenuItem) item;
                    // The right arrow shows when collapsed and the down arrow when expanded.
                    holder.setGone(R.id.right_arrow_img, !toolMenuItem.isExpanded());
                    holder.setGone(R.id.down_arrow_img, toolMenuItem.isExpanded());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (toolMenuItem.isExpanded()) {
                                // Expands or collapses at the holder's current adapter position,
                                // which shifts as sub items are inserted above it.
                                collapse(holder.getBindingAdapterPosition());
                            } else {
                                expand(holder.getBindingAdapterPosition());
                            }
                        }
                    });
                    break;
                case 5://内容说明
                    // Content rows show their content text, and a tap dispatches on the function
                    // code.
                    holder.setText(R.id.remark_text, ((ContentMenuItem) item).content);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (item.getMenuFunc()) {
                                case 21://商务合作
                                    UseRecordUtils.getInstance().businessCooperate();
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        ToastMessage("未能找到拨号页面，请手动输入号码拨号");
                                    }
                                    break;
                                case 22://QQ群
                                    UseRecordUtils.getInstance().qqGroup();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=group&uin=000000000&version=1")));
                                    } catch (Exception e) {
                                        ToastMessage("当前设备未安装qq或qq版本不支持");
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 6://指北针
                    SwitchButton compassSwitchButton = holder.getView(R.id.switch_button);
                    // The switch is inverted: checked means the compass is hidden.
                    compassSwitchButton.setChecked(!SystemManager.getShowCompass());
                    compassSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public boolean onCheckedPreChange() {
                            return true;
                        }

                        @Override
                        public void onCheckedChange(boolean isChecked) {
                            // Saves the setting and updates the button at once.
                            SystemManager.setShowCompass(!isChecked);
                            compassBtn.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                        }

                    });
                    break;
                case 7://叠加分析
                    SwitchButton overlaySwitchButton = holder.getView(R.id.switch_button);
                    // Same inversion for overlay analysis: checked means off.
                    overlaySwitchButton.setChecked(!showOverlayAnalyseWindow);
                    overlaySwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public boolean onCheckedPreChange() {
                            // Without the overlay authority the switch refuses to change.
                            if (!User.getInstance().hasAuthority(WorkActivity.this, "AMTOVERLAYANALYSIS")) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onCheckedChange(boolean isChecked) {
                            if (isChecked) {
                                //关闭
                                UseRecordUtils.getInstance().overlayAnalysis();
                                showOverlayAnalyseWindow = false;
                                SharedPreferencesUtil.getInstance(WorkActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), false);
                                overlayLayout.setVisibility(View.GONE);
                            } else {
                                // Turning on needs a layer and field already chosen; otherwise the
                                // switch goes back to off with a hint.
                                if (overlayViewModel.canShow()) {
                                    showOverlayAnalyseWindow = true;
                                    SharedPreferencesUtil.getInstance(WorkActivity.this).putBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(), true);
                                    showOverlayAnalyse();
                                } else {
                                    overlaySwitchButton.setChecked(true);
                                    ToastMessage("请先选择图层和字段");
                                }
                            }
                        }
                    });
                    // Tapping the row, not the switch, opens the layer and field chooser; a new
                    // choice reruns the analysis if it is on.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
                                Toast.makeText(WorkActivity.this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            OverlayAnalysisDialog dialog = new OverlayAnalysisDialog(WorkActivity.this, new OverlayAnalysisDialog.OverlayAnalysisDialogListener() {
                                @Override
                                public void onChoose(long layerId, long fieldId) {
                                    UseRecordUtils.getInstance().overlayAnalysis();
                                    overlayViewModel.setLayerAndField(layerId, fieldId);
                                    if (showOverlayAnalyseWindow) {
                                        showOverlayAnalyse();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                    break;

            }
        }

    }
}
