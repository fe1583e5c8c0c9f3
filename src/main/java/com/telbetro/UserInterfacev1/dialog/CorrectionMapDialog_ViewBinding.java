/*
 * Binds CorrectionMapDialog's five views into its fields by id and type: two layout buttons, two
 * GISEditView inputs and a LinearLayout row. No listeners are attached here, because the dialog
 * sets its own. unbind nulls those fields and may run only once.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.GISEditView;

public class CorrectionMapDialog_ViewBinding implements Unbinder {
  private CorrectionMapDialog target;

  @UiThread
  public CorrectionMapDialog_ViewBinding(CorrectionMapDialog target) {
    // This form searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorrectionMapDialog_ViewBinding(CorrectionMapDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the named class.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", RelativeLayout.class);
    target.imgOk = Utils.findRequiredViewAsType(source, R.id.img_ok, "field 'imgOk'", RelativeLayout.class);
    target.etValue1 = Utils.findRequiredViewAsType(source, R.id.gis_et_value_1, "field 'etValue1'", GISEditView.class);
    target.etValue2 = Utils.findRequiredViewAsType(source, R.id.gis_et_value_2, "field 'etValue2'", GISEditView.class);
    target.linGoOnTools = Utils.findRequiredViewAsType(source, R.id.lin_go_on_tools, "field 'linGoOnTools'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CorrectionMapDialog target = this.target;
    // this.target is cleared before the fields, so a repeat call fails here rather than touching a
    // dialog that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgOk = null;
    target.etValue1 = null;
    target.etValue2 = null;
    target.linGoOnTools = null;
  }
}
