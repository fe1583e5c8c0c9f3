// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public interface IChatProvider {
    List<MessageInfo> getDataSource();
    boolean addMessageList(List<MessageInfo> msgs, boolean front);
    boolean deleteMessageList(List<MessageInfo> msgs);
    boolean updateMessageList(List<MessageInfo> msgs);
    void setAdapter(MessageListAdapter adapter);
}
