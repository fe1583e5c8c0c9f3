/*
 * Binds UserDetailActivity's three display views to its fields, connects add_friend_text to
 * addFriend and back_layout to clickBack, and undoes all of this in unbind. Each clickable view is
 * kept in its own field so that unbind can remove its listener. Once unbind has run, the binding
 * cannot be used again.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;

public class UserDetailActivity_ViewBinding implements Unbinder {
  private UserDetailActivity target;

  private View view7f09005b;

  private View view7f0900a7;

  @UiThread
  public UserDetailActivity_ViewBinding(UserDetailActivity target) {
    // Searches the whole window through the decor view, so all bound ids must be somewhere in that
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
    this.target = target;

    View view;
    // head_img must be a CornerImageView, otherwise the lookup fails here rather than later at a
    // cast.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CornerImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
    // The local view is reused for both click targets, so each result is saved to its own field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.add_friend_text, "method 'addFriend'");
    view7f09005b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriend();
      }
    });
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
    UserDetailActivity target = this.target;
      // target is cleared before the fields, so a repeated unbind throws at this point.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.nameText = null;
    target.phoneText = null;

    // Removing each listener drops its reference to the activity before the view references are
    // cleared.
    view7f09005b.setOnClickListener(null);
    view7f09005b = null;
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
  }
}
