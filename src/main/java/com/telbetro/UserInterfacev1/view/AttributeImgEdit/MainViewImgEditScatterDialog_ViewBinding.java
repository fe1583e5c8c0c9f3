/*
 * Fills the dialog's close and finish fields with views found by id in a source hierarchy and
 * resets them to null on unbind. The one-argument constructor uses the dialog as the source. Each
 * binding may be unbound only once.
 */
package com.telbetro.UserInterfacev1.view.AttributeImgEdit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class MainViewImgEditScatterDialog_ViewBinding implements Unbinder {
  private MainViewImgEditScatterDialog target;

  @UiThread
  public MainViewImgEditScatterDialog_ViewBinding(MainViewImgEditScatterDialog target) {
    this(target, target);
  }

  @UiThread
  public MainViewImgEditScatterDialog_ViewBinding(MainViewImgEditScatterDialog target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view type is wrong, and the
    // quoted field name appears in that message.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainViewImgEditScatterDialog target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.tvFinish = null;
  }
}
