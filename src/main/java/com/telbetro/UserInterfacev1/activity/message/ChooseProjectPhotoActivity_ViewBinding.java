/*
 * Binds five views of a ChooseProjectPhotoActivity to its fields and sends clicks on the share
 * layout to its onClickShare handler, then undoes both in unbind. The one-argument constructor
 * searches from the window's decor view, so the activity's content view must already be set. Each
 * lookup throws during binding if the id is missing or the view has the wrong type.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ChooseProjectPhotoActivity_ViewBinding implements Unbinder {
  private ChooseProjectPhotoActivity target;

  /**
   * Held so that unbind can remove the click listener set on the share layout.
   */
  private View view2131298128;

  @UiThread
  public ChooseProjectPhotoActivity_ViewBinding(ChooseProjectPhotoActivity target) {
    // The decor view is the root for every lookup in the two-argument constructor, so views
    // outside this window are never found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseProjectPhotoActivity_ViewBinding(final ChooseProjectPhotoActivity target,
      View source) {
    this.target = target;

    View view;
    target.chooseAllText = Utils.findRequiredViewAsType(source, R.id.choose_all_text, "field 'chooseAllText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'listView'", RecyclerView.class);
    target.linAllChoose = Utils.findRequiredViewAsType(source, R.id.lin_all_choose, "field 'linAllChoose'", LinearLayout.class);
    target.chooseLayout = Utils.findRequiredViewAsType(source, R.id.choose_layout, "field 'chooseLayout'", LinearLayout.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_layout, "method 'onClickShare'");
    view2131298128 = view;
    // ButterKnife's debouncing listener drops a click that comes while another click is still
    // being handled, so a fast double tap calls onClickShare once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseProjectPhotoActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseAllText = null;
    target.listView = null;
    target.linAllChoose = null;
    target.chooseLayout = null;
    target.confirmBtn = null;

    view2131298128.setOnClickListener(null);
    view2131298128 = null;
  }
}
