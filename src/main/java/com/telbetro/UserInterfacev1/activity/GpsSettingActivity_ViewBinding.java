/*
 * Connects GpsSettingActivity's view fields to views in its layout and clears them again. The
 * constructor looks up each id under the source view and assigns it straight into the activity's
 * package-visible fields. unbind nulls the same fields and drops the target, and it can succeed
 * only once per instance.
 */
package com.telbetro.UserInterfacev1.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class GpsSettingActivity_ViewBinding implements Unbinder {
  private GpsSettingActivity target;

  @UiThread
  public GpsSettingActivity_ViewBinding(GpsSettingActivity target) {
    // Given only the activity, the lookup root is the window's decor view, so the content view
    // must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GpsSettingActivity_ViewBinding(GpsSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from the layout or
    // the view is of another type, and the quoted string names the field in that message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", RelativeLayout.class);
    target.relBtn1 = Utils.findRequiredViewAsType(source, R.id.rel_btn_1, "field 'relBtn1'", RelativeLayout.class);
    target.relBtn2 = Utils.findRequiredViewAsType(source, R.id.rel_btn_2, "field 'relBtn2'", RelativeLayout.class);
    target.relBtn3 = Utils.findRequiredViewAsType(source, R.id.rel_btn_3, "field 'relBtn3'", RelativeLayout.class);
    target.relBtn4 = Utils.findRequiredViewAsType(source, R.id.rel_btn_4, "field 'relBtn4'", RelativeLayout.class);
    target.relBtn5 = Utils.findRequiredViewAsType(source, R.id.rel_btn_5, "field 'relBtn5'", RelativeLayout.class);
    target.relBtn6 = Utils.findRequiredViewAsType(source, R.id.rel_btn_6, "field 'relBtn6'", RelativeLayout.class);
    target.relBtn7 = Utils.findRequiredViewAsType(source, R.id.rel_btn_7, "field 'relBtn7'", RelativeLayout.class);
    target.relBtn8 = Utils.findRequiredViewAsType(source, R.id.rel_btn_8, "field 'relBtn8'", RelativeLayout.class);
    // The tv_number id fills tvValue1, so a layout that renames this id breaks binding for the
    // size row.
    target.tvValue1 = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvValue1'", TextView.class);
    target.locationIconImg = Utils.findRequiredViewAsType(source, R.id.location_icon_img, "field 'locationIconImg'", ImageView.class);
    target.tvValue0 = Utils.findRequiredViewAsType(source, R.id.tv_value_0, "field 'tvValue0'", TextView.class);
    target.relBtn0 = Utils.findRequiredViewAsType(source, R.id.rel_btn_0, "field 'relBtn0'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GpsSettingActivity target = this.target;
    // A second call finds target already null and throws, so each binding instance is released at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity drop its references to the view tree once it is
    // unbound.
    target.btnBack = null;
    target.relBtn1 = null;
    target.relBtn2 = null;
    target.relBtn3 = null;
    target.relBtn4 = null;
    target.relBtn5 = null;
    target.relBtn6 = null;
    target.relBtn7 = null;
    target.relBtn8 = null;
    target.tvValue1 = null;
    target.locationIconImg = null;
    target.tvValue0 = null;
    target.relBtn0 = null;
  }
}
