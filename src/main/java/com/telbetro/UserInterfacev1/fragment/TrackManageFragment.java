/*
 * Every row is rebuilt from the track database by refresh(), which runs on view creation and after
 * each rename or delete. Each row's checkbox writes the visible column and tells the listener,
 * while 定位 only hands the track to the listener. The listener is fetched from the host activity on
 * every use, so rows still work without one and just skip the map side.
 */
package com.telbetro.UserInterfacev1.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.content.ContentValues;

import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.TrackDatabase;
import com.telbetro.Struct.TrackInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.List;

/**
 * The list of the project's recorded tracks: per track its time span and length, a 显示 switch
 * (kept in the track's visible column), 定位, 重命名 and 删除. Map work is done by the
 * OnTrackManageListener that the host activity hands out (OnTrackManageListenerHolder).
 */
public class TrackManageFragment extends Fragment {
    public interface OnTrackManageListener {
        /** Shows or hides the track on the map. */
        void onTrackShow(TrackInfo track, boolean show);

        /** Zooms the map to the track. */
        void onTrackLocate(TrackInfo track);

        /** The track was deleted. */
        void onTrackDeleted(long trackId);
    }

    /**
     * Implemented by the host activity; if it is not, listener() returns null and map actions are
     * skipped.
     */
    public interface OnTrackManageListenerHolder {
        OnTrackManageListener getOnTrackManagerListener();
    }

    /**
     * Row container inside the scroll view; null until onCreateView, which refresh() checks.
     */
    private LinearLayout list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        list = PanelKit.vertical(requireContext());
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(list);
        refresh();
        return scroll;
    }

    private OnTrackManageListener listener() {
        // Looked up on each call, so a detached fragment or a host without the holder yields null.
        return getActivity() instanceof OnTrackManageListenerHolder ? ((OnTrackManageListenerHolder) getActivity()).getOnTrackManagerListener() : null;
    }

    private TrackDatabase db() {
        // Null when no project is open; refresh() then shows the empty message.
        return ProjectManager.getCurrentProject() == null ? null : ProjectManager.getCurrentProject().getTrackDatabase();
    }

    public void refresh() {
        // Returns before the view is created; otherwise clears and rebuilds every row from the
        // database.
        if (list == null) return;
        list.removeAllViews();
        android.content.Context c = requireContext();
        int p = PanelKit.dp(c, 10);
        List<TrackInfo> tracks = db() == null ? new java.util.ArrayList<>() : db().queryAllTrack();
        // With no project or no tracks, a single grey message replaces the rows.
        if (tracks.isEmpty()) {
            TextView t = PanelKit.text(c, "当前工程没有轨迹", 15, Color.GRAY);
            t.setPadding(p * 2, p * 2, p, p);
            list.addView(t);
        }
        for (TrackInfo track : tracks) {
            LinearLayout row = PanelKit.horizontal(c);
            row.setPadding(p, p, p / 2, p);
            CheckBox show = new CheckBox(c);
            // Any visible value other than 1 shows the box unchecked.
            show.setChecked(track.visible == 1);
            show.setOnCheckedChangeListener((b, checked) -> {
                // Updates the in-memory track and its visible column before notifying the map, so
                // a later refresh keeps the choice.
                track.visible = checked ? 1 : 0;
                ContentValues cv = new ContentValues();
                cv.put("visible", track.visible);
                db().updateTrack(track.id, cv);
                if (listener() != null) listener().onTrackShow(track, checked);
            });
            row.addView(show);
            LinearLayout text = PanelKit.vertical(c);
            text.addView(PanelKit.text(c, track.name, 15, Color.BLACK));
            // Second line: start time, then the span from start to stop, then the length as
            // formatted by StringTool.
            text.addView(PanelKit.text(c, track.start_time + "  " + DateTool.getTimeInterval(track.start_time, track.stop_time)
                    + "  " + StringTool.getDistanceString(track.length), 12, Color.GRAY));
            row.addView(text, PanelKit.weight(1));
            row.addView(PanelKit.button(c, "定位", v -> {
                if (listener() != null) listener().onTrackLocate(track);
            }));
            row.addView(PanelKit.button(c, "重命名", v -> rename(track)));
            row.addView(PanelKit.button(c, "删除", v -> new AlertDialog.Builder(c).setMessage("确定删除轨迹“" + track.name + "”？")
                    .setPositiveButton("删除", (d, w) -> {
                        // The listener hears of the deletion only when deleteTrack returns true;
                        // the list is rebuilt either way.
                        if (db().deleteTrack(track.id) && listener() != null) listener().onTrackDeleted(track.id);
                        refresh();
                    }).setNegativeButton("取消", null).show()));
            list.addView(row, PanelKit.matchWrap());
            list.addView(PanelKit.divider(c));
        }
    }

    private void rename(TrackInfo track) {
        EditText edit = new EditText(requireContext());
        edit.setText(track.name);
        new AlertDialog.Builder(requireContext()).setTitle("重命名轨迹").setView(edit)
                .setPositiveButton("确定", (d, w) -> {
                    String name = edit.getText().toString().trim();
                    // A blank or whitespace-only name is ignored and the old name kept; the dialog
                    // still closes.
                    if (name.isEmpty()) return;
                    ContentValues cv = new ContentValues();
                    cv.put("name", name);
                    db().updateTrack(track.id, cv);
                    // Rebuilding reads the new name back from the database.
                    refresh();
                }).setNegativeButton("取消", null).show();
    }
}
