// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** Group notices and revoked messages: a grey line in the middle, no avatars. */
public class MessageTipsHolder extends MessageContentHolder {
    private TextView tips;

    public MessageTipsHolder(View itemView) { super(itemView); }

    @Override public int getVariableLayout() { return 0; }

    @Override public void initVariableViews() {
        tips = new TextView(rootView.getContext());
        tips.setTextColor(Color.GRAY);
        msgContentFrame.addView(tips);
    }

    @Override public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        leftUserIcon.setVisibility(View.GONE);
        rightUserIcon.setVisibility(View.GONE);
        usernameText.setVisibility(View.GONE);
        isReadText.setVisibility(View.GONE);
        msgContentFrame.setBackgroundColor(Color.TRANSPARENT);
        msgContentLinear.setGravity(android.view.Gravity.CENTER);
    }

    @Override public void layoutVariableViews(MessageInfo msg, int position) {
        if (msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE) tips.setText(msg.isSelf() ? "您撤回了一条消息" : "\"" + msg.getFromUserName() + "\"撤回了一条消息");
        else tips.setText(msg.getExtra() == null ? "" : msg.getExtra().toString());
    }
}
