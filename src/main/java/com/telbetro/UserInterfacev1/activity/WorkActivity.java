package com.telbetro.UserInterfacev1.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PathMeasure;
import android.location.Location;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.bean.splitScreenRecord.LayerRecord;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.dialog.GalleryDialog;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.SaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.UserInterfacev1.dialog.ShowMapPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferSurfaceDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseLayerPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainToolsMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopLeftMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopRightMenuPopupWindow;
import com.telbetro.UserInterfacev1.fragment.MultAttrChooseFragment;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.fragment.queryStatistics.QueryStatisticsFragment;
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
import com.telbetro.UserInterfacev1.view.WindowLayout.MyWindowLayout;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseFeatureSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseLocationSheetView;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.controller.TrackRecordController;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives map, GPS, sensor, dialog, bottom sheet and unread message callbacks. Location and
 * direction callbacks refresh the info bar.
 */
public class WorkActivity extends BaseActivity implements MapControl.MapControlEventListener, MapControl.MultiMediaIconTouchListener, MainChooseProjectDialogView.MainChooseProjectDialogViewListener, MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener, GPS.GPSStatusChangeListener, Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener, ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener, MainAttributeViewDialogView.MainAttributeViewDialogListener, PhotoGalleryDialogViewTest.OnDialogListener, MyBottomSheetLayout.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {


    /**
     * Request and result codes. Keep them distinct from each other so returning results can be
     * told apart.
     */
    public static final int REQUEST_SPLIT = 3247;
    public static final int RESULT_SPLIT = 3248;
    public static final int REQUEST_MULTIMEDIA = 2001;
    private static final int SETTING_ACTIVITY = 9001;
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
    @BindView(R.id.crossView)
    ImageView imgCrossView;
    @BindView(R.id.btn_compass)
    ImageView compassBtn;
    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;
    @BindView(R.id.navi_locate_img)
    ImageView naviLocationImg;
    @BindView(R.id.roller_layout)
    RollerLayout rollerLayout;
    @BindView(R.id.split_button)
    MoveButton splitButton;
    @BindView(R.id.three_d_button)
    ImageView switch3DImg;
    @BindView(R.id.tv_scale_title)
    StrokeTextView tvScaleTitle;
    @BindView(R.id.tv_scale_value)
    StrokeTextView tvScaleValue;
    @BindView(R.id.btn_fly)
    ImageView btnFly;
    @BindView(R.id.btn_nav)
    LinearLayout btnNav;
    @BindView(R.id.lin_show_item)
    LinearLayout mLinTitleBottomPop;
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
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
    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;
    @BindView(R.id.tv_gps_record_info)
    TextView tvGPSRecordInfo;
    @BindView(R.id.window_layout)
    MyWindowLayout windowLayout;
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;
    @BindView(R.id.list_view)
    RecyclerView menuListView;
    @BindView(R.id.message_layout)
    FrameLayout messageLayout;
    @BindView(R.id.message_unread_text)
    UnreadCountTextView unreadCountTextView;
    @BindView(R.id.remain_text)
    TextView remainText;
    @BindView(R.id.btn_book_mark_1)
    Button btnBookMark1;
    @BindView(R.id.btn_book_mark_2)
    Button btnBookMark2;
    @BindView(R.id.btn_book_mark_3)
    Button btnBookMark3;
    @BindView(R.id.lin_book_mark)
    LinearLayout linBookMark;
    //==================================== 变量 ====================================================
    WorkMessageSheetView workMessageSheetView;
    WorkMessageChooseFeatureSheetView workMessageChooseFeatureSheetView;
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;
    PrjPhotoGalleryDialogView prjPhotoGalleryDialogView;
    PhotoGalleryDialogView photoGalleryDialogView;
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;
    MainTrackDetailDialogView mainTrackDetailDialogView;
    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;
    ToolsBufferSurfaceDialog toolsBufferSurfaceDialog;
    /**
     * Static, so the value is shared by every instance of this activity in the process.
     */
    public static boolean isOpen = false;
    ShowMapPhotoDialog showMapPhotoDialog;
    ShowChooseMainTitleItemDialog showChooseMainTitleItemDialog;
    ShowCompassDialog showCompassDialog;

    PathMeasure mPathMeasure;
    OverlayViewModel overlayViewModel;

    /**
     * 地图管理
     */
    private MapControl mapControl;
    NaviController naviController;//导航
    /**
     * 记录控制器
     */
    TrackRecordController trackRecordController;
    /**
     * 广播
     */
    IntentFilter intentFilter;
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
     * All stay 0 until the first location callback, so the info bar shows zeros before a fix.
     */
    private double longitude = 0;
    private double latitude = 0;
    private double altitude = 0;
    private double accuracy = 0;
    private double azimuth = 0;
    /**
     * Null until assigned. Both info bar updaters index into it and need at least six entries.
     */
    private TextView[] infoList = null;

    boolean isRollingOn = false;

    MainDownMapDialogView mainDownMapDialogView;
    MainChooseProjectDialogView mainChooseProjectDialogView;
    MainChooseResultDialogView mainChooseResultDialogView;
    MainChooseFeatureDialogView mainChooseFeatureDialogView;

    int isChooseDialogStatus = 0;

    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    MainAttributeViewDialogView mainAttributeViewDialogView;
    MainLayerManagerDialogView mainLayerManagerDialogView; //图层管理对话框
    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;   //保存对话框
    MainTableChooseDialogView mainTableChooseDialogView;  //图层选择对话框

    ////属性编辑对话框
    MainAttributeEditDialogView mainAttributeEditDialogView1;
    MainAttributeEditDialogView mainAttributeEditDialogView2;
    MainAttributeEditDialogView mainAttributeEditDialogView3;

    MainFactorAttributeDialogView mainFactorAttributeDialogView;

    MainTableChooseDialogView mainTableChooseDialogView2;
    MainSatelliteInfoDialogView mainSatelliteInfoDialogView;

    //弹出框
    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;
    MainChooseScalePopupWindow mainChooseScalePopupWindow;
    MainToolsMenuPopupWindow mainToolsMenuPopupWindow;
    MainTopLeftMenuPopupWindow mainTopLeftMenuPopupWindow;
    MainTopRightMenuPopupWindow mainTopRightMenuPopupWindow;

    SplitScreenFragment splitScreenFragment;

    AccumulationCalculatorDialog accumulationCalculatorDialog;

    private static String cameraSavePath;
    private static long cameraFeatureId = -1;
    private static long cameraLayerId = -1;
    public static boolean flag;
    boolean isLayerManagerMode;
    private Disposable disposable;
    GalleryDialog galleryDialog;
    SaveNewPhotoDialog saveNewPhotoDialog;
    Fragment currentFragment;
    MainElementCollectionDialog mainElementCollectionDialog;
    boolean isSingleChoose;
    /**
     * Ordered labels choosing what each info slot shows. It must be set before the first location
     * or sensor callback.
     */
    List<String> showIndexList;
    List<Boolean> isProjectList = new ArrayList<>();
    List<PhotoGalleryInfo> dataList = new ArrayList<>();

    private int remainUnbindTime = 0; // 距离自动解绑剩余时间
    /**
     * Set once the adcode request has been sent, so later fixes do not repeat it.
     */
    private boolean getLastAdcode = false;

    QueryStatisticsFragment queryStatisticsFragment;
    MultAttrChooseFragment attrChooseFragment;
    /**
     * Set to make the next location fix center the map on that fix. It clears itself after use.
     */
    private boolean requestLocation = false;

    boolean isNavMode;
    boolean isToolMode;
    private ArrayList<LayerRecord> topLayerRecords;
    private ArrayList<LayerRecord> bottomLayerRecords;


    float mCurrentPosition[] = new float[2];

    ////点位标绘
    CoordinatePlottingPointDialog coordinatePlottingPointDialog;
    private boolean isShowTop = false;
    private boolean isShowBottom = false;
    boolean isCollectMode;
    boolean isChooseMode;

    private boolean isExit = false;
    private boolean showOverlayAnalyseWindow = false;
    private List<Geometry> overlayGeometries = new ArrayList<>();

    private static WorkActivity mainActivity;
    private long remainMinute;

    /**
     * Entries of the side menu list. getItemType from MultiItemEntity picks the row layout, and
     * getMenuFunc tells which action a row stands for.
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
        // The position is cached so the info bar and later map calls use the latest fix. The
        // fields stay 0 until the first fix arrives.
        Location location = GPS.getLocation();
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        altitude = location.getAltitude();
        accuracy = location.getAccuracy();
        // One-shot request: only the first fix after the flag is set moves the map there. Later
        // fixes only refresh the info text.
        if (requestLocation) {
            requestLocation = false;
            mapControl.location(longitude, latitude, altitude);
        }
        updateInfoText();
        Integer lastAdCode = GPS.getLastAdCode();
        // The adcode is sent at most once per activity instance. Until GPS reports one, every fix
        // checks again. The flag is set only after the request is handed off.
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
        // Kept so the direction slot can be redrawn without a new sensor event.
        this.azimuth = azimuth;
        updateDirection();
    }

    //--------------------------------------------------------------------------------
    // 更新信息栏数据
    //--------------------------------------------------------------------------------

    // 返回结果：更新失败（坐标系丢失）时为 false，否则为 true
    private boolean updateInfoText() {
        // Exactly six info slots are filled. infoList must hold at least six views. Labels past
        // the sixth are ignored, and slots past the end of showIndexList are cleared.
        for (int i = 0; i < 6; i++) {
            if (i >= showIndexList.size()) {
                infoList[i].setText("");
            } else {
                String data = showIndexList.get(i);
                // Labels are matched by exact text. A label with no case here, such as the azimuth
                // one, shows only its name. The azimuth value is written by updateDirection.
                switch (data) {
                    case "经度":
                        // Six decimals, so a longitude of 116.4 shows as "116.400000".
                        data += "：" + new DecimalFormat("#0.000000").format(longitude);
                        break;
                    case "Y坐标": {
                        Point wgs84 = new Point(longitude, latitude, SpatialReferences.getWgs84());
                        SpatialReference spatialReference = ProjectManager.getCurrentProject().getSpatialReference();
                        if (spatialReference == null) {
                            // With no spatial reference on the current project, no plane
                            // coordinate can be computed, so the activity closes and the slots
                            // after this one keep their old text.
                            finish();
                            return false;
                        }
                        Point plane = spatialReference != null ? (Point) GeometryEngine.project(wgs84, spatialReference) : new Point(0, 0, SpatialReferences.getWgs84());
                        // A projected Y of 4423145.678 shows as "4423145.7".
                        data += "：" + new DecimalFormat("#0.0").format(plane.getY());
                        break;
                    }
                    case "纬度":
                        data += "：" + new DecimalFormat("#0.000000").format(latitude);
                        break;
                    case "定位精度":
                        data += "：" + new DecimalFormat("#0.0").format(accuracy) + "米";
                        break;
                    case "高程":
                        data += "：" + new DecimalFormat("#0.0").format(altitude) + "米";
                        break;
                    case "X坐标": {
                        Point wgs84 = new Point(longitude, latitude, SpatialReferences.getWgs84());
                        SpatialReference spatialReference = ProjectManager.getCurrentProject().getSpatialReference();
                        // Same rule as the Y case: a project without a spatial reference ends the
                        // activity.
                        if (spatialReference == null) {
                            finish();
                            return false;
                        }
                        Point plane = (Point) GeometryEngine.project(wgs84, spatialReference);
                        // Two decimals for X but one for Y, so 500123.456 shows here as
                        // "500123.46".
                        data += "：" + new DecimalFormat("#0.00").format(plane.getX());
                        break;
                    }
                }
                infoList[i].setText(data);
            }
        }
        return true;
    }

    /**
     * Updates only the direction slot, so the azimuth can change without redoing any projection.
     */
    private void updateDirection() {
        // The direction is written only when the azimuth label is chosen, into whichever slot
        // holds it.
        int idx = showIndexList.indexOf("方位角");
        if (idx >= 0) {
            // An index outside infoList throws here. The direction is then simply not shown
            // instead of the callback failing.
            try {
                // The cast drops the fraction toward zero, so 123.9 shows as 123 and -0.5 as 0.
                String data = "方位角：" + (int) azimuth;
                infoList[idx].setText(data);
            } catch (Exception e) {
                // 出错时不显示
            }
        }
    }


    /**
     * Receives broadcasts from the local broadcast manager and answers each with a location
     * correction dialog.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog opens 800 ms after the broadcast, run on the main thread through the
            // title view's queue. Every broadcast that passes the filter opens a new dialog,
            // whatever its action.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocationCorrectionDialog locationCorrectionDialog = new LocationCorrectionDialog(WorkActivity.this);
                    locationCorrectionDialog.show();
                }
            }, 800);
        }
    }
}
