/*
 * Binds MessageFragment's four view fields and four click handlers to views under a layout root,
 * and undoes this in unbind. Each required view is looked up by id and cast where a field needs
 * it. Each clickable view gets a debouncing listener that calls the matching fragment method, and
 * the binding keeps those views so unbind can remove the listeners. After unbind the fragment's
 * fields are null, which MessageFragment.refresh guards against, and a second unbind throws.
 */
package com.telbetro.UserInterfacev1.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  private View removeSearchLayoutView;

  private View mailListLayoutView;

  private View addFriendLayoutView;

  private View createGroupLayoutView;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or the wrong view class throws IllegalStateException naming the field, so the
    // source view must contain all of these ids.
    target.conversationList = Utils.findRequiredViewAsType(source, R.id.conversation_list, "field 'conversationList'", ConversationListLayout.class);
    target.unreadText = Utils.findRequiredViewAsType(source, R.id.message_unread_text, "field 'unreadText'", TextView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    // This one lookup serves both the removeSearchLayout field and the clickClearEdit handler.
    view = Utils.findRequiredView(source, R.id.remove_search_layout, "field 'removeSearchLayout' and method 'clickClearEdit'");
    target.removeSearchLayout = Utils.castView(view, R.id.remove_search_layout, "field 'removeSearchLayout'", FrameLayout.class);
    removeSearchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearEdit();
      }
    });
    // The three views bound only to methods are kept here but never stored in the fragment.
    view = Utils.findRequiredView(source, R.id.mail_list_layout, "method 'clickMailList'");
    mailListLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMailList();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_layout, "method 'addFriend'");
    addFriendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_group_layout, "method 'creatgroup'");
    createGroupLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.creatgroup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    // The target is nulled before anything is cleared, so a second call throws at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conversationList = null;
    target.unreadText = null;
    target.searchEdit = null;
    target.removeSearchLayout = null;

    // Each listener captures the fragment, so detaching it lets the views outlive the fragment
    // without holding onto it.
    removeSearchLayoutView.setOnClickListener(null);
    removeSearchLayoutView = null;
    mailListLayoutView.setOnClickListener(null);
    mailListLayoutView = null;
    addFriendLayoutView.setOnClickListener(null);
    addFriendLayoutView = null;
    createGroupLayoutView.setOnClickListener(null);
    createGroupLayoutView = null;
  }
}
