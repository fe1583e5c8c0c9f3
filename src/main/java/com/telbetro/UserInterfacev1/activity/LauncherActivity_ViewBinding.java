/*
 * Attaches LauncherActivity's skip view, progress ring, ad container and cover to its layout, and
 * detaches them again. The constructor writes straight into the activity's fields, and unbind
 * nulls them once and throws if it is called twice.
 */
package com.telbetro.UserInterfacev1.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CircleProgressBar;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    // The window's decor view serves as the lookup root, so the activity's layout must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    // This lookup has no type check because the field is a plain View, whereas the other three
    // views must match their declared classes or binding throws.
    target.mBtnSkipImage = Utils.findRequiredView(source, R.id.skip_img, "field 'mBtnSkipImage'");
    target.mCircleProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mCircleProgress'", CircleProgressBar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSkipImage = null;
    target.mCircleProgress = null;
    target.mContainer = null;
    target.mCover = null;
  }
}
