/*
 * Binds GroupListActivity's contact list field and routes back_layout clicks to clickBack through
 * a debounced listener. unbind nulls the field, removes the listener, and throws if it runs twice.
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

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  private View backLayoutView;

  @UiThread
  public GroupListActivity_ViewBinding(GroupListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupListActivity_ViewBinding(final GroupListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if contact_list is missing or is not a ContactListView.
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
    GroupListActivity target = this.target;
    // A null target marks an object that was already unbound, hence the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
