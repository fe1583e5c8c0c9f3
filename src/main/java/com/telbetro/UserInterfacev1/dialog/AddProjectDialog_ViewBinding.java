/*
 * Links AddProjectDialog's annotated fields to views in its window and routes clicks on the
 * creation-time row to onCreateTimeClick. The one-argument constructor searches the dialog's decor
 * view, so it only works after setContentView. unbind clears the dialog's view fields and the row
 * listener, and it may run only once.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class AddProjectDialog_ViewBinding implements Unbinder {
  private AddProjectDialog target;

  private View createTimeLayoutView;

  @UiThread
  public AddProjectDialog_ViewBinding(AddProjectDialog target) {
    // The lookups run against the window's decor view, so the content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddProjectDialog_ViewBinding(final AddProjectDialog target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent or the view
    // has another type. Both dialog layouts must therefore carry all of these ids.
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", RelativeLayout.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", RelativeLayout.class);
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'btnUpload'", ImageButton.class);
    target.etProjectName = Utils.findRequiredViewAsType(source, R.id.et_project_name, "field 'etProjectName'", EditText.class);
    target.etProjectUser = Utils.findRequiredViewAsType(source, R.id.et_project_user, "field 'etProjectUser'", EditText.class);
    target.tvProjection = Utils.findRequiredViewAsType(source, R.id.tv_projection, "field 'tvProjection'", TextView.class);
    target.tvProjectCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_project_create_time, "field 'tvProjectCreateTime'", TextView.class);
    createTimeLayoutView = Utils.findRequiredView(source, R.id.create_time_layout, "method 'onCreateTimeClick'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps open
    // the time picker only once.
    createTimeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateTimeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddProjectDialog target = this.target;
    // A second unbind throws instead of running again, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.btnOk = null;
    target.btnUpload = null;
    target.etProjectName = null;
    target.etProjectUser = null;
    target.tvProjection = null;
    target.tvProjectCreateTime = null;

    // Removing the listener drops the anonymous class's reference to the dialog, so the row no
    // longer reaches it.
    createTimeLayoutView.setOnClickListener(null);
    createTimeLayoutView = null;
  }
}
