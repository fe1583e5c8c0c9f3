/*
 * ButterKnife binder for SetShowKeyListDialog. It finds the close button, the OK button and the
 * recycler view by id in the source view and assigns them to the dialog's fields. unbind() clears
 * them, and a second unbind() throws.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class SetShowKeyListDialog_ViewBinding implements Unbinder {
  private SetShowKeyListDialog target;

  @UiThread
  public SetShowKeyListDialog_ViewBinding(SetShowKeyListDialog target) {
    // By default the views are looked up in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetShowKeyListDialog_ViewBinding(SetShowKeyListDialog target, View source) {
    this.target = target;

    // A missing view or a type mismatch fails here with an exception that names the field.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", RelativeLayout.class);
    target.imgOK = Utils.findRequiredViewAsType(source, R.id.img_ok, "field 'imgOK'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetShowKeyListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgOK = null;
    target.listView = null;
  }
}
