/*
 * Renders a chat row for a shared feature file and, on a tap, fetches that file and hands its text
 * to a listener. layoutVariableViews shows a fixed label and the file size with a status suffix,
 * and it sets the tap action. A tap runs startDownloadFeature, which downloads to one fixed path,
 * reads the file as UTF-8 and passes the text to OnFeatureShareListener. layoutViews stores the
 * message and position so that addMessageContentView can later redo the base layout with no
 * arguments.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;

public class MessageFeatureShareHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    /**
     * May be null: each call site checks it before use.
     */
    OnFeatureShareListener onFeatureShareListener;
    private TextView msgBodyText;
    private TextView fileSizeText;
    private ImageView file_icon_iv;


    public MessageFeatureShareHolder(View itemView, OnFeatureShareListener listener) {
        super(itemView);
        onFeatureShareListener = listener;
    }


    /**
     * Read only inside layoutVariableViews, so a change shows up at the next bind of this row.
     */
    private boolean isShowMutiSelect = false;
    public void setShowMutiSelect(boolean show) {
        isShowMutiSelect = show;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_feature;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.file_name_tv);
        fileSizeText = rootView.findViewById(R.id.file_size_tv);
        file_icon_iv = rootView.findViewById(R.id.file_icon_iv);
    }

    /**
     * Both stay null/0 until layoutViews first runs; addMessageContentView relies on them being
     * set by an earlier bind.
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
        // The label is a fixed Chinese string, not the file name carried by the message.
        msgBodyText.setText("小班分享");
        if(isShowMutiSelect){
            mMutiSelectCheckBox.setVisibility(View.VISIBLE);
        }else{
            mMutiSelectCheckBox.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row always acts on the message bound
        // last. A tap downloads again whatever the current status is.
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownloadFeature(msg);
            }
        });
        V2TIMMessage timMessage = msg.getTimMessage();
        // For a custom message, the element chained after the custom element is cast to a file
        // element; otherwise the message's own file element is used. A next element of another
        // type would throw ClassCastException here.
        V2TIMFileElem fileElem = timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMFileElem) timMessage.getCustomElem().getNextElem() : timMessage.getFileElem();
        // With no file element the size is empty, so the label below starts with the "/"
        // separator.
        String size = fileElem == null ? "" : FileUtil.FormetFileSize(fileElem.getFileSize());

        // status 2 / 0: sent, 6: downloaded, 4: downloading, 5: not downloaded
        if (msg.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS || msg.getStatus() == MessageInfo.MSG_STATUS_NORMAL) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.sended));

        } else if (msg.getStatus() == MessageInfo.MSG_STATUS_DOWNLOADED) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloaded));

        } else if (msg.getStatus() == MessageInfo.MSG_STATUS_DOWNLOADING) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloading));

        } else if (msg.getStatus() == MessageInfo.MSG_STATUS_UN_DOWNLOAD) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.un_download));
        }
    }

    /**
     * Hides every direct child of the row root, which must be a RelativeLayout or the cast throws.
     */
    private void hideAll() {
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the downloaded file's text, or an empty string when reading it failed.
     */
    public interface OnFeatureShareListener {
        void onFeatureShare(String share);
    }
    /**
     * Starts an asynchronous SDK download. The row text moves from downloading to downloaded or
     * not downloaded through the callback.
     */
    public void startDownloadFeature(MessageInfo msg) {
        V2TIMMessage timMessage = msg.getTimMessage();
        V2TIMFileElem fileElem = timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMFileElem) timMessage.getCustomElem().getNextElem() : timMessage.getFileElem();

        msg.setStatus(MessageInfo.MSG_STATUS_DOWNLOADING);
        // Every download from this holder targets this same path on external storage.
        final String filePath = Environment.getExternalStorageDirectory() + "/图斑/temp.json";
        if (fileElem == null) {
            ToastUtil.toastShortMessage("数据丢失");
            return;
        }

        final String size = FileUtil.FormetFileSize(fileElem.getFileSize());
        // Shows the downloading state at once, before the SDK reports anything.
        fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloading));

        fileElem.downloadFile(filePath, new V2TIMDownloadCallback() {
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            }

            @Override
            public void onError(int error, String errmsg) {
                // Restores the not-downloaded label and shows the SDK error code and message in a
                // toast.
                fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.un_download));
                ToastUtil.toastLongMessage("getToFile fail:" + error + "=" + errmsg);
            }

            @Override
            public void onSuccess() {
                fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloaded));
                String result = null;
                try {
                    File f = new File(filePath);
                    // Creating an empty file when none exists makes the read below produce an
                    // empty string instead of failing to open the file.
                    if (!f .exists())    {
                        f .createNewFile();
                    }
                    FileInputStream fileInputStream = new FileInputStream(f);
                    // The buffer is sized from available(), and the bytes are decoded as UTF-8
                    // text.
                    byte[] bytes = new byte[fileInputStream.available()];
                    fileInputStream.read(bytes);
                    result = new String(bytes, "UTF-8");
                }catch (Exception ex) {
                    ex.printStackTrace();
                    result = "";
                }
                if(onFeatureShareListener != null) {
                    onFeatureShareListener.onFeatureShare(result);
                }
            }
        });
    }


    @Override
    public void addMessageItemView(View view) {
        // Hides the row's existing children so that only the supplied view is visible.
        hideAll();
        if (view != null) {
            ((RelativeLayout) rootView).removeView(view);
            ((RelativeLayout) rootView).addView(view);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        hideAll();
        // Calls the base layoutViews directly, skipping this class's override, so the stored
        // message and position stay unchanged.
        super.layoutViews(mMessageInfo, mPosition);
        if (view != null) {
            // Hides the frame's current content so that only the supplied view shows in the
            // bubble.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
        }
    }
}
