/*
 * Connects each bound field of AboutActivity to the view with the matching id, and clears those
 * fields again on unbind. The target is dropped before the fields are nulled, so a second unbind
 * throws instead of running twice.
 */
package com.telbetro.UserInterfacev1.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not a RelativeLayout.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", RelativeLayout.class);
    target.relUpdateApp = Utils.findRequiredViewAsType(source, R.id.rel_update_app, "field 'relUpdateApp'", RelativeLayout.class);
    target.relAboutUs = Utils.findRequiredViewAsType(source, R.id.rel_about_us, "field 'relAboutUs'", RelativeLayout.class);
    target.relContactUs = Utils.findRequiredViewAsType(source, R.id.rel_contact_us, "field 'relContactUs'", RelativeLayout.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.deviceIdText = Utils.findRequiredViewAsType(source, R.id.device_id_text, "field 'deviceIdText'", TextView.class);
    target.updateTimeText = Utils.findRequiredViewAsType(source, R.id.update_time_text, "field 'updateTimeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // The target is nulled only after this check, so a repeated unbind fails here instead of
    // touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbind.
    target.btnBack = null;
    target.relUpdateApp = null;
    target.relAboutUs = null;
    target.relContactUs = null;
    target.versionText = null;
    target.deviceIdText = null;
    target.updateTimeText = null;
  }
}
