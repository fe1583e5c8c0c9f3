/*
 * Renders a chat row for a shared layer file, showing its name and its size with a send or
 * download status. In the sent or not-downloaded state, a tap hands this holder and the message to
 * OnLayerShareListener. The listener can then call startDownloadLayer with a target path. That
 * download updates the message status and the row, stores the path on the message and reports the
 * project name and path back through onLayerDownloaded. The file element comes from the element
 * after a custom element, or from the message's own file element.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.ImageView;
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

public class MessageLayerShareHolder extends MessageContentHolder {

    private TextView fileNameText;
    private TextView fileSizeText;
    private ImageView fileIconImage;
    /**
     * May be null: every call checks it first.
     */
    OnLayerShareListener onLayerShareListener;

    public MessageLayerShareHolder(View itemView, OnLayerShareListener listener) {
        super(itemView);
        onLayerShareListener = listener;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_layer;
    }

    @Override
    public void initVariableViews() {
        fileNameText = rootView.findViewById(R.id.file_name_tv);
        fileSizeText = rootView.findViewById(R.id.file_size_tv);
        fileIconImage = rootView.findViewById(R.id.file_icon_iv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        V2TIMMessage timMessage = msg.getTimMessage();
        V2TIMFileElem fileElem = timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMFileElem) timMessage.getCustomElem().getNextElem() : timMessage.getFileElem();

        // There is no null check here: the message must carry a file element, or this line throws.
        fileNameText.setText(fileElem.getFileName());

        final String size = FileUtil.FormetFileSize(fileElem.getFileSize());
        // Clears any earlier tap action so that a recycled row showing downloaded or downloading
        // responds to no tap.
        msgContentFrame.setOnClickListener(null);
        // status 2 / 0: sent, 6: downloaded, 4: downloading, 5: not downloaded
        if (msg.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS || msg.getStatus() == MessageInfo.MSG_STATUS_NORMAL) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.sended));
            msgContentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onLayerShareListener != null){
                        // The holder is passed so the listener can call startDownloadLayer on this
                        // same row.
                        onLayerShareListener.onLayerShare(MessageLayerShareHolder.this,msg);
                    }
                }
            });
        } else if (msg.getStatus() == MessageInfo.MSG_STATUS_DOWNLOADED) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloaded));

        } else if (msg.getStatus() == MessageInfo.MSG_STATUS_DOWNLOADING) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloading));

        } else if (msg.getStatus() == MessageInfo.MSG_STATUS_UN_DOWNLOAD) {
            fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.un_download));
            msgContentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onLayerShareListener != null){
                        onLayerShareListener.onLayerShare(MessageLayerShareHolder.this,msg);
                    }
                }
            });
        }
    }

    /**
     * filePath is chosen by the caller and used both as the download target and as the stored data
     * path. projectName is only passed back through onLayerDownloaded.
     */
    public void startDownloadLayer(final MessageInfo msg, final String projectName, String filePath) {
        V2TIMMessage timMessage = msg.getTimMessage();
        V2TIMFileElem fileElem = timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMFileElem) timMessage.getCustomElem().getNextElem() : timMessage.getFileElem();

        msg.setStatus(MessageInfo.MSG_STATUS_DOWNLOADING);
        // The progress indicator stays visible until one of the callbacks hides it.
        sendingProgress.setVisibility(View.VISIBLE);
        final String path = filePath;

        final String size = FileUtil.FormetFileSize(fileElem.getFileSize());
        fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloading));

        fileElem.downloadFile(filePath, new V2TIMDownloadCallback() {
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            }

            @Override
            public void onError(int error, String errmsg) {
                ToastUtil.toastLongMessage("getToFile fail:" + error + "=" + errmsg);
                // Resetting the status to not downloaded makes the next bind set the tap action
                // again, so the user can retry.
                msg.setStatus(MessageInfo.MSG_STATUS_UN_DOWNLOAD);
                fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.un_download));
                sendingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // Records where the file was saved, so the message carries the local path from now
                // on.
                msg.setDataPath(path);

                fileSizeText.setText(size + "/" + TUIKit.getAppContext().getString(R.string.downloaded));
                msg.setStatus(MessageInfo.MSG_STATUS_DOWNLOADED);
                sendingProgress.setVisibility(View.GONE);
                // This tap action holds only until the next bind, because layoutVariableViews sets
                // none for the downloaded status.
                msgContentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.toastLongMessage(TUIKit.getAppContext().getString(R.string.file_path) + path);
                    }
                });
                if(onLayerShareListener != null){
                    onLayerShareListener.onLayerDownloaded(projectName,path);
                }
            }
        });
    }

    /**
     * onLayerShare asks the host to start a download on the given holder; onLayerDownloaded
     * reports the finished download with its project name and local path.
     */
    public interface OnLayerShareListener {
        void onLayerDownloaded(String mission,String filePath);
        void onLayerShare(MessageLayerShareHolder layerShareHolder,MessageInfo messageInfo);
    }
}
