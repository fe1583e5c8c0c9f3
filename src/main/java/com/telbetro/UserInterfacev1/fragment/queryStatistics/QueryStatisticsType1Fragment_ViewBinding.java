/*
 * Binds the views of a query-statistics fragment layout onto the fragment's fields, wires one
 * click handler, and undoes all of it on unbind. The constructor looks up each view by resource id
 * in the given root view, casts it to the field's type and assigns it straight into the target's
 * fields, so those fields must be reachable from this class. Unbind is meant to run once, after
 * the views are no longer needed; a second call throws.
 */
package com.telbetro.UserInterfacev1.fragment.queryStatistics;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class QueryStatisticsType1Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private QueryStatisticsType1Fragment target;

  /**
   * Keeps the clickable layout so unbind can remove its listener after the fragment's fields are
   * cleared.
   */
  private View view7f09045e;

  @UiThread
  public QueryStatisticsType1Fragment_ViewBinding(final QueryStatisticsType1Fragment target,
      View source) {
    this.target = target;

    View view;
    target.linChooseLayer = Utils.findRequiredViewAsType(source, R.id.lin_choose_layer, "field 'linChooseLayer'", LinearLayout.class);
    target.linChooseField = Utils.findRequiredViewAsType(source, R.id.lin_choose_field, "field 'linChooseField'", LinearLayout.class);
    target.linChooseSymbol = Utils.findRequiredViewAsType(source, R.id.lin_choose_symbol, "field 'linChooseSymbol'", LinearLayout.class);
    target.linChooseValue = Utils.findRequiredViewAsType(source, R.id.lin_choose_value, "field 'linChooseValue'", LinearLayout.class);
    // Looked up and cast in two steps because the same view is needed both for the field and for
    // attaching the click listener; the description string goes into the error raised if the view
    // is missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.lin_choose_show_field, "field 'linChooseShowField' and method 'onLinChooseShowKey'");
    target.linChooseShowField = Utils.castView(view, R.id.lin_choose_show_field, "field 'linChooseShowField'", LinearLayout.class);
    view7f09045e = view;
    // Taps are forwarded to the fragment's onLinChooseShowKey; the debouncing listener drops
    // repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinChooseShowKey();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.tvLayer = Utils.findRequiredViewAsType(source, R.id.tv_layer, "field 'tvLayer'", TextView.class);
    target.tvField = Utils.findRequiredViewAsType(source, R.id.tv_field, "field 'tvField'", TextView.class);
    target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tv_symbol, "field 'tvSymbol'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.tvShowField = Utils.findRequiredViewAsType(source, R.id.tv_show_field, "field 'tvShowField'", TextView.class);
    target.btnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btnQuery'", TextView.class);
    target.fieldHeaderLayout = Utils.findRequiredViewAsType(source, R.id.lin_field_header, "field 'fieldHeaderLayout'", LinearLayout.class);
    target.tvResultNum = Utils.findRequiredViewAsType(source, R.id.tv_resultnum, "field 'tvResultNum'", TextView.class);
    target.tvTotalArea = Utils.findRequiredViewAsType(source, R.id.tv_total_area, "field 'tvTotalArea'", TextView.class);
    target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.tv_select_area, "field 'tvSelectArea'", TextView.class);
    target.linAllChoose = Utils.findRequiredViewAsType(source, R.id.lin_all_choose, "field 'linAllChoose'", LinearLayout.class);
    target.cbAllChoose = Utils.findRequiredViewAsType(source, R.id.cd_all_choose, "field 'cbAllChoose'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryStatisticsType1Fragment target = this.target;
    // Guards against double unbinding: the first call nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linChooseLayer = null;
    target.linChooseField = null;
    target.linChooseSymbol = null;
    target.linChooseValue = null;
    target.linChooseShowField = null;
    target.listView = null;
    target.tvLayer = null;
    target.tvField = null;
    target.tvSymbol = null;
    target.tvValue = null;
    target.tvShowField = null;
    target.btnQuery = null;
    target.fieldHeaderLayout = null;
    target.tvResultNum = null;
    target.tvTotalArea = null;
    target.tvSelectArea = null;
    target.linAllChoose = null;
    target.cbAllChoose = null;

    // Detaching the listener drops the anonymous listener's reference to the fragment, which it
    // holds through the captured target.
    view7f09045e.setOnClickListener(null);
    view7f09045e = null;
  }
}
