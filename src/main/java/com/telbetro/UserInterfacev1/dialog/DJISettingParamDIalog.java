/*
 * Shows a centered settings dialog whose rows each open a secondary LDialog on the hosting
 * WorkHorizontalActivity's fragment manager. The secondary dialogs are option pickers, a tips
 * panel, and three numeric entry forms that share one layout and check ranges with toasts. Every
 * show() first runs initData to refresh the displayed values, including the bound layer name read
 * back from the JSON stored under the "layerInfo" key in SPUtils. The layer picker writes that
 * same key. Every dismiss() then notifies the DJISettingDIalogListener given at construction.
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

public class DJISettingParamDIalog extends Dialog {
    private Context mContext;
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

    @BindView(R.id.skxw_tv)
    TextView skxwStateTv;
    @BindView(R.id.take_photo_mode)
    TextView takePhotoDjModeTv;
    @BindView(R.id.compass_tv)
    TextView compassStateTv;
    @BindView(R.id.max_distance_tv)
    TextView maxDistanceTv;
    @BindView(R.id.go_home_height_tv)
    TextView goHomeHeightTv;
    @BindView(R.id.max_height)
    TextView maxHeightTv;

    @BindView(R.id.layer_name)
    TextView bindLayerTv;
    @BindView(R.id.zdfh_switch)
    RadioButton zdfhSwitch;

    boolean zdfhFlag = false;
    boolean znzflag = false;
    boolean isSetHomeLocation = false;
    /**
     * Receives colseDialog from dismiss(), which calls it with no null check, so a non-null
     * listener is required.
     */
    DJISettingDIalogListener listener;
    /**
     * The whole view is built here, once per instance, so later show() calls reuse the same views
     * and click handlers; the click handlers cast context to WorkHorizontalActivity, so any other
     * Context fails with a ClassCastException on the first click.
     */
    public DJISettingParamDIalog(Context context, DJISettingDIalogListener listener) {
        super(context);
        this.listener = listener;
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Must come before setContentView, since Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dji_setting_layout);
        // Runs after setContentView so the decor view already holds every bound id; each missing
        // id would make the bind throw.
        ButterKnife.bind(this);
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Integer division happens before the multiply, so a 1000 px wide screen gives 1000 / 3 =
        // 333, then 333 * 2 = 666 px rather than 666.67.
        lp.width = ScreenUtils.getScreenWidth() / 3 * 2;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // Removing the decor padding and using a default ColorDrawable, whose color is 0 and so
        // transparent, lets the layout's own background define the visible dialog edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        skxwSetTv.setOnClickListener(v -> {
            // A new LDialog is built on every click, so no state carries over between openings of
            // this picker.
            LDialog.Companion.init(((WorkHorizontalActivity) context).getSupportFragmentManager())
                    .setLayoutRes(R.layout.dialog_shikongxingw_layout)
                    .setBackgroundDrawableRes(R.color.white)
                    .setGravity(Gravity.CENTER)
                    .setWidthScale(1F)
                    .setViewHandlerListener_2(new ViewHandlerListener() {
                        @Override
                        public void convertView(@NonNull ViewHolder holder, @NonNull BaseLDialog<?> dialog) {
                            TextView fhTv = holder.getView(R.id.fanhang_tv);
                            TextView xuantingTv = holder.getView(R.id.xuanting_tv);
                            TextView xiajiangTv = holder.getView(R.id.xiajiang_tv);
                            // Each of the three choices only closes the picker.
                            fhTv.setOnClickListener(v -> dialog.dismiss());
                            xuantingTv.setOnClickListener(v -> dialog.dismiss());
                            xiajiangTv.setOnClickListener(v -> dialog.dismiss());
                        }
                    })
                    .show();
        });
        zdfhSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Same LDialog pattern as the row above, with two choices that each just close the picker.
        takePhotoSetTv.setOnClickListener(v -> LDialog.Companion.init(((WorkHorizontalActivity) context).getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_takephoto_mode_layout)
                .setBackgroundDrawableRes(R.color.white)
                .setGravity(Gravity.CENTER)
                .setWidthScale(1F)
                .setViewHandlerListener_2(new ViewHandlerListener() {
                    @Override
                    public void convertView(@NonNull ViewHolder holder, @NonNull BaseLDialog<?> dialog) {
                        TextView autoTv = holder.getView(R.id.zidong_af);
                        TextView manualTv = holder.getView(R.id.shoudong_af);
                        autoTv.setOnClickListener(v -> dialog.dismiss());
                        manualTv.setOnClickListener(v -> dialog.dismiss());
                    }
                })
                .show());
        znzSetTv.setOnClickListener(v -> {
            // Shows the panel from dialog_zhinanzhen_jiaozhun_layout with its tips view looked up
            // in convertView.
            LDialog.Companion.init(((WorkHorizontalActivity) context).getSupportFragmentManager())
                    .setLayoutRes(R.layout.dialog_zhinanzhen_jiaozhun_layout)
                    .setBackgroundDrawableRes(R.color.white)
                    .setGravity(Gravity.CENTER)
                    .setWidthScale(1F)
                    .setViewHandlerListener_2(new ViewHandlerListener() {
                        @Override
                        public void convertView(@NonNull ViewHolder holder, @NonNull BaseLDialog<?> dialog) {
                            TextView tips = holder.getView(R.id.tips_txt);
                        }
                    })
                    .show();
        });
        maxHeightSetting.setOnClickListener(v -> setMaxHeight());
        maxDistanceSetting.setOnClickListener(v -> setMaxDisdences());
        goHomeHeightSetting.setOnClickListener(v -> {
            setHomeHeight();
        });
        // Opens a fresh ChooseBindLayerDialog on each tap; the callback runs only when the user
        // picks a layer.
        chooseLayer.setOnClickListener(v -> new ChooseBindLayerDialog(mContext, new ChooseBindLayerDialog.OnChooseLayerDialogListener() {
            @Override
            public void onChooseLayer(FeatureLayerInfo model) {
                // Stores the whole FeatureLayerInfo as JSON under "layerInfo", the key initData
                // reads, and updates the label at once so the name shows without reopening this
                // dialog.
                SPUtils.getInstance().put("layerInfo", new Gson().toJson(model));
                bindLayerTv.setText(model.name);
            }
        }).show());
    }


    private void takeoff() {
    }

    /**
     * initData runs before super.show(), so the labels are refreshed each time the dialog is
     * shown, not just on the first show.
     */
    @Override
    public void show() {
        initData();
        super.show();
    }

    private void initData() {
        jiaozhunCompass();
        getHomeHeight();
        getMaxHeight();
        getMaxRadius();
        getTakePhotoMode();
        getskxw();
        // TextUtils.isEmpty treats a missing key and an empty stored string the same, and both
        // leave the label blank.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("layerInfo"))) {
            bindLayerTv.setText("");
        } else {
            // Parses the stored JSON back into a FeatureLayerInfo only to read its name field.
            bindLayerTv.setText(new Gson().fromJson(SPUtils.getInstance().getString("layerInfo"), FeatureLayerInfo.class).name);
        }
    }

    private void getskxw() {
    }

    private void getTakePhotoMode() {
    }

    private void getMaxRadius() {
    }

    private void getMaxHeight() {
    }

    private void getHomeHeight() {
    }

    private void jiaozhunCompass() {
    }

    /**
     * Called from dismiss() once the dialog has closed.
     */
    public interface DJISettingDIalogListener {
        public void colseDialog();
    }

    /**
     * Dialog.cancel() also routes through dismiss(), so the listener hears about back-key and
     * outside-tap closes as well as explicit ones.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        listener.colseDialog();
    }

    /**
     * setHomeHeight, setMaxHeight and setMaxDisdences share dialog_max_height_layout and differ
     * only in title, prompt text and accepted range.
     */
    private void setHomeHeight() {
        LDialog.Companion.init(((WorkHorizontalActivity) mContext).getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_max_height_layout)
                .setBackgroundDrawableRes(R.color.white)
                .setGravity(Gravity.CENTER)
                .setWidthScale(1F)
                .setViewHandlerListener_2(new ViewHandlerListener() {
                    @Override
                    public void convertView(@NonNull ViewHolder holder, @NonNull BaseLDialog<?> dialog) {
                        TextView titleTv = holder.getView(R.id.title);
                        TextView confirmBtn = holder.getView(R.id.confirm_btn);
                        EditText height = holder.getView(R.id.edit_height);
                        // Overrides the layout's title with the return-height label, since the
                        // layout is shared with the other two entry forms.
                        titleTv.setText("返航高度");
                        confirmBtn.setOnClickListener(v -> {
                            // An empty field shows the prompt toast and stops before any parsing.
                            if (TextUtils.isEmpty(height.getText().toString())) {
                                ToastUtils.showShort("请输入返航高度值");
                                return;
                            }
                            int maxHeigthValue;
                            // Text that is not an int, such as "12a" or "99999999999", becomes -1,
                            // which is below the lower bound and so shows the range toast.
                            try { maxHeigthValue = Integer.parseInt(height.getText().toString()); } catch (NumberFormatException e) { maxHeigthValue = -1; }
                            // Both bounds are inclusive: 20 and 500 pass, while 19 and 501 show
                            // the range toast.
                            if (maxHeigthValue > 500 || maxHeigthValue < 20) {
                                ToastUtils.showShort("返航高度范围在20-500");
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Same flow as setHomeHeight with the maximum-height title and the same 20 to 500 range.
     */
    private void setMaxHeight() {
        LDialog.Companion.init(((WorkHorizontalActivity) mContext).getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_max_height_layout)
                .setBackgroundDrawableRes(R.color.white)
                .setGravity(Gravity.CENTER)
                .setWidthScale(1F)
                .setViewHandlerListener_2(new ViewHandlerListener() {
                    @Override
                    public void convertView(@NonNull ViewHolder holder, @NonNull BaseLDialog<?> dialog) {
                        TextView titleTv = holder.getView(R.id.title);
                        TextView confirmBtn = holder.getView(R.id.confirm_btn);
                        EditText height = holder.getView(R.id.edit_height);

                        titleTv.setText("最大高度");
                        confirmBtn.setOnClickListener(v -> {
                            if (TextUtils.isEmpty(height.getText().toString())) {
                                ToastUtils.showShort("请输入最大高度值");
                                return;
                            }
                            int maxHeigthValue;
                            try { maxHeigthValue = Integer.parseInt(height.getText().toString()); } catch (NumberFormatException e) { maxHeigthValue = -1; }
                            // Inclusive 20 to 500 range, so "15" shows the toast and "500" does
                            // not.
                            if (maxHeigthValue > 500 || maxHeigthValue < 20) {
                                ToastUtils.showShort("最大高度范围在20-500");
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Same layout and flow as the height forms, but titled for maximum distance, with a wider
     * range.
     */
    private void setMaxDisdences() {
        LDialog.Companion.init(((WorkHorizontalActivity) mContext).getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_max_height_layout)
                .setBackgroundDrawableRes(R.color.white)
                .setGravity(Gravity.CENTER)
                .setWidthScale(1F)
                .setViewHandlerListener_2(new ViewHandlerListener() {
                    @Override
                    public void convertView(@NonNull ViewHolder holder, @NonNull BaseLDialog<?> dialog) {
                        TextView titleTv = holder.getView(R.id.title);
                        TextView confirmBtn = holder.getView(R.id.confirm_btn);
                        EditText height = holder.getView(R.id.edit_height);

                        titleTv.setText("最大距离");
                        confirmBtn.setOnClickListener(v -> {
                            if (TextUtils.isEmpty(height.getText().toString())) {
                                ToastUtils.showShort("请输入最大距离值");
                                return;
                            }
                            int distance;
                            try { distance = Integer.parseInt(height.getText().toString()); } catch (NumberFormatException e) { distance = -1; }
                            // Inclusive 15 to 8000 range: "10" and "8001" show the toast, while
                            // "15" and "8000" pass.
                            if (distance > 8000 || distance < 15) {
                                ToastUtils.showShort("最远距离范围在15-8000");
                            }
                        });
                    }
                })
                .show();
    }
}
