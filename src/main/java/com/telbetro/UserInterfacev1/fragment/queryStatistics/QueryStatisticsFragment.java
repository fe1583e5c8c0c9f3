/*
 * Builds a panel with a header carrying a close button, a two-button tab row and one frame that
 * holds both query tabs. Both tab fragments are added once in onViewCreated with the second
 * hidden, and select then shows one and hides the other, so each tab keeps its layer, query and
 * results while the user switches. update lets the host reset a tab whose layer was removed from
 * the project, and listener receives the close tap.
 */
package com.telbetro.UserInterfacev1.fragment.queryStatistics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telbetro.UserInterfacev1.view.PanelKit;

/** Query and statistics panel: 属性查询 (Type1) and 表格统计 (Type2) tabs. */
public class QueryStatisticsFragment extends Fragment {
    public interface OnQueryStatisticsListener {
        void onClose();
    }

    private OnQueryStatisticsListener listener;
    /**
     * The tab instances live as long as this fragment, and indexes 0 and 1 match the tab buttons
     * and the names in onCreateView.
     */
    private final Fragment[] tabs = {new QueryStatisticsType1Fragment(), new QueryStatisticsType2Fragment()};
    private final TextView[] tabButtons = new TextView[2];
    private int containerId;

    public void setOnQueryStatisticsListener(OnQueryStatisticsListener l) {
        listener = l;
    }

    /** Called each time the panel is put up: a query on a layer that was since deleted is reset. */
    public void update() {
        // Only tabs that are attached and have a view are checked, because checkLayer may reset
        // and redraw their views.
        for (Fragment f : tabs) if (f.isAdded() && f.getView() != null) ((QueryStatisticsBase) f).checkLayer();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = PanelKit.vertical(requireContext());
        root.setBackgroundColor(Color.WHITE);
        // Making the root clickable lets it take taps on the panel's empty areas instead of
        // letting them reach views beneath it.
        root.setClickable(true);
        LinearLayout tabRow = PanelKit.horizontal(requireContext());
        String[] names = {"属性查询", "表格统计"};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            tabButtons[i] = PanelKit.button(requireContext(), names[i], v -> select(index));
            tabRow.addView(tabButtons[i], PanelKit.weight(1));
        }
        root.addView(PanelKit.header(requireContext(), "查询统计", PanelKit.button(requireContext(), "关闭", v -> {
            if (listener != null) listener.onClose();
        })), PanelKit.matchWrap());
        root.addView(tabRow, PanelKit.matchWrap());
        FrameLayout frame = new FrameLayout(requireContext());
        // The frame gets a generated id because child fragment transactions need a container id.
        containerId = View.generateViewId();
        frame.setId(containerId);
        root.addView(frame, PanelKit.fill());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // commitNow attaches both tabs at once, so they are already added when select(0) checks
        // isAdded.
        getChildFragmentManager().beginTransaction().add(containerId, tabs[0]).add(containerId, tabs[1]).hide(tabs[1]).commitNow();
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < 2; i++) tabButtons[i].setTextColor(i == index ? PanelKit.BLUE : Color.GRAY);
        // commitAllowingStateLoss lets a tab switch go through even after the fragment state was
        // saved.
        if (tabs[index].isAdded()) getChildFragmentManager().beginTransaction().show(tabs[index]).hide(tabs[1 - index]).commitAllowingStateLoss();
    }
}
