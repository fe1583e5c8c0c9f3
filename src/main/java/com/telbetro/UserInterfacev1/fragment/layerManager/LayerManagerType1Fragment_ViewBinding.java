/*
 * Connects a LayerManagerType1Fragment to its inflated views: the constructor looks up seven views
 * by id into the fragment's fields and attaches click handlers that call onLinAddLayerClick and
 * onLinExportLayerClick. unbind() must be called once, after which the fragment's fields are null
 * and the two clickable views hold no listeners.
 */
package com.telbetro.UserInterfacev1.fragment.layerManager;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class LayerManagerType1Fragment_ViewBinding implements Unbinder {
  private LayerManagerType1Fragment target;

  /**
   * Kept so unbind() can remove the click listeners set on these views.
   */
  private View addLayerView;

  private View exportLayerView;

  @UiThread
  public LayerManagerType1Fragment_ViewBinding(final LayerManagerType1Fragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tvTitle1'", TextView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
    target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_title_3, "field 'tvTitle3'", TextView.class);
    target.tvTitle4 = Utils.findRequiredViewAsType(source, R.id.tv_title_4, "field 'tvTitle4'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_text, "field 'etSearch'", EditText.class);
    target.etDelLayout = Utils.findRequiredViewAsType(source, R.id.img_del, "field 'etDelLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.lin_bottom_add_layer, "method 'onLinAddLayerClick'");
    addLayerView = view;
    // Quick repeated clicks are dropped by the debouncing listener, so the handler runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinAddLayerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_bottom_export_layer, "method 'onLinExportLayerClick'");
    exportLayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinExportLayerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LayerManagerType1Fragment target = this.target;
    // A second unbind() throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvTitle3 = null;
    target.tvTitle4 = null;
    target.listView = null;
    target.etSearch = null;
    target.etDelLayout = null;

    addLayerView.setOnClickListener(null);
    addLayerView = null;
    exportLayerView.setOnClickListener(null);
    exportLayerView = null;
  }
}
