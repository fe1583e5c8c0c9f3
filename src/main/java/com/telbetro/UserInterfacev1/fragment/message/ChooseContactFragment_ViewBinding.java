/*
 * Binds a ChooseContactFragment to its layout. It stores the contact list view on the fragment and
 * gives back_layout a debounced listener that calls clickBack. unbind clears that field and
 * listener once, and throws IllegalStateException if called again.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.message.ContactListView;

public class ChooseContactFragment_ViewBinding implements Unbinder {
  private ChooseContactFragment target;

  private View view7f0900a7;

  @UiThread
  public ChooseContactFragment_ViewBinding(final ChooseContactFragment target, View source) {
    this.target = target;

    View view;
    target.contactListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'contactListView'", ContactListView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    view7f0900a7 = view;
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
    ChooseContactFragment target = this.target;
    // The null check makes a second unbind fail loudly instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactListView = null;

    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
  }
}
