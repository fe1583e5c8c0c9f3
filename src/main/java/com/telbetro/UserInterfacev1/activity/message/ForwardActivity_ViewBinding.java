/*
 * Binds the ContactListView of a ForwardActivity and sends clicks on its back layout to clickBack,
 * undoing both in unbind. The one-argument constructor searches from the window's decor view, so
 * the content view must already be set. Binding throws if a view is missing or has the wrong type.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.message.ContactListView;

public class ForwardActivity_ViewBinding implements Unbinder {
  private ForwardActivity target;

  /**
   * Held so that unbind can remove the listener set on the back layout.
   */
  private View view2131296423;

  @UiThread
  public ForwardActivity_ViewBinding(ForwardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardActivity_ViewBinding(final ForwardActivity target, View source) {
    this.target = target;

    View view;
    target.contactListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'contactListView'", ContactListView.class);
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
    ForwardActivity target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactListView = null;

    view2131296423.setOnClickListener(null);
    view2131296423 = null;
  }
}
