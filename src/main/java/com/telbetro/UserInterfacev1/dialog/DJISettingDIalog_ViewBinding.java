/*
 * Copies each view of the dialog's inflated layout into the matching field of DJISettingDIalog,
 * and later clears all of them again. ButterKnife reaches it through ButterKnife.bind(this) in the
 * dialog's initView. It searches the window's decor view, so setContentView must already have run
 * or the lookups fail. Each lookup throws at bind time if its id is absent or has a different view
 * type, so the layout and the annotated fields must stay in step. unbind may run only once, and
 * afterwards every bound field is null.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class DJISettingDIalog_ViewBinding implements Unbinder {
  /**
   * target holds the dialog from construction until unbind; null marks bindings that are already
   * cleared.
   */
  private DJISettingDIalog target;

  @UiThread
  public DJISettingDIalog_ViewBinding(DJISettingDIalog target) {
    // The decor view is the root of the whole dialog window, so it contains every id in the
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DJISettingDIalog_ViewBinding(DJISettingDIalog target, View source) {
    this.target = target;

    // The quoted field name goes only into the library's exception message when the lookup fails.
    target.flyBtn = Utils.findRequiredViewAsType(source, R.id.fly_btn, "field 'flyBtn'", TextView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", TextView.class);
    target.skxwSetTv = Utils.findRequiredViewAsType(source, R.id.skxw_setting_tv, "field 'skxwSetTv'", TextView.class);
    target.takePhotoSetTv = Utils.findRequiredViewAsType(source, R.id.take_photo_setting_tv, "field 'takePhotoSetTv'", TextView.class);
    target.znzSetTv = Utils.findRequiredViewAsType(source, R.id.znz_setting_tv, "field 'znzSetTv'", TextView.class);
    target.chooseLayer = Utils.findRequiredViewAsType(source, R.id.bind_layer_setting_tv, "field 'chooseLayer'", TextView.class);
    target.maxHeightSetting = Utils.findRequiredViewAsType(source, R.id.max_height_setting_tv, "field 'maxHeightSetting'", TextView.class);
    target.goHomeHeightSetting = Utils.findRequiredViewAsType(source, R.id.return_height_setting_tv, "field 'goHomeHeightSetting'", TextView.class);
    target.maxDistanceSetting = Utils.findRequiredViewAsType(source, R.id.max_distance_setting_tv, "field 'maxDistanceSetting'", TextView.class);
    target.IMUStateTv = Utils.findRequiredViewAsType(source, R.id.imu_state, "field 'IMUStateTv'", TextView.class);
    target.YunTaiStateTv = Utils.findRequiredViewAsType(source, R.id.yuntai_state, "field 'YunTaiStateTv'", TextView.class);
    target.skxwStateTv = Utils.findRequiredViewAsType(source, R.id.skxw_tv, "field 'skxwStateTv'", TextView.class);
    target.takePhotoDjModeTv = Utils.findRequiredViewAsType(source, R.id.take_photo_mode, "field 'takePhotoDjModeTv'", TextView.class);
    target.compassStateTv = Utils.findRequiredViewAsType(source, R.id.compass_tv, "field 'compassStateTv'", TextView.class);
    target.wrjSpaceTv = Utils.findRequiredViewAsType(source, R.id.wrj_space_tv, "field 'wrjSpaceTv'", TextView.class);
    target.wrjTakePhotoStorageLocationTv = Utils.findRequiredViewAsType(source, R.id.wrj_takephoto_location, "field 'wrjTakePhotoStorageLocationTv'", TextView.class);
    target.maxDistanceTv = Utils.findRequiredViewAsType(source, R.id.max_distance_tv, "field 'maxDistanceTv'", TextView.class);
    target.goHomeHeightTv = Utils.findRequiredViewAsType(source, R.id.go_home_height_tv, "field 'goHomeHeightTv'", TextView.class);
    target.maxHeightTv = Utils.findRequiredViewAsType(source, R.id.max_height, "field 'maxHeightTv'", TextView.class);
    target.ykqBatteryTv = Utils.findRequiredViewAsType(source, R.id.ykq_buttery, "field 'ykqBatteryTv'", TextView.class);
    target.yddSpaceTv = Utils.findRequiredViewAsType(source, R.id.ydd_space_tv, "field 'yddSpaceTv'", TextView.class);
    target.flyBatteryTemperatureTv = Utils.findRequiredViewAsType(source, R.id.fly_buttery_hot, "field 'flyBatteryTemperatureTv'", TextView.class);
    target.flyBatteryTv = Utils.findRequiredViewAsType(source, R.id.fly_buttery, "field 'flyBatteryTv'", TextView.class);
    target.flyModeTv = Utils.findRequiredViewAsType(source, R.id.fly_mode, "field 'flyModeTv'", TextView.class);
    target.bindLayerTv = Utils.findRequiredViewAsType(source, R.id.layer_name, "field 'bindLayerTv'", TextView.class);
    // zdfhSwitch is the only field bound as a RadioButton; binding fails if the layout declares
    // that id as any other type.
    target.zdfhSwitch = Utils.findRequiredViewAsType(source, R.id.zdfh_switch, "field 'zdfhSwitch'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJISettingDIalog target = this.target;
    // A second unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the check above catches any later call even though
    // this one goes on to finish.
    this.target = null;

    // After this point any dialog code that reads these fields, including click handlers still
    // attached to the views, sees null.
    target.flyBtn = null;
    target.closeBtn = null;
    target.skxwSetTv = null;
    target.takePhotoSetTv = null;
    target.znzSetTv = null;
    target.chooseLayer = null;
    target.maxHeightSetting = null;
    target.goHomeHeightSetting = null;
    target.maxDistanceSetting = null;
    target.IMUStateTv = null;
    target.YunTaiStateTv = null;
    target.skxwStateTv = null;
    target.takePhotoDjModeTv = null;
    target.compassStateTv = null;
    target.wrjSpaceTv = null;
    target.wrjTakePhotoStorageLocationTv = null;
    target.maxDistanceTv = null;
    target.goHomeHeightTv = null;
    target.maxHeightTv = null;
    target.ykqBatteryTv = null;
    target.yddSpaceTv = null;
    target.flyBatteryTemperatureTv = null;
    target.flyBatteryTv = null;
    target.flyModeTv = null;
    target.bindLayerTv = null;
    target.zdfhSwitch = null;
  }
}
