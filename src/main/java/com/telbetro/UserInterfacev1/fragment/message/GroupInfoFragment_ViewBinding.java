/*
 * Connects GroupInfoFragment's seven bound view fields and its three click handlers. The
 * constructor finds each required view by id in source and assigns it to the fragment field.
 * name_layout and delete_button are looked up once and used both as fields and as click targets,
 * while back_layout is only a click target. Clickable views are kept here so unbind can remove
 * their listeners.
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
import com.telbetro.UserInterfacev1.view.SwitchButton;
import com.tencent.qcloud.tim.uikit.component.GridViewInScrollView;

public class GroupInfoFragment_ViewBinding implements Unbinder {
  private GroupInfoFragment target;

  private View nameLayoutView;

  private View deleteButtonView;

  private View backLayoutView;

  @UiThread
  public GroupInfoFragment_ViewBinding(final GroupInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the id is missing from the layout
    // or the view has another type.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.groupMemberGrid = Utils.findRequiredViewAsType(source, R.id.group_members, "field 'groupMemberGrid'", GridViewInScrollView.class);
    view = Utils.findRequiredView(source, R.id.name_layout, "field 'nameLayout' and method 'clickName'");
    target.nameLayout = Utils.castView(view, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
    nameLayoutView = view;
    // Debouncing listeners forward to the fragment's handler methods, so those methods must stay
    // non-private and keep their names.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickName();
      }
    });
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.clearLayout = Utils.findRequiredViewAsType(source, R.id.clear_layout, "field 'clearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'clickDelete'");
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", TextView.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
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
    GroupInfoFragment target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each fragment field bound in the constructor is reset to null, and then each stored
    // clickable view loses its listener.
    target.titleText = null;
    target.groupMemberGrid = null;
    target.nameLayout = null;
    target.nameText = null;
    target.switchButton = null;
    target.clearLayout = null;
    target.deleteButton = null;

    nameLayoutView.setOnClickListener(null);
    nameLayoutView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
