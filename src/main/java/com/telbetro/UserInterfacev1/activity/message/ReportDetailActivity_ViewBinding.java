/*
 * Connects ReportDetailActivity to its layout. The constructor stores the title_text TextView and
 * the content_edit EditText in the activity's fields. It also attaches debouncing click listeners:
 * back_layout calls clickBack and submit_button calls clickSubmit. Both clickable views are kept
 * in fields so unbind can detach their listeners. unbind may run only once; it clears the
 * activity's view fields as well as its own.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ReportDetailActivity_ViewBinding implements Unbinder {
  private ReportDetailActivity target;

  private View backLayout;

  private View submitButton;

  @UiThread
  public ReportDetailActivity_ViewBinding(ReportDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportDetailActivity_ViewBinding(final ReportDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    backLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'clickSubmit'");
    submitButton = view;
    // Debouncing drops rapid repeat taps, so a quick double tap sends one report request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because this.target is cleared before the activity's fields are nulled
    // through that copy.
    ReportDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.contentEdit = null;

    backLayout.setOnClickListener(null);
    backLayout = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
