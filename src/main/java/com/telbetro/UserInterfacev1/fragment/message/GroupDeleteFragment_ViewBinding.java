/*
 * Connects GroupDeleteFragment's bound views and click handlers. The constructor looks up each
 * required view by id in source, assigns sureText and mMembers, and attaches debouncing click
 * listeners that call clickSure and clickBack. The clickable views are kept so unbind can detach
 * their listeners.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class GroupDeleteFragment_ViewBinding implements Unbinder {
  private GroupDeleteFragment target;

  private View sureTextView;

  private View backLayoutView;

  @UiThread
  public GroupDeleteFragment_ViewBinding(final GroupDeleteFragment target, View source) {
    this.target = target;

    View view;
    // sure_text is both a bound field and a click target, so it is looked up once, cast, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.sure_text, "field 'sureText' and method 'clickSure'");
    target.sureText = Utils.castView(view, R.id.sure_text, "field 'sureText'", TextView.class);
    sureTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSure();
      }
    });
    target.mMembers = Utils.findRequiredViewAsType(source, R.id.group_del_members, "field 'mMembers'", ListView.class);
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
    GroupDeleteFragment target = this.target;
    // A second unbind throws because target is cleared on the first call. The fragment fields and
    // listeners are then nulled, so the views no longer point back to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sureText = null;
    target.mMembers = null;

    sureTextView.setOnClickListener(null);
    sureTextView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
