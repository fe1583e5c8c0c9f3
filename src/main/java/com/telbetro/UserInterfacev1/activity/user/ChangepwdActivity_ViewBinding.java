/*
 * Connects a ChangepwdActivity to its layout with ButterKnife. The constructor finds the two
 * password boxes and the nickname and unit boxes and stores them in the activity's fields. It also
 * attaches debouncing click listeners that call clickComplete and clickBack. The complete and back
 * views are kept here for unbind, which nulls the four fields, removes both listeners and marks
 * the binding cleared.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ChangepwdActivity_ViewBinding implements Unbinder {
  private ChangepwdActivity target;

  private View completeTextView;

  private View backLayoutView;

  @UiThread
  public ChangepwdActivity_ViewBinding(ChangepwdActivity target) {
    // The activity's decor view is the search root, so the layout must already be inflated; a
    // missing id makes the required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangepwdActivity_ViewBinding(final ChangepwdActivity target, View source) {
    this.target = target;

    View view;
    target.pwd_edit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwd_edit'", EditText.class);
    target.pwd_edit1 = Utils.findRequiredViewAsType(source, R.id.pwd_edit1, "field 'pwd_edit1'", EditText.class);
    target.pwd_name = Utils.findRequiredViewAsType(source, R.id.pwd_name, "field 'pwd_name'", EditText.class);
    target.pwd_unit = Utils.findRequiredViewAsType(source, R.id.pwd_unit, "field 'pwd_unit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.complete_text, "method 'clickComplete'");
    completeTextView = view;
    // A debouncing listener ignores taps that arrive in quick succession, which keeps a double tap
    // from firing clickComplete, and so the request, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    backLayoutView = view;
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
    ChangepwdActivity target = this.target;
    // Once target is null the binding counts as released, and any further unbind call throws
    // instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwd_edit = null;
    target.pwd_edit1 = null;
    target.pwd_name = null;
    target.pwd_unit = null;

    completeTextView.setOnClickListener(null);
    completeTextView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
