/*
 * Binds the recyclerView field and the back button of BindDeviceListActivity. The back button's
 * debounced click calls clickBack. unbind nulls the field, removes the listener, and throws if
 * called a second time.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class BindDeviceListActivity_ViewBinding implements Unbinder {
  private BindDeviceListActivity target;

  private View view2131296423;

  @UiThread
  public BindDeviceListActivity_ViewBinding(BindDeviceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDeviceListActivity_ViewBinding(final BindDeviceListActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up and cast to RecyclerView. The lookup fails with the quoted field
    // description when the view is missing or has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.bind_device_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the binding field be nulled first while still clearing the activity's
    // recyclerView afterwards.
    BindDeviceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    view2131296423.setOnClickListener(null);
    view2131296423 = null;
  }
}
