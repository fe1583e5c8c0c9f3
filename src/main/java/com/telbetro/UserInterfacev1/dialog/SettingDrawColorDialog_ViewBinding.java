/*
 * ButterKnife-style binder for SettingDrawColorDialog. It looks up the close button and the title
 * view by id in the given view tree and assigns them to the dialog's fields, and unbind() clears
 * them again. Both lookups are required, so a layout without either id fails at construction.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class SettingDrawColorDialog_ViewBinding implements Unbinder {
  private SettingDrawColorDialog target;

  @UiThread
  public SettingDrawColorDialog_ViewBinding(SettingDrawColorDialog target) {
    // With no source view given, the dialog window's decor view is searched, so the dialog's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingDrawColorDialog_ViewBinding(final SettingDrawColorDialog target, View source) {
    this.target = target;

    View view;
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDrawColorDialog target = this.target;
    // unbind() works once: target is nulled first, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.tvTitle = null;

  }
}
