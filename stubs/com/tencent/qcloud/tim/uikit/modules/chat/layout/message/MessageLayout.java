// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageFeatureShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLayerShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLocationHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTrackShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageVideoHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** The message list of a chat: paging at both ends, long-press menu, and the project's share listeners. */
public class MessageLayout extends RecyclerView {
    public static final int DATA_CHANGE_TYPE_REFRESH = 0, DATA_CHANGE_TYPE_LOAD = 1, DATA_CHANGE_TYPE_ADD_FRONT = 2, DATA_CHANGE_TYPE_ADD_BACK = 3,
            DATA_CHANGE_TYPE_UPDATE = 4, DATA_CHANGE_TYPE_DELETE = 5, DATA_CHANGE_TYPE_CLEAR = 6, DATA_CHANGE_TYPE_LOCATE = 7, DATA_CHANGE_TYPE_NEW_MESSAGE = 8;

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);
        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnPopActionClickListener {
        void onCopyClick(int position, MessageInfo msg);
        void onSendMessageClick(MessageInfo msg, boolean retry);
        void onDeleteMessageClick(int position, MessageInfo msg);
        void onRevokeMessageClick(int position, MessageInfo msg);
        void onMultiSelectMessageClick(int position, MessageInfo msg);
        void onForwardMessageClick(int position, MessageInfo msg);
        void onAlbumForMap(int position, MessageInfo msg);
        void onCheckQrCode(int position, MessageInfo msg);
        void onLocationPosition(int position, MessageInfo msg);
    }

    public interface OnLoadMoreHandler {
        /** type 0: older messages, 1: newer messages. */
        void loadMore(int type);
        boolean isListEnd(int position);
    }

    public interface OnEmptySpaceClickListener {
        void onClick();
    }

    private MessageListAdapter adapter;
    private OnItemLongClickListener itemListener;
    private OnPopActionClickListener popListener;
    private OnLoadMoreHandler loadMoreHandler;
    private OnEmptySpaceClickListener emptySpaceListener;
    MessageFeatureShareHolder.OnFeatureShareListener featureListener;
    MessageLayerShareHolder.OnLayerShareListener layerListener;
    MessageTrackShareHolder.OnTrackShareListener trackListener;
    MessageLocationHolder.OnLocationMessageListener locationListener;
    MessageVideoHolder.OnVideoMessageListener videoListener;
    private ChatManagerKit shownKit;

    public MessageLayout(Context context) { this(context, null); }
    public MessageLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setStackFromEnd(true);
        setLayoutManager(lm);
        setItemAnimator(null);
    }

    public void setAdapter(MessageListAdapter adapter) { this.adapter = adapter; super.setAdapter(adapter); }
    @Override public MessageListAdapter getAdapter() { return adapter; }

    public void setOnItemClickListener(OnItemLongClickListener l) { itemListener = l; }
    public OnItemLongClickListener getOnItemClickListener() { return itemListener; }
    public void setPopActionClickListener(OnPopActionClickListener l) { popListener = l; }
    public OnPopActionClickListener getPopActionClickListener() { return popListener; }
    public void setLoadMoreMessageHandler(OnLoadMoreHandler h) { loadMoreHandler = h; }
    public void setEmptySpaceClickListener(OnEmptySpaceClickListener l) { emptySpaceListener = l; }
    public void setOnFeatureShareListener(MessageFeatureShareHolder.OnFeatureShareListener l) { featureListener = l; }
    public void setOnLayerShareListener(MessageLayerShareHolder.OnLayerShareListener l) { layerListener = l; }
    public void setOnTrackShareListener(MessageTrackShareHolder.OnTrackShareListener l) { trackListener = l; }
    public void setOnLocationMessageListener(MessageLocationHolder.OnLocationMessageListener l) { locationListener = l; }
    public void setOnVideoMessageListener(MessageVideoHolder.OnVideoMessageListener l) { videoListener = l; }

    public void scrollToEnd() {
        if (adapter != null && adapter.getItemCount() > 0) scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreHandler == null || adapter == null) return;
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int first = lm.findFirstCompletelyVisibleItemPosition(), last = lm.findLastCompletelyVisibleItemPosition();
        if (first == 0 && last - first + 1 < adapter.getItemCount()) loadMoreHandler.loadMore(0);
        else if (last == adapter.getItemCount() - 1 && !loadMoreHandler.isListEnd(last)) loadMoreHandler.loadMore(1);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && emptySpaceListener != null && findChildViewUnder(e.getX(), e.getY()) == null) emptySpaceListener.onClick();
        return super.onTouchEvent(e);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shownKit = TUIKitListenerManager.getInstance().getMessageSender();
        if (shownKit != null) shownKit.setChatShown(true);
    }

    @Override protected void onDetachedFromWindow() {
        if (shownKit != null) shownKit.setChatShown(false);
        shownKit = null;
        super.onDetachedFromWindow();
    }

    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) { showItemPopMenu(index, messageInfo, view, 0); }

    /** Long-press menu; type 1 adds "locate on map" for images (the work-screen chat). */
    public void showItemPopMenu(final int index, final MessageInfo msg, View view, int type) {
        if (msg == null || popListener == null) return;
        // The long-press menu is Android's plain PopupMenu with numbered items, unlike TUIKit,
        // which shows its own popup list widget.
        PopupMenu menu = new PopupMenu(getContext(), view);
        Menu m = menu.getMenu();
        boolean image = msg.getMsgType() == MessageInfo.MSG_TYPE_IMAGE, fail = msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL;
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT) m.add(0, 1, 0, "复制");
        if (fail) m.add(0, 2, 0, "重发");
        m.add(0, 3, 0, "删除");
        if (msg.isSelf() && msg.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS && System.currentTimeMillis() / 1000 - msg.getMsgTime() < 120) m.add(0, 4, 0, "撤回");
        m.add(0, 5, 0, "多选");
        if (!fail) m.add(0, 6, 0, "转发");
        if (image) { m.add(0, 7, 0, "生成地图相册"); m.add(0, 8, 0, "识别二维码"); }
        if (image && type == 1) m.add(0, 9, 0, "定位");
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1: popListener.onCopyClick(index, msg); break;
                case 2: popListener.onSendMessageClick(msg, true); break;
                case 3: popListener.onDeleteMessageClick(index, msg); break;
                case 4: popListener.onRevokeMessageClick(index, msg); break;
                case 5: popListener.onMultiSelectMessageClick(index, msg); break;
                case 6: popListener.onForwardMessageClick(index, msg); break;
                case 7: popListener.onAlbumForMap(index, msg); break;
                case 8: popListener.onCheckQrCode(index, msg); break;
                case 9: popListener.onLocationPosition(index, msg); break;
                default: return false;
            }
            return true;
        });
        menu.show();
    }
}
