/*
 * Connects a ChangeUnitActivity to its layout with ButterKnife. The constructor fills the
 * activity's nameEdit and removeEditLayout fields and wires the complete_text and back_layout
 * views to clickComplete and clickBack through debouncing click listeners. It keeps those two
 * clickable views so that unbind can detach them later. unbind may run only once: it clears the
 * activity's fields, removes both listeners and drops every reference this object holds.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ChangeUnitActivity_ViewBinding implements Unbinder {
  private ChangeUnitActivity target;

  private View completeTextView;

  private View backLayoutView;

  @UiThread
  public ChangeUnitActivity_ViewBinding(ChangeUnitActivity target) {
    // The one-argument form searches the activity window's decor view, so the activity's content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeUnitActivity_ViewBinding(final ChangeUnitActivity target, View source) {
    this.target = target;

    View view;
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.removeEditLayout = Utils.findRequiredViewAsType(source, R.id.remove_edit_layout, "field 'removeEditLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.complete_text, "method 'clickComplete'");
    completeTextView = view;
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
    ChangeUnitActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.removeEditLayout = null;

    completeTextView.setOnClickListener(null);
    completeTextView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
