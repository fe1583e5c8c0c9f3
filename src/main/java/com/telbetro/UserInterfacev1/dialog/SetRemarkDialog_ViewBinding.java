/*
 * ButterKnife binder for SetRemarkDialog. It assigns the remark edit view, and it attaches
 * debounced click listeners that forward the back and complete views to clickBack() and
 * clickComplete(). It also keeps those two clickable views so that unbind() can detach their
 * listeners, and it clears the dialog's field.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class SetRemarkDialog_ViewBinding implements Unbinder {
  private SetRemarkDialog target;

  /**
   * Held only so unbind() can remove the listener from this view.
   */
  private View view7f0900a6;

  private View view7f0901bc;

  @UiThread
  public SetRemarkDialog_ViewBinding(SetRemarkDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetRemarkDialog_ViewBinding(final SetRemarkDialog target, View source) {
    this.target = target;

    View view;
    target.remarkEdit = Utils.findRequiredViewAsType(source, R.id.remark_edit, "field 'remarkEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'clickBack'");
    view7f0900a6 = view;
    // The debouncing listener drops a second tap that comes before the main thread re-enables
    // clicks, so a double tap cannot send two remark requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_text, "method 'clickComplete'");
    view7f0901bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetRemarkDialog target = this.target;
    // The target is nulled first, so a second unbind() throws here instead of touching views that
    // have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remarkEdit = null;

    // Removing the listeners drops their references to the dialog, which they captured as target.
    view7f0900a6.setOnClickListener(null);
    view7f0900a6 = null;
    view7f0901bc.setOnClickListener(null);
    view7f0901bc = null;
  }
}
