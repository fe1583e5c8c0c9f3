package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.telbetro.Map.MapControl;
import com.telbetro.Struct.NetworkMapInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.fragment.layerManager.LayerManagerType1Fragment;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

/**
 * Layer manager panel: the online base maps (visibility, offline download) above the project's
 * vector layers (LayerManagerType1Fragment, added into this panel through the FragmentManager).
 */
public class MainLayerManagerDialogView extends MyBottomSheetView {
    public interface MainLayerManagerOnlineDownMapListener {
        void onClickDownMap(int index);
    }

    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener listener;
    private final FragmentManager fragmentManager;
    private LayerManagerType1Fragment fragment = new LayerManagerType1Fragment();
    private final LinearLayout baseMaps;
    private final FrameLayout container;
    private MainLayerManagerOnlineDownMapListener downMapListener;

    public MainLayerManagerDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener listener, FragmentManager fragmentManager) {
        super(activity);
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        addView(PanelKit.header(activity, "图层管理", PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        baseMaps = PanelKit.vertical(activity);
        addView(baseMaps, PanelKit.matchWrap());
        container = new FrameLayout(activity);
        container.setId(generateViewId());
        addView(container, PanelKit.fill());
    }

    public void setMainLayerManagerOnlineDownMapListener(MainLayerManagerOnlineDownMapListener l) {
        downMapListener = l;
    }

    /** Refreshes the base map rows and the layer list. */
    public void updateData() {
        baseMaps.removeAllViews();
        MapControl mc = MapControl.getInstance();
        if (mc != null && mc.getNetworkMapInfos() != null) {
            baseMaps.addView(PanelKit.text(activity, "  在线底图", 13, Color.GRAY));
            for (NetworkMapInfo info : mc.getNetworkMapInfos()) {
                LinearLayout row = PanelKit.horizontal(activity);
                CheckBox box = new CheckBox(activity);
                box.setText(info.mapName);
                box.setChecked(info.visible);
                box.setOnCheckedChangeListener((b, checked) -> info.setVisible(checked));
                row.addView(box, PanelKit.weight(1));
                row.addView(PanelKit.button(activity, "下载", v -> {
                    if (downMapListener != null) downMapListener.onClickDownMap(info.type);
                }));
                baseMaps.addView(row, PanelKit.matchWrap());
            }
            baseMaps.addView(PanelKit.divider(activity));
        }
        if (fragment.isAdded() && fragment.getView() != null) fragment.updateData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (!fragment.isAdded() && isAttachedToWindow() && !fragmentManager.isDestroyed()) {
                fragmentManager.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
            }
        });
    }

    /** The layer list fragment leaves with the panel (a new one is added when the panel is shown again). */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fragment.isAdded() && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = new LayerManagerType1Fragment();
        }
    }

    @Override
    protected int getExpandSize() {
        return (int) (MyApplication.mHeight * 0.8);
    }

    @Override
    protected int getCollapseSize() {
        return (int) (MyApplication.mHeight * 0.55);
    }

    @Override
    protected void close() {
        if (listener != null) listener.mainChooseProjectDiaDismiss();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }
}
