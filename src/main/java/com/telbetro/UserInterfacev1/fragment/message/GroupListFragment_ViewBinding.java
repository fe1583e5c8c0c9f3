/*
 * Connects GroupListFragment's mListView field to the contact_list view, and the back_layout
 * view's debounced click to clickBack. The back view is kept so unbind can detach its listener.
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

public class GroupListFragment_ViewBinding implements Unbinder {
  private GroupListFragment target;

  private View backLayoutView;

  @UiThread
  public GroupListFragment_ViewBinding(final GroupListFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'mListView'", ContactListView.class);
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
    GroupListFragment target = this.target;
    // A second unbind throws because target is nulled on the first call. Afterwards the fragment
    // no longer holds the list view, and the back view has no listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
