/*
 * Runs one chat screen inside the work activity. It reads a ChatInfo, picks the group or
 * one-to-one chat manager, loads history into a MessageListAdapter, and sends text, photos,
 * locations, shared features, layers and tracks through that manager. Taps on received items come
 * back here: layers are downloaded into the open project and registered in its config database,
 * tracks go into the track database, and images with GPS EXIF tags are copied into the project
 * album or used to center the map. initView or reStart must run before any send, delete or load,
 * because getChatManager reads the isGroup, mC2CChatManager and mGroupChatManager fields they set.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ConfigDatabase;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.LayerControl;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.activity.message.ChooseProjectActivity;
import com.telbetro.UserInterfacev1.activity.message.ChooseProjectPhotoActivity;
import com.telbetro.UserInterfacev1.activity.message.SelectContactActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.bean.TrackItem;
import com.telbetro.UserInterfacev1.bean.custommap.CustomMap;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.WorkMessageChooseLayerSheetView;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.model.Constents;
import com.tencent.liteav.ui.TRTCAudioCallActivity;
import com.tencent.liteav.ui.TRTCVideoCallActivity;
import com.tencent.qcloud.tim.tuikit.live.TUIKitLive;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageFeatureShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLayerShareHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLocationHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTrackShareHolder;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends MessageFragment implements MessageFeatureShareHolder.OnFeatureShareListener, MessageLayerShareHolder.OnLayerShareListener, MessageLocationHolder.OnLocationMessageListener,  GroupChatManagerKit.GroupNotifyHandler, MessageLayout.OnItemLongClickListener, MessageTrackShareHolder.OnTrackShareListener {

    /**
     * Name returned by getFragmentName, identifying this fragment to its host.
     */
    public static final String NAME = "chat";
    @BindView(R.id.chat_message_layout)
    MessageLayout messageLayout;

    @BindView(R.id.chat_input_layout)
    InputLayout inputLayout;
    /**
     * Row holding the album, forward and delete buttons, shown only while multi-select mode is
     * active.
     */
    @BindView(R.id.forward_layout)
    LinearLayout forwardLayout;
    @BindView(R.id.album_map_button)
    Button albumButton;
    @BindView(R.id.forward_button)
    Button forwardButton;
    @BindView(R.id.delete_button)
    Button deleteButton;
    @BindView(R.id.title_text)
    TextView titleText;
    /**
     * Title bar that multi-select mode reveals with a Cancel action on its left side.
     */
    @BindView(R.id.chat_title_bar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.voice_recording_view)
    View mRecordingGroup;
    @BindView(R.id.recording_icon)
    ImageView mRecordingIcon;
    @BindView(R.id.recording_tips)
    TextView mRecordingTips;
    /**
     * Frame animation of the recording icon. It is assigned in startRecording, and the stop
     * handlers stop it, so those handlers rely on a start having run first.
     */
    private AnimationDrawable mVolumeAnim;
    /**
     * Created once in initData and kept across reStart; it holds the message list, the selection
     * state and the multi-select checkboxes.
     */
    protected MessageListAdapter mAdapter;

    private C2CChatManagerKit mC2CChatManager;
    private GroupChatManagerKit mGroupChatManager;
    private ChatInfo mChatInfo;
    private GroupInfo mGroupInfo;
    /**
     * Latest message of the conversation, fetched asynchronously by getConversationLastMessage.
     * isListEnd compares sequence numbers against it and treats null as the end of the list.
     */
    private V2TIMMessage mConversationLastMessage;
    /**
     * True for every chat whose type isn't 1; it decides which manager getChatManager returns.
     */
    private boolean isGroup = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_chat);
    }

    @Override
    protected void initUI() {

        // Reads the ChatInfo stored under the chatInfo key; initView dereferences it at once, so
        // the argument must be present.
        Bundle bundle = getArguments();
        ChatInfo mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        initView(mChatInfo);
    }

    /**
     * Sets up the chat from its ChatInfo: type 1 is handled as one-to-one and any other type as a
     * group. It configures the matching singleton chat manager, starts loading history, fetches
     * the conversation's last message for end-of-list checks, and registers the manager as the
     * kit's message sender. Last, it sends anything the caller queued in the arguments.
     */
    private void initView(ChatInfo intent) {
        if (intent.getType() == 1) {
            isGroup = false;
        } else {
            isGroup = true;
        }
        titleText.setText(intent.getChatName());
        inputLayout.setChatInfo(intent);
        if (isGroup) {
            mGroupChatManager = GroupChatManagerKit.getInstance();
            mGroupChatManager.setGroupHandler(this);
            // The group manager works on a GroupInfo, so the id, name and group type are copied
            // over, and mChatInfo then points at that same GroupInfo.
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setId(intent.getId());
            groupInfo.setChatName(intent.getChatName());
            groupInfo.setGroupType(intent.getGroupType());
            mGroupChatManager.setCurrentChatInfo(groupInfo);
            mGroupInfo = groupInfo;
            mChatInfo = mGroupInfo;
            // With no located message the load uses anchor 0; with one it uses anchor 2, which
            // loads around that message and moves the list to it (see loadChatMessages).
            loadChatMessages(intent.getLocateTimMessage(), intent.getLocateTimMessage() == null ? 0 : 2);
            // Conversation ids put a group_ or c2c_ prefix before the chat id, so group id 42 is
            // looked up as group_42.
            getConversationLastMessage("group_" + intent.getId());
            TUIKitListenerManager.getInstance().setMessageSender(mGroupChatManager);
        } else {
            mChatInfo = intent;
            mC2CChatManager = C2CChatManagerKit.getInstance();
            mC2CChatManager.setCurrentChatInfo(mChatInfo);
            loadChatMessages(mChatInfo.getLocateTimMessage(), mChatInfo.getLocateTimMessage() == null ? 0 : 2);
            getConversationLastMessage("c2c_" + mChatInfo.getId());
            TUIKitListenerManager.getInstance().setMessageSender(mC2CChatManager);
        }
        // The manager is chosen before this call, so the input handler, adapter and listeners
        // exist before the queued sends below go out.
        initData();//初始化页面数据
        // Each optional argument triggers its own send: geometries as a feature share, msgList as
        // a forward into this chat, and mapPhoto as an image message. reStart reads the same keys.
        String geometries = getArguments().getString("geometries");
        if (geometries!=null){
            sendSharedFeature(geometries);
        }
        List<MessageInfo> msgList = (List<MessageInfo>)getArguments().getSerializable("msgList");
        if (msgList!=null&&msgList.size()>0){
            // Forwards the queued messages to the current chat id with priority 0, to all users
            // rather than online users only, and without read receipts.
            sendMultMsg(msgList,isGroup,intent.getId(),"111",0,false,false);
        }
        String mapPhoto = getArguments().getString("mapPhoto");
        if (mapPhoto!=null){
            sendMessage(MessageInfoUtil.buildImageMessage(mapPhoto, true), false);
            UseRecordUtils.getInstance().sharePhoto();
            inputLayout.hideSoftInput();
        }


    }

    /**
     * Wires the input layout's send action to sendMessage and clears the input's custom actions.
     * The adapter is created only when the list has none, so a repeat call from reStart keeps the
     * messages already loaded. Then it registers the listeners and leaves multi-select mode.
     */
    private void initData() {

        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo messageInfo) {
                ChatFragment.this.sendMessage(messageInfo, false);
            }
        });
        inputLayout.clearCustomActionList();

        if(messageLayout.getAdapter() == null) {
            mAdapter = new MessageListAdapter();
            messageLayout.setAdapter(mAdapter);
        }

        initListener();
        resetForwardState("");

    }


    /**
     * Leaves multi-select mode by hiding the checkboxes and redrawing the list.
     */
    private void resetForwardState(String chatInfo) {
        if (mAdapter != null) {
            mAdapter.setShowMutiSelectCheckBox(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    //事件监听
    private void initListener() {

        // Handles the photo viewer's long-press menu: building a map album from the image, or
        // forwarding that single image through the choose-contact screen.
        PhotoViewActivity.setOnPhotoLongClickListener(new PhotoViewActivity.OnPhotoLongClickListener() {
            @Override
            public void onCreateAlbumMap(MessageInfo msg) {
                albumForMapOrChooseProject(msg);
            }

            @Override
            public void onForwardMsg(MessageInfo messageInfo) {
                List<MessageInfo> list = new ArrayList<>();
                list.add(messageInfo);
                Bundle bundle = new Bundle();
                // The list goes into the bundle under msgList, the same key that initView and
                // reStart read to forward messages on arrival.
                bundle.putSerializable("msgList", (Serializable) list);
                ((WorkActivity)activity).getWorkChatViewModel().changeToChooseContactFragment(bundle);
                resetForwardState("");
            }
        });

        //设置项消息点击监听
        messageLayout.setOnItemClickListener(this);
        messageLayout.setPopActionClickListener(new MessageLayout.OnPopActionClickListener() {
            @Override
            public void onCopyClick(int position, MessageInfo messageInfo) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only text messages are copied. Any other message, or a missing clipboard
                // service, returns without touching the clipboard.
                if (cm == null || messageInfo == null || messageInfo.getMsgType() != MessageInfo.MSG_TYPE_TEXT) {
                    return;
                }
                V2TIMTextElem textElem = messageInfo.getTimMessage().getTextElem();
                // Uses the text element's text, and falls back to the message's extra when the
                // message has no text element.
                ClipData clipData = ClipData.newPlainText("message", textElem == null ? (String) messageInfo.getExtra() : textElem.getText());
                cm.setPrimaryClip(clipData);
            }

            @Override
            public void onSendMessageClick(MessageInfo messageInfo, boolean retry) {
                sendMessage(messageInfo, retry);
            }

            @Override
            public void onDeleteMessageClick(int position, MessageInfo messageInfo) {
                deleteMessage(position, messageInfo);
            }

            @Override
            public void onRevokeMessageClick(int position, MessageInfo messageInfo) {
                revokeMessage(position, messageInfo);
            }

            @Override
            public void onMultiSelectMessageClick(int position, MessageInfo messageInfo) {
                multiSelectMessage(position, messageInfo);
            }

            @Override
            public void onForwardMessageClick(int position, MessageInfo messageInfo) {
                forwardMessage(position, messageInfo);
            }

            @Override
            public void onAlbumForMap(int position, MessageInfo info) {
                albumForMapOrChooseProject(info);
            }

            @Override
            public void onLocationPosition(int position, MessageInfo info) {
                location(info);
            }

            @Override
            public void onCheckQrCode(int position, MessageInfo info) {
                checkQrCode(info);
            }
        });
        //加载更多监听
        messageLayout.setLoadMoreMessageHandler(new MessageLayout.OnLoadMoreHandler() {
            @Override
            public void loadMore(int type) {
                // Type 0 asks for older history and type 1 for newer history; loadMessages picks
                // the anchor message for each.
                loadMessages(type);
            }

            // Reports the end of the list when the adapter, the last conversation message or the
            // item is missing, or when the position is out of range. Otherwise an item is at the
            // end once its sequence number reaches that of the conversation's last message; for
            // example, item seq 120 against last seq 120 gives true.
            @Override
            public boolean isListEnd(int position) {
                if (mAdapter == null || mConversationLastMessage == null
                        || mAdapter.getItem(position) == null || position < 0
                        || position >= mAdapter.getItemCount()) {
                    return true;
                }
                return mAdapter.getItem(position).getTimMessage().getSeq() >= mConversationLastMessage.getSeq();
            }
        });
        //点击空白处隐藏输入法
        messageLayout.setEmptySpaceClickListener(new MessageLayout.OnEmptySpaceClickListener() {
            @Override
            public void onClick() {
                inputLayout.hideSoftInput();
            }
        });
        //消息列表事件
        messageLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // When the finger lifts, the keyboard is hidden if the tap lands on no item, or inside
            // an item but outside all of its direct children. The method returns false in every
            // case, so touches still reach the list items.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (childView == null) {
                        inputLayout.hideSoftInput();
                    } else if (childView instanceof ViewGroup) {
                        int count = ((ViewGroup) childView).getChildCount();
                        View view = null;
                        float rawX = e.getRawX();
                        float rawY = e.getRawY();
                        // Children are checked from last to first, so the child drawn on top wins.
                        // Bounds come from getLocationOnScreen plus the measured size, compared
                        // against the event's raw screen position.
                        for (int i = count - 1; i >= 0; i--) {
                            View v = ((ViewGroup) childView).getChildAt(i);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            if (rawX >= location[0] && rawX <= location[0] + v.getMeasuredWidth()
                                    && rawY >= location[1] && rawY <= location[1] + v.getMeasuredHeight()) {
                                view = v;
                                break;
                            }
                        }
                        if (view == null) {
                            inputLayout.hideSoftInput();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        messageLayout.setOnFeatureShareListener(this);
        messageLayout.setOnLayerShareListener(this);
        messageLayout.setOnTrackShareListener(this);
        messageLayout.setOnLocationMessageListener(this);
        // Handles input bar events: input area clicks, voice recording states, the share pickers,
        // photo picking, and calls.
        inputLayout.setChatInputHandler(new InputLayout.ChatInputHandler() {
            @Override
            public void onInputAreaClick() {
                // Posting runs the scroll on a later pass of the UI thread's queue instead of
                // inside this click.
                inputLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        messageLayout.scrollToEnd();
                    }
                });
            }

            @Override
            public void onRecordStatusChanged(int status) {
                // 1 开始录音，2 结束录音，3 取消录音，4 录音过短，5 录音失败
                switch (status) {
                    case 1:
                        startRecording();
                        break;
                    case 2:
                        stopRecording();
                        break;
                    case 3:
                        cancelRecording();
                        break;
                    case 4:
                    case 5:
                        stopAbnormally(status);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSelectShareFeature() {
                ((WorkActivity)activity).chooseFeatureToSend();
            }

            @Override
            public void onSelectShareLocation() {
                ((WorkActivity)activity).chooseLocationToSend();
            }

            @Override
            public void onSelectShareLayer() {
                // Sharing a layer needs the AMLCCREATE authority; without it the tap does nothing
                // here.
                if (! User.getInstance().hasAuthority(activity,"AMLCCREATE")){
                    return;
                }
                ((WorkActivity)activity).chooseLayerToSend();
            }

            @Override
            public void onSelectShareTrack() {
                ((WorkActivity)activity).chooseTrackToSend();
            }

            @Override
            public void onSelectPhoto() {
                Intent intent = new Intent(getContext(), ChooseProjectPhotoActivity.class);
                // Request code 4000 is matched in onActivityResult, which sends each chosen photo.
                startActivityForResult(intent, 4000);

            }

            @Override
            public void videoCall() {
                // A call is refused while the floating call window flag is set. Type 1 chats look
                // up the peer's profile and call that one user. Other chats open contact selection
                // for a group video call.
                if (Constents.isShowFloatWindow) {
                    ToastMessage("当前正在使用视频或通话功能，请稍后再试");
                } else {
                    if (mChatInfo.getType() == 1) {
                        ProfileManager.getInstance().getUserInfoByUserId(mChatInfo.getId(), new ProfileManager.GetUserInfoCallback() {
                            @Override
                            public void onSuccess(UserModel model) {
                                List<UserModel> list = new ArrayList<>();
                                list.add(model);
                                TRTCVideoCallActivity.startCallSomeone(TUIKitLive.getAppContext(), list);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ToastMessage(msg);
                            }
                        });
                    } else {
                        // Type 2 selects a video call in startGroupCall.
                        startGroupCall(2, mChatInfo.getId());
                    }
                }
            }

            @Override
            public void audioCall() {
                if (Constents.isShowFloatWindow) {
                    ToastMessage("当前正在使用视频或通话功能，请稍后再试");
                } else {
                    if (mChatInfo.getType() == 1) {
                        ProfileManager.getInstance().getUserInfoByUserId(mChatInfo.getId(), new ProfileManager.GetUserInfoCallback() {
                            @Override
                            public void onSuccess(UserModel model) {
                                List<UserModel> list = new ArrayList<>();
                                list.add(model);
                                TRTCAudioCallActivity.startCallSomeone(TUIKitLive.getAppContext(), list);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ToastMessage(msg);
                            }
                        });

                    } else {
                        // Type 1 selects an audio call in startGroupCall.
                        startGroupCall(1, mChatInfo.getId());
                    }
                }
            }

            // Stops any voice message that is playing, shows the recording overlay, and starts the
            // volume animation that the stop handlers later stop.
            private void startRecording() {
                AudioPlayer.getInstance().stopPlay();
                mRecordingGroup.setVisibility(View.VISIBLE);
                mRecordingIcon.setImageResource(R.drawable.recording_volume);
                mVolumeAnim = (AnimationDrawable) mRecordingIcon.getDrawable();
                mVolumeAnim.start();
                mRecordingTips.setTextColor(0xFFFFFFFF);
                mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.down_cancle_send));
            }

            private void stopRecording() {
                mVolumeAnim.stop();
                mRecordingGroup.setVisibility(View.GONE);
            }

            // Status 4 shows the too-short tip and status 5 the failure tip; the overlay is hidden
            // in both cases.
            private void stopAbnormally(int status) {
                mVolumeAnim.stop();
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
                mRecordingTips.setTextColor(0xFFFFFFFF);
                if (status == 4) {
                    mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.say_time_short));
                } else {
                    mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.record_fail));
                }
                mRecordingGroup.setVisibility(View.GONE);
            }

            // Only swaps the icon and tip to the cancel state; the overlay stays visible.
            private void cancelRecording() {
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.up_cancle_send));
            }


        });

    }

    public static final int REQUEST_INFO = 67;
    /**
     * Downloads the original-size image of an image message and scans it for a QR code with ZXing.
     * Text containing mapName is read as a CustomMap and, after the user confirms, appended to the
     * maps preference. Non-image messages return at once, and the loading UI covers only the
     * download.
     */
    private void checkQrCode(MessageInfo messageInfo) {
        V2TIMMessage msg = messageInfo.getTimMessage();
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return;
        }
        V2TIMImageElem imageEle = msg.getImageElem();

        for (final V2TIMImageElem.V2TIMImage img : imageEle.getImageList()) {

            // Only the original-size entry is scanned. The loop breaks right after starting its
            // download, so later entries are never tried.
            if (img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                String imagePath = ImageUtil.generateImagePath(img.getUUID(), img.getType());
                activity.openLoadingUi();
                img.downloadImage(imagePath, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo progress) {

                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.showShort("识别失败，请重试");
                        activity.closeLoadingUi();
                    }

                    @Override
                    public void onSuccess() {
                        activity.closeLoadingUi();
                        // The decoded bitmap's ARGB pixels feed an RGBLuminanceSource. The global
                        // histogram binarizer turns that into the black-and-white matrix the QR
                        // reader needs.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels,0,width,0,0,width,height);
                        RGBLuminanceSource source = new RGBLuminanceSource(width,height, pixels);
                        BinaryBitmap bitmap1 = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                        QRCodeReader reader = new QRCodeReader();
                        Result result = null;
                        try {
                            result = reader.decode(bitmap1);
                            // A result with null text gets the invalid-code toast, and so does
                            // text without mapName.
                            String qrCode = result.getText();
                            if(qrCode == null) {
                                ToastUtils.showShort("无效二维码");
                            }
                            else {
                                if (qrCode.contains("mapName")) {
                                    // The whole QR text must be JSON that Gson can map onto
                                    // CustomMap.
                                    final CustomMap customMap = new Gson().fromJson(qrCode, CustomMap.class);

                                    DialogUtils dialogUtils = DialogUtils.getInstance();
                                    dialogUtils.createTwoBtnDialog(activity, "是否添加该地图到自定义地图", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                                        @Override
                                        public void onSure() {
                                            // The maps preference holds one JSON array string. The
                                            // whole list is read, extended by one entry, and
                                            // written back.
                                            String mapsJson = SPUtils.getInstance().getString("maps");
                                            if (TextUtils.isEmpty(mapsJson)) mapsJson = "[]"; // the first map starts the list
                                            if (!TextUtils.isEmpty(mapsJson)) {
                                                List<CustomMap> customMaps = new Gson().fromJson(mapsJson, new TypeToken<List<CustomMap>>() {}.getType());
                                                customMaps.add(customMap);
                                                String jsonStr = new Gson().toJson(customMaps);
                                                SPUtils.getInstance().put("maps", jsonStr);

                                                ToastUtils.showShort("地图已添加");
                                            }
                                            dialogUtils.dismiss();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show();

                                }
                                else {
                                    ToastUtils.showShort("无效二维码");
                                }
                            }
                        } catch (NotFoundException | ChecksumException | FormatException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("未找到二维码");
                        }

                    }
                });
                break;
            }
        }
    }


    /**
     * Both types open contact selection for the chat id, with 2 for video and 1 for audio. Any
     * other type does nothing.
     */
    private static void startGroupCall(int type, String userIds) {
        if (type == 2) {
            SelectContactActivity.start(TUIKitLive.getAppContext(), userIds, 2);
        } else if (type == 1) {
            SelectContactActivity.start(TUIKitLive.getAppContext(), userIds, 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the photo chooser started with code 4000. Each path in the photo string list is
        // sent as its own image message and counted as one shared photo.
        if (requestCode == 4000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<String> photoPathList = data.getStringArrayListExtra("photo");
                    for (String photoPath : photoPathList) {
                        sendMessage(MessageInfoUtil.buildImageMessage(photoPath, true), false);
                        UseRecordUtils.getInstance().sharePhoto();
                        inputLayout.hideSoftInput();
                    }
                }
            }
        }
    }

    /**
     * Dropping the data source empties the list view; the adapter must already exist.
     */
    public void clearChat() {
        mAdapter.setDataSource(null);
    }

    public void sendSharedFeature(String feature) {
            sendMessage(MessageInfoUtil.buildFeatureShareMessage(feature), false);
            UseRecordUtils.getInstance().shareFeature();
            inputLayout.hideSoftInput();
    }

    /**
     * Address and detail are joined with a semicolon into one description, so Park and Gate 2
     * become Park;Gate 2.
     */
    public void sendLocation(String address, String addressDetail, double longitude, double lantitude) {
        sendMessage(MessageInfoUtil.buildLocationShareMessage(address+";"+addressDetail, longitude, lantitude), false);
        UseRecordUtils.getInstance().shareLocation();
        inputLayout.hideSoftInput();
    }

    /**
     * Sends one layer-share message per selected item, in list order, and records one layer share
     * for each.
     */
    public void sendChooseLayer(List<WorkMessageChooseLayerSheetView.LayerItem> layerItems){
        for (WorkMessageChooseLayerSheetView.LayerItem layerItem : layerItems){
            sendMessage(MessageInfoUtil.buildLayerShareMessage(layerItem.getPath()), false);
            UseRecordUtils.getInstance().shareLayer();
            inputLayout.hideSoftInput();
        }
    }

    public void sendSharedTrack(String tracks){
        sendMessage(MessageInfoUtil.buildTrackShareMessage(tracks), false);
        UseRecordUtils.getInstance().shareFeature();
        inputLayout.hideSoftInput();
    }



    /**
     * This and the delete, check and revoke methods below delegate to the manager for the current
     * chat type, so they work only after initView or reStart has chosen it.
     */
    protected void deleteMessage(int position, MessageInfo messageInfo) {
        getChatManager().deleteMessage(position, messageInfo);
    }

    protected void deleteMessages(List<Integer> positionList) {
        getChatManager().deleteMessages(positionList);
    }

    protected void deleteMessageInfos(List<MessageInfo> messageInfos) {
        getChatManager().deleteMessageInfos(messageInfos);
    }

    protected boolean checkFailedMessage(List<Integer> positionList) {
        return getChatManager().checkFailedMessages(positionList);
    }

    /**
     * True when any listed message failed to send; forwarding and album import refuse such
     * selections.
     */
    protected boolean checkFailedMessageInfos(List<MessageInfo> messageInfos) {
        return getChatManager().checkFailedMessageInfos(messageInfos);
    }

    protected void revokeMessage(int position, MessageInfo messageInfo) {
        getChatManager().revokeMessage(position, messageInfo);
    }

    /**
     * Enters multi-select mode with the long-pressed message already checked, then swaps in the
     * multi-select title bar and button row.
     */
    protected void multiSelectMessage(int position, MessageInfo messageInfo) {
        if (mAdapter != null) {
            mAdapter.setShowMutiSelectCheckBox(true);
            mAdapter.setItemChecked(messageInfo.getId(), true);
            mAdapter.notifyDataSetChanged();
            setTitleBarWhenMultiSelectMessage();
        }
    }

    /**
     * Centers the map on the GPS position stored in an image message's EXIF data. A cached
     * original image is used directly. Otherwise the original-size image is downloaded, stored as
     * the message's data path, and then used. Non-image messages return at once.
     */
    public void location(MessageInfo messageInfo) {
        V2TIMMessage msg = messageInfo.getTimMessage();
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return;
        }
        V2TIMImageElem imageEle = msg.getImageElem();
        List<V2TIMImageElem.V2TIMImage> imgs = imageEle.getImageList();


        String path = ImageUtil.getOriginImagePath(messageInfo);
        boolean isCached = (path != null);
        if (!TextUtils.isEmpty(path)) {
            locationForMap(path);
        }
        else {
            for (int i = 0; i < imgs.size(); i++) {
                V2TIMImageElem.V2TIMImage img = imgs.get(i);

                // In this branch isCached is false only when path was null; an empty but non-null
                // path starts no download.
                if (img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN && !isCached) {
                    final String thumb = ImageUtil.generateImagePath(img.getUUID(), img.getType());
                    img.downloadImage(thumb, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progress) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            TUIKitLog.e("MessageListAdapter img getImage", code + ":" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            messageInfo.setDataPath(thumb);
                            locationForMap(thumb);
                        }
                    });

                }
            }
        }
    }

    /**
     * Reads latitude and longitude through printImageTags and centers the map on them in WGS84.
     * Without a scale lock (scale_lock is -1) the scale is 1700; otherwise the saved
     * scale_lock_scale is used. For an image without GPS tags, parseDouble receives null and
     * throws inside the try, so the error is only logged and the map stays where it is.
     */
    private void locationForMap(String imgPath) {
        HashMap map = new HashMap();
        try {
            Map<String, String> rtnMap = printImageTags(new File(imgPath));
            Point p = new Point(Double.parseDouble(rtnMap.get("longitude")), Double.parseDouble(rtnMap.get("latitude")), SpatialReferences.getWgs84());
            MapControl.getInstance().getCordinateTool().setCordinatePoint(p);
            if (SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getIntSP("scale_lock", -1) == -1) {
                MapControl.getInstance().getMapView().setViewpointCenterAsync(p, 1700.0);
            } else {
                MapControl.getInstance().getMapView().setViewpointCenterAsync(p, SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getFloatSP("scale_lock_scale"));
            }
            ((WorkActivity)getActivity()).getBottomSheetLayout().dismiss();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With a project open, the image goes straight into that project's album. Otherwise
     * ChooseProjectActivity opens with type 0 and the message list, so a project can be picked
     * first.
     */
    private void albumForMapOrChooseProject(MessageInfo msg) {
        if (ProjectManager.getCurrentProject().isOpen()) {
            albumForMap(msg);
        } else {
            List<MessageInfo> msgInfo = new ArrayList<>();
            msgInfo.add(msg);
            Intent intent = new Intent(getContext(), ChooseProjectActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("msgInfo",(Serializable) msgInfo);
            startActivity(intent);
        }
    }

    /**
     * Copies an image message's original image into the current project's photo folder and records
     * it there. After a successful import, refreshMarker redraws the map markers. Non-image
     * messages are ignored.
     */
    private void albumForMap(MessageInfo messageInfo) {
        V2TIMMessage msg = messageInfo.getTimMessage();
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return;
        }
        V2TIMImageElem imageEle = msg.getImageElem();
        List<V2TIMImageElem.V2TIMImage> imgs = imageEle.getImageList();

        String path = ImageUtil.getOriginImagePath(messageInfo);
        boolean isCached = (path != null);
        if (!TextUtils.isEmpty(path)) {
            if (savePhoto(path, ProjectManager.getCurrentProject().getProjectPhotoPath() + "/", StringTool.getFileName(path))) {
                ToastUtils.showShort("地图相册导入成功");
                ((WorkActivity)getActivity()).refreshMarker();
            }
        }
        else {
            for (int i = 0; i < imgs.size(); i++) {
                V2TIMImageElem.V2TIMImage img = imgs.get(i);

                if (img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN && !isCached) {
                    final String localImgPath = ImageUtil.generateImagePath(img.getUUID(), V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE);

                    Log.d("测试", "消息的图片类型:" + img.getType() + "imgs长度：" + imgs.size());


                    img.downloadImage(localImgPath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progress) {
                            TUIKitLog.i("downloadImage progress current:", progress.getCurrentSize() + ", total:" + progress.getTotalSize());
                        }

                        @Override
                        public void onError(int code, String desc) {
                            TUIKitLog.e("MessageListAdapter img getImage", code + ":" + desc);
                        }

                        @Override
                        public void onSuccess() {

                            Log.d("测试", "消息为缩略图已下载成功");
                            // savePhoto returns false for images without GPS tags, so such images
                            // produce no toast and no marker refresh.
                            if (savePhoto(localImgPath, ProjectManager.getCurrentProject().getProjectPhotoPath() + "/", StringTool.getFileName(localImgPath))) {
                                ToastUtils.showShort("地图相册导入成功");
                                ((WorkActivity)getActivity()).refreshMarker();
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Copies filepath into targetDir under a name that doesn't clash, then inserts a
     * ProjectPhotoInfo row. The name must contain a dot: the stem is the part before the first dot
     * and the extension is everything from that dot on, so IMG.1.jpg gives IMG and .1.jpg. Returns
     * true only when the image has both GPS coordinates, the copy succeeds, and the insert returns
     * a positive value.
     */
    private boolean savePhoto(String filepath, String targetDir, String filename) {
        int index1 = filename.indexOf('.');
        String file1 = filename.substring(0, index1);
        String file2 = filename.substring(filename.indexOf('.'));
        File file = new File(targetDir + file1 + file2);
        int index = 1;
        // 目标文件已存在时在文件名后追加序号
        while (file.exists()) {
            index++;
            file = new File(targetDir + file1 + "-" + index + file2);
        }
        // When IMG.jpg and IMG-2.jpg already exist, the loop stops at index 3 and the stored name
        // is IMG-3.jpg. With no clash, index stays 1 and the name is unchanged.
        String filename1 = file1 + (index == 1 ? "" : "-" + index) + file2;

        Map<String, String> map = new HashMap<>();
        try {
            // A metadata failure leaves the map empty, which fails the coordinate check below and
            // returns false without copying anything.
            map = printImageTags(new File(filepath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProjectPhotoInfo photoInfo = new ProjectPhotoInfo();
        photoInfo.create_time = DateTool.getCurrentDateTime();
        photoInfo.update_time = DateTool.getCurrentDateTime();
        photoInfo.file_name = filename1;
        photoInfo.file_alias = filename1;
        photoInfo.file_path = targetDir + filename1;

        photoInfo.latitude = map.get("latitude");
        photoInfo.longitude = map.get("longitude");
        if (!TextUtils.isEmpty(photoInfo.latitude) && !TextUtils.isEmpty(photoInfo.longitude)) {
            // The album flag is set only on the path that copies the file and inserts the row.
            photoInfo.file_map_album_flag = 1;
            try {
                FileUtils.copyFile(filepath, targetDir + filename1);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return ProjectManager.getCurrentProject().getMediaDatabase().insertProjectPhoto(photoInfo) > 0;
        }
        else {
            return false;
        }

    }

    /**
     * Reads every metadata directory of the image. Only GPS Latitude and GPS Longitude are kept,
     * converted to decimal-degree strings by pointToLatlong; size and capture time are just
     * printed. Tags absent from the image are absent from the returned map.
     */
    private static Map<String, String> printImageTags(File file) throws ImageProcessingException, Exception {
        com.drew.metadata.Metadata metadata = null;
        Map<String, String> map = new HashMap<String, String>();
        metadata = ImageMetadataReader.readMetadata(file);
        for (Directory directory : metadata.getDirectories()) {
            for (Tag tag : directory.getTags()) {
                String tagName = tag.getTagName();
                String desc = tag.getDescription();
                if (tagName.equals("Image Height")) {
                    System.out.println("图片高度: " + desc);
                } else if (tagName.equals("Image Width")) {
                    System.out.println("图片宽度: " + desc);
                } else if (tagName.equals("Date/Time Original")) {
                    System.out.println("拍摄时间: " + desc);
                } else if (tagName.equals("GPS Latitude")) {
                    System.err.println("纬度 : " + desc);
                    Log.d("ceshi", "纬度: " + desc + "----" + pointToLatlong(desc));
                    map.put("latitude", pointToLatlong(desc));
                } else if (tagName.equals("GPS Longitude")) {
                    System.err.println("经度: " + desc + "----" + pointToLatlong(desc));
                    Log.d("ceshi", "经度: " + desc + pointToLatlong(desc));
                    map.put("longitude", pointToLatlong(desc));
                }
            }
        }
        return map;
    }

    /**
     * 将度分秒形式的坐标转换为度
     * @param point 入参形似于： 116°29'30.1"
     *
     */
    public static String pointToLatlong(String point) {
        // The input needs a degree sign, a minute mark and a double-quote second mark; if one is
        // missing, substring or parseDouble throws.
        Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
        Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
        // miao holds the seconds divided by 60 and is divided by 60 again below. For 116°29'30.1"
        // the result is 116 + 29/60 + 30.1/3600, about 116.4916944.
        Double miao = Double.parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim()) / 60;
        Double duStr = du + fen / 60 + miao / 60;
        return duStr.toString();
    }

    /**
     * Upper bound for forwarding one by one. A larger selection leaves the forward dialog open and
     * sends nothing.
     */
    private static final int MAX_FORWARD_COUNT = 30;

    /**
     * 进行多选操作时，设置标题栏以及生成相册、转发、删除按钮。
     */
    private void setTitleBarWhenMultiSelectMessage() {
        mTitleBarLayout.setVisibility(View.VISIBLE);
        mTitleBarLayout.getRightGroup().setVisibility(View.GONE);
        mTitleBarLayout.getLeftGroup().setVisibility(View.VISIBLE);
        mTitleBarLayout.getLeftIcon().setVisibility(View.GONE);
        // The current left title is captured before Cancel replaces it, and is passed to
        // resetForwardState on cancel and on delete.
        final CharSequence leftTitle = mTitleBarLayout.getLeftTitle().getText();
        mTitleBarLayout.setTitle(getString(R.string.cancel), ITitleBarLayout.POSITION.LEFT);
        // Cancel leaves multi-select mode and hides both the button row and the title bar.
        mTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForwardState(leftTitle.toString());
                forwardLayout.setVisibility(View.GONE);
                mTitleBarLayout.setVisibility(View.GONE);
            }
        });

        forwardLayout.setVisibility(View.VISIBLE);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MessageInfo> messageInfoList = mAdapter.getSelectedItem();
                if (messageInfoList == null || messageInfoList.isEmpty()) {
                    ToastUtil.toastShortMessage(getString(R.string.forward_tip));
                } else {
                    if (checkFailedMessageInfos(messageInfoList)) {
                        ToastUtil.toastShortMessage(getString(R.string.forward_failed_tip));
                        return;
                    }

                    // Album import accepts image messages only. For example, three selected
                    // messages including one text message give count 1, and the whole selection is
                    // rejected.
                    int count = 0;
                    for (int i = 0; i < messageInfoList.size(); i++) {
                        if (messageInfoList.get(i).getMsgType() != MessageInfo.MSG_TYPE_IMAGE) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        ToastUtil.toastShortMessage("只能选择图片生成，请重新重新选择");
                        return;
                    }

                    // With a project open, each image is imported separately; otherwise the whole
                    // selection goes to ChooseProjectActivity in one intent.
                    if (ProjectManager.getCurrentProject().isOpen()) {
                        for (MessageInfo msg : messageInfoList) {
                            albumForMap(msg);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), ChooseProjectActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("msgInfo",(Serializable) messageInfoList);
                        startActivity(intent);
                    }
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardDialog(true);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the selected messages through the chat manager, then hides the
                // checkboxes; an empty selection only shows a prompt.
                List<MessageInfo> messageInfoList = new ArrayList<>();
                messageInfoList = mAdapter.getSelectedItem();
                if (messageInfoList == null || messageInfoList.isEmpty()) {
                    ToastUtil.toastShortMessage("please select message!");
                } else {
                    deleteMessageInfos(messageInfoList);
                    resetForwardState(leftTitle.toString());
                }
            }
        });
    }

    /**
     * Forwards the given messages to the chat id through the current manager. On success the list
     * scrolls to the end on the UI thread; errors are dropped.
     */
    private void sendMultMsg(List<MessageInfo> msgList, boolean isGroup, String id, String caption, int priority, boolean onlineUserOnly, boolean needReadReceipt) {
        getChatManager().forwardMessage(msgList,isGroup,id,caption,priority,onlineUserOnly,needReadReceipt,new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageLayout.scrollToEnd();
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * 重新进入时根据传入的会话信息刷新页面数据
     */
    @Override
    public void reStart(Bundle bundle) {
        super.reStart(bundle);
        // Repeats initView's setup for a new ChatInfo, then also replaces the title with the
        // friend remark when one is set.
        ChatInfo intent = (ChatInfo) bundle.getSerializable("chatInfo");
        if (intent.getType() == 1) {
            isGroup = false;
        } else {
            isGroup = true;
        }
        titleText.setText(intent.getChatName());
        inputLayout.setChatInfo(intent);
        if (isGroup) {
            mGroupChatManager = GroupChatManagerKit.getInstance();
            mGroupChatManager.setGroupHandler(this);
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setId(intent.getId());
            groupInfo.setChatName(intent.getChatName());
            groupInfo.setGroupType(intent.getGroupType());
            mGroupChatManager.setCurrentChatInfo(groupInfo);
            mGroupInfo = groupInfo;
            mChatInfo = mGroupInfo;
            loadChatMessages(intent.getLocateTimMessage(), intent.getLocateTimMessage() == null ? 0 : 2);
            getConversationLastMessage("group_" + intent.getId());
            TUIKitListenerManager.getInstance().setMessageSender(mGroupChatManager);
        } else {
            // A null mGroupInfo is how clickMore tells a one-to-one chat from a group.
            mGroupInfo = null;
            mChatInfo = intent;
            mC2CChatManager = C2CChatManagerKit.getInstance();
            mC2CChatManager.setCurrentChatInfo(mChatInfo);
            loadChatMessages(mChatInfo.getLocateTimMessage(), mChatInfo.getLocateTimMessage() == null ? 0 : 2);
            getConversationLastMessage("c2c_" + mChatInfo.getId());
            TUIKitListenerManager.getInstance().setMessageSender(mC2CChatManager);
        }
        initData();
        String geometries = bundle.getString("geometries");
        if (geometries!=null){
            sendSharedFeature(geometries);
        }
        List<MessageInfo> msgList = (List<MessageInfo>)bundle.getSerializable("msgList");
        if (msgList!=null&&msgList.size()>0){
            sendMultMsg(msgList,isGroup,intent.getId(),"111",0,false,false);
        }
        String mapPhoto = bundle.getString("mapPhoto");
        if (mapPhoto!=null){
            sendMessage(MessageInfoUtil.buildImageMessage(mapPhoto, true), false);
            UseRecordUtils.getInstance().sharePhoto();
            inputLayout.hideSoftInput();
        }

        // The title taken from chatName is replaced once the friendship lookup returns a non-empty
        // remark for this id; an error keeps the name.
        if (mChatInfo!=null&&mChatInfo.getId()!=null){
            List<String> userIDs = new ArrayList<>();
            userIDs.add(mChatInfo.getId());
            V2TIMManager.getFriendshipManager().getFriendsInfo(userIDs, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                    if (v2TIMFriendInfoResults!=null&&v2TIMFriendInfoResults.size()>0){
                        // Only the first result is read because exactly one id was requested.
                        V2TIMFriendInfo friendInfo = v2TIMFriendInfoResults.get(0).getFriendInfo();
                        if (!ObjectUtils.isEmpty(friendInfo.getFriendRemark())){
                            titleText.setText(friendInfo.getFriendRemark());
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * 转发单条消息：选中该消息并弹出转发对话框。
     */
    protected void forwardMessage(int position, MessageInfo messageInfo) {
        if (mAdapter != null) {
            mAdapter.setItemChecked(messageInfo.getId(), true);
            mAdapter.notifyDataSetChanged();
            // Passing false makes showForwardDialog hide the checkboxes, so forwarding a single
            // message never shows multi-select mode.
            showForwardDialog(false);
        }
    }

    /**
     * Returns the group manager when isGroup is set and the one-to-one manager otherwise; both are
     * assigned only in initView and reStart.
     */
    private ChatManagerKit getChatManager() {
        if (isGroup) {
            return mGroupChatManager;
        } else {
            return mC2CChatManager;
        }
    }

    /**
     * Loads history around locateMessage through the current manager. The provider is replaced for
     * anchor 2, or for a first load (no locate message and data returned). For anchor 2 the
     * adapter is then moved to the located message's position. Scroll loads with an anchor message
     * keep the existing provider. On error the message is toasted, and only a first load clears
     * the list.
     */
    public void loadChatMessages(V2TIMMessage locateMessage, int anchor) {
        getChatManager().loadChatMessages(anchor, locateMessage, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (anchor == 2 || (locateMessage == null && data != null)) {
                    setDataProvider((ChatProvider) data);
                }
                if (anchor == 2 && mAdapter != null) {
                    mAdapter.notifyDataSourceChanged(7, mAdapter.getLastMessagePosition(locateMessage));
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
                if (locateMessage == null) {
                    setDataProvider(null);
                }
            }
        });
    }

    /**
     * Fetches the conversation asynchronously and stores its last message for isListEnd. A null
     * conversation clears the stored message; an error keeps the previous value.
     */
    public void getConversationLastMessage(String conversationId) {
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                if (v2TIMConversation == null) {
                    mConversationLastMessage = null;
                    return;
                }
                mConversationLastMessage = v2TIMConversation.getLastMessage();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * 在更新消息或者新空降定位消息都会调用此方法
     */
    public void setDataProvider(IChatProvider chatProvider) {
        // The typing listener is attached to each new provider, so typing notices reach the title.
        if(chatProvider != null) {
            ((ChatProvider) chatProvider).setTypingListener(mTypingListener);
        }
        if (mAdapter != null) {
            mAdapter.setDataSource(chatProvider);
            // Whenever the list is non-empty, the chat manager's last-message reference is set to
            // the adapter item at position 1; for an empty list it is set to null.
            getChatManager().setLastMessageInfo(mAdapter.getItemCount() > 0 ? mAdapter.getItem(1) : null);
        }
    }

    /**
     * Sends through the current manager, passing retry on for resending a failed message. Success
     * scrolls to the end on the UI thread. Error code 9520 gets a fixed tip to share a smaller
     * feature or use a layer share instead; every other code shows the SDK's message.
     */
    public void sendMessage(MessageInfo messageInfo, boolean retry) {
        getChatManager().sendMessage(messageInfo, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageLayout.scrollToEnd();
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (errCode == 9520) {
                    ToastUtil.toastLongMessage("小班过大，请选择面积较小的小班分享或使用图层分享");
                }
                else
                    ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    /**
     * One shared runnable restores the title, so repeated typing notices keep only the newest
     * pending restore.
     */
    private Runnable mTypingRunnable = null;
    private ChatProvider.TypingListener mTypingListener = new ChatProvider.TypingListener() {
        @Override
        public void onTyping() {
            // Each notice shows the typing text and restarts a 3-second timer before the title
            // returns. The runnable is built on the first notice only, so it restores the title
            // captured at that moment.
            final String oldTitle = titleText.getText().toString();
            titleText.setText(R.string.typing);
            if (mTypingRunnable == null) {
                mTypingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText(oldTitle);
                    }
                };
            }
            titleText.removeCallbacks(mTypingRunnable);
            titleText.postDelayed(mTypingRunnable, 3000);
        }
    };

    /**
     * Shows the bottom forward dialog for the adapter's selected messages, refusing an empty
     * selection or one containing failed messages. Forward one by one hands up to
     * MAX_FORWARD_COUNT messages to the choose-contact screen under the msgList key. Merge only
     * closes the dialog and leaves multi-select mode; cancel only closes the dialog.
     */
    private void showForwardDialog(boolean multiSelected) {
        if (mAdapter == null) {
            return;
        }
        final List<MessageInfo> messageInfoList;
        messageInfoList = mAdapter.getSelectedItem();
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            ToastUtil.toastShortMessage(getString(R.string.forward_tip));
        } else {
            if (checkFailedMessageInfos(messageInfoList)) {
                ToastUtil.toastShortMessage(getString(R.string.forward_failed_tip));
                return;
            }
            if (!multiSelected) {
                mAdapter.setShowMutiSelectCheckBox(false);
            }
            final Dialog bottomDialog = new Dialog(getContext(), R.style.BottomDialog);
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.forward_dialog_layout, null);
            bottomDialog.setContentView(contentView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // The dialog content spans the screen width less 8 pixels and sits at the bottom with
            // the bottom-dialog animation.
            params.width = getResources().getDisplayMetrics().widthPixels - 8;
            contentView.setLayoutParams(params);
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
            bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            bottomDialog.show();

            contentView.findViewById(R.id.forward_one_by_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageInfoList.size() <= MAX_FORWARD_COUNT) {
                        bottomDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgList", (Serializable) messageInfoList);
                        ((WorkActivity)activity).getWorkChatViewModel().changeToChooseContactFragment(bundle);
                        resetForwardState("");
                    }
                }
            });
            contentView.findViewById(R.id.forward_merge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    resetForwardState("");
                }
            });

            contentView.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                }
            });
        }
    }

    /**
     * Type 0 loads older messages anchored on the adapter item at position 1, and type 1 loads
     * newer ones anchored on the last item. With an empty list the anchor is null. Other types are
     * ignored.
     */
    public void loadMessages(int type) {
        if (type == 0) {
            loadChatMessages(mAdapter.getItemCount() > 0 ? mAdapter.getItem(1).getTimMessage() : null, type);
        } else if (type == 1) {
            loadChatMessages(mAdapter.getItemCount() > 0 ? mAdapter.getItem(mAdapter.getItemCount() - 1).getTimMessage() : null, type);
        }
    }

    /**
     * Hands a received feature's geometries to the activity, which lets the user choose a layer to
     * paste them into.
     */
    @Override
    public void onFeatureShare(String geometries) {
        ((WorkActivity)activity).chooseLayerPasteFeature(geometries);
    }

    /**
     * After the user confirms, downloads a shared layer file into the current project's vector
     * data folder. In a custom message the file element is the one after the custom element;
     * otherwise the message's own file element is used.
     */
    @Override
    public void onLayerShare(MessageLayerShareHolder layerShareHolder, MessageInfo messageInfo) {
        DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.createTwoBtnDialog(activity, "是否加入该图层到当前工程", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
            @Override
            public void onSure() {
                V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
                V2TIMFileElem fileElem = v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM?((V2TIMFileElem)v2TIMMessage.getCustomElem().getNextElem()) : v2TIMMessage.getFileElem();
                String layerDir = ProjectManager.rootPath + ProjectManager.getCurrentProject().getProjectName() + ".Project" + "/矢量数据/";
                String layerPath = layerDir + fileElem.getFileName();
                // The target must resolve inside the vector folder. A file name such as ../x.db
                // resolves outside it, and the dialog closes without a download.
                if (!isInsideFolder(layerDir, layerPath)) {
                    dialogUtils.dismiss();
                    return;
                }
                layerShareHolder.startDownloadLayer(messageInfo, ProjectManager.rootPath + ProjectManager.getCurrentProject().getProjectName() + ".Project", layerPath);
                dialogUtils.dismiss();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. For example,
     * folder /a/b with path /a/b/../c.db gives /a/c.db, which lacks the /a/b/ prefix, so the
     * result is false. A path equal to the folder itself is also rejected, and any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Registers a downloaded layer. The layer name is the file name without its extension. The ST1
     * file must open and report its geometry type; then the layer goes into the project's
     * config.db and all layers are reloaded. The first two failures return silently; a config.db
     * that won't open shows a tip to import from the layer manager.
     */
    @Override
    public void onLayerDownloaded(String downloadPath, String filename) {
        String layerName = StringTool.getFileNameNoEx(StringTool.getFileName(filename));
        ST1Database st1 = new ST1Database();
        if (!st1.open(filename)){
            return;
        }
        if (!st1.initGeometryType()){
            return;
        }
        ConfigDatabase configDatabase = new ConfigDatabase();
        if (!configDatabase.open(downloadPath+"/config.db")) {
            ToastMessage("下载成功，但导入失败，可在图层管理页面导入");
            return;
        }
        configDatabase.insertFeatureLayer(layerName,st1);
        MapControl.getInstance().getLayerControl().reloadLayer(new LayerControl.OnReloadDownListener() {
            @Override
            public void OnReloadDown() {

            }
        });
        ToastMessage("分享图层导入成功");
        configDatabase.close();
    }



    @OnClick(R.id.work_top_bar_left_group)
    public void clickBack(){
        finish();
    }

    /**
     * One-to-one chats request the friend's details from the server under the
     * GET_FRIEND_USER_DETAIL tag, answered in onNetworkSuccess. Group chats open the group info
     * screen directly.
     */
    @OnClick(R.id.work_top_bar_right_icon)
    public void clickMore(){

        if (mGroupInfo==null){
            Task task = new Task();
            task.setServiceTag("GET_FRIEND_USER_DETAIL");
            Map<String,Object> requestParam = new HashMap<>();
            requestParam.put("id",mChatInfo.getId());
            task.setRequestObject(requestParam);
            sendRequest(task);
        }
        else{
            ((WorkActivity)activity).getWorkChatViewModel().changeToGroupInfoFragment(mGroupInfo.getId());
        }

    }

    /**
     * Handles only the friend detail request: its result is cast to FriendUser and shown on the
     * friend info screen.
     */
    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())){
            ((WorkActivity)activity).getWorkChatViewModel().changeToFriendInfoFragment((FriendUser) result);
        }
    }

    /**
     * After the user confirms, parses the shared JSON array into TrackItems and inserts each as a
     * new track in the current project. The success toast follows all inserts.
     */
    @Override
    public void onTrackShare(String geometries) {

        DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.createTwoBtnDialog(activity, "是否加入该轨迹到当前工程", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
            @Override
            public void onSure() {
                List<TrackItem> tracks = JSON.parseArray(geometries,TrackItem.class);
                for (TrackItem track:tracks){
                    // Each row gets is_delete 0 and visible 1, so it shows up as a normal visible
                    // track.
                    ContentValues values = new ContentValues();
                    values.put("name", track.name);
                    values.put("start_time", track.startTime);
                    values.put("stop_time", track.stopTime);
                    values.put("length", track.length);
                    values.put("geometry", track.geometry);
                    values.put("description", track.description);
                    values.put("is_delete", 0);
                    values.put("visible", 1);
                    ProjectManager.getCurrentProject().getTrackDatabase().createTrack(values);
                }
                ToastMessage("轨迹导入成功");
                dialogUtils.dismiss();

            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    /**
     * The group manager reports a forced exit, so the chat screen closes.
     */
    @Override
    public void onGroupForceExit() {
        finish();
    }

    @Override
    public void onGroupNameChanged(String newName) {
        titleText.setText(newName);
    }

    /**
     * Each time the fragment resumes, the title is refreshed with the friend remark for the chat
     * id when the lookup returns a non-empty one.
     */
    @Override
    public void resume() {
        super.resume();
        if (mChatInfo!=null&&mChatInfo.getId()!=null){
            List<String> userIDs = new ArrayList<>();
            userIDs.add(mChatInfo.getId());
            V2TIMManager.getFriendshipManager().getFriendsInfo(userIDs, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                    if (v2TIMFriendInfoResults!=null&&v2TIMFriendInfoResults.size()>0){
                        V2TIMFriendInfo friendInfo = v2TIMFriendInfoResults.get(0).getFriendInfo();
                        if (!ObjectUtils.isEmpty(friendInfo.getFriendRemark())){
                            titleText.setText(friendInfo.getFriendRemark());
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * Turns a location message into a one-point list for the activity's navigation.
     */
    @Override
    public void onLocationMessageClick(MessageInfo info) {
        V2TIMLocationElem contentElem = info.getTimMessage().getLocationElem();
        List<NaviLatLng> points = new ArrayList<>();
        NaviLatLng naviLatLng = new NaviLatLng();
        naviLatLng.setLongitude(contentElem.getLongitude());
        naviLatLng.setLatitude(contentElem.getLatitude());
        points.add(naviLatLng);
        ((WorkActivity)activity).naviSharedLocation(points);

    }

    /**
     * Returns the most accurate last-known fix among the enabled providers, where a smaller
     * getAccuracy value is better. Returns null when neither fine nor coarse location permission
     * is granted, or when no provider has a fix.
     */
    private Location getLastKnownLocation() {
        Location bestLocation = null;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    @Override
    public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
        // The pop-up menu's actions arrive in the OnPopActionClickListener set in initListener.
        messageLayout.showItemPopMenu(position, messageInfo, view, 1);
    }

    @Override
    public void onApplied(int unreadCount) {

    }

    @Override
    public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

    }

    @Override
    public String getFragmentName() {
        return NAME;
    }

}
