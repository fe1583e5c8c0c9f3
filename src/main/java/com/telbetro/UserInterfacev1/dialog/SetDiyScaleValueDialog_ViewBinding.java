/*
 * ButterKnife binder for SetDiyScaleValueDialog. It looks up the close button, the OK button and
 * the edit view by id inside a source view, and assigns them to the dialog's package-private
 * fields. unbind() releases those references and can run only once.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.GISEditView;

public class SetDiyScaleValueDialog_ViewBinding implements Unbinder {
  private SetDiyScaleValueDialog target;

  @UiThread
  public SetDiyScaleValueDialog_ViewBinding(SetDiyScaleValueDialog target) {
    // With no source given, the lookup runs against the dialog window's decor view, which holds
    // the inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetDiyScaleValueDialog_ViewBinding(SetDiyScaleValueDialog target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here with an exception that names the field,
    // not later as a null field.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", RelativeLayout.class);
    target.imgOk = Utils.findRequiredViewAsType(source, R.id.img_ok, "field 'imgOk'", RelativeLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.gis_et_content, "field 'etContent'", GISEditView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetDiyScaleValueDialog target = this.target;
    // The target is cleared before the fields, so a second unbind() fails on this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgOk = null;
    target.etContent = null;
  }
}
