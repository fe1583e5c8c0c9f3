// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows: avatar, title, last message (or draft), time and unread badge, all built in code. */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    private final List<ConversationInfo> all = new ArrayList<>(), shown = new ArrayList<>();
    private String filter = "";
    private ConversationListLayout.OnItemClickListener clickListener;
    private ConversationListLayout.OnItemLongClickListener longClickListener;

    public void setDataProvider(List<ConversationInfo> list) {
        all.clear();
        if (list != null) all.addAll(list);
        apply();
    }

    public void search(String text) { filter = text == null ? "" : text.trim(); apply(); }

    private void apply() {
        shown.clear();
        for (ConversationInfo c : all) if (filter.isEmpty() || contains(c.getTitle()) || contains(c.getId()) || contains(summary(c))) shown.add(c);
        notifyDataSetChanged();
    }

    private boolean contains(String s) { return s != null && s.contains(filter); }

    public ConversationInfo getItem(int position) { return position >= 0 && position < shown.size() ? shown.get(position) : null; }
    @Override public int getItemCount() { return shown.size(); }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener l) { clickListener = l; }
    public void setOnItemLongClickListener(ConversationListLayout.OnItemLongClickListener l) { longClickListener = l; }

    static String summary(ConversationInfo c) {
        if (c.getDraft() != null && !TextUtils.isEmpty(c.getDraft().getDraftText())) return "[草稿]" + c.getDraft().getDraftText();
        MessageInfo m = c.getLastMessage();
        if (m == null) return "";
        if (m.getStatus() == MessageInfo.MSG_STATUS_REVOKE) return (m.isSelf() ? "您" : "\"" + m.getFromUserName() + "\"") + "撤回了一条消息";
        return m.getExtra() == null ? "" : m.getExtra().toString();
    }

    @NonNull @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return new Holder(parent.getContext()); }

    @Override public void onBindViewHolder(@NonNull Holder h, int position) {
        ConversationInfo c = shown.get(position);
        h.title.setText(c.getTitle());
        h.message.setText(summary(c));
        h.time.setText(c.getLastMessageTime() == 0 ? "" : DateFormat.format("MM-dd HH:mm", c.getLastMessageTime() * 1000));
        h.unread.setVisibility(c.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        h.unread.setText(c.getUnRead() > 99 ? "99+" : String.valueOf(c.getUnRead()));
        h.itemView.setBackgroundColor(c.isTop() ? Color.parseColor("#F5F5F5") : Color.WHITE);
        Object face = c.getIconUrlList().isEmpty() ? null : c.getIconUrlList().get(0);
        if (face != null) try { Glide.with(h.icon).load(face).into(h.icon); } catch (Throwable ignored) { }
        h.itemView.setOnClickListener(v -> { int p = h.getAdapterPosition(); if (clickListener != null && p >= 0) clickListener.onItemClick(v, p, shown.get(p)); });
        h.itemView.setOnLongClickListener(v -> {
            int p = h.getAdapterPosition();
            if (longClickListener == null || p < 0) return false;
            longClickListener.OnItemLongClick(v, p, shown.get(p));
            return true;
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon; final TextView title, message, time; final UnreadCountTextView unread;

        Holder(Context ctx) {
            super(new LinearLayout(ctx));
            float d = ctx.getResources().getDisplayMetrics().density;
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (68 * d)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * d), 0, (int) (16 * d), 0);
            icon = new ImageView(ctx);
            icon.setBackgroundColor(Color.parseColor("#DDDDDD"));
            row.addView(icon, new LinearLayout.LayoutParams((int) (44 * d), (int) (44 * d)));
            LinearLayout texts = new LinearLayout(ctx);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = (int) (12 * d);
            row.addView(texts, lp);
            title = text(ctx, texts, 16, Color.BLACK);
            message = text(ctx, texts, 13, Color.GRAY);
            LinearLayout right = new LinearLayout(ctx);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            row.addView(right);
            time = text(ctx, right, 12, Color.GRAY);
            unread = new UnreadCountTextView(ctx);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            right.addView(unread, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * d)));
        }

        private static TextView text(Context ctx, ViewGroup parent, int sp, int color) {
            TextView t = new TextView(ctx);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            t.setTextColor(color);
            t.setSingleLine(true);
            t.setEllipsize(TextUtils.TruncateAt.END);
            parent.addView(t);
            return t;
        }
    }
}
