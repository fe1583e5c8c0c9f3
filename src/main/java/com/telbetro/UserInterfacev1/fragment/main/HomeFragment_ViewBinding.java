/*
 * Connects HomeFragment's view fields and click handlers to views found under a layout root, and
 * undoes the connection in unbind. The constructor looks up each required view by id and stores it
 * in the matching fragment field. For clickable views it attaches a DebouncingOnClickListener that
 * forwards the click to the matching fragment method. It also keeps its own reference to each
 * clickable view so that unbind can remove those listeners later. Only one unbind may follow
 * construction, because the second call finds the target already cleared and throws.
 */
package com.telbetro.UserInterfacev1.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These View fields exist only so unbind can detach each click listener; a view such as
   * remove_search_layout may also be stored in a fragment field.
   */
  private View removeSearchLayoutView;

  private View scanLayoutView;

  private View bannerLayoutView;

  private View deleteLayoutView;

  private View removeLayoutView;

  private View cancelLayoutView;

  private View changePermissionButtonView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing from source or the view has another class, findRequiredViewAsType
    // throws IllegalStateException, and the quoted text names the field in that message.
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.no_permission_layout, "field 'noPermissionLayout'", LinearLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    // remove_search_layout is both a field and a click target, so it is found once as a plain View
    // and then cast for the field, and both uses share this one lookup.
    view = Utils.findRequiredView(source, R.id.remove_search_layout, "field 'removeSearchLayout' and method 'removeSearch'");
    target.removeSearchLayout = Utils.castView(view, R.id.remove_search_layout, "field 'removeSearchLayout'", FrameLayout.class);
    removeSearchLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a rapid double tap calls removeSearch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeSearch();
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.choosenLayout = Utils.findRequiredViewAsType(source, R.id.choosen_layout, "field 'choosenLayout'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // Views bound only to a method, like scan_layout, are never written into the fragment, and the
    // error text names just the method.
    view = Utils.findRequiredView(source, R.id.scan_layout, "method 'clickScanImg'");
    scanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScanImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.banner_layout, "method 'clickBannerImg'");
    bannerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBannerImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_layout, "method 'clickDelete'");
    deleteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_layout, "method 'clickRemove'");
    removeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemove();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "method 'clickCancel'");
    cancelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_permission_button, "method 'goToChangePermission'");
    changePermissionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToChangePermission();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and nulled before anything is cleared, so a repeated unbind
    // hits the null check and throws instead of touching the views again.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noPermissionLayout = null;
    target.searchEdit = null;
    target.removeSearchLayout = null;
    target.refreshLayout = null;
    target.listView = null;
    target.choosenLayout = null;
    target.banner = null;

    // Every listener captures the fragment through target, so removing it stops the views from
    // holding the fragment after unbind.
    removeSearchLayoutView.setOnClickListener(null);
    removeSearchLayoutView = null;
    scanLayoutView.setOnClickListener(null);
    scanLayoutView = null;
    bannerLayoutView.setOnClickListener(null);
    bannerLayoutView = null;
    deleteLayoutView.setOnClickListener(null);
    deleteLayoutView = null;
    removeLayoutView.setOnClickListener(null);
    removeLayoutView = null;
    cancelLayoutView.setOnClickListener(null);
    cancelLayoutView = null;
    changePermissionButtonView.setOnClickListener(null);
    changePermissionButtonView = null;
  }
}
