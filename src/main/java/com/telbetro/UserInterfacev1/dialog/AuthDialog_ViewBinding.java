/*
 * Connects an AuthDialog's views and click handlers in the ButterKnife style. The constructor
 * finds two text views and three buttons under the given root, and unbind releases them. Each
 * button is kept in a field so unbind can clear its listener, and calling unbind a second time
 * throws.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class AuthDialog_ViewBinding implements Unbinder {
  private AuthDialog target;

  private View clickBuyView;

  private View clickQQView;

  private View clickCloseView;

  @UiThread
  public AuthDialog_ViewBinding(AuthDialog target) {
    // Searches under the dialog window's decor view, so the dialog's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthDialog_ViewBinding(final AuthDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted text names the field
    // in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_buy, "method 'clickBuy'");
    clickBuyView = view;
    // DebouncingOnClickListener lets one click through and drops clicks that arrive right after
    // it, so a quick double tap calls clickBuy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBuy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qq, "method 'clickQQ'");
    clickQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickClose'");
    clickCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind throws instead of touching views
    // that were already released.
    this.target = null;

    target.titleText = null;
    target.contentText = null;

    clickBuyView.setOnClickListener(null);
    clickBuyView = null;
    clickQQView.setOnClickListener(null);
    clickQQView = null;
    clickCloseView.setOnClickListener(null);
    clickCloseView = null;
  }
}
