package com.telbetro.UserInterfacev1.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telbetro.UserInterfacev1.R;

public class MapAlbumActivity_ViewBinding implements Unbinder {
  private MapAlbumActivity target;

  private View view7f090445;

  private View view7f09046a;

  private View view7f09046d;

  private View view7f090473;

  private View view7f090760;

  @UiThread
  public MapAlbumActivity_ViewBinding(MapAlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapAlbumActivity_ViewBinding(final MapAlbumActivity target, View source) {
    this.target = target;

    View view;
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", FrameLayout.class);
    target.chooseAllText = Utils.findRequiredViewAsType(source, R.id.choose_all_text, "field 'chooseAllText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_all_choose, "field 'linAllChoose' and method 'onLinAllChooseClick'");
    target.linAllChoose = Utils.castView(view, R.id.lin_all_choose, "field 'linAllChoose'", LinearLayout.class);
    view7f090445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinAllChooseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_del, "field 'linDel' and method 'onLinDelClick'");
    target.linDel = Utils.castView(view, R.id.lin_del, "field 'linDel'", LinearLayout.class);
    view7f09046a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinDelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_export, "field 'linExport' and method 'onLinExportClick'");
    target.linExport = Utils.castView(view, R.id.lin_export, "field 'linExport'", LinearLayout.class);
    view7f09046d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinExportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_import, "field 'linImport' and method 'CLickOutImport'");
    target.linImport = Utils.castView(view, R.id.lin_import, "field 'linImport'", LinearLayout.class);
    view7f090473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CLickOutImport();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view1, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'onShareClick'");
    target.shareLayout = Utils.castView(view, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    view7f090760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.chooseAllText = null;
    target.linAllChoose = null;
    target.linDel = null;
    target.linExport = null;
    target.linImport = null;
    target.recyclerView = null;
    target.shareLayout = null;

    view7f090445.setOnClickListener(null);
    view7f090445 = null;
    view7f09046a.setOnClickListener(null);
    view7f09046a = null;
    view7f09046d.setOnClickListener(null);
    view7f09046d = null;
    view7f090473.setOnClickListener(null);
    view7f090473 = null;
    view7f090760.setOnClickListener(null);
    view7f090760 = null;
  }
}
