// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageDefaultHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageFeatureShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLayerShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLocationHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTipsHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTrackShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageVideoHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the open chat. Position 0 is an empty header row, so getItem(position) is the provider's
 * message position - 1 and getItemCount() is the message count + 1.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = -99, TIPS = -1, DEFAULT = 0, FEATURE = 1, LAYER = 2, TRACK = 3, LOCATION = 4, CALL = 5;
    private List<MessageInfo> data = new ArrayList<>();
    private final Set<String> checked = new HashSet<>();
    private boolean showMutiSelect;
    private MessageLayout layout;

    @Override public void onAttachedToRecyclerView(@NonNull RecyclerView rv) { if (rv instanceof MessageLayout) layout = (MessageLayout) rv; }

    public MessageLayout getMessageLayout() { return layout; }

    public void setDataSource(IChatProvider provider) {
        if (provider == null) data = new ArrayList<>();
        else { provider.setAdapter(this); data = provider.getDataSource(); }
        notifyDataSourceChanged(MessageLayout.DATA_CHANGE_TYPE_REFRESH, getItemCount());
    }

    /** type: one of MessageLayout.DATA_CHANGE_TYPE_*; value: a count or a position depending on the type. */
    public void notifyDataSourceChanged(int type, int value) {
        switch (type) {
            case MessageLayout.DATA_CHANGE_TYPE_UPDATE: notifyItemChanged(value); break;
            case MessageLayout.DATA_CHANGE_TYPE_ADD_FRONT: notifyDataSetChanged(); if (layout != null) layout.scrollToPosition(Math.min(value + 1, getItemCount() - 1)); break;
            case MessageLayout.DATA_CHANGE_TYPE_LOCATE: notifyDataSetChanged(); if (layout != null && value >= 0) layout.scrollToPosition(value); break;
            case MessageLayout.DATA_CHANGE_TYPE_DELETE: case MessageLayout.DATA_CHANGE_TYPE_CLEAR: notifyDataSetChanged(); break;
            default: notifyDataSetChanged(); if (layout != null) layout.scrollToEnd();
        }
    }

    public MessageInfo getItem(int position) { return position >= 1 && position <= data.size() ? data.get(position - 1) : null; }
    @Override public int getItemCount() { return data.size() + 1; }

    /** Adapter position of the message (0 when it is not in the list). */
    public int getLastMessagePosition(V2TIMMessage msg) {
        if (msg != null) for (int i = 0; i < data.size(); i++) if (data.get(i).checkEquals(msg.getMsgID())) return i + 1;
        return 0;
    }

    public boolean isShowMutiSelectCheckBox() { return showMutiSelect; }
    public void setShowMutiSelectCheckBox(boolean show) { showMutiSelect = show; if (!show) checked.clear(); }
    public void setItemChecked(String msgId, boolean isChecked) { if (isChecked) checked.add(msgId); else checked.remove(msgId); }
    public boolean isItemChecked(String msgId) { return checked.contains(msgId); }

    /** The checked messages in list order (empty when none). */
    public List<MessageInfo> getSelectedItem() {
        List<MessageInfo> r = new ArrayList<>();
        for (MessageInfo m : data) if (checked.contains(m.getId())) r.add(m);
        return r;
    }

    @Override public int getItemViewType(int position) {
        MessageInfo m = getItem(position);
        if (m == null) return HEADER;
        if (m.getStatus() == MessageInfo.MSG_STATUS_REVOKE || m.getMsgType() >= MessageInfo.MSG_TYPE_TIPS && m.getMsgType() < MessageInfo.MSG_TYPE_FEATURE_SHARE) return TIPS;
        switch (m.getMsgType()) {
            case MessageInfo.MSG_TYPE_FEATURE_SHARE: return FEATURE;
            case MessageInfo.MSG_TYPE_LAYER_SHARE: return LAYER;
            case MessageInfo.MSG_TYPE_TRACK_SHARE: return TRACK;
            case MessageInfo.MSG_TYPE_LOCATION: return LOCATION;
            case MessageInfo.MSG_TYPE_VIDEO_CALL: case MessageInfo.MSG_TYPE_AUDIO_CALL: return CALL;
            default: return DEFAULT;
        }
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return new RecyclerView.ViewHolder(v) { };
        }
        // Each row starts as an empty RelativeLayout that MessageContentHolder fills in code,
        // unlike TUIKit, which inflates its message item layout here.
        View row = new RelativeLayout(parent.getContext());
        MessageLayout l = layout;
        switch (viewType) {
            case FEATURE: return new MessageFeatureShareHolder(row, l == null ? null : l.featureListener);
            case LAYER: return new MessageLayerShareHolder(row, l == null ? null : l.layerListener);
            case TRACK: return new MessageTrackShareHolder(row, l == null ? null : l.trackListener);
            case LOCATION: return new MessageLocationHolder(row, l == null ? null : l.locationListener);
            case CALL: return new MessageVideoHolder(row, l == null ? null : l.videoListener);
            case TIPS: return new MessageTipsHolder(row);
            default: return new MessageDefaultHolder(row);
        }
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MessageContentHolder)) return;
        MessageContentHolder h = (MessageContentHolder) holder;
        h.setAdapter(this);
        if (h instanceof MessageFeatureShareHolder) ((MessageFeatureShareHolder) h).setShowMutiSelect(showMutiSelect);
        if (h instanceof MessageTrackShareHolder) ((MessageTrackShareHolder) h).setShowMutiSelect(showMutiSelect);
        if (h instanceof MessageVideoHolder) ((MessageVideoHolder) h).setShowMutiSelect(showMutiSelect);
        h.layoutViews(getItem(position), position);
    }

}
