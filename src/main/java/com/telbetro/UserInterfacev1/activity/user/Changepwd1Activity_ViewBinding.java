/*
 * Connects a Changepwd1Activity to its layout with ButterKnife. The constructor fills the
 * activity's three password EditText fields and routes clicks on complete_text and back_layout to
 * clickComplete and clickBack through debouncing listeners. It keeps the two clicked views so they
 * can be detached later. unbind reverses all of this once, nulling the activity's fields and this
 * object's references.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class Changepwd1Activity_ViewBinding implements Unbinder {
  private Changepwd1Activity target;

  private View completeTextView;

  private View backLayoutView;

  @UiThread
  public Changepwd1Activity_ViewBinding(Changepwd1Activity target) {
    // Uses the window's decor view as the search root, so setContentView must have been called
    // before this constructor; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Changepwd1Activity_ViewBinding(final Changepwd1Activity target, View source) {
    this.target = target;

    View view;
    target.pwd_edit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwd_edit'", EditText.class);
    target.pwd_edit1 = Utils.findRequiredViewAsType(source, R.id.pwd_edit1, "field 'pwd_edit1'", EditText.class);
    target.pwd_old = Utils.findRequiredViewAsType(source, R.id.pwd_old, "field 'pwd_old'", EditText.class);
    view = Utils.findRequiredView(source, R.id.complete_text, "method 'clickComplete'");
    completeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComplete();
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
  }

  @Override
  @CallSuper
  public void unbind() {
    Changepwd1Activity target = this.target;
    // target doubles as the "still bound" flag; clearing it first makes any repeat call fail fast
    // instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwd_edit = null;
    target.pwd_edit1 = null;
    target.pwd_old = null;

    // The listeners are removed before the references are dropped, so the views stop calling into
    // the activity even if something else keeps them alive.
    completeTextView.setOnClickListener(null);
    completeTextView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
