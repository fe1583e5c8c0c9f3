/*
 * List of group members that can be removed, one check box per row, built on
 * ContactListView.RowView. setDataSource leaves out the logged-in account and resets the
 * selection. Each row tap toggles that member and sends a copy of the whole selection to the
 * listener. clear() takes the selected members out of the list and reports an empty selection.
 */
package com.telbetro.UserInterfacev1.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Check-box list of group members for removal (the logged-in user is left out). Every toggle
 * reports the whole current selection; clear() drops the selected members from the list.
 */
public class GroupMemberDeleteAdapter extends BaseAdapter {

    public interface OnSelectChangedListener {
        void onSelectChanged(List<GroupMemberInfo> selected);
    }

    private final List<GroupMemberInfo> members = new ArrayList<>();
    /**
     * Members matched by equals, in the order they were tapped.
     */
    private final List<GroupMemberInfo> selected = new ArrayList<>();
    private OnSelectChangedListener listener;

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public void setDataSource(List<GroupMemberInfo> data) {
        members.clear();
        selected.clear();
        String self = V2TIMManager.getInstance().getLoginUser();
        if (data != null) {
            for (GroupMemberInfo m : data) {
                // With no logged-in user (null) every member is kept.
                if (self == null || !self.equals(m.getAccount())) members.add(m);
            }
        }
        notifyDataSetChanged();
    }

    /** After a successful removal: the removed (selected) members leave the list, nothing stays selected. */
    public void clear() {
        members.removeAll(selected);
        selected.clear();
        // A copy of the now empty selection, so the listener always gets a list it may keep.
        if (listener != null) listener.onSelectChanged(new ArrayList<>(selected));
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public GroupMemberInfo getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled RowView is reused; any other view is replaced by a new row.
        ContactListView.RowView row = convertView instanceof ContactListView.RowView
                ? (ContactListView.RowView) convertView : new ContactListView.RowView(parent.getContext());
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GroupMemberInfo m = members.get(position);
        row.bind(m.getIconUrl(), GroupInfoAdapter.nameOf(m), false);
        // Restores the check state, because a recycled row still shows the previous member's
        // state.
        row.check.setChecked(selected.contains(m));
        // The listener is replaced on every bind, so a recycled row toggles the member now shown,
        // not the one it showed before.
        row.setOnClickListener(v -> {
            // remove returns false when the member was not selected, in which case it is added;
            // one tap toggles.
            if (!selected.remove(m)) selected.add(m);
            row.check.setChecked(selected.contains(m));
            if (listener != null) listener.onSelectChanged(new ArrayList<>(selected));
        });
        return row;
    }
}
