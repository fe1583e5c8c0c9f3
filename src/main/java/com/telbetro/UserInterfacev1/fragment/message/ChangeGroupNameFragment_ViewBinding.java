/*
 * Wires a ChangeGroupNameFragment to its inflated layout. The constructor finds the name edit
 * field and the delete image by resource id, stores them on the fragment, and attaches debounced
 * click listeners that call the fragment's clickDel, clickBack and clickComplete. The three
 * clickable views are kept in fields so unbind can detach their listeners. unbind clears the
 * fragment's view fields and those listeners, and a second call throws IllegalStateException.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ChangeGroupNameFragment_ViewBinding implements Unbinder {
  private ChangeGroupNameFragment target;

  /**
   * Delete button view, kept so unbind can remove its listener.
   */
  private View view7f090109;

  private View view7f0900a7;

  private View view7f0901bc;

  @UiThread
  public ChangeGroupNameFragment_ViewBinding(final ChangeGroupNameFragment target, View source) {
    this.target = target;

    View view;
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    // One view is both stored as delImage and given the clickDel listener. The description string
    // only feeds the error raised when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.btn_del, "field 'delImage' and method 'clickDel'");
    target.delImage = Utils.castView(view, R.id.btn_del, "field 'delImage'", ImageView.class);
    view7f090109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDel();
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
    view = Utils.findRequiredView(source, R.id.complete_text, "method 'clickComplete'");
    view7f0901bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeGroupNameFragment target = this.target;
    // this.target is cleared first, so a repeated unbind hits the null check instead of clearing
    // the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.delImage = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the fragment.
    view7f090109.setOnClickListener(null);
    view7f090109 = null;
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
    view7f0901bc.setOnClickListener(null);
    view7f0901bc = null;
  }
}
