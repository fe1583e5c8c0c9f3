/*
 * Fans one unread-count update out to any number of registered watchers, through one shared
 * instance that the conversation manager can treat as a single watcher.
 */
package com.telbetro.UserInterfacev1.listener;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.ArrayList;
import java.util.List;

public class MyUnreadWatcher implements ConversationManagerKit.MessageUnreadWatcher {

    /**
     * An ArrayList: adding the same watcher twice makes it receive each update twice, and remove
     * drops only one occurrence.
     */
    private List<ConversationManagerKit.MessageUnreadWatcher> listeners = new ArrayList<>();

    private static MyUnreadWatcher instance;

    public static MyUnreadWatcher getInstance() {
        if (instance == null) {
            instance = new MyUnreadWatcher();
        }
        return instance;
    }

    private MyUnreadWatcher() {
    }


    public void addMyMessageUnreadWatcher(ConversationManagerKit.MessageUnreadWatcher listener) {
        listeners.add(listener);
    }

    public void removeMyMessageUnreadWatcher(ConversationManagerKit.MessageUnreadWatcher listener) {
        listeners.remove(listener);
    }

    @Override
    public void updateUnread(int count) {
        for (ConversationManagerKit.MessageUnreadWatcher listener : listeners) {
            // Null entries are skipped rather than failing the loop.
            if (listener != null) {
                listener.updateUnread(count);
            }
        }
    }
}
