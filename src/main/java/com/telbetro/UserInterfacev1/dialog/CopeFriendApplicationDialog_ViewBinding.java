/*
 * Wires a CopeFriendApplicationDialog to its layout. The constructor looks up three display views
 * and stores them in the dialog's fields. It then attaches debounced click listeners to three more
 * views, which call the dialog's clickBack, clickAgree and clickRefuse. The views that carry
 * listeners are kept in this object's fields only so that unbind can detach them. unbind may run
 * once, and it leaves the dialog's view fields null.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;

public class CopeFriendApplicationDialog_ViewBinding implements Unbinder {
  private CopeFriendApplicationDialog target;

  private View view7f080070;

  private View view7f080354;

  private View view7f080548;

  @UiThread
  public CopeFriendApplicationDialog_ViewBinding(CopeFriendApplicationDialog target) {
    // This form searches the dialog window's decor view, so the dialog's content view must already
    // be set. If it is not, the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CopeFriendApplicationDialog_ViewBinding(final CopeFriendApplicationDialog target,
      View source) {
    this.target = target;

    View view;
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CornerImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.applicationText = Utils.findRequiredViewAsType(source, R.id.application_text, "field 'applicationText'", TextView.class);
    // findRequiredView throws if the id is absent, and the quoted method name appears in the error
    // message.
    view = Utils.findRequiredView(source, R.id.close_img, "method 'clickBack'");
    view7f080070 = view;
    // The debouncing listener ignores a second tap that comes while the first is still being
    // handled, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.agree_text, "method 'clickAgree'");
    view7f080354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAgree();
      }
    });
    view = Utils.findRequiredView(source, R.id.refuse_text, "method 'clickRefuse'");
    view7f080548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefuse();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CopeFriendApplicationDialog target = this.target;
    // target is copied to a local and the field is nulled first, so a second call stops at this
    // exception instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.nameText = null;
    target.applicationText = null;

    view7f080070.setOnClickListener(null);
    view7f080070 = null;
    view7f080354.setOnClickListener(null);
    view7f080354 = null;
    view7f080548.setOnClickListener(null);
    view7f080548 = null;
  }
}
