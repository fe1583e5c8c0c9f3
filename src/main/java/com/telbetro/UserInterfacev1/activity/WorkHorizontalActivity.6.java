package com.telbetro.UserInterfacev1.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.shinichi.library.tool.ui.ToastUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Map.MapControlForH;
import com.telbetro.Platform.GPS;
import com.telbetro.Platform.Sensors;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ChooseMultiMediaMapNavDialog;
import com.telbetro.UserInterfacev1.dialog.DJISettingDIalog;
import com.telbetro.UserInterfacev1.dialog.DJISettingParamDIalog;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.dialog.LocationCorrectionDialog;
import com.telbetro.UserInterfacev1.dialog.ShowChooseMainTitleItemDialog;
import com.telbetro.UserInterfacev1.fragment.TrackManageFragment;
import com.telbetro.UserInterfacev1.listener.MyUnreadWatcher;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.view.MainAttributeEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeImgEditDialogView;
import com.telbetro.UserInterfacev1.view.MainAttributeViewDialogView;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PhotoGalleryDialogViewTest;
import com.telbetro.UserInterfacev1.view.WorkMessageSheetView;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetLayoutForH;
import com.telbetro.authority.user.User;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.Arrays;
import java.util.List;

import top.limuyang2.customldialog.IOSMsgDialog;

/**
 * Landscape work screen that shows aircraft status, camera controls and the map together. It
 * listens to map, GPS, sensor, dialog, bottom-sheet and unread-message callbacks.
 */
public class WorkHorizontalActivity extends BaseActivity implements MapControlForH.MapControlEventListener,
        MapControlForH.MultiMediaIconTouchListener,
        MainChooseProjectDialogView.MainChooseProjectDialogViewListener,
        MainAttributeImgEditDialogView.MainAttributeImgEditDialogListener,
        GPS.GPSStatusChangeListener,
        Sensors.SensorChangeListener,
        ChooseMultiMediaMapNavDialog.OnChooseMultiMediaMapNavDialogListener,
        ShowChooseMainTitleItemDialog.OnDialogListener,
        TrackManageFragment.OnTrackManageListenerHolder,
        MainAttributeEditDialogView.MainAttributeEditDialogListener,
        MainAttributeViewDialogView.MainAttributeViewDialogListener,
        PhotoGalleryDialogViewTest.OnDialogListener,
        MyBottomSheetLayoutForH.OnBottomButtonClickListener,
        ConversationManagerKit.MessageUnreadWatcher {

    /**
     * Set to true when this screen closes itself because no open project exists. MainActivity.flag
     * is checked the same way before MainActivity is launched from here.
     */
    public static boolean flag;

    @BindView(R.id.tv_number)
    TextView tvValue1;//主值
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
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.status_tv2)
    TextView statusTv2;
    @BindView(R.id.fly_location)
    TextView flyLocation;
    @BindView(R.id.height_fly)
    TextView flyHeight;
    @BindView(R.id.d_value)
    TextView d_value;
    @BindView(R.id.hs_value)
    TextView hs_value;
    @BindView(R.id.vs_value)
    TextView vs_value;
    @BindView(R.id.dji_camera_degree)
    TextView djiCameraDegree;
    @BindView(R.id.battery_num)
    TextView batteryTv;
    @BindView(R.id.btn_take_photo)
    ImageView mCaptureBtn;
    @BindView(R.id.btn_record)
    ImageView mRecordBtn;
    @BindView(R.id.timer)
    TextView recordingTime;
    @BindView(R.id.btn_fly)
    ImageView flySettingTv;
    @BindView(R.id.message_layout)
    FrameLayout messageLayout;

    IOSMsgDialog butteryTipsDialog;
    Dialog connectDialog;
    Dialog loginDialog;
    private ProgressDialog mDownloadDialog;
    List<String> showIndexList;
    WorkMessageSheetView workMessageSheetView;
    private int currentProgress = -1;

    LocalReceiver localReceiver;
    LocalBroadcastManager localBroadcastManager;
    IntentFilter intentFilter;

    private MapControlForH mapControl;

    private static WorkHorizontalActivity mainActivity;

    private TextView[] infoList = null;

    /**
     * Registered for "connection_change" in setContentView. Any matching broadcast re-runs the
     * SDK-related UI refresh.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSDKRelativeUI();
        }
    };

    // Shows the location correction dialog shortly after the request arrives
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The correction dialog opens 800 ms after the broadcast arrives, not at once.
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LocationCorrectionDialog(WorkHorizontalActivity.this).show();
                }
            }, 800L);
        }
    }

    @Override
    protected void setContentView() {
        // The static reference is stored before either early return, so it is set even when this
        // screen finishes right away.
        mainActivity = this;
        // Without an open project this screen cannot run. It finishes before any receiver or
        // listener is registered, so none of them is left behind. MainActivity is started only if
        // its own flag is not already set.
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
        // An unauthorised user also leaves before any registration.
        if (!b) {
            finish();
            return;
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ecuca.gis.show_correction");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);

        // This local filter shadows the field of the same name. The field keeps only the
        // correction action used by the local broadcast manager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("connection_change");
        registerReceiver(mReceiver, intentFilter);
        Intent i = new Intent();
        sendBroadcast(i);


        boolean b1 = MyApplication.isPad;
        setContentView(R.layout.activity_work_horizontal);
        ButterKnife.bind(this);
        initUI();

        GPS.addGPSStatusChangeListener(this);
        MyUnreadWatcher.getInstance().addMyMessageUnreadWatcher(this);
        Sensors.addListener(this);
        // The order here decides which view shows which entry of showIndexList. Entry 0 goes to
        // tvValue1, entry 1 to tvValue3, entry 2 to tvValue5, then tvValue2, tvValue4, tvValue6.
        infoList = new TextView[]{tvValue1, tvValue3, tvValue5, tvValue2, tvValue4, tvValue6};
        String info_index = SharedPreferencesUtil.getInstance(this).getStringSP("title_show_index_list");
        // An empty preference means nothing has been saved yet. The default list is used and
        // written back, so later launches read the same six entries.
        if ("".equals(info_index)) {
            info_index = "show:经度,纬度,方位角,X坐标,Y坐标,高程";
            SharedPreferencesUtil.getInstance(this).putStringSP("title_show_index_list", "show:经度,纬度,方位角,X坐标,Y坐标,高程");
        }
        // substring(5) drops the five-character "show:" prefix. For example,
        // "show:经度,纬度,方位角,X坐标,Y坐标,高程" gives six entries. A stored value shorter than five
        // characters would throw here.
        showIndexList = Arrays.asList(info_index.substring(5).split(","));
        // On failure only a toast is shown, and setup stops here. The receivers and listeners
        // above stay registered and the screen stays open.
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

        // Request code 11 is the code checked in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
        flySettingTv.setOnClickListener(v -> {
            Dialog dialog = new DJISettingDIalog(WorkHorizontalActivity.this, new DJISettingDIalog.DJISettingDIalogListener() {
                @Override
                public void colseDialog() {
                    // Closing the settings dialog re-runs the connection-change handling, so the
                    // UI matches the current product state.
                    onProductConnectionChange();
                }
            });
            dialog.show();
        });

        // Each dialog is built only once. Later calls to setContentView reuse the existing
        // instance.
        if (loginDialog == null) {
            loginDialog = DialogUtils.getInstance().createOneBtnDialog(this, "登录", "你未登录大疆账号，请先登录", "确定", new DialogUtils.OnOneBtnClickListener() {
                @Override
                public void onSure() {
                    // The dialog is dismissed before the login flow is started.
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
        // The login prompt cannot be dismissed with back. Only its button closes it.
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

        mCaptureBtn.setOnClickListener(v -> {
            // Taking a photo is allowed only when currentProgress is -1, its initial value, or
            // 1000. Any other value means a file download is in progress.
            if (currentProgress == -1 || currentProgress == 1000) {
                captureAction();
            } else {
                ToastUtils.showShort("正在下载文件  无法拍照");
            }

        });

        mRecordBtn.setOnClickListener(v -> {
        });

        recordingTime.setVisibility(View.INVISIBLE);

        mDownloadDialog = new ProgressDialog(this);
        mDownloadDialog.setTitle("Downloading file");
        mDownloadDialog.setIcon(android.R.drawable.ic_dialog_info);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The download dialog can be cancelled with back but not by touching outside it.
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setCancelable(true);
        mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }

        });
        // A non-empty feature layer list clears the saved "layerInfo" value.
        if (ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList() != null && ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList().size() > 0) {
            SPUtils.getInstance().put("layerInfo", "");
        }
        initWrjData();
        mapControl.addFlyMarker(104.236565,34.203265,0.0);


        // The low-battery notice is built here but is not shown from this method.
        if (butteryTipsDialog == null) {
            butteryTipsDialog = IOSMsgDialog.Companion.init(getSupportFragmentManager())
                    .setMessage("当前电池电量低,将开启返航,若返航失败，请手动返航")
                    .setPositiveButton("确定");
        }
    }

    /**
     * Sets placeholder text for the disconnected state. The position line shows the saved
     * "lostLocation" value.
     */
    private void initWrjData() {
        statusTv.setText("飞行器未连接");
        statusTv2.setText("");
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
        // Leaving the aircraft mode needs confirmation. Cancel does nothing, and confirm finishes
        // this screen.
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

}
