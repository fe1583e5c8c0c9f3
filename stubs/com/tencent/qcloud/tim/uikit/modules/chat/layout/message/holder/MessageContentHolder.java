// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Base of the message rows. The row (a RelativeLayout built in code) holds the time, the avatars, the
 * sender name, a multi-select check box and the bubble (msgContentFrame), into which the subclass's
 * getVariableLayout() is inflated (0 = the subclass builds its views in initVariableViews()).
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    public MessageListAdapter mAdapter;
    protected View rootView;
    public TextView chatTimeText, usernameText, isReadText;
    public ImageView leftUserIcon, rightUserIcon, statusImage;
    public LinearLayout msgContentLinear;
    public FrameLayout msgContentFrame;
    public ProgressBar sendingProgress;
    public CheckBox mMutiSelectCheckBox;
    private final LinearLayout body;

    public MessageContentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        Context ctx = itemView.getContext();
        RelativeLayout root = (RelativeLayout) itemView;
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int p = dp(ctx, 8);
        root.setPadding(p, p / 2, p, p / 2);
        chatTimeText = new TextView(ctx);
        chatTimeText.setId(View.generateViewId());
        chatTimeText.setTextColor(Color.GRAY);
        chatTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(chatTimeText, lp);

        body = new LinearLayout(ctx);
        body.setGravity(Gravity.TOP);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, chatTimeText.getId());
        root.addView(body, lp);
        mMutiSelectCheckBox = new CheckBox(ctx);
        mMutiSelectCheckBox.setVisibility(View.GONE);
        body.addView(mMutiSelectCheckBox);
        leftUserIcon = avatar(ctx);
        body.addView(leftUserIcon);
        LinearLayout middle = new LinearLayout(ctx);
        middle.setOrientation(LinearLayout.VERTICAL);
        body.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        usernameText = new TextView(ctx);
        usernameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        usernameText.setTextColor(Color.GRAY);
        middle.addView(usernameText);
        msgContentLinear = new LinearLayout(ctx);
        msgContentLinear.setGravity(Gravity.CENTER_VERTICAL);
        middle.addView(msgContentLinear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusImage = new ImageView(ctx);
        statusImage.setImageResource(android.R.drawable.stat_notify_error);
        statusImage.setVisibility(View.GONE);
        msgContentLinear.addView(statusImage, new LinearLayout.LayoutParams(dp(ctx, 20), dp(ctx, 20)));
        sendingProgress = new ProgressBar(ctx);
        sendingProgress.setVisibility(View.GONE);
        msgContentLinear.addView(sendingProgress, new LinearLayout.LayoutParams(dp(ctx, 20), dp(ctx, 20)));
        isReadText = new TextView(ctx);
        isReadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        isReadText.setTextColor(Color.GRAY);
        isReadText.setVisibility(View.GONE);
        msgContentLinear.addView(isReadText);
        msgContentFrame = new FrameLayout(ctx);
        msgContentFrame.setPadding(p, p, p, p);
        msgContentLinear.addView(msgContentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rightUserIcon = avatar(ctx);
        body.addView(rightUserIcon);

        if (getVariableLayout() != 0) LayoutInflater.from(ctx).inflate(getVariableLayout(), msgContentFrame, true);
        initVariableViews();
    }

    static int dp(Context ctx, float v) { return Math.round(v * ctx.getResources().getDisplayMetrics().density); }

    private static ImageView avatar(Context ctx) {
        ImageView v = new ImageView(ctx);
        v.setBackgroundColor(Color.parseColor("#DDDDDD"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(ctx, 40), dp(ctx, 40));
        lp.leftMargin = lp.rightMargin = dp(ctx, 6);
        v.setLayoutParams(lp);
        return v;
    }

    public void setAdapter(MessageListAdapter adapter) { mAdapter = adapter; }

    /** Layout resource put into the bubble, or 0 when the subclass builds its views itself. */
    public abstract int getVariableLayout();
    public abstract void initVariableViews();
    public abstract void layoutVariableViews(MessageInfo msg, int position);

    public void layoutViews(final MessageInfo msg, final int position) {
        MessageInfo prev = mAdapter == null ? null : mAdapter.getItem(position - 1);
        boolean showTime = prev == null || Math.abs(msg.getMsgTime() - prev.getMsgTime()) >= 300;
        chatTimeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        chatTimeText.setText(DateFormat.format("yyyy-MM-dd HH:mm", msg.getMsgTime() * 1000));
        body.setVisibility(View.VISIBLE);
        boolean self = msg.isSelf();
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        String face = msg.getTimMessage() == null ? null : msg.getTimMessage().getFaceUrl();
        if (face != null && !face.isEmpty()) try { Glide.with(rootView).load(face).into(self ? rightUserIcon : leftUserIcon); } catch (Throwable ignored) { }
        usernameText.setVisibility(msg.isGroup() && !self ? View.VISIBLE : View.GONE);
        usernameText.setText(msg.getFromUserName());
        usernameText.setGravity(self ? Gravity.END : Gravity.START);
        msgContentLinear.setGravity((self ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        msgContentFrame.setBackgroundColor(self ? Color.parseColor("#C5E1FF") : Color.WHITE);
        sendingProgress.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        statusImage.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        MessageLayout layout = mAdapter == null ? null : mAdapter.getMessageLayout();
        statusImage.setOnClickListener(v -> {
            if (layout != null && layout.getPopActionClickListener() != null) layout.getPopActionClickListener().onSendMessageClick(msg, true);
        });
        isReadText.setVisibility(self && !msg.isGroup() && msg.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS ? View.VISIBLE : View.GONE);
        isReadText.setText(msg.isPeerRead() ? "已读" : "未读");
        boolean multi = mAdapter != null && mAdapter.isShowMutiSelectCheckBox();
        mMutiSelectCheckBox.setVisibility(multi ? View.VISIBLE : View.GONE);
        mMutiSelectCheckBox.setOnCheckedChangeListener(null);
        mMutiSelectCheckBox.setChecked(mAdapter != null && mAdapter.isItemChecked(msg.getId()));
        mMutiSelectCheckBox.setOnCheckedChangeListener((b, checked) -> { if (mAdapter != null) mAdapter.setItemChecked(msg.getId(), checked); });
        msgContentFrame.setOnClickListener(null);
        msgContentFrame.setOnLongClickListener(v -> {
            if (layout == null || layout.getOnItemClickListener() == null) return false;
            layout.getOnItemClickListener().onMessageLongClick(v, position, msg);
            return true;
        });
        View.OnClickListener icon = v -> { if (layout != null && layout.getOnItemClickListener() != null) layout.getOnItemClickListener().onUserIconClick(v, position, msg); };
        leftUserIcon.setOnClickListener(icon);
        rightUserIcon.setOnClickListener(icon);
        layoutVariableViews(msg, position);
    }
}
