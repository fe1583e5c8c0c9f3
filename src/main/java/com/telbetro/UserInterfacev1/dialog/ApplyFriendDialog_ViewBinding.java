/*
 * Binds ApplyFriendDialog's message EditText and wires the back image to clickBack and the send
 * text to clickSend through debounced listeners. The single-argument constructor searches the
 * dialog's decor view, so the layout must be set first. unbind nulls the field, removes both
 * listeners, and throws if it is called twice.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ApplyFriendDialog_ViewBinding implements Unbinder {
  private ApplyFriendDialog target;

  private View backImgView;

  private View sendTextView;

  @UiThread
  public ApplyFriendDialog_ViewBinding(ApplyFriendDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyFriendDialog_ViewBinding(final ApplyFriendDialog target, View source) {
    this.target = target;

    // The lookup throws when the layout lacks application_edit or the view is not an EditText.
    target.applicationEdit = Utils.findRequiredViewAsType(source, R.id.application_edit, "field 'applicationEdit'", EditText.class);
    backImgView = Utils.findRequiredView(source, R.id.back_img, "method 'clickBack'");
    backImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    sendTextView = Utils.findRequiredView(source, R.id.send_text, "method 'clickSend'");
    // Debouncing stops a fast double tap from calling clickSend, and with it addFriend, twice in a
    // row.
    sendTextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyFriendDialog target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applicationEdit = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
    sendTextView.setOnClickListener(null);
    sendTextView = null;
  }
}
