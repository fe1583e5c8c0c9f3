/*
 * Connects a CordinateCustomizeDialog to its views. Three image views go into the dialog's fields.
 * Five clickable views get debounced listeners that call clickReturn, clickSure and the three type
 * handlers. Each of those five views is kept here so that unbind can remove its listener. unbind
 * clears everything once and throws on a second call.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class CordinateCustomizeDialog_ViewBinding implements Unbinder {
  private CordinateCustomizeDialog target;

  private View view7f080053;

  private View view7f080472;

  private View view7f0806ae;

  private View view7f080349;

  private View view7f0801b2;

  @UiThread
  public CordinateCustomizeDialog_ViewBinding(CordinateCustomizeDialog target) {
    // This form searches the dialog window's decor view, so the dialog's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CordinateCustomizeDialog_ViewBinding(final CordinateCustomizeDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.threeTypeImg = Utils.findRequiredViewAsType(source, R.id.three_type_img, "field 'threeTypeImg'", ImageView.class);
    target.fourTypeImg = Utils.findRequiredViewAsType(source, R.id.four_type_img, "field 'fourTypeImg'", ImageView.class);
    target.sevenTypeImg = Utils.findRequiredViewAsType(source, R.id.seven_type_img, "field 'sevenTypeImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickReturn'");
    view7f080053 = view;
    // The DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // being debounced, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReturn();
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_btn, "method 'clickSure'");
    view7f080472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
      }
    });
    view = Utils.findRequiredView(source, R.id.three_type_layout, "method 'clickThreeType'");
    view7f0806ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThreeType();
      }
    });
    view = Utils.findRequiredView(source, R.id.four_type_layout, "method 'clickFourType'");
    view7f080349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFourType();
      }
    });
    view = Utils.findRequiredView(source, R.id.seven_type_layout, "method 'clickSevenType'");
    view7f0801b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSevenType();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CordinateCustomizeDialog target = this.target;
    // The target is taken and nulled before anything else, so a repeat call fails here rather than
    // touching a dialog that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.threeTypeImg = null;
    target.fourTypeImg = null;
    target.sevenTypeImg = null;

    // Removing each listener means a late click on a view that is still attached can no longer
    // reach the dialog's handlers.
    view7f080053.setOnClickListener(null);
    view7f080053 = null;
    view7f080472.setOnClickListener(null);
    view7f080472 = null;
    view7f0806ae.setOnClickListener(null);
    view7f0806ae = null;
    view7f080349.setOnClickListener(null);
    view7f080349 = null;
    view7f0801b2.setOnClickListener(null);
    view7f0801b2 = null;
  }
}
