/*
 * ButterKnife's binder for DJISettingParamDIalog, which ButterKnife.bind(dialog) finds by the
 * _ViewBinding name suffix. The constructor looks up each bound id under a root view and assigns
 * the match to the dialog's package-private field, one field per id. unbind() reverses that by
 * nulling every field and may run only once.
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

public class DJISettingParamDIalog_ViewBinding implements Unbinder {
  private DJISettingParamDIalog target;

  /**
   * Uses the dialog window's decor view as the search root, so setContentView must already have
   * run.
   */
  @UiThread
  public DJISettingParamDIalog_ViewBinding(DJISettingParamDIalog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is absent under source or the view is not of the given class; the
   * quoted string names the field in that error.
   */
  @UiThread
  public DJISettingParamDIalog_ViewBinding(DJISettingParamDIalog target, View source) {
    this.target = target;

    target.skxwSetTv = Utils.findRequiredViewAsType(source, R.id.skxw_setting_tv, "field 'skxwSetTv'", TextView.class);
    target.takePhotoSetTv = Utils.findRequiredViewAsType(source, R.id.take_photo_setting_tv, "field 'takePhotoSetTv'", TextView.class);
    target.znzSetTv = Utils.findRequiredViewAsType(source, R.id.znz_setting_tv, "field 'znzSetTv'", TextView.class);
    target.chooseLayer = Utils.findRequiredViewAsType(source, R.id.bind_layer_setting_tv, "field 'chooseLayer'", TextView.class);
    target.maxHeightSetting = Utils.findRequiredViewAsType(source, R.id.max_height_setting_tv, "field 'maxHeightSetting'", TextView.class);
    target.goHomeHeightSetting = Utils.findRequiredViewAsType(source, R.id.return_height_setting_tv, "field 'goHomeHeightSetting'", TextView.class);
    target.maxDistanceSetting = Utils.findRequiredViewAsType(source, R.id.max_distance_setting_tv, "field 'maxDistanceSetting'", TextView.class);
    target.skxwStateTv = Utils.findRequiredViewAsType(source, R.id.skxw_tv, "field 'skxwStateTv'", TextView.class);
    target.takePhotoDjModeTv = Utils.findRequiredViewAsType(source, R.id.take_photo_mode, "field 'takePhotoDjModeTv'", TextView.class);
    target.compassStateTv = Utils.findRequiredViewAsType(source, R.id.compass_tv, "field 'compassStateTv'", TextView.class);
    target.maxDistanceTv = Utils.findRequiredViewAsType(source, R.id.max_distance_tv, "field 'maxDistanceTv'", TextView.class);
    target.goHomeHeightTv = Utils.findRequiredViewAsType(source, R.id.go_home_height_tv, "field 'goHomeHeightTv'", TextView.class);
    target.maxHeightTv = Utils.findRequiredViewAsType(source, R.id.max_height, "field 'maxHeightTv'", TextView.class);
    target.bindLayerTv = Utils.findRequiredViewAsType(source, R.id.layer_name, "field 'bindLayerTv'", TextView.class);
    // The only binding that is not a TextView, so its layout view must be a RadioButton or the
    // lookup throws.
    target.zdfhSwitch = Utils.findRequiredViewAsType(source, R.id.zdfh_switch, "field 'zdfhSwitch'", RadioButton.class);
  }

  /**
   * Nulls every view field so the dialog no longer holds its views, and clears target so a second
   * call hits the guard below.
   */
  @Override
  @CallSuper
  public void unbind() {
    DJISettingParamDIalog target = this.target;
    // A second unbind on the same binder throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skxwSetTv = null;
    target.takePhotoSetTv = null;
    target.znzSetTv = null;
    target.chooseLayer = null;
    target.maxHeightSetting = null;
    target.goHomeHeightSetting = null;
    target.maxDistanceSetting = null;
    target.skxwStateTv = null;
    target.takePhotoDjModeTv = null;
    target.compassStateTv = null;
    target.maxDistanceTv = null;
    target.goHomeHeightTv = null;
    target.maxHeightTv = null;
    target.bindLayerTv = null;
    target.zdfhSwitch = null;
  }
}
