/*
 * Binds the name field, the clear-button layout, and the complete and back buttons of
 * ChangeNameActivity. Each button gets a debounced click listener that forwards to its handler.
 * unbind nulls the fields, detaches both listeners, and throws on a repeat call.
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

public class ChangeNameActivity_ViewBinding implements Unbinder {
  private ChangeNameActivity target;

  private View view2131296700;

  private View view2131296423;

  @UiThread
  public ChangeNameActivity_ViewBinding(ChangeNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNameActivity_ViewBinding(final ChangeNameActivity target, View source) {
    this.target = target;

    View view;
    // These fields are assigned before the listeners are set. The activity's setContentView uses
    // nameEdit and removeEditLayout right after binding.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.removeEditLayout = Utils.findRequiredViewAsType(source, R.id.remove_edit_layout, "field 'removeEditLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.complete_text, "method 'clickComplete'");
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    view2131296423 = view;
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
    // A local copy lets the binding's target be cleared first while the activity's fields are
    // still nulled afterwards.
    ChangeNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.removeEditLayout = null;

    // Detaching the listeners releases their captured references to the activity.
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
  }
}
