/*
 * Connects ShowRenderSettingsDialog's annotated fields and click handler to the views of its
 * layout. The constructor looks up each required id in the source view, casting to the declared
 * type, and assigns it to the dialog's package-visible field. It also wires a tap on the band row
 * to onFillColorBandClick. unbind() clears those fields and that listener, and can succeed only
 * once per binding.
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
import com.telbetro.UserInterfacev1.view.coloredTape.ColoredTapeView;

public class ShowRenderSettingsDialog_ViewBinding implements Unbinder {
  private ShowRenderSettingsDialog target;

  /**
   * Kept only so unbind() can remove the click listener installed on it.
   */
  private View fillColorBandView;

  @UiThread
  public ShowRenderSettingsDialog_ViewBinding(ShowRenderSettingsDialog target) {
    // Without an explicit root, views are searched in the dialog window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowRenderSettingsDialog_ViewBinding(final ShowRenderSettingsDialog target, View source) {
    this.target = target;

    View view;
    target.imgOk = Utils.findRequiredViewAsType(source, R.id.img_ok, "field 'imgOk'", RelativeLayout.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", RelativeLayout.class);
    target.relChooseType = Utils.findRequiredViewAsType(source, R.id.rel_choose_type, "field 'relChooseType'", RelativeLayout.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.relFillColor = Utils.findRequiredViewAsType(source, R.id.rel_fill_color, "field 'relFillColor'", RelativeLayout.class);
    // Fetched as a plain View first because the row both fills a field and receives the click
    // handler.
    view = Utils.findRequiredView(source, R.id.rel_fill_color_band, "field 'fillColorBandLayout' and method 'onFillColorBandClick'");
    target.fillColorBandLayout = Utils.castView(view, R.id.rel_fill_color_band, "field 'fillColorBandLayout'", RelativeLayout.class);
    fillColorBandView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap calls
    // onFillColorBandClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFillColorBandClick();
      }
    });
    target.coloredTapeView = Utils.findRequiredViewAsType(source, R.id.fill_color_band, "field 'coloredTapeView'", ColoredTapeView.class);
    target.relBorderColor = Utils.findRequiredViewAsType(source, R.id.rel_border_color, "field 'relBorderColor'", RelativeLayout.class);
    target.relBorderWidth = Utils.findRequiredViewAsType(source, R.id.rel_border_width, "field 'relBorderWidth'", RelativeLayout.class);
    target.completeStateLayout = Utils.findRequiredViewAsType(source, R.id.complete_state_layout, "field 'completeStateLayout'", RelativeLayout.class);
    target.borderWidthEdit = Utils.findRequiredViewAsType(source, R.id.border_width_edit, "field 'borderWidthEdit'", TextView.class);
    target.fillColor = Utils.findRequiredView(source, R.id.fill_color, "field 'fillColor'");
    target.borderColor = Utils.findRequiredView(source, R.id.border_color, "field 'borderColor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowRenderSettingsDialog target = this.target;
    // A second call finds target already nulled by the first and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOk = null;
    target.imgClose = null;
    target.relChooseType = null;
    target.tvValue = null;
    target.relFillColor = null;
    target.fillColorBandLayout = null;
    target.coloredTapeView = null;
    target.relBorderColor = null;
    target.relBorderWidth = null;
    target.completeStateLayout = null;
    target.borderWidthEdit = null;
    target.fillColor = null;
    target.borderColor = null;

    // Removing the listener drops the click handler, which still references the dialog through
    // target.
    fillColorBandView.setOnClickListener(null);
    fillColorBandView = null;
  }
}
