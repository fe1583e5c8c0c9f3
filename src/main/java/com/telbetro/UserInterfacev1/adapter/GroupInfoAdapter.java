/*
 * Grid adapter for a group's members followed by action cells. Each member cell shows a
 * Glide-loaded avatar and nameOf's display name, then comes an add cell and, for an owner, a
 * remove cell. setDataSource copies the member list, and nothing is shown until a GroupInfo is
 * set. Tapping an action cell calls the router from setManagerCallBack with the current GroupInfo.
 * Positions at or past the member count are action cells, and getItem, getItemId and getView all
 * derive the cell kind from that split.
 */
package com.telbetro.UserInterfacev1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Member grid of the group-info screen: every member (avatar and name card/account), then an add
 * cell and, for the group owner, a remove cell; they call the router's forwardAddMember /
 * forwardDeleteMember.
 */
public class GroupInfoAdapter extends BaseAdapter {
    /**
     * Negative ids keep the action cells apart from member positions, which are 0 and up.
     */
    private static final int ADD = -1, DEL = -2;
    private final List<GroupMemberInfo> members = new ArrayList<>();
    private IGroupMemberRouter router;
    private GroupInfo groupInfo;

    public void setManagerCallBack(IGroupMemberRouter router) {
        this.router = router;
    }

    public void setDataSource(GroupInfo info) {
        groupInfo = info;
        members.clear();
        if (info != null && info.getMemberDetails() != null) {
            // The cast expects every entry to be a GroupMemberInfo; any other type throws
            // ClassCastException here.
            for (Object m : info.getMemberDetails()) members.add((GroupMemberInfo) m);
        }
        notifyDataSetChanged();
    }

    /** Group name card, else friend remark, else nickname, else the account. */
    public static String nameOf(GroupMemberInfo m) {
        // An empty string counts as missing, the same as null.
        for (String s : new String[]{m.getNameCard(), m.getFriendRemark(), m.getNickName()}) if (!TextUtils.isEmpty(s)) return s;
        return m.getAccount();
    }

    @Override
    public int getCount() {
        // With 5 members an owner sees 7 cells (add and remove), anyone else 6; with no GroupInfo
        // the grid is empty.
        return groupInfo == null ? 0 : members.size() + (groupInfo.isOwner() ? 2 : 1);
    }

    @Override
    public Object getItem(int position) {
        // Action cells carry no data item.
        return position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // With 3 members, positions 0 to 2 give ids 0 to 2, position 3 gives ADD and position 4
        // gives DEL.
        return position < members.size() ? position : position == members.size() ? ADD : DEL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call builds a new cell.
        Context c = parent.getContext();
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(c);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, (int) (6 * d), 0, (int) (6 * d));
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 48dp square for the avatar or sign, e.g. 144 px at density 3.0.
        int size = (int) (48 * d);
        TextView name = new TextView(c);
        name.setTextSize(12);
        name.setTextColor(Color.parseColor("#666666"));
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        if (position < members.size()) {
            GroupMemberInfo m = members.get(position);
            ImageView head = new CornerImageView(c);
            head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An empty URL shows the default head directly; a failed load falls back to it as
            // well.
            if (TextUtils.isEmpty(m.getIconUrl())) head.setImageResource(R.mipmap.default_head);
            else Glide.with(head).load(m.getIconUrl()).error(R.mipmap.default_head).into(head);
            cell.addView(head, new LinearLayout.LayoutParams(size, size));
            name.setText(nameOf(m));
        } else {
            // The only position past members.size() is the remove cell, and getCount makes it
            // exist only for the owner.
            boolean add = position == members.size();
            TextView sign = new TextView(c);
            sign.setText(add ? "+" : "−");
            sign.setTextSize(26);
            sign.setTextColor(Color.parseColor("#999999"));
            sign.setGravity(Gravity.CENTER);
            sign.setBackgroundResource(R.drawable.shape_add_gray_back);
            cell.addView(sign, new LinearLayout.LayoutParams(size, size));
            name.setText(add ? "添加" : "删除");
            cell.setOnClickListener(v -> {
                // Before setManagerCallBack, a tap does nothing.
                if (router == null) return;
                if (add) router.forwardAddMember(groupInfo);
                else router.forwardDeleteMember(groupInfo);
            });
        }
        // The label is 16dp wider than the avatar; longer names end in an ellipsis on one line.
        cell.addView(name, new LinearLayout.LayoutParams(size + (int) (16 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }
}
