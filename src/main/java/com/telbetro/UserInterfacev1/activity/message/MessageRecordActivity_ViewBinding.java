/*
 * Connects MessageRecordActivity to its layout. The constructor finds the view with id
 * recyclerView in the source view and stores it in the activity's recordList field. The
 * one-argument form uses the activity window's decor view as the source. unbind clears that field
 * and may run only once.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class MessageRecordActivity_ViewBinding implements Unbinder {
  private MessageRecordActivity target;

  @UiThread
  public MessageRecordActivity_ViewBinding(MessageRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageRecordActivity_ViewBinding(MessageRecordActivity target, View source) {
    this.target = target;

    // Fails with an error naming recordList if the id is missing or the view is not a
    // RecyclerView.
    target.recordList = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recordList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageRecordActivity target = this.target;
    // A second unbind throws here, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordList = null;
  }
}
