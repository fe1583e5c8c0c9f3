// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/** The messages of the open chat, oldest first; every change is passed to the bound adapter. */
public class ChatProvider implements IChatProvider {
    public interface TypingListener {
        void onTyping();
    }

    private final List<MessageInfo> data = new ArrayList<>();
    private MessageListAdapter adapter;
    private TypingListener typingListener;

    @Override public List<MessageInfo> getDataSource() { return data; }

    @Override public void setAdapter(MessageListAdapter adapter) { this.adapter = adapter; }

    public void setTypingListener(TypingListener l) { typingListener = l; }

    public void notifyTyping() { if (typingListener != null) typingListener.onTyping(); }

    private int indexOf(MessageInfo m) {
        for (int i = 0; i < data.size(); i++) {
            MessageInfo x = data.get(i);
            if (x == m || x.getId().equals(m.getId())) return i;
        }
        return -1;
    }

    @Override public boolean addMessageList(List<MessageInfo> msgs, boolean front) {
        List<MessageInfo> fresh = new ArrayList<>();
        for (MessageInfo m : msgs) if (m != null && indexOf(m) < 0) fresh.add(m);
        if (front) data.addAll(0, fresh); else data.addAll(fresh);
        notify(front ? MessageLayout.DATA_CHANGE_TYPE_ADD_FRONT : MessageLayout.DATA_CHANGE_TYPE_ADD_BACK, fresh.size());
        return !fresh.isEmpty();
    }

    public boolean addMessageInfo(MessageInfo m) {
        if (m == null) return false;
        int i = indexOf(m);
        if (i >= 0) { data.set(i, m); notify(MessageLayout.DATA_CHANGE_TYPE_UPDATE, i + 1); return true; }
        data.add(m);
        notify(MessageLayout.DATA_CHANGE_TYPE_NEW_MESSAGE, 1);
        return true;
    }

    public boolean updateMessageInfo(MessageInfo m) {
        int i = indexOf(m);
        if (i < 0) return false;
        data.set(i, m);
        notify(MessageLayout.DATA_CHANGE_TYPE_UPDATE, i + 1);
        return true;
    }

    @Override public boolean updateMessageList(List<MessageInfo> msgs) {
        boolean any = false;
        for (MessageInfo m : msgs) any |= updateMessageInfo(m);
        return any;
    }

    public boolean updateMessageRevoked(String msgID) {
        for (int i = 0; i < data.size(); i++) {
            MessageInfo m = data.get(i);
            if (m.checkEquals(msgID)) {
                m.setStatus(MessageInfo.MSG_STATUS_REVOKE);
                notify(MessageLayout.DATA_CHANGE_TYPE_UPDATE, i + 1);
                return true;
            }
        }
        return false;
    }

    public boolean deleteMessageInfo(MessageInfo m) {
        int i = indexOf(m);
        if (i < 0) return false;
        data.remove(i);
        notify(MessageLayout.DATA_CHANGE_TYPE_DELETE, i + 1);
        return true;
    }

    @Override public boolean deleteMessageList(List<MessageInfo> msgs) {
        boolean any = false;
        for (MessageInfo m : msgs) { int i = indexOf(m); if (i >= 0) { data.remove(i); any = true; } }
        if (any) notify(MessageLayout.DATA_CHANGE_TYPE_REFRESH, 0);
        return any;
    }

    public void remove(int index) {
        if (index < 0 || index >= data.size()) return;
        data.remove(index);
        notify(MessageLayout.DATA_CHANGE_TYPE_DELETE, index + 1);
    }

    public void clear() { data.clear(); notify(MessageLayout.DATA_CHANGE_TYPE_CLEAR, 0); }

    private void notify(int type, int value) { if (adapter != null) adapter.notifyDataSourceChanged(type, value); }
}
