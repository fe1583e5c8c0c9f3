/*
 * Connects ReportActivity's seven clickable views to its click methods. back_layout goes to
 * clickBack, and title_layout1 to title_layout6 go to clickTitle1 to clickTitle6. Each view is
 * found in the source view, kept in a field, and given a ButterKnife DebouncingOnClickListener
 * that calls the matching method on target. unbind must run only once: it drops target, then
 * detaches every listener and clears every view field.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * The view fields exist only so unbind can reach the same views again and remove their
   * listeners.
   */
  private View backLayout;

  private View titleLayout1;

  private View titleLayout2;

  private View titleLayout3;

  private View titleLayout4;

  private View titleLayout5;

  private View titleLayout6;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // With no source view given, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string names the bound method
    // in that error.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'clickBack'");
    backLayout = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap opens a single detail
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout1, "method 'clickTitle1'");
    titleLayout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitle1();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout2, "method 'clickTitle2'");
    titleLayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitle2();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout3, "method 'clickTitle3'");
    titleLayout3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitle3();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout4, "method 'clickTitle4'");
    titleLayout4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitle4();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout5, "method 'clickTitle5'");
    titleLayout5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitle5();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout6, "method 'clickTitle6'");
    titleLayout6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitle6();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the views from holding the listeners, and through them the
    // activity.
    backLayout.setOnClickListener(null);
    backLayout = null;
    titleLayout1.setOnClickListener(null);
    titleLayout1 = null;
    titleLayout2.setOnClickListener(null);
    titleLayout2 = null;
    titleLayout3.setOnClickListener(null);
    titleLayout3 = null;
    titleLayout4.setOnClickListener(null);
    titleLayout4 = null;
    titleLayout5.setOnClickListener(null);
    titleLayout5 = null;
    titleLayout6.setOnClickListener(null);
    titleLayout6 = null;
  }
}
