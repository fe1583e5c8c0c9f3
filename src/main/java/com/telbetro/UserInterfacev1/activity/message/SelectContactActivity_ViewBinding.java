/*
 * Wires a SelectContactActivity's views into its fields and its back control to clickBack, then
 * undoes that wiring in unbind. The constructor looks up four required views by id under a root
 * view, stores each in the activity's matching field, and attaches a click listener to
 * back_layout. That back view is also kept in view7f0900a7 so that unbind can later detach its
 * listener. unbind works only once, because it clears target before anything else.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class SelectContactActivity_ViewBinding implements Unbinder {
  private SelectContactActivity target;

  private View view7f0900a7;

  @UiThread
  public SelectContactActivity_ViewBinding(SelectContactActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectContactActivity_ViewBinding(final SelectContactActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails instead of returning null when the id is missing or the view
    // has another type, and the quoted text names the field in that error.
    target.mCompleteBtn = Utils.findRequiredViewAsType(source, R.id.sure_text, "field 'mCompleteBtn'", TextView.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEt'", EditText.class);
    target.mSelectedMemberRv = Utils.findRequiredViewAsType(source, R.id.rv_selected_member, "field 'mSelectedMemberRv'", RecyclerView.class);
    target.mGroupMemberListRv = Utils.findRequiredViewAsType(source, R.id.rv_group_member_list, "field 'mGroupMemberListRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    view7f0900a7 = view;
    // The debouncing listener drops rapid repeated taps, so a quick double tap does not call
    // clickBack twice.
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
    SelectContactActivity target = this.target;
      // A second unbind finds target already null and throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompleteBtn = null;
    target.mSearchEt = null;
    target.mSelectedMemberRv = null;
    target.mGroupMemberListRv = null;

    // The listener holds target, so detaching it keeps this view from holding on to the activity.
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
  }
}
