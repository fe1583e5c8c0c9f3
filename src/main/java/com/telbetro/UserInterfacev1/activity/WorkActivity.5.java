package com.telbetro.UserInterfacev1.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.shinichi.library.tool.ui.ToastUtil;
import com.bumptech.glide.Glide;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.FeatureMeasure;
import com.telbetro.Map.MapControl;
import com.telbetro.Map.NaviController;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.CoordinatePlottingPointDialog;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.MainElementCollectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.SplitScreenFragment;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.listener.MyUnreadWatcher;
import com.telbetro.UserInterfacev1.service.LocationService;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.VariantUtil;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.WindowLayout.MyWindowLayout;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayout;
import com.telbetro.authority.user.User;
import com.telbetro.controller.TrackRecordController;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkActivity extends BaseActivity
        implements MapControl.MapControlEventListener
        , MapControl.MultiMediaIconTouchListener
        , MainChooseProjectDialogView.MainChooseProjectDialogViewListener
        , MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener
        , GPS.GPSStatusChangeListener
        , Sensors.SensorChangeListener
        , ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener
        , ShowChooseMainTitleItemDialog.OnDialogListener, TrackManageFragment.OnTrackManageListenerHolder
        , MainAttributeEditDialogView.MainAttributeEditDialogListener, MainAttributeViewDialogView.MainAttributeViewDialogListener
        , PhotoGalleryDialogViewTest.OnDialogListener
        , MyBottomSheetLayout.OnBottomButtonClickListener
        , ConversationManagerKit.MessageUnreadWatcher {

    /**
     * These statics are shared by every instance. isOpen is true from setContentView until
     * onDestroy.
     */
    public static boolean flag = false;
    TrackRecordController trackRecordController;

    private static WorkActivity mainActivity;


    @BindView(R.id.bottom_sheet_layout)
    MyBottomSheetLayout bottomSheetLayout;//底部弹出框的外部容器

    MainElementCollectionDialog mainElementCollectionDialog;

    MainAttributeEditDialogView mainAttributeEditDialogView2;
    WorkMessageSheetView workMessageSheetView;

    CoordinatePlottingPointDialog coordinatePlottingPointDialog;

    boolean isCollectMode = false;

    @BindView(R.id.btn_fly)
    ImageView btnFly;
    private MapControl mapControl;
    @BindView(R.id.message_layout)
    FrameLayout messageLayout;
    NaviController naviController;
    List<String> showIndexList;
    SplitScreenFragment splitScreenFragment;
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
    @BindView(R.id.window_layout)
    MyWindowLayout windowLayout;
    private TextView[] infoList = null;
    private int remainUnbindTime = 0;


    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posted on a view so the dialog opens on the main thread 800 ms after the broadcast.
            // Every matching broadcast opens a new dialog.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LocationCorrectionDialog(WorkActivity.this).show();
                }
            }, 800);
        }
    }

    @Override
    public void onEditButtonClick() {
        // The checks run in this order: membership authority, then checkOnClick(2), then whether
        // the current project has at least one editable layer. The first failing check ends the
        // call.
        if (!User.getInstance().hasAnyAuthority("AMLCCREATE")) {
            Toast.makeText(this, "该功能为会员功能", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkOnClick(2))
            return;
        if (ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerListByCanEdit().size() <= 0) {
            Toast.makeText(this, "没有可编辑图层", Toast.LENGTH_SHORT).show();
            return;
        }
        // The collection dialog is built once and reused. updateData refreshes its contents on
        // every open.
        if (mainElementCollectionDialog == null) {
            mainElementCollectionDialog = new MainElementCollectionDialog(this, this, new MainElementCollectionDialog.MainElementCollectionListener() {
                @Override
                public void onShowElementCollectionAttrEditDialogView(long layerId, Feature feature) {
                    //初始化属性编辑窗口
                    if (mainAttributeEditDialogView2 == null) {
                        mainAttributeEditDialogView2 = new MainAttributeEditDialogView(WorkActivity.this, WorkActivity.this, WorkActivity.this);
                    }
                    // Sketch-editor touch is turned off while the attribute editor is shown in the
                    // bottom sheet.
                    MapControl.getInstance().setSketchEditorTouch(false);
                    mainAttributeEditDialogView2.updateUI(layerId, feature, -1, -1, 3);
                    bottomSheetLayout.show(mainAttributeEditDialogView2);
                    isCollectMode = true;
                }


                @Override
                public void onPointImportChoose(long layerId, int mode) {
                    // A new dialog is created on every choice. mode 1 is passed as true and any
                    // other mode as false.
                    coordinatePlottingPointDialog = new CoordinatePlottingPointDialog(WorkActivity.this, mode == 1);
                    coordinatePlottingPointDialog.setOnCoordinateDialogListener(new CoordinatePlottingPointDialog.OnCoordinateDialogListener() {
                        @Override
                        public void onPointImport(final Point point) {

                        }

                        @Override
                        public void onPointsImport(List<Point> points) {
                            FeatureTable featureLayer = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
                            if (featureLayer == null) {
                                Toast.makeText(WorkActivity.this,"保存错误，无法获取图层信息",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // One feature is created per imported point, with the point as its
                            // geometry. An empty list produces no features and no messages.
                            final List<Feature> features = new ArrayList<>();
                            for (Point point:points)
                            {
                                Feature feature = featureLayer.createFeature();
                                feature.setGeometry(point);
                                features.add(feature);
                            }
                            // The features are written to the layer's backup database
                            // synchronously, before the asynchronous add to the feature table
                            // starts.
                            MapControl.getInstance().getLayerControl().getBackupDatabase(layerId).addFeaturesSync(features);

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
                                        // After the asynchronous add, an id of -1 means the
                                        // feature was not stored. One "保存失败" toast is shown for
                                        // each such feature.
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

                            // The runnable is registered as the done listener, so it runs only
                            // after the asynchronous add has finished.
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


    public static boolean isOpen = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOpen = false;
        if (trackRecordController != null) {
            trackRecordController.stop();
        }
        // Map parameters are saved before mapControl.destroy() below.
        MapControl.getInstance().saveParam();
        closeRollingMap();
        reset();
        mapControl.destroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
        // After this, getInstance() returns null. Callers holding the static reference must handle
        // that.
        mainActivity = null;
        // Stops the service started in onPause if the activity is destroyed without resuming
        // first.
        if (null != locationService) {
            stopService(locationService);
            locationService = null;
        }
        Sensors.unInit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapControl.pause();
        if (null != splitScreenFragment) {
            // The split-screen fragment is given the current center and scale before the activity
            // leaves the foreground.
            splitScreenFragment.update(MapControl.getInstance().getMapView().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE));
        }
        // While the activity is paused, LocationService runs in its place. onResume and onDestroy
        // stop it again.
        locationService = new Intent(this, LocationService.class);
        startService(locationService);

    }


    public void refreshMarker() {
        mapControl.reFreshMarker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapControl.resume();
        mapControl.reFreshMarker();

        if (null != splitScreenFragment) {
            showFragment(splitScreenFragment);
            hideFragment(splitScreenFragment);
        }

        if (null != locationService) {
            stopService(locationService);
            locationService = null;
        }


        //初始化侧边栏
        updateUserInfo();

    }

    private void updateUserInfo() {
        // Account details, role and remaining time are shown only for channel 1 with a logged-in
        // user. Otherwise the sidebar is left unchanged.
        if (VariantUtil.getChannel() == 1 && User.getInstance().isLogin()) {
            nameText.setText(User.getInstance().getNickName());
            phoneText.setText(User.getInstance().getPhone());
            Glide.with(this)
                    .load(User.getInstance().getAvatar())
                    .error(R.mipmap.default_head)
                    .into(headImg);
            // Role 4 hides the remaining-time line, so no countdown or unbind-count request is
            // started for it.
            if (User.getInstance().getRole() == 4) {
                remainText.setVisibility(View.GONE);
                roleTypeImg.setImageResource(R.mipmap.icon_role_trial);
                roleTypeText.setTextColor(Color.parseColor("#C6CAD1"));
                roleTypeText.setText("免费版");
            } else {
                remainText.setVisibility(View.VISIBLE);
                long time = AuthUtil.getRemainTime(this);
                // updateUserInfo runs on every onResume, so the previous ticker is disposed first.
                // Otherwise each resume would add another countdown and the display would drop
                // several minutes per tick.
                if (disposable != null) {
                    disposable.dispose();
                }
                if (time == -1) {
                    remainMinute = -1;
                    updateTime();
                    disposable = null;
                } else {
                    // The remaining time is in milliseconds and integer division truncates to
                    // whole minutes, so 90500 ms becomes 1. -1 is handled above because it marks a
                    // non-expiring account, not a duration.
                    remainMinute = time / 60 / 1000;
                    // Ticks once a minute on the main thread and counts remainMinute down. The
                    // ticker stops itself when the count reaches zero.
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
                getUnbindTime();
            }
        }
    }

    /**
     * Renders remainMinute as years, days, hours and minutes, using 365-day years. -1 is the
     * sentinel for no expiry. Once a larger unit is printed, each smaller unit is printed even
     * when zero. For example, 1500 minutes gives "1天1时0分" and 525660 minutes gives "1年0天6时0分".
     */
    private void updateTime() {
        if (remainMinute == -1) {
            // remainUnbindTime is shown only in the permanent-account text. The timed text leaves
            // it out.
            remainText.setText("剩余时间：永久 剩余次数：" + remainUnbindTime);
            return;
        }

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
        // The unbind-count request is sent only on channel 1.
        if (VariantUtil.getChannel() == 1) {
            Task task = new Task();
            task.setServiceTag("GET_UNBIND_TIME");
            sendRequest(task);
        }
    }

    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.phone_text)
    TextView phoneText;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.remain_text)
    TextView remainText;
    @BindView(R.id.role_type_img)
    ImageView roleTypeImg;
    @BindView(R.id.role_type_text)
    TextView roleTypeText;
    private Disposable disposable;
    private long remainMinute;

    public static WorkActivity getInstance() {
        return mainActivity;
    }


    LocalBroadcastManager localBroadcastManager;
    LocalReceiver localReceiver;
    IntentFilter intentFilter;
    Intent locationService;

    @Override
    protected void setContentView() {
        // getInstance() returns this reference until onDestroy clears it.
        mainActivity = this;
        isOpen = true;
        // This receiver is registered before the layout is set and is unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ecuca.gis.show_correction");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        if (MyApplication.isPad) {
            setContentView(R.layout.activity_work);
        } else {
            setContentView(R.layout.activity_work_m);
        }

        // Must run before initUI and before infoList is built, because the @BindView fields are
        // null until binding.
        ButterKnife.bind(this);
        initUI();
        GPS.addGPSStatusChangeListener(this);
        MyUnreadWatcher.getInstance().addMyMessageUnreadWatcher(this);
        Sensors.addListener(this);

        infoList = new TextView[]{tvValue1, tvValue3, tvValue5, tvValue2, tvValue4, tvValue6};
        // The stored value must begin with the five-character "show:" prefix, because the first
        // five characters are always cut off below. A non-empty value shorter than five characters
        // would throw.
        String showIndex = SharedPreferencesUtil.getInstance(this).getStringSP("title_show_index_list");
        // An empty preference means nothing has been saved yet. The six-entry default is written
        // back so later reads see the same list.
        if ("".equals(showIndex)) {
            showIndex = "show:经度,纬度,方位角,X坐标,Y坐标,高程";
            SharedPreferencesUtil.getInstance(this).putStringSP("title_show_index_list", showIndex);
        }
        // strip the leading "show:" prefix
        showIndexList = Arrays.asList(showIndex.substring(5).split(","));

        // On failure the rest of setup is skipped. naviController and workMessageSheetView stay
        // null and the location permission is not requested.
        if (!updateInfoText()) {
            ToastUtil.getInstance()._short(this, "抱歉，该工程文件受损，无法打开");
            return;
        }
        updateBookmark();

        naviController = new NaviController(this, windowLayout);
        workMessageSheetView = new WorkMessageSheetView(this, new WorkMessageSheetView.WorkMessageListener() {
            @Override
            public void close() {

            }
        });

        registerLifeCycle(naviController);
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
        // Channel 2 hides the message entry.
        if (VariantUtil.getChannel() == 2) {
            messageLayout.setVisibility(View.GONE);
        }
        // The static flag is reset each time this activity's content is set up.
        flag = false;
        btnFly.setOnClickListener(v -> {
            User.getInstance().hasAuthority(WorkActivity.this,"AAIRCRAFT","提示","该功能是旗舰版功能,请升级旗舰版会员");
        });
    }

}
