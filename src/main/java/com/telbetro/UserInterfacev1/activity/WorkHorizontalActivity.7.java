package com.telbetro.UserInterfacev1.activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.tool.ui.ToastUtil;
import com.blankj.utilcode.util.ScreenUtils;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.dialog.ShowCompassDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointAudioDialog;
import com.telbetro.UserInterfacev1.dialog.ShowPointVideoDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsBufferSurfaceDialog;
import com.telbetro.UserInterfacev1.dialog.ToolsCoordinateLocationDialog;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseLayerPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainChooseScalePopupWindowForH;
import com.telbetro.UserInterfacev1.dialog.pop.MainToolsMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopLeftMenuPopupWindow;
import com.telbetro.UserInterfacev1.dialog.pop.MainTopRightMenuPopupWindow;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseFeatureDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseResultDialogView;
import com.telbetro.UserInterfacev1.view.MainDownMapDialogView;
import com.telbetro.UserInterfacev1.view.MainFactorAttributeDialogView;
import com.telbetro.UserInterfacev1.view.MainLayerManagerDialogView;
import com.telbetro.UserInterfacev1.view.MainSaveNewTrajectoryDialogView;
import com.telbetro.UserInterfacev1.view.MoveButton;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.RollerLayout;
import com.telbetro.UserInterfacev1.view.StrokeTextView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.UserInterfacev1.viewModel.OverlayViewModel;
import com.telbetro.controller.TrackRecordController;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

/**
 * This is the landscape work screen built around MapControlForH. It receives map, GPS, sensor,
 * dialog and unread-message callbacks, and it reloads in place when the user switches project.
 */
public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener
                                        , MapControlForH.MultiMediaIconTouchListener
                                        , MainChooseProjectDialogView.MainChooseProjectDialogViewListener
                                        , MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener
                                        , GPS.GPSStatusChangeListener
                                        , Sensors.SensorChangeListener
                                        , ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener
                                        , ShowChooseMainTitleItemDialog.OnDialogListener
                                        , TrackManageFragment.OnTrackManageListenerHolder
                                        , MainAttributeEditDialogView.MainAttributeEditDialogListener
                                        , MainAttributeViewDialogView.MainAttributeViewDialogListener
                                        , PhotoGalleryDialogViewTest.OnDialogListener
                                        , MyBottomSheetLayoutForH.OnBottomButtonClickListener
                                        , ConversationManagerKit.MessageUnreadWatcher
{

    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayoutForH bottomSheetLayout;

    // 菜单Dialog
    MainToolsMenuPopupWindow mainToolsMenuPopupWindow;
    MainChooseProjectDialogView mainChooseProjectDialogView;
    ShowCompassDialog showCompassDialog;
    MainElementCollectionDialog mainElementCollectionDialog;

    // 标题栏Dialog
    ShowChooseMainTitleItemDialog showChooseMainTitleItemDialog;
    TrackRecordController trackRecordController;
    MainChooseLayerPopupWindow mainChooseLayerPopupWindow;
    MainTopLeftMenuPopupWindow mainTopLeftMenuPopupWindow;
    MainTopRightMenuPopupWindow mainTopRightMenuPopupWindow;
    MainSaveNewTrajectoryDialogView mainSaveNewTrajectoryDialogView;
    MainLayerManagerDialogView mainLayerManagerDialogView;
    MainDownMapDialogView mainDownMapDialogView;
    MainChooseResultDialogView mainChooseResultDialogView;
    MainChooseFeatureDialogView mainChooseFeatureDialogView;
    //测站等探测数据属性
    MainFactorAttributeDialogView mainFactorAttributeDialogView;
    //  属性窗口
    MainAttributeEditDialogView mainAttributeEditDialogView1;
    MainAttributeEditDialogView mainAttributeEditDialogView2;
    MainAttributeEditDialogView mainAttributeEditDialogView3;
    MainAttributeImgEditDialogView mainAttributeImgEditDialogView;

    MainAttributeViewDialogView mainAttributeViewDialogView;

    // 坐标定位Dialog
    ToolsCoordinateLocationDialog toolsCoordinateLocationDialog;

    // 缓冲区分析以及表面分析
    ToolsBufferSurfaceDialog toolsBufferSurfaceDialog;

    MainChooseScalePopupWindowForH mainChooseScalePopupWindow;

    private MapControlForH mapControl;

    @BindView(R.id.lin_gps_record)
    LinearLayout relGpsRecord;
    @BindView(R.id.view_title)
    FrameLayout mRelTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.roller_layout)
    RollerLayout rollerLayout;

    @BindView(R.id.btn_compass)
    ImageView compassBtn;

    @BindView(R.id.tv_scale_title)
    StrokeTextView tvScaleTitle;
    @BindView(R.id.tv_scale_value)
    StrokeTextView tvScaleValue;

    @BindView(R.id.split_button)
    MoveButton splitButton;

    SplitScreenFragment splitScreenFragment;

    boolean isToolMode;
    boolean isNavMode;
    boolean isCollectMode;
    boolean isChooseMode;
    boolean isLayerManagerMode;
    boolean isRollingOn = false;
    int isChooseDialogStatus = 0;

    @BindView(R.id.video_layout)
    LinearLayout videoLayout;
    @BindView(R.id.max_window)
    ImageView maxWindow;
    @BindView(R.id.min_window)
    ImageView mintWindow;

    @BindView(R.id.video_previewer_surface)
    TextureView mVideoSurface = null;

    /**
     * When both flags are false the video window is at its normal size, half the screen wide and
     * two thirds high.
     */
    private boolean max = false;
    private boolean min = false;
    private boolean requestLocation = false;

    @BindView(R.id.overlay_layout)
    LinearLayout overlayLayout;
    OverlayViewModel overlayViewModel;
    private boolean showOverlayAnalyseWindow=false;

    private void initUI()
    {

        bottomSheetLayout.setOnBottomButtonClickListener(this);
        relGpsRecord.setVisibility(View.INVISIBLE);
        tvTitle.setText(ProjectManager.getCurrentProject().getProjectName());
        mRelTitle.setTag(false);
        mainChooseScalePopupWindow = new MainChooseScalePopupWindowForH(this);

        MapView mapView = (MapView) findViewById(R.id.mapView);
        // The compass icon is turned by the negative map rotation, so it keeps pointing north as
        // the map turns.
        mapView.addMapRotationChangedListener((event) ->
                compassBtn.setRotation((float) -mapView.getMapRotation()));

        mapControl = new MapControlForH(mapView, this);
        mapControl.init(this, true);
        mapControl.setMultiMediaIconTouchListener(this);

        mapView.addMapScaleChangedListener((event)->{
            try {
                // The scale is truncated to an int, e.g. 25000.7 gives "1:25000".
                String value = "1:" + ((int) mapView.getMapScale());
                tvScaleValue.setText(value);
                // This is the ground distance of one screen centimetre, by integer division. For
                // example, 25000 / 100 gives "250米", and any scale below 100 shows "0米".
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
        // This must come after mapControl is created and initialised, because it reaches the map
        // view and sketch editor through MapControlForH.getInstance().
        this.updateSystemSetting();


        splitButton.setOnMoveButtonListener(() -> {
            //记录操作
            UseRecordUtils.getInstance().startSplit();

            // The split screen opens on the same centre and scale as the main map at the moment of
            // the press.
            splitScreenFragment.update(MapControlForH.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
            showFragment(splitScreenFragment);
        });

        //设置罗盘
        changeCompass();

        // The overlay window flag is stored per project name and defaults to false when nothing is
        // saved.
        showOverlayAnalyseWindow = SharedPreferencesUtil.getInstance(this).getBooleanSP("overlay_show_" + ProjectManager.getCurrentProject().getProjectName(),false);
        overlayViewModel = new OverlayViewModel(overlayLayout, this, new OverlayViewModel.OverlayListener() {
            @Override
            public void turnoff() {
                showOverlayAnalyseWindow = false;
            }
        });

        maxWindow.setOnClickListener(view -> {
            // The first click enlarges the video to two thirds of the screen width and full
            // height. The next click restores normal size and clears both flags.
            if(!max){
                max = true;min = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                // Integer division runs first, e.g. 1920 / 3 * 2 = 1280. This can come out a pixel
                // or two smaller than two thirds of the width.
                layoutParams.width = ScreenUtils.getScreenWidth()/3*2;
                layoutParams.height = ScreenUtils.getScreenHeight();

                // The surface is resized together with its container, so the preview fills the new
                // window.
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
                // Normal size, e.g. 1920 / 2 = 960 wide and 1080 / 3 * 2 = 720 high.
                layoutParams.width = ScreenUtils.getScreenWidth()/2;
                layoutParams.height = ScreenUtils.getScreenHeight()/3*2;

                ViewGroup.LayoutParams layoutParams1 = mVideoSurface.getLayoutParams();
                layoutParams1.width = ScreenUtils.getScreenWidth()/2;
                layoutParams1.height = ScreenUtils.getScreenHeight()/3*2;
                mVideoSurface.setLayoutParams(layoutParams1);

                layoutParams.setMargins(0,0,0,0);

                videoLayout.setLayoutParams(layoutParams);
            }

            if (mVideoSurface != null) {
                // The surface texture listener is attached again after each resize through this
                // button.
                mVideoSurface.setSurfaceTextureListener(this.listener);
            }

        });
        mintWindow.setOnClickListener(view -> {
            // The first click shrinks the window to 200×150 dp without clearing max. The next
            // click restores normal size and clears both flags.
            if(!min){
                min =true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                layoutParams.width = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,200);
                layoutParams.height = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,150);

                layoutParams.setMargins(0,0,0,0);
                videoLayout.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams1 = mVideoSurface.getLayoutParams();
                layoutParams1.width = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,200);
                layoutParams1.height = com.telbetro.UserInterfacev1.dialog.pop.ScreenUtils.dp2px(this,150);
                mVideoSurface.setLayoutParams(layoutParams1);
            }else {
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

                    // The listener is attached again only when restoring from the minimised size.
                    if (mVideoSurface != null) {
                        mVideoSurface.setSurfaceTextureListener(this.listener);
                    }
                }
            }

        });
    }

    void closeRollingMap() {
        // The guard makes repeated closes no-ops while the rolling map is already hidden.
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
        // The selection colour, sketch border and fill colours, and grid background all come from
        // SystemManager, so a settings change shows up on the next call.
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
        ShowPointAudioDialog  showPointAudioDialog = new ShowPointAudioDialog(this);
        showPointAudioDialog.show();
    }

    //视频
    public void onBtnPointVideoClick() {
        mystartActivity(ShowPointVideoDialog.class);
    }

    @OnClick(R.id.lin_scale)
    public void onLinScaleClick() {
        // The scale picker is not shown while the bottom sheet is open.
        if (!bottomSheetLayout.isShow()) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lin_scale);
            // The y offset places the popup its own height above the top of the scale bar.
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
        // Zero is the reset state for the chooser dialog status.
        isChooseDialogStatus = 0;

        closeRollingMap();

        bottomSheetLayout.dismiss();
        bottomSheetLayout.dismiss();

        if (trackRecordController != null)
            trackRecordController.stop();
        // The controller is cleared after stopping, so the null check in updateSystemSetting skips
        // it until a new one is created.
        trackRecordController = null;

        // Every dialog built for the previous project is dropped. Code that uses these fields must
        // build them again when they are null.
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

        // The location request flag is cleared so the new project starts without a pending
        // request.
        requestLocation = false;
        //重置地图
        mapControl.saveParam();
        reset();
        // If open fails, the activity finishes. Listeners are only re-registered and the title
        // only refreshed on success.
        boolean preLoadSuc = ProjectManager.open(newName);
        if (preLoadSuc) {

            mapControl.reInit(this, false);
            // GPS and sensor listeners are added again after the map is re-initialised for the new
            // project.
            GPS.addGPSStatusChangeListener(this);
            Sensors.addListener(this);

            // On a damaged project this returns after the listeners are already added, so
            // updateSystemSetting and the title update are skipped.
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
            // A project that cannot be opened closes this screen rather than leaving an empty map.
            Toast.makeText(this,"工程文件打开失败", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    public void mainChooseProjectDiaSwitch(final String projectName) {
        // 输出地图快照
        ListenableFuture<Bitmap> listenableFuture = MapControlForH.getInstance().getMapView().exportImageAsync();
        listenableFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = listenableFuture.get();
                    // This has to run before reloadProject, because ProjectManager.open changes
                    // what getCurrentProject returns. Any export failure is swallowed, so the
                    // switch always goes ahead.
                    ProjectManager.getCurrentProject().updateThumb(bitmap);
                } catch (Exception e) {

                }
                // The chooser is flagged for refresh after the thumbnail update and before the
                // reload.
                mainChooseProjectDialogView.setNeedRefresh(true);
                reloadProject(projectName);
            }
        });
    }
}
