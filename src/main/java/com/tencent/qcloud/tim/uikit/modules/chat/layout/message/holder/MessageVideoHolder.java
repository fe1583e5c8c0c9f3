/*
 * Renders a chat row for a call record. Its icon is picked by message type, its text comes from
 * the message's extra, and a tap sends OnVideoMessageListener an action code based on the type.
 * layoutViews stores the message and position for addMessageContentView, which hides the default
 * children and inserts a caller-supplied view.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageVideoHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    OnVideoMessageListener onVideoMessageListener;
    private ImageView iconImg;
    private TextView msgBodyText;


    public MessageVideoHolder(View itemView, OnVideoMessageListener listener) {
        super(itemView);
        onVideoMessageListener = listener;
    }


    /**
     * Stored but not read by any method here.
     */
    private boolean isShowMutiSelect = false;
    public void setShowMutiSelect(boolean show) {
        isShowMutiSelect = show;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_video;
    }

    @Override
    public void initVariableViews() {
        iconImg = rootView.findViewById(R.id.icon_img);
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    /**
     * Captured by layoutViews so that addMessageContentView can redo the base layout; unset before
     * the first bind.
     */
    private MessageInfo mMessageInfo;
    private int mPosition;
    @Override
    public void layoutViews(MessageInfo msg, int position) {
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);
    }
    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        // 515: video call, 516: voice call
        if(msg.getMsgType() == 515){
            iconImg.setImageResource(R.drawable.icon_message_video);
        }else if(msg.getMsgType() == 516){
            iconImg.setImageResource(R.drawable.icon_message_phone);
        }

        // The extra must be a String, or this cast throws.
        msgBodyText.setText((String)msg.getExtra());
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onVideoMessageListener != null){
                    // Type 516 maps to action 1, and every other type, including 515, maps to
                    // action 2.
                    onVideoMessageListener.onVideoMessageClick(msg.getMsgType()==516?1:2);
                }
            }
        });
    }

    /**
     * Hides each direct child of the root, which must be a RelativeLayout.
     */
    private void hideAll() {
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }

    public interface OnVideoMessageListener {
        void onVideoMessageClick(int action);
    }

    @Override
    public void addMessageItemView(View view) {
        hideAll();
        if (view != null) {
            ((RelativeLayout) rootView).removeView(view);
            ((RelativeLayout) rootView).addView(view);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        hideAll();
        // Calls the base layout directly, so the stored message and position stay the same.
        super.layoutViews(mMessageInfo, mPosition);
        if (view != null) {
            // Hides the frame's existing content so that only the supplied view is visible.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
        }
    }
}
