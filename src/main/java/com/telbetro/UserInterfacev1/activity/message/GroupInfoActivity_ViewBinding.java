/*
 * Connects GroupInfoActivity's annotated fields and click methods to the views of its layout. The
 * constructor looks up each id in the given root view, stores the view in the activity's field,
 * and wires the name, delete and back clicks to clickName, clickDelete and clickBack. unbind
 * reverses all of this and may run only once. The clear row and the switch get no listener here,
 * because setGroupInfo attaches those after the group loads.
 */
package com.telbetro.UserInterfacev1.activity.message;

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

public class GroupInfoActivity_ViewBinding implements Unbinder {
  private GroupInfoActivity target;

  private View nameLayoutView;

  private View deleteButtonView;

  private View backLayoutView;

  /**
   * The one-argument form searches the whole window through its decor view, so the activity's
   * layout must already be set.
   */
  @UiThread
  public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is absent or the view is of another type; the
    // string only labels that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.groupMemberGrid = Utils.findRequiredViewAsType(source, R.id.group_members, "field 'groupMemberGrid'", GridViewInScrollView.class);
    view = Utils.findRequiredView(source, R.id.name_layout, "field 'nameLayout' and method 'clickName'");
    target.nameLayout = Utils.castView(view, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
    nameLayoutView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap opens the
    // rename screen only once.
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
    // back_layout has no field, only a method, so the view is kept solely to remove its listener
    // in unbind.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  /**
   * Clears the target first so that a second call throws. Detaching the listeners also drops their
   * references to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
