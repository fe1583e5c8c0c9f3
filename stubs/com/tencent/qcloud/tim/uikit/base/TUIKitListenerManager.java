// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

/** Remembers which chat manager sends the messages of the open chat. */
public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();
    private ChatManagerKit messageSender;
    public static TUIKitListenerManager getInstance() { return INSTANCE; }
    public void setMessageSender(ChatManagerKit sender) { messageSender = sender; }
    public ChatManagerKit getMessageSender() { return messageSender; }
}
