/*
 * Binds a ChooseFriendFragment to its layout. It stores the member list and the confirm text view
 * on the fragment, and gives back_layout a debounced listener that calls clickBack. The confirm
 * view gets no listener here, because the fragment sets or clears it itself. unbind nulls both
 * fields and removes the back listener, and it throws IllegalStateException if called twice.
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

public class ChooseFriendFragment_ViewBinding implements Unbinder {
  private ChooseFriendFragment target;

  private View view7f0900a7;

  @UiThread
  public ChooseFriendFragment_ViewBinding(final ChooseFriendFragment target, View source) {
    this.target = target;

    View view;
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.group_create_member_list, "field 'mContactListView'", ContactListView.class);
    target.sureText = Utils.findRequiredViewAsType(source, R.id.sure_text, "field 'sureText'", TextView.class);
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
    ChooseFriendFragment target = this.target;
    // Clearing the target first lets this guard reject any later unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactListView = null;
    target.sureText = null;

    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
  }
}
