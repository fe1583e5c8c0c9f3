/*
 * Connects FriendInfoFragment's layout to its fields by view id and routes clicks on four views to
 * clickCall, clickSendMessage, clickBack and clickChangeRemark. The constructor sets the fields
 * and listeners; unbind clears the fields, detaches each listener and nulls the kept views. Each
 * clickable view is held in its own field so unbind can reach it.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;

public class FriendInfoFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind throws.
   */
  private FriendInfoFragment target;

  private View phoneLayoutView;

  private View sendMessageLayoutView;

  private View backLayoutView;

  private View remarkLayoutView;

  @UiThread
  public FriendInfoFragment_ViewBinding(final FriendInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view is not of the given type.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CornerImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
    target.remarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'remarkText'", TextView.class);
    target.phoneText2 = Utils.findRequiredViewAsType(source, R.id.phone_text2, "field 'phoneText2'", TextView.class);
    // phone_layout is both a field and the click source for clickCall, so it is found once and
    // cast.
    view = Utils.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout' and method 'clickCall'");
    target.phoneLayout = Utils.castView(view, R.id.phone_layout, "field 'phoneLayout'", LinearLayout.class);
    phoneLayoutView = view;
    // The debouncing listener drops clicks that arrive too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCall();
      }
    });
    // These three views have handlers but no fields on the fragment.
    view = Utils.findRequiredView(source, R.id.send_message_layout, "method 'clickSendMessage'");
    sendMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendMessage();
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
    view = Utils.findRequiredView(source, R.id.remark_layout, "method 'clickChangeRemark'");
    remarkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeRemark();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendInfoFragment target = this.target;
    // Stops a second unbind from running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be freed after the fragment's view goes away.
    target.headImg = null;
    target.nameText = null;
    target.phoneText = null;
    target.remarkText = null;
    target.phoneText2 = null;
    target.phoneLayout = null;

    // Listeners are removed so the views no longer call into the fragment.
    phoneLayoutView.setOnClickListener(null);
    phoneLayoutView = null;
    sendMessageLayoutView.setOnClickListener(null);
    sendMessageLayoutView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    remarkLayoutView.setOnClickListener(null);
    remarkLayoutView = null;
  }
}
