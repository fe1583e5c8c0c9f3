// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

public class C2CChatManagerKit extends ChatManagerKit {
    private static final C2CChatManagerKit INSTANCE = new C2CChatManagerKit();
    private ChatInfo mCurrentChatInfo;

    private C2CChatManagerKit() {}

    public static C2CChatManagerKit getInstance() { return INSTANCE; }

    public void setCurrentChatInfo(ChatInfo info) { mCurrentChatInfo = info; onCurrentChatChanged(); }
    @Override public ChatInfo getCurrentChatInfo() { return mCurrentChatInfo; }
    @Override protected boolean isGroup() { return false; }
    @Override public void destroyChat() { super.destroyChat(); mCurrentChatInfo = null; }
}
