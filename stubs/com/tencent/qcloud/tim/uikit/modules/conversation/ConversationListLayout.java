// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

/** The conversation list: a RecyclerView over ConversationManagerKit's list, with a text filter. */
public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    private ConversationListAdapter adapter;

    public ConversationListLayout(Context context) { this(context, null); }
    public ConversationListLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public ConversationListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
        ConversationManagerKit.getInstance().register(adapter);
    }

    @Override public ConversationListAdapter getAdapter() { return adapter; }

    public void setOnItemClickListener(OnItemClickListener listener) { if (adapter != null) adapter.setOnItemClickListener(listener); }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) { if (adapter != null) adapter.setOnItemLongClickListener(listener); }

    /** Reloads the conversations of the logged-in user (nextSeq 0 = from the start). */
    public void loadConversation(long nextSeq) {
        ConversationManagerKit.getInstance().loadConversation(nextSeq, new IUIKitCallBack() {
            @SuppressWarnings("unchecked")
            @Override public void onSuccess(Object data) { if (adapter != null) adapter.setDataProvider((List<ConversationInfo>) data); }
            @Override public void onError(String module, int errCode, String errMsg) { }
        });
    }

    /** Shows only conversations whose title, id or last message text contains the text (empty = all). */
    public void search(String text) { if (adapter != null) adapter.search(text); }
}
