/*
 * Connects a ChooseAreaActivity to its layout with ButterKnife. The constructor fills the two
 * panel layouts, the two RecyclerViews and the location TextView into the activity's fields. It
 * also wires debouncing click listeners so that location_now_city calls clickLocation and
 * back_layout calls clickBack, and it keeps both clicked views for later. unbind, which may run
 * only once, nulls all five activity fields, removes both listeners and drops its own references.
 */
package com.telbetro.UserInterfacev1.activity.user;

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

public class ChooseAreaActivity_ViewBinding implements Unbinder {
  private ChooseAreaActivity target;

  private View tvLocationCityView;

  private View backLayoutView;

  @UiThread
  public ChooseAreaActivity_ViewBinding(ChooseAreaActivity target) {
    // The decor view of the activity's window is used as the search root, so the content view must
    // already be set when this is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseAreaActivity_ViewBinding(final ChooseAreaActivity target, View source) {
    this.target = target;

    View view;
    target.provinceLayout = Utils.findRequiredViewAsType(source, R.id.province_layout, "field 'provinceLayout'", LinearLayout.class);
    target.cityLayout = Utils.findRequiredViewAsType(source, R.id.city_layout, "field 'cityLayout'", LinearLayout.class);
    // recyclerView1 is bound to the city list and recyclerView to the province list; the activity
    // depends on this pairing when it assigns the adapters.
    target.cityRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'cityRecyclerView'", RecyclerView.class);
    target.provinceRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'provinceRecyclerView'", RecyclerView.class);
    // location_now_city serves as both a field and a click target. It is looked up once, cast to
    // TextView for the activity's field, and kept as a plain View so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.location_now_city, "field 'tvLocationCity' and method 'clickLocation'");
    target.tvLocationCity = Utils.castView(view, R.id.location_now_city, "field 'tvLocationCity'", TextView.class);
    tvLocationCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocation();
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
    ChooseAreaActivity target = this.target;
    // The nulled target marks the binding as released, so a repeated call throws rather than
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.provinceLayout = null;
    target.cityLayout = null;
    target.cityRecyclerView = null;
    target.provinceRecyclerView = null;
    target.tvLocationCity = null;

    // Removing the listeners first stops later taps from reaching the activity after its fields
    // have been cleared.
    tvLocationCityView.setOnClickListener(null);
    tvLocationCityView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
