/*
 * Offers a radio list of features from one layer so the user can pick one, then passes the pick to
 * the listener. update fills the list and remembers the layer and a copy of the features. ok()
 * maps the checked button back to its feature by id and reports it before dismissing the sheet.
 * Radio ids are tied to list positions, so update must run before ok() can report anything.
 */
package com.telbetro.UserInterfacev1.view;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.esri.arcgisruntime.data.Feature;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Merge step of multi select: choose which of the features keeps its attributes; 确定 hands the
 * features and the chosen one to onOkClick, then closes (onCloseClick) back to the multi-select sheet.
 */
public class MainChooseFeatureDialogView extends MyBottomSheetView {
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener;
    private final MainChooseFeatureDialogListener listener;
    private final RadioGroup group;
    private long layerId = -1;
    private List<Feature> features = new ArrayList<>();

    public MainChooseFeatureDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener, MainChooseFeatureDialogListener listener) {
        super(activity);
        this.projectListener = projectListener;
        this.listener = listener;
        addView(PanelKit.header(activity, "合并：选择保留属性的要素",
                PanelKit.button(activity, "确定", v -> ok()),
                PanelKit.button(activity, "取消", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        group = new RadioGroup(activity);
        int p = PanelKit.dp(activity, 12);
        group.setPadding(p, 0, p, 0);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(group);
        addView(scroll, PanelKit.fill());
    }

    public void update(long layerId, List<Feature> features) {
        this.layerId = layerId;
        // Copies the list, so later changes to the caller's list cannot shift the index that ok()
        // resolves.
        this.features = new ArrayList<>(features);
        group.removeAllViews();
        for (int i = 0; i < features.size(); i++) {
            RadioButton b = new RadioButton(activity);
            // Ids are position plus one, so ok() recovers the index as id minus one; for three
            // features the ids are 1, 2 and 3.
            b.setId(i + 1);
            b.setText(AttrKit.summary(layerId, features.get(i), 3));
            group.addView(b);
        }
        // The first feature is preselected, so 确定 works without a tap; an empty list leaves
        // nothing checked.
        if (!features.isEmpty()) group.check(1);
    }

    private void ok() {
        // With nothing checked, the group returns -1, giving index -2. The range check below
        // rejects it, so the sheet simply stays open.
        int index = group.getCheckedRadioButtonId() - 1;
        if (index < 0 || index >= features.size()) return;
        // The listener gets the whole list together with the chosen feature, which is one of its
        // elements; the report comes before the sheet is dismissed.
        listener.onOkClick(layerId, features, features.get(index));
        dismissSheet();
    }

    @Override
    protected int getExpandSize() {
        return (int) (MyApplication.mHeight * 0.6);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 300);
    }

    @Override
    protected void close() {
        listener.onCloseClick();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainChooseFeatureDialogListener {
        void onOkClick(long layerId, List<Feature> features, Feature destFeature);

        void onCloseClick();
    }
}
