/*
 * Connects MyInfoActivity's fields and click handlers to the views in its layout. The constructor
 * looks up five views by id and stores them in the activity's fields. It also attaches a click
 * listener to five layout views, and each listener calls the matching activity method. The layout
 * views are kept here so unbind can detach their listeners and drop every reference. After unbind,
 * the same binding cannot be unbound again.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;

public class MyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private MyInfoActivity target;

  /**
   * Held only so unbind can remove the listener; the other four layout fields serve the same role.
   */
  private View headLayoutView;
  private View nameLayoutView;
  private View unitLayoutView;
  private View areaLayoutView;
  private View backLayoutView;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // Looks up views in the activity's decor view, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CornerImageView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.areaText = Utils.findRequiredViewAsType(source, R.id.area_text, "field 'areaText'", TextView.class);
    target.unitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'unitText'", TextView.class);
    // Each handler lookup reuses the local view variable, and the result is kept in the matching
    // field before the listener is attached.
    view = Utils.findRequiredView(source, R.id.head_layout, "method 'clickHeadLayout'");
    headLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHeadLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_layout, "method 'clickNameLayout'");
    nameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNameLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.unit_layout, "method 'clickUnitLayout'");
    unitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnitLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.area_layout, "method 'clickAreaLayout'");
    areaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAreaLayout();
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
    MyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.phoneText = null;
    target.nameText = null;
    target.areaText = null;
    target.unitText = null;

    headLayoutView.setOnClickListener(null);
    headLayoutView = null;
    nameLayoutView.setOnClickListener(null);
    nameLayoutView = null;
    unitLayoutView.setOnClickListener(null);
    unitLayoutView = null;
    areaLayoutView.setOnClickListener(null);
    areaLayoutView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
