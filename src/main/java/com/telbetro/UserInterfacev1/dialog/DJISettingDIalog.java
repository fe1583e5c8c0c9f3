/*
 * Shows a dialog with flight settings and status. It is centred, fills the screen height and is
 * two-thirds of the screen wide. The constructor inflates the layout and binds every view field
 * through ButterKnife. It then sizes the window and fills the bound-layer label from the JSON
 * stored in SPUtils under "layerInfo". Next it wires click handlers, most of which open LDialog
 * pop-ups through the hosting activity's fragment manager. The host context must be a
 * WorkHorizontalActivity, because each pop-up casts it to one. The listener hears about closing
 * through the close button and through every dismiss call.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkHorizontalActivity;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

/**
 * The dialog does its own setup in the constructor, so a new instance is fully laid out and wired
 * before the caller calls show.
 */
public class DJISettingDIalog extends Dialog {

    /**
     * These entries open a pop-up or start an action when tapped; each field is assigned by the
     * matching _ViewBinding during ButterKnife.bind(this) in initView.
     */
    @BindView(R.id.fly_btn)
    TextView flyBtn;
    @BindView(R.id.close_btn)
    TextView closeBtn;
    @BindView(R.id.skxw_setting_tv)
    TextView skxwSetTv;
    @BindView(R.id.take_photo_setting_tv)
    TextView takePhotoSetTv;
    @BindView(R.id.znz_setting_tv)
    TextView znzSetTv;
    @BindView(R.id.bind_layer_setting_tv)
    TextView chooseLayer;
    @BindView(R.id.max_height_setting_tv)
    TextView maxHeightSetting;
    @BindView(R.id.return_height_setting_tv)
    TextView goHomeHeightSetting;
    @BindView(R.id.max_distance_setting_tv)
    TextView maxDistanceSetting;

    /**
     * These views display current values; only bindLayerTv gets text in the code shown, from
     * initData and from the layer chooser.
     */
    @BindView(R.id.imu_state)
    TextView IMUStateTv;

    @BindView(R.id.yuntai_state)
    TextView YunTaiStateTv;
    @BindView(R.id.skxw_tv)
    TextView skxwStateTv;
    @BindView(R.id.take_photo_mode)
    TextView takePhotoDjModeTv;
    @BindView(R.id.compass_tv)
    TextView compassStateTv;

    @BindView(R.id.wrj_space_tv)
    TextView wrjSpaceTv;
    @BindView(R.id.wrj_takephoto_location)
    TextView wrjTakePhotoStorageLocationTv;


    @BindView(R.id.max_distance_tv)
    TextView maxDistanceTv;
    @BindView(R.id.go_home_height_tv)
    TextView goHomeHeightTv;
    @BindView(R.id.max_height)
    TextView maxHeightTv;

    @BindView(R.id.ykq_buttery)
    TextView ykqBatteryTv;
    @BindView(R.id.ydd_space_tv)
    TextView yddSpaceTv;

    @BindView(R.id.fly_buttery_hot)
    TextView flyBatteryTemperatureTv;
    @BindView(R.id.fly_buttery)
    TextView flyBatteryTv;

    @BindView(R.id.fly_mode)
    TextView flyModeTv;

    @BindView(R.id.layer_name)
    TextView bindLayerTv;
    @BindView(R.id.zdfh_switch)
    RadioButton zdfhSwitch;


    boolean zdfhFlag=false;
    boolean znzflag=false;
    boolean isSetHomeLocation=false;


    /**
     * This field keeps the constructor's context for the height, distance and layer pop-ups, which
     * also cast it to WorkHorizontalActivity to get a fragment manager.
     */
    private Context mContext;
    DJISettingDIalogListener listener;
    /**
     * The listener must be non-null, because the close button and dismiss both call it without a
     * check.
     */
    public DJISettingDIalog(@NonNull Context context, DJISettingDIalogListener listener) {
        super(context);
        this.listener=listener;
        mContext=context;
        initView(context);
    }

    /**
     * The order matters: requestWindowFeature must come before setContentView or Android throws,
     * binding needs the inflated views, and initData writes to bindLayerTv, so it must follow the
     * bind.
     */
    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dji_fly_prarm_setting_layout);
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height=WindowManager.LayoutParams.MATCH_PARENT;
        // The division is integer arithmetic done before the multiply, so a 1080-pixel screen
        // gives 360*2 = 720, while 1000 gives 333*2 = 666 rather than 667.
        lp.width= (int) ((ScreenUtils.getScreenWidth())/3*2);
        lp.gravity= Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // Zero decor padding plus a colourless ColorDrawable, which is transparent, means the
        // visible dialog matches the width set in lp with no default frame around it.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());

        initData();
        // The listener is notified here and then dismiss runs, which notifies it again after the
        // window closes.
        closeBtn.setOnClickListener(view -> {
            listener.colseDialog();
            dismiss();
        });
        skxwSetTv.setOnClickListener(view -> {
            // The cast throws ClassCastException if the dialog was built with any other context;
            // the same applies to the other pop-ups.
            LDialog.Companion.init(((WorkHorizontalActivity)context).getSupportFragmentManager())
                    .setLayoutRes(R.layout.dialog_shikongxingw_layout)
                    .setBackgroundDrawableRes(R.color.white)
                    .setGravity(Gravity.CENTER)
                    .setWidthScale(1f)
                    .setViewHandlerListener_2(new ViewHandlerListener() {
                        @Override
                        public void convertView(@NonNull ViewHolder holder, @NonNull final BaseLDialog<?> dialog) {
                            TextView fanhang=holder.getView(R.id.fanhang_tv);
                            TextView xuanting=holder.getView(R.id.xuanting_tv);
                            TextView xiajiang=holder.getView(R.id.xiajiang_tv);
                            // Each of the three options only closes the pop-up; no choice is
                            // stored or passed to the listener.
                            fanhang.setOnClickListener(view12 -> {
                                dialog.dismiss();
                            });
                            xuanting.setOnClickListener(view1 -> {
                                dialog.dismiss();
                            });
                            xiajiang.setOnClickListener(view13 -> {
                                dialog.dismiss();
                            });
                        }
                    })
                    .show();
        });
        zdfhSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        takePhotoSetTv.setOnClickListener(view -> {
            LDialog.Companion.init(((WorkHorizontalActivity)context).getSupportFragmentManager())
                    .setLayoutRes(R.layout.dialog_takephoto_mode_layout)
                    .setBackgroundDrawableRes(R.color.white)
                    .setGravity(Gravity.CENTER)
                    .setWidthScale(1f)
                    .setViewHandlerListener_2(new ViewHandlerListener() {
                        @Override
                        public void convertView(@NonNull ViewHolder holder, @NonNull final BaseLDialog<?> dialog) {
                            TextView zidongFocus=holder.getView(R.id.zidong_af);
                            TextView shoudongFocus=holder.getView(R.id.shoudong_af);
                            // Both focus options follow the same path, so which one was tapped is
                            // not recorded.
                            zidongFocus.setOnClickListener(view12 -> {
                                dialog.dismiss();
                                getTakePhotoMode();
                            });
                            shoudongFocus.setOnClickListener(view1 -> {
                                dialog.dismiss();
                                getTakePhotoMode();
                            });
                        }
                    })
                    .show();
        });
        // The compass pop-up binds tips_txt but attaches no handlers, so it closes only through
        // LDialog's own means.
        znzSetTv.setOnClickListener(view -> {
            LDialog.Companion.init(((WorkHorizontalActivity)context).getSupportFragmentManager())
                    .setLayoutRes(R.layout.dialog_zhinanzhen_jiaozhun_layout)
                    .setBackgroundDrawableRes(R.color.white)
                    .setGravity(Gravity.CENTER)
                    .setWidthScale(1f)
                    .setViewHandlerListener_2(new ViewHandlerListener() {
                        @Override
                        public void convertView(@NonNull ViewHolder holder, @NonNull final BaseLDialog<?> dialog) {
                            TextView flyControl=holder.getView(R.id.tips_txt);

                        }
                    })
                    .show();
        });
        maxHeightSetting.setOnClickListener(view -> {
            setMaxHeight();
        });
        maxDistanceSetting.setOnClickListener(view -> {
            setMaxDisdences();
        });
        goHomeHeightSetting.setOnClickListener(view -> {
            setHomeHeight();
        });
        // The chosen layer is saved as Gson JSON under the same "layerInfo" key that initData
        // reads, so a later instance of this dialog shows it again; the label is updated at once
        // as well.
        chooseLayer.setOnClickListener(view ->{
            new ChooseBindLayerDialog(mContext, new ChooseBindLayerDialog.OnChooseLayerDialogListener() {
                @Override
                public void onChooseLayer(FeatureLayerInfo info) {
                    SPUtils.getInstance().put("layerInfo",new Gson().toJson(info));
                    bindLayerTv.setText(info.name);
                }
            }).show();
        });
        flyBtn.setOnClickListener(view ->{
            takeoff();
        });
    }

    private void initData() {
        jiaozhunCompass();
        getButtery();
        getHomeHeight();
        getMaxHeight();
        getMaxRadius();
        getTakePhotoMode();
        getTakePhotoSaveAddress();
        getFrightMode();
        getGimbalState();
        getBatteryInfo();
        getSDSpace();
        getskxw();
        // SPUtils returns an empty string for a missing key, so a first run shows a blank label
        // instead of parsing nothing.
        if(TextUtils.isEmpty(SPUtils.getInstance().getString("layerInfo"))){
            bindLayerTv.setText("");
        }else{
            FeatureLayerInfo layerInfo=new Gson().fromJson(SPUtils.getInstance().getString("layerInfo"),FeatureLayerInfo.class);
            bindLayerTv.setText(layerInfo.name);
        }

    }

    private void getskxw() {
    }

    private void getSDSpace() {
    }

    private void getBatteryInfo() {
    }

    private void getGimbalState() {
    }

    private void getFrightMode() {
    }

    final void  getTakePhotoMode(){

    }

    private void getTakePhotoSaveAddress() {
    }


    private void getMaxRadius() {
    }

    private void getMaxHeight() {
    }

    private void getHomeHeight() {
    }

    private void getButtery() {
    }

    private void jiaozhunCompass() {

    }

    /**
     * The bounds are strict, so a latitude of exactly ±90 or a longitude of ±180 fails, and a
     * coordinate of exactly 0 on either axis also fails. For example (0, 120) gives false, (45,
     * 180) gives false and (45.5, 120.1) gives true; the float 0f is widened to 0.0 for the
     * comparison.
     */
    public static boolean checkGpsCoordinates(double latitude, double longitude) {
        return (latitude > -90 && latitude < 90 && longitude > -180 && longitude < 180) && (latitude != 0f && longitude != 0f);
    }

    /**
     * super.dismiss runs first, so the window is already closed when the listener is told.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        listener.colseDialog();
    }

    /**
     * This method reuses the max-height layout with a different title; the pop-up stays open after
     * confirm, whether or not the input passes.
     */
    private void setHomeHeight() {
        LDialog.Companion.init(((WorkHorizontalActivity)mContext).getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_max_height_layout)
                .setBackgroundDrawableRes(R.color.white)
                .setGravity(Gravity.CENTER)
                .setWidthScale(1f)
                .setViewHandlerListener_2(new ViewHandlerListener() {
                    @Override
                    public void convertView(@NonNull ViewHolder holder, @NonNull final BaseLDialog<?> dialog) {
                        final TextView title = holder.getView(R.id.title);
                        final TextView confirm = holder.getView(R.id.confirm_btn);
                        final EditText editText = holder.getView(R.id.edit_height);
                        title.setText("返航高度");
                        confirm.setOnClickListener(view -> {
                            // Blank input gets its own prompt, so it never reaches the parse
                            // below.
                            if(TextUtils.isEmpty(editText.getText().toString())){
                                ToastUtils.showShort("请输入返航高度值");
                            }else{
                                int height;
                                // Text that is not an int, such as "abc", " 100" with a leading
                                // space or "9999999999" (past the int range), becomes -1 and so
                                // fails the lower bound.
                                try { height=Integer.parseInt(editText.getText().toString()); } catch (NumberFormatException e) { height=-1; }
                                // The bounds are inclusive: 20 and 500 pass, while 19 and 501 show
                                // the range toast.
                                if(height>500||height<20){
                                    ToastUtils.showShort("返航高度范围在20-500");
                                }
                            }
                        });
                    }
                })
                .show();
    }
    /**
     * This uses the same layout, the same -1 fallback and the same 20–500 inclusive check as the
     * return-height pop-up, with its own title and messages.
     */
    private void setMaxHeight() {
        LDialog.Companion.init(((WorkHorizontalActivity)mContext).getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_max_height_layout)
                .setBackgroundDrawableRes(R.color.white)
                .setGravity(Gravity.CENTER)
                .setWidthScale(1f)
                .setViewHandlerListener_2(new ViewHandlerListener() {
                    @Override
                    public void convertView(@NonNull ViewHolder holder, @NonNull final BaseLDialog<?> dialog) {
                        final TextView title = holder.getView(R.id.title);
                        final TextView confirm = holder.getView(R.id.confirm_btn);
                        final EditText editText = holder.getView(R.id.edit_height);
                        title.setText("最大高度");
                        confirm.setOnClickListener(view -> {
                            if(TextUtils.isEmpty(editText.getText().toString())){
                                ToastUtils.showShort("请输入最大高度值");
                            }else{
                                int height;
                                try { height=Integer.parseInt(editText.getText().toString()); } catch (NumberFormatException e) { height=-1; }
                                if(height>500||height<20){
                                    ToastUtils.showShort("最大高度范围在20-500");
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Shares the height layout for a distance. The accepted range is 15–8000
     * inclusive: 15 and 8000 pass, 14 and 8001 show the toast.
     */
    private void setMaxDisdences() {
        LDialog.Companion.init(((WorkHorizontalActivity)mContext).getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_max_height_layout)
                .setBackgroundDrawableRes(R.color.white)
                .setGravity(Gravity.CENTER)
                .setWidthScale(1f)
                .setViewHandlerListener_2(new ViewHandlerListener() {
                    @Override
                    public void convertView(@NonNull ViewHolder holder, @NonNull final BaseLDialog<?> dialog) {
                        final TextView title = holder.getView(R.id.title);
                        final TextView confirm = holder.getView(R.id.confirm_btn);
                        final EditText editText = holder.getView(R.id.edit_height);
                        title.setText("最大距离");
                        confirm.setOnClickListener(view -> {
                            if(TextUtils.isEmpty(editText.getText().toString())){
                                ToastUtils.showShort("请输入最大距离值");
                            }else{
                                int distance;
                                // As with the heights, unparseable text maps to -1, which is below
                                // 15 and so reaches the range toast.
                                try { distance=Integer.parseInt(editText.getText().toString()); } catch (NumberFormatException e) { distance=-1; }
                                if(distance>8000||distance<15){
                                    ToastUtils.showShort("最远距离范围在15-8000");
                                }
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void show() {
        super.show();
    }
    private void takeoff(){
    }

    /**
     * colseDialog is the only callback; it fires on a close-button tap and on every dismiss.
     */
    public interface DJISettingDIalogListener{
        void colseDialog();
    }
}
