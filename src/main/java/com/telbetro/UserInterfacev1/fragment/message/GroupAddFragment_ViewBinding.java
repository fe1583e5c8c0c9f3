/*
 * Connects GroupAddFragment's layout to its fields by view id and routes clicks on sure_text and
 * back_layout to clickSure and clickBack. unbind clears the fields and detaches both listeners,
 * and may run only once.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.message.ContactListView;

public class GroupAddFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private GroupAddFragment target;

  private View sureTextView;

  private View backLayoutView;

  @UiThread
  public GroupAddFragment_ViewBinding(final GroupAddFragment target, View source) {
    this.target = target;

    View view;
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.group_create_member_list, "field 'mContactListView'", ContactListView.class);
    // sure_text serves as both field and click source, so it is found once and cast.
    view = Utils.findRequiredView(source, R.id.sure_text, "field 'sureText' and method 'clickSure'");
    target.sureText = Utils.castView(view, R.id.sure_text, "field 'sureText'", TextView.class);
    sureTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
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
    GroupAddFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactListView = null;
    target.sureText = null;

    sureTextView.setOnClickListener(null);
    sureTextView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
