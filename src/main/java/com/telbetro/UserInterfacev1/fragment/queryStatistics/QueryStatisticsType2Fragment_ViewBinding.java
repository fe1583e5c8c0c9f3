/*
 * Binds the layout of a second query-statistics fragment, which shows results in a table view and
 * a screen list, onto the fragment's fields and hooks the show-field layout's click to the
 * fragment; unbind reverses this. The view id lin_choose_show_field is bound here to a field named
 * linChooseShowKey. Construct once per inflated view, and call unbind at most once.
 */
package com.telbetro.UserInterfacev1.fragment.queryStatistics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.MyTableView.MyTableView;

public class QueryStatisticsType2Fragment_ViewBinding implements Unbinder {
  private QueryStatisticsType2Fragment target;

  private View view7f09045e;

  @UiThread
  public QueryStatisticsType2Fragment_ViewBinding(final QueryStatisticsType2Fragment target,
      View source) {
    this.target = target;

    View view;
    target.linChooseLayer = Utils.findRequiredViewAsType(source, R.id.lin_choose_layer, "field 'linChooseLayer'", LinearLayout.class);
    target.tvLayer = Utils.findRequiredViewAsType(source, R.id.tv_layer, "field 'tvLayer'", TextView.class);
    // The view is also kept in view7f09045e, not only in the field, so unbind can still reach it
    // after the fragment fields are nulled.
    view = Utils.findRequiredView(source, R.id.lin_choose_show_field, "field 'linChooseShowKey' and method 'onLinChooseShowKey'");
    target.linChooseShowKey = Utils.castView(view, R.id.lin_choose_show_field, "field 'linChooseShowKey'", LinearLayout.class);
    view7f09045e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinChooseShowKey();
      }
    });
    target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", MyTableView.class);
    target.listViewScreen = Utils.findRequiredViewAsType(source, R.id.list_view_screen, "field 'listViewScreen'", RecyclerView.class);
    target.tvShowField = Utils.findRequiredViewAsType(source, R.id.tv_show_field, "field 'tvShowField'", TextView.class);
    target.btnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btnQuery'", TextView.class);
    target.tvResultNum = Utils.findRequiredViewAsType(source, R.id.tv_resultnum, "field 'tvResultNum'", TextView.class);
    // areaLayout is typed as a generic ViewGroup, so any container type placed under area_layout
    // passes the type check.
    target.areaLayout = Utils.findRequiredViewAsType(source, R.id.area_layout, "field 'areaLayout'", ViewGroup.class);
    target.tvTotalArea = Utils.findRequiredViewAsType(source, R.id.tv_total_area, "field 'tvTotalArea'", TextView.class);
    target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.tv_select_area, "field 'tvSelectArea'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryStatisticsType2Fragment target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linChooseLayer = null;
    target.tvLayer = null;
    target.linChooseShowKey = null;
    target.table = null;
    target.listViewScreen = null;
    target.tvShowField = null;
    target.btnQuery = null;
    target.tvResultNum = null;
    target.areaLayout = null;
    target.tvTotalArea = null;
    target.tvSelectArea = null;

    // Listener removal uses the binding's own reference, which stays valid after the target's
    // fields were cleared above.
    view7f09045e.setOnClickListener(null);
    view7f09045e = null;
  }
}
