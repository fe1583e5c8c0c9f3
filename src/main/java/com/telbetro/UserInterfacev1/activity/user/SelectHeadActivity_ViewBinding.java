/*
 * ButterKnife view binding for SelectHeadActivity. The constructor finds the crop view and two
 * buttons under the given root, stores the crop view into the activity's field, and routes the two
 * buttons' clicks to clickCancel and clickSure. unbind reverses all of this and may run only once.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;
import com.telbetro.UserInterfacev1.view.imageCrop.ImageCropView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class SelectHeadActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private SelectHeadActivity target;

  /**
   * Kept only so unbind can detach this view's listener.
   */
  private View clickCancelView;

  /**
   * Kept only so unbind can detach this view's listener.
   */
  private View clickSureView;

  @UiThread
  public SelectHeadActivity_ViewBinding(SelectHeadActivity target) {
    // Searches from the window's decor view, so the ids may sit anywhere in the activity's
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectHeadActivity_ViewBinding(final SelectHeadActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException naming the field or method given here.
    target.imageCropView = Utils.findRequiredViewAsType(source, R.id.image_crop_view, "field 'imageCropView'", ImageCropView.class);
    view = Utils.findRequiredView(source, R.id.click_cancel, "method 'clickCancel'");
    clickCancelView = view;
    // ButterKnife's debouncing listener ignores further clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.click_crop, "method 'clickSure'");
    clickSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectHeadActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageCropView = null;

    clickCancelView.setOnClickListener(null);
    clickCancelView = null;
    clickSureView.setOnClickListener(null);
    clickSureView = null;
  }
}
