/*
 * Fetches friends or joined groups from the IM SDK, turns them into ContactItemBean rows and shows
 * them in a RecyclerView built in code with RowView items. loadDataSource starts an async fetch,
 * and each result goes through apply, which drops answers from superseded loads and swaps the
 * shared data list on the main thread. The adapter reads data, selected, fixedMembers and the
 * listeners at bind time, so setters that change them call notifyDataSetChanged to rebind. Check
 * state lives in the selected id set rather than in the rows.
 */
package com.telbetro.UserInterfacev1.view.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telbetro.UserInterfacev1.R;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's own contact list (a fork of TUIKit's). loadDataSource(source):
 * 1 friends (with a check box per row once an OnSelectChangedListener is set; members of the group
 * given by setGroupInfo show checked and cannot be changed), 3 joined groups, 4 the mail list:
 * "新的朋友" at 0, "群聊" at 1, then friends, 6 the share list: "群聊" at 0, then friends.
 * Rows are ContactItemBeans; a tap reports (position, bean) or toggles the check box.
 */
public class ContactListView extends LinearLayout {
    public static final int FRIEND_LIST = 1, GROUP_LIST = 3, CONTACT_LIST = 4, SHARE_LIST = 6;

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean selected);
    }

    /**
     * Rows in display order, with any header rows first; getData hands out this same live list.
     */
    private final List<ContactItemBean> data = new ArrayList<>();
    /**
     * Ids the user has checked; nothing here clears it, so checks carry over to reloads whose rows
     * reuse the same ids.
     */
    private final Set<String> selected = new HashSet<>();
    /**
     * Account ids from setGroupInfo; while rows are selectable, these ids show checked with a
     * disabled box and ignore taps.
     */
    private final Set<String> fixedMembers = new HashSet<>();
    private final Adapter adapter = new Adapter();
    private OnItemClickListener itemClickListener;
    private OnSelectChangedListener selectChangedListener;
    /**
     * Source of the most recent load; fixedRowCount reads it to know how many leading rows are
     * headers.
     */
    private int dataSource;
    /**
     * Incremented on every load; each callback carries the value from its own start and is ignored
     * unless it still matches.
     */
    private int loadToken;

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        addView(rv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
        // Rebinds so check boxes appear or vanish at once, because their visibility depends on
        // whether a listener is set.
        adapter.notifyDataSetChanged();
    }

    /** Members of this group are shown checked and locked in the friend list. */
    public void setGroupInfo(GroupInfo groupInfo) {
        fixedMembers.clear();
        if (groupInfo != null && groupInfo.getMemberDetails() != null) {
            // Each member detail is cast to GroupMemberInfo, and only its account id is kept.
            for (Object m : groupInfo.getMemberDetails()) fixedMembers.add(((GroupMemberInfo) m).getAccount());
        }
        adapter.notifyDataSetChanged();
    }

    public List<ContactItemBean> getData() {
        return data;
    }

    public void loadDataSource(int source) {
        dataSource = source;
        // Example: loading FRIEND_LIST and then CONTACT_LIST gives tokens 1 and 2; if the friend
        // answer arrives last, apply sees 1 ≠ 2 and discards it.
        final int token = ++loadToken;
        if (source == GROUP_LIST) {
            V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfo> groups) {
                    List<ContactItemBean> rows = new ArrayList<>();
                    for (V2TIMGroupInfo g : groups) {
                        ContactItemBean b = new ContactItemBean();
                        b.setId(g.getGroupID());
                        // The group name fills both nickname and remark, so displayName shows it
                        // either way.
                        b.setNickname(g.getGroupName());
                        b.setRemark(g.getGroupName());
                        b.setAvatarurl(g.getFaceUrl());
                        b.setGroup(true);
                        b.setGroupType(g.getGroupType());
                        rows.add(b);
                    }
                    apply(token, rows);
                }

                @Override
                public void onError(int code, String desc) {
                    // On failure the list is emptied instead of keeping old rows, still subject to
                    // the token check.
                    apply(token, new ArrayList<>());
                }
            });
            return;
        }
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                List<ContactItemBean> rows = new ArrayList<>();
                // The callback captures this load's own source, so the header rows match the
                // request that produced them.
                if (source == CONTACT_LIST) {
                    rows.add(fixedRow("新的朋友"));
                    rows.add(fixedRow("群聊"));
                } else if (source == SHARE_LIST) {
                    rows.add(fixedRow("群聊"));
                }
                for (V2TIMFriendInfo f : friends) {
                    ContactItemBean b = new ContactItemBean();
                    V2TIMUserFullInfo p = f.getUserProfile();
                    b.setId(f.getUserID());
                    b.setRemark(f.getFriendRemark());
                    // The nickname falls back to the user id when the profile is missing or its
                    // nickname is empty; the remark is stored as given and may be empty.
                    b.setNickname(p != null && !TextUtils.isEmpty(p.getNickName()) ? p.getNickName() : f.getUserID());
                    b.setAvatarurl(p != null ? p.getFaceUrl() : null);
                    b.setGroup(false);
                    rows.add(b);
                }
                apply(token, rows);
            }

            @Override
            public void onError(int code, String desc) {
                apply(token, new ArrayList<>());
            }
        });
    }

    /**
     * Header rows use the label as both id and nickname and carry no avatar URL.
     */
    private static ContactItemBean fixedRow(String name) {
        ContactItemBean b = new ContactItemBean();
        b.setId(name);
        b.setNickname(name);
        return b;
    }

    private int fixedRowCount() {
        // CONTACT_LIST has two headers, SHARE_LIST one and other sources none; this must agree
        // with the rows the friend callback adds.
        return dataSource == CONTACT_LIST ? 2 : dataSource == SHARE_LIST ? 1 : 0;
    }

    private void apply(int token, List<ContactItemBean> rows) {
        Runnable r = () -> {
            if (token != loadToken) return;
            data.clear();
            data.addAll(rows);
            adapter.notifyDataSetChanged();
        };
        // Runs at once when already on the main thread; otherwise it posts to the view's queue, so
        // data and the adapter change only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else post(r);
    }

    /** Remark, else nickname, else id. */
    public static String displayName(ContactItemBean b) {
        // TextUtils.isEmpty treats null and empty alike: an empty remark with nickname "nick"
        // gives "nick", and with both empty the id is returned.
        if (!TextUtils.isEmpty(b.getRemark())) return b.getRemark();
        if (!TextUtils.isEmpty(b.getNickname())) return b.getNickname();
        return b.getId();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new RowView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RowView row = (RowView) holder.itemView;
            ContactItemBean bean = data.get(position);
            // A position below the header count marks a header row, which gets no avatar and never
            // a check box.
            boolean fixed = position < fixedRowCount();
            boolean locked = fixedMembers.contains(bean.getId());
            // selectable is fixed at bind time and captured by the click lambda; a later listener
            // change takes effect through the rebind its setter triggers.
            boolean selectable = selectChangedListener != null && !fixed;
            row.bind(bean.getAvatarurl(), displayName(bean), fixed);
            row.check.setVisibility(selectable ? VISIBLE : GONE);
            // The box is set on every bind because views are recycled; a locked member shows
            // checked even when its id is not in selected.
            row.check.setChecked(locked || selected.contains(bean.getId()));
            row.check.setEnabled(!locked);
            row.setOnClickListener(v -> {
                // Reads the current adapter position instead of the bound one and gives up if the
                // row has left the adapter.
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (selectable) {
                    // A locked row swallows the tap entirely, including the item click.
                    if (locked) return;
                    boolean now = !selected.contains(bean.getId());
                    if (now) selected.add(bean.getId());
                    else selected.remove(bean.getId());
                    // Updates the bean, the id set and the box together before telling the
                    // listener.
                    bean.setSelected(now);
                    row.check.setChecked(now);
                    selectChangedListener.onSelectChanged(bean, now);
                }
                // Fires for every tap that reaches here, including header rows and rows just
                // toggled.
                if (itemClickListener != null) itemClickListener.onItemClick(pos, bean);
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /** One list row: optional check box, round-cornered avatar, name. Shared by the member lists. */
    public static class RowView extends LinearLayout {
        public final CheckBox check;
        public final ImageView avatar;
        public final TextView name;

        public RowView(Context context) {
            super(context);
            float d = context.getResources().getDisplayMetrics().density;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding((int) (14 * d), (int) (8 * d), (int) (14 * d), (int) (8 * d));
            setBackgroundColor(Color.WHITE);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            check = new CheckBox(context);
            // The box ignores touches so that the row's click listener does all the toggling.
            check.setClickable(false);
            check.setFocusable(false);
            addView(check);
            avatar = new com.telbetro.UserInterfacev1.view.CornerImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams((int) (40 * d), (int) (40 * d));
            lp.rightMargin = (int) (12 * d);
            addView(avatar, lp);
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#222222"));
            name.setTextSize(15);
            // Zero width with weight 1 lets the name take the space left after the box and the
            // avatar.
            addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        public void bind(String avatarUrl, String text, boolean noAvatar) {
            name.setText(text);
            avatar.setVisibility(noAvatar ? GONE : VISIBLE);
            if (noAvatar) return;
            if (TextUtils.isEmpty(avatarUrl)) {
                // Clearing cancels any load still pending for this recycled view, so it cannot
                // overwrite the default image.
                Glide.with(avatar).clear(avatar);
                avatar.setImageResource(R.mipmap.default_head);
            } else Glide.with(avatar).load(avatarUrl).error(R.mipmap.default_head).into(avatar);
        }
    }
}
