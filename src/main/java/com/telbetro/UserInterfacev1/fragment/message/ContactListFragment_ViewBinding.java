/*
 * Connects ContactListFragment's layout to its fields by view id and routes clicks on three views
 * to clickAdd, clickClearEdit and clickMailList. The constructor fills the fields and sets
 * listeners; unbind nulls them and detaches the listeners, and may run only once.
 */
package com.telbetro.UserInterfacev1.fragment.message;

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

public class ContactListFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind sees null and throws.
   */
  private ContactListFragment target;

  /**
   * Kept so unbind can detach the listener from the same view.
   */
  private View addFriendLayoutView;

  private View removeSearchLayoutView;

  private View mailListLayoutView;

  @UiThread
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is missing or the view has the wrong type, so the
    // layout must contain every one of these ids.
    target.conversationList = Utils.findRequiredViewAsType(source, R.id.conversation_list, "field 'conversationList'", ConversationListLayout.class);
    target.unreadText = Utils.findRequiredViewAsType(source, R.id.message_unread_text, "field 'unreadText'", TextView.class);
    // add_friend_layout is used both as a field and as a click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.add_friend_layout, "field 'addFriendLayout' and method 'clickAdd'");
    target.addFriendLayout = Utils.castView(view, R.id.add_friend_layout, "field 'addFriendLayout'", FrameLayout.class);
    addFriendLayoutView = view;
    // The debouncing listener ignores clicks that come too quickly after one another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.remove_search_layout, "field 'removeSearchLayout' and method 'clickClearEdit'");
    target.removeSearchLayout = Utils.castView(view, R.id.remove_search_layout, "field 'removeSearchLayout'", FrameLayout.class);
    removeSearchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearEdit();
      }
    });
    // mail_list_layout has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.mail_list_layout, "method 'clickMailList'");
    mailListLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMailList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released after the fragment's view is
    // destroyed.
    target.conversationList = null;
    target.unreadText = null;
    target.addFriendLayout = null;
    target.searchEdit = null;
    target.removeSearchLayout = null;

    addFriendLayoutView.setOnClickListener(null);
    addFriendLayoutView = null;
    removeSearchLayoutView.setOnClickListener(null);
    removeSearchLayoutView = null;
    mailListLayoutView.setOnClickListener(null);
    mailListLayoutView = null;
  }
}
