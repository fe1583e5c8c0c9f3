package com.telbetro.UserInterfacev1.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.esri.arcgisruntime.geometry.Geometry;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.HealthInfo;
import com.telbetro.UserInterfacev1.bean.PhotoGalleryInfo;
import com.telbetro.UserInterfacev1.bean.splitScreenRecord.LayerRecord;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.dialog.GalleryDialog;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.OldSaveNewPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.UserInterfacev1.dialog.ShowMapPhotoDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferSurfaceDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseLayerPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindowForH;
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
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.controller.TrackRecordController;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.limuyang2.customldialog.IOSMsgDialog;

public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener,MapControlForH.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener, MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener, Sensors.SensorChangeListener, ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder, MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayoutForH.OnBottomButtonClickListener, ConversationManagerKit.MessageUnreadWatcher {

    /**
     * A menu entry carries the adapter's item type through MultiItemEntity, along with its
     * function code, icon resource and display name.
     */
    interface MenuItem extends MultiItemEntity {
        int getMenuFunc();

        int getMenuImgResource();

        String getMenuName();
    }

    // 收到本地广播后延时弹出位置校正对话框
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The view is used only to reach the main-thread queue, so the dialog is built on the
            // UI thread after an 800 ms delay.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new dialog is created for each broadcast. Two broadcasts within the delay
                    // therefore show two dialogs.
                    new LocationCorrectionDialog(WorkHorizontalActivity.this).show();
                }
            }, 800);
        }
    }

    //region 控件
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;
    //右上角定位按钮
    @BindView(R.id.btn_location)
    ImageView btnLocation;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.status_tv2)
    TextView statusTv2;
    @BindView(R.id.status_tv3)
    TextView statusTv3;
    @BindView(R.id.btn_take_photo)
    ImageView mCaptureBtn;
    @BindView(R.id.btn_fly)
    ImageView flySettingTv;
    @BindView(R.id.btn_compass)
    ImageView compassBtn;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.btn_record)
    ImageView mRecordBtn;
    @BindView(R.id.timer)
    TextView recordingTime;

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
    //摇杆
    @BindView(R.id.roller_layout)
    RollerLayout rollerLayout;
    //切屏标志
    @BindView(R.id.split_button)
    MoveButton splitButton;
    @BindView(R.id.window_layout)
    MyWindowLayout windowLayout;
    //底部按钮
    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;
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

    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;
    @BindView(R.id.tv_gps_record_info)
    TextView tvGPSRecordInfo;

    @BindView(R.id.navi_locate_img)
    ImageView naviLocationImg;

    @BindView(R.id.crossView)
    ImageView imgCrossView;

    @BindView(R.id.message_layout)
    FrameLayout messageLayout;
    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;

    @BindView(R.id.min_window)
    ImageView mintWindow;

    @BindView(R.id.max_window)
    ImageView maxWindow;

    @BindView(R.id.video_layout)
    LinearLayout videoLayout;

    @BindView(R.id.vs_value)
    TextView vs_value;
    @BindView(R.id.hs_value)
    TextView hs_value;
    @BindView(R.id.d_value)
    TextView d_value;

    @BindView(R.id.message_unread_text)
    UnreadCountTextView unreadCountTextView;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_scale_title)
    StrokeTextView tvScaleTitle;

    @BindView(R.id.tv_scale_value)
    StrokeTextView tvScaleValue;
    //endregion

    //region 变量
    private MapControlForH mapControl;
    private List<MenuItem> menuItems;
    private MenuListAdapter menuListAdapter;
    TrackRecordController trackRecordController;
    List<String> showIndexList;
    private ArrayList<LayerRecord> bottomLayerRecords;
    private ArrayList<LayerRecord> topLayerRecords;
    Dialog loginDialog;
    Dialog connectDialog;
    IOSMsgDialog butteryTipsDialog;
    IntentFilter intentFilter;
    LocalBroadcastManager localBroadcastManager;
    LocalReceiver localReceiver;
    //弹窗事件
    MainLayerManagerDialogView mainLayerManagerDialogView;
    ShowChooseMainTitleItemDialog showChooseMainTitleItemDialog;
    MainDownMapDialogView mainDownMapDialogView;
    MainTrackDetailDialogView mainTrackDetailDialogView;
    MainChooseProjectDialogView mainChooseProjectDialogView;
    MainChooseResultDialogView mainChooseResultDialogView;
    MainChooseFeatureDialogView mainChooseFeatureDialogView;
    MainFactorAttributeDialogView mainFactorAttributeDialogView;
    MainSatelliteInfoDialogView mainSatelliteInfoDialogView;
    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;
    MainTableChooseDialogView mainTableChooseDialogView, mainTableChooseDialogView2;
    MainAttributeEditDialogView mainAttributeEditDialogView1, mainAttributeEditDialogView2, mainAttributeEditDialogView3;
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;
    MainAttributeViewDialogView mainAttributeViewDialogView;
    MainElementCollectionDialog mainElementCollectionDialog;
    AccumulationCalculatorDialog accumulationCalculatorDialog;
    ToolsBufferSurfaceDialog toolsBufferSurfaceDialog;
    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;
    ShowCompassDialog showCompassDialog;
    ShowMapPhotoDialog showMapPhotoDialog;
    OldSaveNewPhotoDialog saveNewPhotoDialog;
    CoordinatePlottingPointDialog coordinatePlottingPointDialog;
    PrjPhotoGalleryDialogView prjPhotoGalleryDialogView;
    PhotoGalleryDialogView photoGalleryDialogView;
    PhotoGalleryDialogViewTest photoGalleryDialogViewTest;
    QueryStatisticsFragment queryStatisticsFragment;
    WorkMessageSheetView workMessageSheetView;
    WorkMessageChooseFeatureSheetView workMessageChooseFeatureSheetView;
    WorkMessageChooseLocationSheetView workMessageChooseLocationSheetView;

    Intent locationService;
    ArrayList<String> waterMarkList=new ArrayList<>();
    ArrayList<String> waterMarkList1=new ArrayList<>();

    /**
     * Stays null until assigned, so any use must follow that assignment.
     */
    private TextView[] infoList = null;

    boolean isChooseMode;  // 选择模式
    boolean isNavMode;  //导航模式
    boolean isToolMode;  //工具模式
    boolean isSingleChoose;  //是否单点采点
    boolean isLayerManagerMode;
    boolean isCollectMode;
    boolean isRollingOn=false;
    int isChooseDialogStatus = 0;

    MultAttrChooseFragment attrChooseFragment;
    SplitScreenFragment splitScreenFragment;
    Fragment currentFragment;

    private double longitude = 0.0;
    private double latitude = 0.0;
    private double altitude = 0.0;
    private double accuracy = 0.0;
    private double azimuth = 0.0;

    @BindView(R.id.video_previewer_surface)
    TextureView mVideoSurface = null;

    private boolean max = false;
    private boolean min = false;

    private boolean isLogin = false;

    private Handler handler = new Handler();
    /**
     * The path is built when the instance is constructed, from the external storage directory at
     * that moment.
     */
    File destDir = new File(Environment.getExternalStorageDirectory().getPath() + "/MediaManagerDemo/");
    private int currentProgress = -1;

    ProjectPhotoInfo p;
    /**
     * 181 is outside both the latitude range (-90..90) and the longitude range (-180..180), so
     * these fields start at a value no real position can take.
     */
    private double droneLocationLat = 181, droneLocationLng = 181;
    /**
     * Unlike the drone and home fields, this pair starts at 0,0, which lies inside the valid
     * ranges.
     */
    private double lostContactLocationLat = 0, lostContactLocationLng = 0;
    private double homeLocationLat = 181, homeLocationLng = 181;


    long featureId;
    /**
     * These three are static, so they are shared by every instance and outlive a recreated
     * activity for as long as the process lives.
     */
    private static long cameraLayerId = -1;
    private static long cameraFeatureId = -1;
    private static String cameraSavePath;
    FeatureLayerConfig layerConfig;


    GalleryDialog galleryDialog;

    /**
     * Returning false from onSurfaceTextureDestroyed tells TextureView not to release the
     * SurfaceTexture itself; releasing it is then left to whoever holds it. The other three
     * callbacks do nothing, so frames reach the view without extra handling here.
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
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

        }
    };

    public static final int REQUEST_MULTIMEDIA = 2001;

   /**
    * Any broadcast delivered here triggers a UI refresh. Which actions arrive depends on the
    * filter this receiver is registered with.
    */
   protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSDKRelativeUI();
        }
    };

    /**
     * Static and public, so its value is shared by all instances and visible to other classes.
     */
    public static boolean flag = false;

    private boolean isRecord = false;
    boolean isDownloadFailImg = false;
    boolean isGoHome = false;
    boolean ykqXhTips = false;

    private boolean requestLocation = false;
    private boolean isShowTop = false;
    private boolean isShowBottom = false;
    private boolean isExit = false;
    private boolean showOverlayAnalyseWindow = false;
    private List<Geometry> overlayGeometries = new ArrayList<>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs when an existing instance is reused instead of recreated. Each new
        // intent sets WorkActivity's static flag to true and this class's flag to false.
        WorkActivity.flag = true;
        flag = false;
        // The literal comes first so an intent with no action compares as false instead of
        // throwing.
        if ("android.hardware.usb.action.USB_ACCESSORY_ATTACHED".equals(intent.getAction())) {
            sendBroadcast(new Intent());
        }
    }

    private static WorkHorizontalActivity mainActivity;

    List<Boolean> isProjectList = new ArrayList<>();
    List<PhotoGalleryInfo> dataList = new ArrayList<>();


    MainChooseScalePopupWindowForH mainChooseScalePopupWindow;
    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;
    MainToolsMenuPopupWindow mainToolsMenuPopupWindow;
    MainTopLeftMenuPopupWindow mainTopLeftMenuPopupWindow;
    MainTopRightMenuPopupWindow mainTopRightMenuPopupWindow;


    private static final int SETTING_ACTIVITY = 9001;
    public static final int QUERY_STATISTICS = 9002;
    public static final int REQUEST_SPLIT = 3247;
    public static final int RESULT_SPLIT = 3248;

    private ProgressDialog mDownloadDialog;
    //endregion

    private void initDJICamera() {
        // The field stays null until view binding has run, so the listener is attached only once
        // the view exists.
        if (null != mVideoSurface) {
            mVideoSurface.setSurfaceTextureListener(listener);
        }
    }

    /**
     * Appends to the current text with a newline before and after the message. From "A", adding
     * "B" gives "A\nB\n", and then adding "C" gives "A\nB\n\nC\n", so every entry after the first
     * is set off by a blank line.
     */
    private void updateLog(String logMsg, TextView tv) {
        StringBuffer sb = new StringBuffer();
        sb.append(tv.getText())
                .append("\n")
                .append(logMsg)
                .append("\n");
        // The text is read on the calling thread, but setText is posted so it always runs on the
        // UI thread.
        tv.post(() -> tv.setText(sb.toString()));
    }

    /**
     * Replaces the whole text instead of appending. An empty list shows only the "HMS info:"
     * header line.
     */
    private void updateLog(List<HealthInfo> infos, TextView tv) {
        StringBuffer sb = new StringBuffer();
        sb.append("HMS info:").append("\n");
        for (HealthInfo info : infos) {
            sb.append(info.toString()).append("\n");
        }
        // Posted for the same reason as above: callers may run off the UI thread.
        tv.post(() -> tv.setText(sb.toString()));
    }

    /**
     * EXIF信息写入
     *
     * @param jpg_filepath
     * @param description
     */
    private void addExifInterface(String jpg_filepath, String longitude, String latitude, String bhgd, String description) {
        try {
            ExifInterface exifInterface = new ExifInterface(jpg_filepath);
            exifInterface.setAltitude(Double.parseDouble(bhgd));
            exifInterface.setLatLong(Double.parseDouble(longitude), Double.parseDouble(latitude));
            exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, description);
            exifInterface.saveAttributes();
        } catch (Exception e) {
        }
    }

    private void updateDroneLocation() {
        // The position is copied into a LatLng before posting, so later changes to the drone
        // fields do not affect the marker placed by this call.
        LatLng pos = new LatLng(droneLocationLat, droneLocationLng);
        // runOnUiThread runs the block at once when already on the UI thread. From any other
        // thread it is queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the toast and the marker are guarded by the coordinate check, in longitude,
                // latitude order.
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
     * Each connection change re-runs flight controller setup. It is not run only on the first
     * connection.
     */
    final void onProductConnectionChange() {
        initFlightController();
    }
}
