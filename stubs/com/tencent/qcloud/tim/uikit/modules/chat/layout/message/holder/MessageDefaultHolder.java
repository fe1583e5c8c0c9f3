// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;

/** Stock message kinds: text, image, voice, video, file, chat record and other custom messages. */
public class MessageDefaultHolder extends MessageContentHolder {
    private TextView text;
    private ImageView image;

    public MessageDefaultHolder(View itemView) { super(itemView); }

    /**
     * Returns 0 (no layout resource) and builds its views in code in initVariableViews below,
     * unlike TUIKit's own message holders, which return a layout resource id here for their
     * content views.
     */
    @Override public int getVariableLayout() { return 0; }

    @Override public void initVariableViews() {
        LinearLayout box = new LinearLayout(rootView.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(rootView.getContext());
        image.setAdjustViewBounds(true);
        image.setMaxWidth(dp(rootView.getContext(), 160));
        image.setMaxHeight(dp(rootView.getContext(), 200));
        box.addView(image);
        text = new TextView(rootView.getContext());
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        box.addView(text);
        msgContentFrame.addView(box);
    }

    @Override public void layoutVariableViews(final MessageInfo msg, int position) {
        V2TIMMessage m = msg.getTimMessage();
        image.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        String label = msg.getExtra() == null ? "" : msg.getExtra().toString();
        switch (msg.getMsgType()) {
            case MessageInfo.MSG_TYPE_IMAGE: {
                text.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                Object src = msg.getDataPath();
                V2TIMImageElem e = m == null ? null : m.getImageElem();
                if (src == null && e != null) for (V2TIMImageElem.V2TIMImage i : e.getImageList()) if (i.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) src = i.getUrl();
                if (src != null) try { Glide.with(image).load(src).into(image); } catch (Throwable ignored) { }
                msgContentFrame.setOnClickListener(v -> PhotoViewActivity.show(v.getContext(), msg));
                break;
            }
            case MessageInfo.MSG_TYPE_AUDIO: {
                int d = m == null || m.getSoundElem() == null ? 0 : m.getSoundElem().getDuration();
                text.setText(d + "''");
                msgContentFrame.setOnClickListener(v -> playSound(msg));
                break;
            }
            case MessageInfo.MSG_TYPE_FILE: {
                V2TIMFileElem f = m.getFileElem();
                text.setText(f.getFileName() + "\n" + FileUtil.FormetFileSize(f.getFileSize()));
                msgContentFrame.setOnClickListener(v -> {
                    String path = ImageUtil.generateImagePath(f.getUUID(), 0);
                    f.downloadFile(path, new Done(() -> { msg.setDataPath(path); msg.setStatus(MessageInfo.MSG_STATUS_DOWNLOADED); ToastUtil.toastLongMessage("文件路径:" + path); }));
                });
                break;
            }
            case MessageInfo.MSG_TYPE_MERGE: {
                V2TIMMergerElem e = m.getMergerElem();
                StringBuilder b = new StringBuilder(e.getTitle() == null ? "聊天记录" : e.getTitle());
                for (String a : e.getAbstractList()) b.append('\n').append(a);
                text.setText(b);
                // the modified kit opens the app's chat-record screen, which reads the merged message from "msg"
                msgContentFrame.setOnClickListener(v -> v.getContext().startActivity(new android.content.Intent()
                        .setClassName(v.getContext(), "com.telbetro.UserInterfacev1.activity.message.MessageRecordActivity").putExtra("msg", msg)));
                break;
            }
            default:
                text.setText(label);
        }
    }

    private static void playSound(MessageInfo msg) {
        AudioPlayer player = AudioPlayer.getInstance();
        if (player.isPlaying()) { player.stopPlay(); return; }
        String path = msg.getDataPath();
        if (path != null && new File(path).isFile()) { player.startPlay(path, null); return; }
        String to = ImageUtil.generateImagePath(msg.getTimMessage().getSoundElem().getUUID(), 0);
        msg.getTimMessage().getSoundElem().downloadSound(to, new Done(() -> { msg.setDataPath(to); player.startPlay(to, null); }));
    }

    static class Done implements V2TIMDownloadCallback {
        private final Runnable ok;
        Done(Runnable ok) { this.ok = ok; }
        @Override public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) { }
        @Override public void onSuccess() { ok.run(); }
        @Override public void onError(int code, String desc) { ToastUtil.toastLongMessage("download fail:" + code + "=" + desc); }
    }
}
