/*
 * Lists every track of the current project with a check mark and sends the chosen ones as JSON.
 * Tapping a row flips its TrackItem.choose, refreshes that row and recomputes the count shown in
 * the status text. Send accepts 1 to 500 chosen tracks and serialises the chosen TrackItem objects
 * with fastjson. The list is filled once, in the constructor. Tracks added to the project later
 * appear only when a new panel is built.
 */
package com.telbetro.UserInterfacev1.view;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.TrackInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.TrackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for sharing recorded tracks into the open chat: the project's tracks with check marks;
 * 1 to 500 chosen tracks are sent as a fastjson array of TrackItem.
 */
public class WorkMessageChooseTrackSheetView extends WorkMessageSheetBase {

    public interface WorkMessageChooseTrackListener {
        void sendSharedTrack(String tracksJson);

        void close();
    }

    private final WorkMessageChooseTrackListener listener;
    private final List<TrackItem> items = new ArrayList<>();

    public WorkMessageChooseTrackSheetView(BaseActivity activity, WorkMessageChooseTrackListener listener) {
        super(activity, "选择轨迹", "发送");
        this.listener = listener;
        // Without a current project, items stays empty and the status shows the "no tracks" text
        // instead of a count.
        if (ProjectManager.getCurrentProject() != null) {
            for (TrackInfo t : ProjectManager.getCurrentProject().getTrackDatabase().queryAllTrack()) {
                // Each track starts unchecked. The TrackItem keeps the geometry and description,
                // so they are part of the sent JSON.
                items.add(new TrackItem(t.id, t.name, t.start_time, t.stop_time, t.length, t.geometry, t.description, false));
            }
        }
        addList(new BaseQuickAdapter<TrackItem, BaseViewHolder>(R.layout.item_track_choose, items) {
            @Override
            protected void convert(BaseViewHolder helper, TrackItem item) {
                helper.setText(R.id.name_text, item.name);
                // Second line of the row: elapsed time from start to stop, then the length as a
                // distance string.
                helper.setText(R.id.info_text, DateTool.getTimeInterval(item.startTime, item.stopTime) + "/" + StringTool.getDistanceString(item.length));
                helper.setImageResource(R.id.check_img, item.choose ? R.mipmap.icon_check_round : R.mipmap.icon_uncheck_round);
                helper.itemView.setOnClickListener(v -> {
                    item.choose = !item.choose;
                    // Refreshes just this row, using its current layout position, to swap the
                    // check image.
                    notifyItemChanged(helper.getLayoutPosition());
                    updateStatus();
                });
            }
        });
        updateStatus();
    }

    /**
     * Rebuilt by a full scan on every call, both from updateStatus after each tap and from onSend.
     * choose on the items is the only selection state.
     */
    private List<TrackItem> chosen() {
        List<TrackItem> list = new ArrayList<>();
        for (TrackItem t : items) if (t.choose) list.add(t);
        return list;
    }

    private void updateStatus() {
        setStatus(items.isEmpty() ? "当前工程没有轨迹" : "已选（" + chosen().size() + "）");
    }

    @Override
    protected void onSend() {
        List<TrackItem> list = chosen();
        // The checks run in order: none chosen, then more than 500. Only a list of 1 to 500
        // reaches the listener. Nothing happens if there is no listener.
        if (list.isEmpty()) {
            activity.ToastMessage("请选择至少一个轨迹");
        } else if (list.size() > 500) {
            activity.ToastMessage("请选择不超过500条轨迹");
        } else if (listener != null) {
            listener.sendSharedTrack(JSON.toJSONString(list));
        }
    }

    @Override
    protected void close() {
        if (listener != null) listener.close();
    }
}
