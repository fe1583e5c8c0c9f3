/*
 * Renders a chat row for a shared track file and, on a tap, downloads it and passes its text to a
 * listener. layoutVariableViews shows a fixed label and the bare file size and sets the tap
 * action. startDownloadTrack downloads to one fixed external path, reads the result as UTF-8 and
 * calls OnTrackShareListener. layoutViews keeps the message and position so that
 * addMessageContentView can redo the base layout later.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.os.Environment;
import android.view.View;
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

public class MessageTrackShareHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    /**
     * May be null: it is checked before the listener is called.
     */
    OnTrackShareListener onTrackShareListener;
    private TextView msgBodyText;
    private TextView fileSizeText;


    public MessageTrackShareHolder(View itemView, OnTrackShareListener listener) {
        super(itemView);
        onTrackShareListener = listener;
    }


    /**
     * Only layoutVariableViews reads this, so a change takes effect at the next bind.
     */
    private boolean isShowMutiSelect = false;
    public void setShowMutiSelect(boolean show) {
        isShowMutiSelect = show;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_track;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.file_name_tv);
        fileSizeText = rootView.findViewById(R.id.file_size_tv);
    }

    /**
     * Set by layoutViews and used by addMessageContentView; they are null/0 before the first bind.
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
        msgBodyText.setText("轨迹分享");
        if(isShowMutiSelect){
            mMutiSelectCheckBox.setVisibility(View.VISIBLE);
        }else{
            mMutiSelectCheckBox.setVisibility(View.GONE);
        }
        // Each bind sets a fresh tap action, and a tap downloads again whatever the message status
        // is.
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownloadTrack(msg);
            }
        });
        V2TIMMessage timMessage = msg.getTimMessage();
        // For a custom message, the chained next element is cast to a file element; otherwise the
        // message's file element is used.
        V2TIMFileElem fileElem = timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMFileElem) timMessage.getCustomElem().getNextElem() : timMessage.getFileElem();
        String size = fileElem == null ? "" : FileUtil.FormetFileSize(fileElem.getFileSize());

         // Only the size is shown here. The status suffix appears only once a download starts
         // through startDownloadTrack.
         fileSizeText.setText(size);
    }

    /**
     * Hides every direct child of the root, which must be a RelativeLayout.
     */
    private void hideAll() {
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }

    public interface OnTrackShareListener {
        void onTrackShare(String share);
    }

    public void startDownloadTrack(MessageInfo msg) {
        V2TIMMessage timMessage = msg.getTimMessage();
        V2TIMFileElem fileElem = timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMFileElem) timMessage.getCustomElem().getNextElem() : timMessage.getFileElem();

        msg.setStatus(MessageInfo.MSG_STATUS_DOWNLOADING);
        // The same target path is used for every download in this holder.
        final String filePath = Environment.getExternalStorageDirectory() + "/图斑/temp.json";
        if (fileElem == null) {
            ToastUtil.toastShortMessage("数据丢失");
            return;
        }

        final String size = FileUtil.FormetFileSize(fileElem.getFileSize());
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
                    // An empty file is created when none exists, so the read below yields an empty
                    // string.
                    if (!f .exists())    {
                        f .createNewFile();
                    }
                    FileInputStream fileInputStream = new FileInputStream(f);
                    // The buffer size comes from available(), and the content is decoded as UTF-8.
                    byte[] bytes = new byte[fileInputStream.available()];
                    fileInputStream.read(bytes);
                    result = new String(bytes, "UTF-8");
                }catch (Exception ex) {
                    ex.printStackTrace();
                    result = "";
                }
                if(onTrackShareListener != null) {
                    onTrackShareListener.onTrackShare(result);
                }
            }
        });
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
        // Redoes the base layout with the stored message without going through this class's
        // layoutViews override.
        super.layoutViews(mMessageInfo, mPosition);
        if (view != null) {
            // Hides the frame's current children so that only the supplied view shows.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
        }
    }
}
