/*
 * Drives one chat screen for either a one-to-one or a group conversation on the Tencent IM UI kit.
 * The ChatInfo in the start intent picks a C2C or a group chat manager, and getChatManager routes
 * loads, sends, deletes, revokes and forwards through that manager. Loaded messages reach a
 * MessageListAdapter through setDataProvider, and a successful send scrolls the list to the end.
 * Sharing features, locations, layers and tracks goes through one lazily created MapFragment
 * opened over a chosen project, guarded by the isOpenProject flag and a shared ChooseProjectDialog
 * whose listener is replaced for each action. Received shares are imported into project storage:
 * photos with GPS tags into the media database, layers into config.db and tracks into track.db.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.Manifest;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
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
import com.telbetro.DataEngine.TrackDatabase;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.Struct.ProjectPhotoInfo;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.bean.TrackItem;
import com.telbetro.UserInterfacev1.bean.custommap.CustomMap;
import com.telbetro.UserInterfacev1.dialog.ChooseProjectDialog;
import com.telbetro.UserInterfacev1.dialog.ChooseProjectDialog2;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.fragment.message.MapFragment;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话界面
 */
public class ChatActivity extends BaseActivity implements MessageFeatureShareHolder.OnFeatureShareListener, MessageLayerShareHolder.OnLayerShareListener, MessageLocationHolder.OnLocationMessageListener, GroupChatManagerKit.GroupNotifyHandler, MessageLayout.OnItemLongClickListener, MessageTrackShareHolder.OnTrackShareListener {
    @BindView(R.id.chat_title_bar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.recording_icon)
    ImageView mRecordingIcon;
    @BindView(R.id.voice_recording_view)
    View mRecordingGroup;
    @BindView(R.id.recording_tips)
    TextView mRecordingTips;
    @BindView(R.id.chat_message_layout)
    MessageLayout messageLayout;
    @BindView(R.id.chat_input_layout)
    InputLayout inputLayout;
    @BindView(R.id.title_text)
    TextView titleText;
    /**
     * Created in initData only when the message layout has no adapter yet, so it is null until
     * then; most methods below check it before use.
     */
    protected MessageListAdapter mAdapter;
    private C2CChatManagerKit mC2CChatManager;
    private GroupChatManagerKit mGroupChatManager;
    /**
     * Set once in initView from the conversation type and never changed afterwards; getChatManager
     * relies on it to choose which of the two manager fields is non-null.
     */
    private boolean isGroup = false;
    /**
     * For a group chat this points at the GroupInfo built in initView, so later renames and
     * friend-remark updates act on that object rather than on the intent's ChatInfo.
     */
    private ChatInfo mChatInfo;

    private AnimationDrawable mVolumeAnim;
    /**
     * Filled asynchronously by getConversationLastMessage; while it is still null, isListEnd
     * treats every position as the end of the list.
     */
    private V2TIMMessage mConversationLastMessage;

    @BindView(R.id.forward_layout)
    LinearLayout forwardLayout;
    @BindView(R.id.forward_button)
    Button forwardButton;
    @BindView(R.id.delete_button)
    Button deleteButton;
    @BindView(R.id.album_map_button)
    Button albumButton;
    /**
     * Messages handed over in the start intent under "msgList"; they are forwarded into this
     * conversation as soon as the view is built.
     */
    List<MessageInfo> messageInfoList;
    /**
     * Created at most once by createMapFragment and then reused: later share and navigation
     * actions call update and show on this same instance instead of building a new one.
     */
    MapFragment mapFragment;

    /**
     * One dialog instance is shared by several share actions, so each action installs its own
     * listener just before showing it; the last installed listener decides what a project choice
     * does.
     */
    private ChooseProjectDialog chooseProjectDialog;
    private ChooseProjectDialog2 chooseProjectDialog2;

    /**
     * Re-entry guard for the project-opening flows: set before a project is opened or a fragment
     * is shown and cleared afterwards, so a second tap while one is running returns early.
     */
    private boolean isOpenProject;

    /**
     * Non-null while the map fragment is on screen; onBackPressed uses it to close the fragment
     * instead of leaving the activity.
     */
    Fragment currentFragment;

    /**
     * Registered during setContentView because the activity result API requires registration
     * before the activity is started; it is launched for the friend detail screen from
     * onNetworkSuccess.
     */
    private ActivityResultLauncher launcher;

    /**
     * Stays null for one-to-one chats; clickMore uses that null check to decide between the friend
     * detail request and the group info screen.
     */
    private GroupInfo mGroupInfo;

    /**
     * Request code for the group info screen; a RESULT_OK answer clears the adapter's data source
     * in onActivityResult.
     */
    public static final int REQUEST_INFO = 0x43;

    @Override
    protected void setContentView() {
        // The layout must be inflated before ButterKnife.bind, otherwise the @BindView fields
        // cannot be found and stay null.
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // The ChatInfo extra is required: initView reads its type straight away, so a missing
        // extra fails at once.
        ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        initView(chatInfo);

        // The callback runs when the friend detail screen returns, whatever its result code, and
        // re-reads the friend's remark so a renamed contact is shown immediately.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                List<String> list = new ArrayList<>();
                list.add(mChatInfo.getId());
                V2TIMManager.getFriendshipManager().getFriendsInfo(list, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                        // Only the first result is read because the request list holds exactly one
                        // id, the current chat partner.
                        V2TIMFriendInfoResult v2TIMFriendInfoResult = v2TIMFriendInfoResults.get(0);
                        V2TIMFriendInfo friendInfo = v2TIMFriendInfoResult.getFriendInfo();
                        // An empty remark leaves the current title and chat name untouched instead
                        // of blanking them.
                        if (!ObjectUtils.isEmpty(friendInfo.getFriendRemark())) {
                            mChatInfo.setChatName(friendInfo.getFriendRemark());
                            titleText.setText(friendInfo.getFriendRemark());
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }
        });

        // A layer file path passed by another screen is shared into this chat as soon as it opens,
        // and the share is counted in the usage record.
        String sharePathLayer = getIntent().getStringExtra("layer_file_path");
        if (sharePathLayer != null) {
            MessageInfo messageInfo = MessageInfoUtil.buildLayerShareMessage(sharePathLayer);
            sendMessage(messageInfo, false);
            UseRecordUtils.getInstance().shareLayer();
        }

        // Same immediate-share path for a QR image; the false argument to buildImageMessage
        // differs from the photo paths below, which pass true.
        String sharePathImage = getIntent().getStringExtra("qr_image_path");
        if (sharePathImage != null) {
            MessageInfo messageInfo = MessageInfoUtil.buildImageMessage(sharePathImage, false);
            sendMessage(messageInfo, false);
            UseRecordUtils.getInstance().sharePhoto();
        }
    }

    private void initView(ChatInfo chatInfo) {
        // Any conversation type other than C2C is treated as a group.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            isGroup = false;
        } else {
            isGroup = true;
        }
        titleText.setText(chatInfo.getChatName());
        inputLayout.setChatInfo(chatInfo);
        if (isGroup) {
            // The group manager is a shared singleton, so this screen registers itself as the
            // group notify handler to receive forced exits and name changes.
            mGroupChatManager = GroupChatManagerKit.getInstance();
            mGroupChatManager.setGroupHandler(this);
            // A fresh GroupInfo is built from the ChatInfo fields because the group manager takes
            // a GroupInfo as its current chat; it also becomes mChatInfo.
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setId(chatInfo.getId());
            groupInfo.setChatName(chatInfo.getChatName());
            groupInfo.setGroupType(chatInfo.getGroupType());
            mGroupChatManager.setCurrentChatInfo(groupInfo);
            mGroupInfo = groupInfo;
            mChatInfo = mGroupInfo;
            // Type 2 is used when the intent points at a particular message to jump to, otherwise
            // type 0 loads the plain history.
            loadChatMessages(chatInfo.getLocateTimMessage(), chatInfo.getLocateTimMessage() == null ? 0 : 2);
            // The IM conversation id is the chat id with a "group_" prefix for groups and "c2c_"
            // for one-to-one chats; isListEnd compares sequence numbers against this
            // conversation's last message.
            getConversationLastMessage("group_"+chatInfo.getId());
            // Registers the active manager as the kit-wide message sender so other kit components
            // send through this conversation.
            TUIKitListenerManager.getInstance().setMessageSender(mGroupChatManager);
        } else {
            mChatInfo = chatInfo;
            mC2CChatManager = C2CChatManagerKit.getInstance();
            mC2CChatManager.setCurrentChatInfo(mChatInfo);
            loadChatMessages(mChatInfo.getLocateTimMessage(), mChatInfo.getLocateTimMessage() == null ? 0 : 2);
            getConversationLastMessage("c2c_"+mChatInfo.getId());
            TUIKitListenerManager.getInstance().setMessageSender(mC2CChatManager);
        }

        messageInfoList = (List<MessageInfo>) getIntent().getSerializableExtra("msgList");
        if (messageInfoList != null && messageInfoList.size() > 0) {
            // Forwarded messages go out through the chat manager's forward call with the forward
            // mode from the intent, defaulting to 0 when absent.
            sendMultMsg(messageInfoList, isGroup, chatInfo.getId(), "111", getIntent().getIntExtra("mode", 0), false, false);
        }

        // Photos chosen before opening the chat are sent one image message per path, each counted
        // as a photo share.
        ArrayList<String> list = getIntent().getStringArrayListExtra("photo");
        if (list != null && list.size() > 0) {
            for (String path : list) {
                MessageInfo msgInfo = MessageInfoUtil.buildImageMessage(path, true);
                sendMessage(msgInfo, false);
                UseRecordUtils.getInstance().sharePhoto();
                inputLayout.hideSoftInput();
            }
        }

        // Runs last so the adapter and listeners are attached after the chat manager and its first
        // load have been set up.
        initData();
    }

    private void initData() {
        // The input bar's send button is wired to the activity's sendMessage with resend false, so
        // typed messages follow the same success and error handling as shares.
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatActivity.this.sendMessage(msg, false);
            }
        });

        inputLayout.clearCustomActionList();
        // The adapter is only created when the layout has none, which keeps an existing adapter
        // and its data if initData runs again.
        if (messageLayout.getAdapter() == null) {
            mAdapter = new MessageListAdapter();
            messageLayout.setAdapter(mAdapter);
        }
        initListener();
        // Starts the screen with multi-select checkboxes hidden.
        resetForwardState("");


    }

    /**
     * Leaves multi-select mode by hiding the checkboxes and redrawing the list; safe to call
     * before the adapter exists.
     */
    private void resetForwardState(String leftTitle) {
        if (mAdapter != null) {
            mAdapter.setShowMutiSelectCheckBox(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        // The photo viewer reports long-press actions through this static listener, so the
        // viewer's album-map and forward actions act on this chat.
        PhotoViewActivity.setOnPhotoLongClickListener(new PhotoViewActivity.OnPhotoLongClickListener() {
            @Override
            public void onCreateAlbumMap(MessageInfo msgInfo) {
                // With a project already open the image is saved straight into it; otherwise
                // ChooseProjectActivity with type 0 receives the message and lets the user pick a
                // project first.
                if (ProjectManager.getCurrentProject().isOpen()) {
                    albumForMap(msgInfo);
                } else {
                    List<MessageInfo> list = new ArrayList<>();
                    list.add(msgInfo);
                    Intent intent = new Intent(ChatActivity.this, ChooseProjectActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("msgInfo", (Serializable) list);
                    startActivity(intent);
                }
            }

            @Override
            public void onForwardMsg(MessageInfo msgInfo) {
                List<MessageInfo> messageInfos = new ArrayList<>();
                messageInfos.add(msgInfo);
                // ForwardActivity receives the messages through its static setter instead of the
                // intent; mode 0 forwards them one by one.
                ForwardActivity.setMessageInfoList(messageInfos);
                Intent forwardIntent = new Intent(ChatActivity.this, ForwardActivity.class);
                forwardIntent.putExtra("mode", 0);
                startActivity(forwardIntent);
                resetForwardState("");
            }
        });

        // This activity handles both item long clicks, which open the pop menu, and user icon
        // clicks.
        messageLayout.setOnItemClickListener(this);
        messageLayout.setPopActionClickListener(new MessageLayout.OnPopActionClickListener() {
            @Override
            public void onCopyClick(int position, MessageInfo messageInfo) {
                // Without a clipboard service the copy action does nothing.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm == null) {
                    return;
                }
                // 仅文本消息可复制
                if (messageInfo != null && messageInfo.getMsgType() == 0) {
                    V2TIMTextElem textElem = messageInfo.getTimMessage().getTextElem();
                    // A text message whose IM text element is null falls back to the message's
                    // extra, which is cast to String.
                    ClipData mClipData = ClipData.newPlainText("message", textElem == null ? (String) messageInfo.getExtra() : textElem.getText());
                    cm.setPrimaryClip(mClipData);
                }
            }

            @Override
            public void onSendMessageClick(MessageInfo messageInfo, boolean sendToC2C) {
                ChatActivity.this.sendMessage(messageInfo, sendToC2C);
            }

            @Override
            public void onDeleteMessageClick(int position, MessageInfo messageInfo) {
                ChatActivity.this.deleteMessage(position, messageInfo);
            }

            @Override
            public void onRevokeMessageClick(int position, MessageInfo messageInfo) {
                ChatActivity.this.revokeMessage(position, messageInfo);
            }

            @Override
            public void onMultiSelectMessageClick(int position, MessageInfo messageInfo) {
                ChatActivity.this.multiSelectMessage(position, messageInfo);
            }

            @Override
            public void onForwardMessageClick(int position, MessageInfo messageInfo) {
                ChatActivity.this.forwardMessage(position, messageInfo);
            }

            // Same project check as the photo viewer's album action: open project saves now,
            // otherwise the user picks a project in ChooseProjectActivity.
            @Override
            public void onAlbumForMap(int position, MessageInfo messageInfo) {
                Log.d("测试", "点击了生成地图相册");
                if (ProjectManager.getCurrentProject().isOpen()) {
                    albumForMap(messageInfo);
                } else {
                    List<MessageInfo> list = new ArrayList<>();
                    list.add(messageInfo);
                    Intent intent = new Intent(ChatActivity.this, ChooseProjectActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("msgInfo", (Serializable) list);
                    startActivity(intent);
                }
            }

            @Override
            public void onCheckQrCode(int position, MessageInfo messageInfo) {
                checkQrCode(messageInfo);
            }

            @Override
            public void onLocationPosition(int position, MessageInfo messageInfo) {

            }

        });
        // Pagination requests from the list are routed to loadMessages with the kit's load type.
        messageLayout.setLoadMoreMessageHandler(new MessageLayout.OnLoadMoreHandler() {
            @Override
            public void loadMore(int type) {
                loadMessages(type);
            }

            // Reports whether the given row is at or beyond the conversation's last known message,
            // compared by IM sequence number.
            @Override
            public boolean isListEnd(int position) {
                // When either the adapter or the conversation's last message is unknown, the list
                // is treated as complete so no further loading is triggered.
                if (mAdapter == null || mConversationLastMessage == null) {
                    return true;
                }
                MessageInfo messageInfo = mAdapter.getItem(position);
                if (messageInfo == null || position < 0 || position >= mAdapter.getItemCount()) {
                    return true;
                }

                // Example: a row with seq 120 against a last message with seq 120 returns true,
                // while seq 119 returns false and more messages may be loaded.
                return messageInfo.getTimMessage().getSeq() >= mConversationLastMessage.getSeq();
            }
        });
        messageLayout.setEmptySpaceClickListener(new MessageLayout.OnEmptySpaceClickListener() {
            @Override
            public void onClick() {
                inputLayout.hideSoftInput();
            }
        });
        // Hides the soft keyboard when a tap lands on empty list space or on blank space inside a
        // message row.
        messageLayout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // A tap below the last row finds no child and simply hides the keyboard.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child == null) {
                        inputLayout.hideSoftInput();
                    } else if (child instanceof ViewGroup) {
                        ViewGroup v = (ViewGroup) child;
                        int count = v.getChildCount();
                        float x = e.getRawX();
                        float y = e.getRawY();
                        View targetView = null;
                        // Children are checked from the last to the first because later children
                        // are drawn on top, so the topmost view under the finger wins.
                        for (int i = count - 1; i >= 0; i--) {
                            View vc = v.getChildAt(i);
                            int[] location = new int[2];
                            vc.getLocationOnScreen(location);
                            // Raw screen coordinates are compared with each child's on-screen
                            // position and measured size, so a tap inside a row but outside all
                            // its children counts as a tap on blank space.
                            if (x >= location[0] && x <= location[0] + vc.getMeasuredWidth() && y >= location[1]
                                    && y <= location[1] + vc.getMeasuredHeight()) {
                                targetView = vc;
                                break;
                            }
                        }
                        if (targetView == null) {
                            inputLayout.hideSoftInput();
                        }
                    }
                }
                // Returning false lets the RecyclerView and its rows still handle the touch
                // normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // The message holders call back into this activity when a shared feature, layer, track or
        // location message is tapped.
        messageLayout.setOnFeatureShareListener(this);
        messageLayout.setOnLayerShareListener(this);
        messageLayout.setOnTrackShareListener(this);
        messageLayout.setOnLocationMessageListener(this);

        inputLayout.setChatInputHandler(new InputLayout.ChatInputHandler() {
            @Override
            public void onInputAreaClick() {
                // Posting the scroll lets the input area finish its layout change first, so the
                // list ends at the real bottom.
                inputLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        messageLayout.scrollToEnd();
                    }
                });
            }

            @Override
            public void onRecordStatusChanged(int status) {
                // Status codes from the input bar: 1 starts recording, 2 stops, 3 shows the cancel
                // hint, and 4 and 5 end the recording with an error tip.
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
                if (chooseProjectDialog == null) {
                    chooseProjectDialog = new ChooseProjectDialog(ChatActivity.this);
                }
                // The listener is set again on each tap because the dialog is shared; without this
                // a previous action's listener would handle the choice.
                chooseProjectDialog.setOnChooseProjectDialogListener(new ChooseProjectDialog.OnChooseProjectDialogListener() {
                    @Override
                    public void onChooseProject(ProjectInfo projectInfo, int mode) {
                        if (isOpenProject) {
                            return;
                        }
                        isOpenProject = true;

                        // The first share opens the chosen project and builds the map fragment;
                        // later shares reuse the fragment and switch it to the chosen project and
                        // mode.
                        if (mapFragment == null) {
                            if (ProjectManager.open(projectInfo.title)) {
                                // After a successful open the project file's modification time is
                                // set to now.
                                File file = new File(ProjectManager.rootPath + projectInfo.title + ".Project");
                                file.setLastModified(System.currentTimeMillis());
                                createMapFragment(mode, null, null);
                                addFragment(mapFragment);
                            } else {
                                // When the project cannot be opened no fragment is shown, but the
                                // dialog is still dismissed and the guard cleared below.
                                Toast.makeText(ChatActivity.this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mapFragment.update(projectInfo.title, mode);
                            showFragment(mapFragment);
                        }

                        chooseProjectDialog.dismiss();
                        isOpenProject = false;
                    }
                });
                // Mode 1 is passed to the dialog for feature sharing.
                chooseProjectDialog.show(1);
            }

            @Override
            public void onSelectShareLocation() {
                if (isOpenProject) {
                    return;
                }
                isOpenProject = true;
                openLoadingUi();
                // Opening a project can be slow, so the decision runs on an IO thread and the UI
                // work happens on the main thread in onNext with a loading overlay shown
                // meanwhile.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                        // Emits 0 when the most recent project opened, 1 when it could not be
                        // opened so the user must choose one, and 2 when the map fragment already
                        // exists.
                        if (mapFragment == null) {
                            if (ProjectManager.openRecent()) {
                                File file = new File(ProjectManager.rootPath + ProjectManager.getCurrentProject().getProjectName() + ".Project");
                                file.setLastModified(System.currentTimeMillis());
                                emitter.onNext(0);
                            } else {
                                emitter.onNext(1);
                            }
                        } else {
                            emitter.onNext(2);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull Integer integer) {
                                // The guard is cleared before branching so the nested project
                                // dialog below can set it again.
                                isOpenProject = false;
                                closeLoadingUi();
                                if (integer == 0) {
                                    // Mode 4 opens the fragment for sending the current location.
                                    createMapFragment(4, null, null);
                                    addFragment(mapFragment);
                                } else if (integer == 1) {
                                    if (chooseProjectDialog == null) {
                                        chooseProjectDialog = new ChooseProjectDialog(ChatActivity.this);
                                    }
                                    chooseProjectDialog.setOnChooseProjectDialogListener(new ChooseProjectDialog.OnChooseProjectDialogListener() {
                                        @Override
                                        public void onChooseProject(ProjectInfo projectInfo, int mode) {
                                            if (isOpenProject) {
                                                return;
                                            }
                                            isOpenProject = true;
                                            openLoadingUi();
                                            // Same three-way decision as above, but opening the
                                            // project the user picked in the dialog instead of the
                                            // most recent one.
                                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                                @Override
                                                public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                                                    if (mapFragment == null) {
                                                        if (ProjectManager.open(projectInfo.title)) {
                                                            File file = new File(ProjectManager.rootPath + projectInfo.title + ".Project");
                                                            file.setLastModified(System.currentTimeMillis());
                                                            emitter.onNext(0);
                                                        } else {
                                                            emitter.onNext(1);
                                                        }
                                                    } else {
                                                        emitter.onNext(2);
                                                    }
                                                }
                                            }).subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<Integer>() {
                                                        @Override
                                                        public void onSubscribe(@NonNull Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(@NonNull Integer integer) {
                                                            if (integer == 0) {
                                                                createMapFragment(mode, null, null);
                                                                addFragment(mapFragment);
                                                            } else if (integer == 1) {
                                                                Toast.makeText(ChatActivity.this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
                                                            } else if (integer == 2) {
                                                                mapFragment.update(projectInfo.title, mode);
                                                                showFragment(mapFragment);
                                                            }
                                                            // The loading overlay, dialog and guard are released
                                                            // after every outcome, including a failed open.
                                                            closeLoadingUi();
                                                            chooseProjectDialog.dismiss();
                                                            isOpenProject = false;
                                                        }

                                                        @Override
                                                        public void onError(@NonNull Throwable e) {

                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });
                                        }
                                    });
                                    // Mode 4 tells the dialog that the choice is for sending a
                                    // location.
                                    chooseProjectDialog.show(4);
                                } else if (integer == 2) {
                                    // A reused fragment is switched to the current project in
                                    // location mode and refreshed before being shown.
                                    mapFragment.update(ProjectManager.getCurrentProject().getProjectName(), 4);
                                    mapFragment.updateSendLocationData();
                                    showFragment(mapFragment);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onSelectShareLayer() {

                // Layer sharing requires the "AMLCCREATE" authority; without it the action stops
                // here.
                if (!User.getInstance().hasAuthority(ChatActivity.this, "AMLCCREATE"))
                    return;

                if (chooseProjectDialog == null) {
                    chooseProjectDialog = new ChooseProjectDialog(ChatActivity.this);
                }
                chooseProjectDialog.setOnChooseProjectDialogListener((projectInfo, mode) -> {
                    if (isOpenProject) {
                        return;
                    }
                    isOpenProject = true;
                    if (mapFragment == null) {
                        if (ProjectManager.open(projectInfo.title)) {
                            File file = new File(ProjectManager.rootPath + projectInfo.title + ".Project");
                            file.setLastModified(System.currentTimeMillis());

                            createMapFragment(mode, null, null);
                            addFragment(mapFragment);
                        } else {
                            Toast.makeText(ChatActivity.this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mapFragment.update(projectInfo.title, mode);
                        // 选择图层
                        mapFragment.updateChooseLayerData();
                        showFragment(mapFragment);
                    }

                    chooseProjectDialog.dismiss();
                    isOpenProject = false;
                });
                // Mode 5 is used for layer selection, matching the branch in createMapFragment
                // that loads the layer chooser.
                chooseProjectDialog.show(5);
            }

            @Override
            public void onSelectShareTrack() {
                if (chooseProjectDialog == null) {
                    chooseProjectDialog = new ChooseProjectDialog(ChatActivity.this);
                }
                chooseProjectDialog.setOnChooseProjectDialogListener((projectInfo, mode) -> {
                    if (isOpenProject) {
                        return;
                    }
                    isOpenProject = true;
                    if (mapFragment == null) {
                        if (ProjectManager.open(projectInfo.title)) {
                            File file = new File(ProjectManager.rootPath + projectInfo.title + ".Project");
                            file.setLastModified(System.currentTimeMillis());

                            createMapFragment(mode, null, null);
                            addFragment(mapFragment);
                        } else {
                            Toast.makeText(ChatActivity.this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mapFragment.update(projectInfo.title, mode);
                        // 选择轨迹
                        mapFragment.updateChooseTrackData();
                        showFragment(mapFragment);
                    }

                    chooseProjectDialog.dismiss();
                    isOpenProject = false;
                });
                // Mode 6 is used for track selection, matching the track branch in
                // createMapFragment.
                chooseProjectDialog.show(6);
            }

            @Override
            public void onSelectPhoto() {
                // Photo selection reuses ChooseProjectActivity with type 1; the chosen paths come
                // back in onActivityResult under request code 4000.
                Intent intent = new Intent(ChatActivity.this, ChooseProjectActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 4000);
            }

            @Override
            public void videoCall() {
                // While a call's floating window is shown, new calls are refused with a toast.
                if (Constents.isShowFloatWindow) {
                    ChatActivity.this.ToastMessage("当前正在使用视频或通话功能，请稍后再试");
                    return;
                }
                if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                    // One-to-one calls first fetch the partner's profile, because the call screen
                    // takes a list of user models.
                    ProfileManager.getInstance().getUserInfoByUserId(mChatInfo.getId(), new ProfileManager.GetUserInfoCallback() {
                        @Override
                        public void onSuccess(UserModel model) {
                            List<UserModel> userModelList = new ArrayList<>();
                            userModelList.add(model);
                            TRTCVideoCallActivity.startCallSomeone(TUIKitLive.getAppContext(), userModelList);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ChatActivity.this.ToastMessage(msg);
                        }
                    });
                } else {
                    // Group calls go to contact selection; 2 means video here and 1 means audio in
                    // audioCall.
                    startGroupCall(2, mChatInfo.getId());
                }
            }

            @Override
            public void audioCall() {
                if (Constents.isShowFloatWindow) {
                    ChatActivity.this.ToastMessage("当前正在使用视频或通话功能，请稍后再试");
                    return;
                }
                if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                    ProfileManager.getInstance().getUserInfoByUserId(mChatInfo.getId(), new ProfileManager.GetUserInfoCallback() {
                        @Override
                        public void onSuccess(UserModel model) {
                            List<UserModel> userModelList = new ArrayList<>();
                            userModelList.add(model);
                            TRTCAudioCallActivity.startCallSomeone(TUIKitLive.getAppContext(), userModelList);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ChatActivity.this.ToastMessage(msg);
                        }
                    });
                } else {
                    startGroupCall(1, mChatInfo.getId());
                }
            }

            private void startRecording() {
                // Any playing voice message is stopped so playback does not overlap the recording.
                AudioPlayer.getInstance().stopPlay();
                mRecordingGroup.setVisibility(View.VISIBLE);
                mRecordingIcon.setImageResource(R.drawable.recording_volume);
                // The volume drawable is an animation list; the reference is kept so
                // stopRecording, stopAbnormally and cancelRecording can stop it.
                mVolumeAnim = (AnimationDrawable) mRecordingIcon.getDrawable();
                mVolumeAnim.start();
                mRecordingTips.setTextColor(0xFFFFFFFF);
                mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.down_cancle_send));
            }

            private void stopRecording() {
                // mVolumeAnim is only assigned in startRecording, so this expects a recording to
                // have started first.
                mVolumeAnim.stop();
                mRecordingGroup.setVisibility(View.GONE);
            }

            private void stopAbnormally(int status) {
                mVolumeAnim.stop();
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
                mRecordingTips.setTextColor(0xFFFFFFFF);
                // Status 4 shows the too-short tip and any other abnormal status shows the
                // recording-failed tip.
                if (status == 4) {
                    mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.say_time_short));
                } else {
                    mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.record_fail));
                }
                mRecordingGroup.setVisibility(View.GONE);
            }

            // Only the icon and tip change here; the recording view stays visible until stop or an
            // abnormal end hides it.
            private void cancelRecording() {
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                mRecordingTips.setText(TUIKit.getAppContext().getString(R.string.up_cancle_send));
            }
        });
    }

    /**
     * Downloads the message's image and tries to read a QR code from it; a code whose text
     * contains "mapName" is offered as a custom map.
     */
    private void checkQrCode(MessageInfo messageInfo) {
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        // Non-image messages are ignored silently.
        if (v2TIMMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return;
        }
        V2TIMImageElem imageElem = v2TIMMessage.getImageElem();
        for (V2TIMImageElem.V2TIMImage timImage : imageElem.getImageList()) {
            // Only the image entry of type 0 is downloaded, and the method returns after starting
            // that one download, so at most one image is checked.
            if (timImage.getType() == 0) {
                String path = ImageUtil.generateImagePath(timImage.getUUID(), timImage.getType());
                openLoadingUi();
                timImage.downloadImage(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.showShort("识别失败，请重试");
                        closeLoadingUi();
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingUi();
                        // The downloaded file is decoded into ARGB pixels, converted to luminance,
                        // binarized with a global histogram and passed to the QR reader.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        int width = bitmap.getWidth(), height = bitmap.getHeight();
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                        GlobalHistogramBinarizer binarizer = new GlobalHistogramBinarizer(source);
                        BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
                        try {
                            Result result = new QRCodeReader().decode(binaryBitmap);
                            String content = result.getText();
                            if (content == null) {
                                ToastUtils.showShort("无效二维码");
                            } else {
                                // The decoded text is parsed as CustomMap JSON only when it
                                // contains "mapName"; any other content is reported as an invalid
                                // code.
                                if (content.contains("mapName")) {
                                    CustomMap map = new Gson().fromJson(content, CustomMap.class);
                                    DialogUtils dialogUtils = DialogUtils.getInstance();
                                    dialogUtils.createTwoBtnDialog(ChatActivity.this, "是否添加该地图到自定义地图", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onSure() {
                                            // Custom maps are kept as one JSON array string under
                                            // the "maps" preference key.
                                            String mapList = SPUtils.getInstance().getString("maps");
                                            if (TextUtils.isEmpty(mapList)) mapList = "[]"; // the first map starts the list
                                            if (!TextUtils.isEmpty(mapList)) {
                                                // The stored array is parsed, the new map appended
                                                // and the whole list written back, so each
                                                // confirmation adds one entry even if the same map
                                                // was added before.
                                                List<CustomMap> list = new Gson().fromJson(mapList, new TypeToken<List<CustomMap>>() {
                                                }.getType());
                                                list.add(map);
                                                String json = new Gson().toJson(list);
                                                SPUtils.getInstance().put("maps", json);
                                                ToastUtils.showShort("地图已添加");
                                            }
                                            dialogUtils.dismiss();
                                        }
                                    }).show();
                                } else {
                                    ToastUtils.showShort("无效二维码");
                                }
                            }
                        } catch (NotFoundException | ChecksumException | FormatException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("未找到二维码");
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Starts contact selection for a group call: 2 opens it for video and 1 for audio; other
     * values do nothing.
     */
    private static void startGroupCall(int callType, String groupId) {
        if (callType == 2) {
            SelectContactActivity.start(TUIKitLive.getAppContext(), groupId, 2);
        } else if (callType == 1) {
            SelectContactActivity.start(TUIKitLive.getAppContext(), groupId, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4000 is the photo picker started from onSelectPhoto; -1 is Activity.RESULT_OK.
        if (requestCode == 4000) {
            if (resultCode == -1 && data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("photo");
                // Each returned path becomes its own image message, sent and counted the same way
                // as photos passed in the start intent.
                for (String path : list) {
                    MessageInfo msgInfo = MessageInfoUtil.buildImageMessage(path, true);
                    sendMessage(msgInfo, false);
                    UseRecordUtils.getInstance().sharePhoto();
                    inputLayout.hideSoftInput();
                }
            }
        } else if (requestCode == REQUEST_INFO) {
            if (resultCode == RESULT_OK) {
                // Returning from group info with RESULT_OK clears the list's data source.
                mAdapter.setDataSource(null);
            }
        }
    }

    /**
     * @param mode     操作地图的模式
     * @param item     添加几何数据时去显示，导航地图时用来去获取目的地
     * @param descName 如果导航地图不为空则表示目的地位置的描述
     */
    private void createMapFragment(int mode, Object item, String descName) {
        // Replaces mapFragment with a new instance; the mode-specific work waits for onInitFinish,
        // because the fragment is not ready until it has been added and initialised.
        mapFragment = new MapFragment();
        mapFragment.setOnMapFragmentListener(new MapFragment.OnMapFragmentListener() {
            @Override
            public void onInitFinish() {
                // mode, item and descName are captured by this listener, so the values given at
                // creation are applied once the map is ready.
                mapFragment.update(mode);
                if (mode == 2) {
                    //粘贴几何数据
                    mapFragment.setPasteGeometries((String) item);
                } else if (mode == 3) {
                    //导航地图
                    mapFragment.startNavi((List<NaviLatLng>) item, descName);
                } else if (mode == 5) {
                    // 选择图层
                    mapFragment.updateChooseLayerData();
                } else if (mode == 4) {
                    // 发送位置
                    mapFragment.updateSendLocationData();
                } else if (mode == 6) {
                    mapFragment.updateChooseTrackData();
                }
            }

            @Override
            public void finish() {
                // Hiding the fragment also clears currentFragment, so the next back press leaves
                // the activity.
                hideFragment(mapFragment);
            }

            @Override
            public void sendSharedFeature(String shareData) {
                // The fragment is closed before sending so the chat is visible when the message
                // appears.
                mapFragment.finish();
                MessageInfo msgInfo = MessageInfoUtil.buildFeatureShareMessage(shareData);
                sendMessage(msgInfo, false);
                UseRecordUtils.getInstance().shareFeature();
                inputLayout.hideSoftInput();
            }

            @Override
            public void sendLocation(String monitorSiteName, String locationAddress, double longitude, double latitude) {
                mapFragment.finish();
                // Site name and address are joined with ";" into the one description field of the
                // location message.
                MessageInfo msgInfo = MessageInfoUtil.buildLocationShareMessage(monitorSiteName + ";" + locationAddress, longitude, latitude);
                sendMessage(msgInfo, false);
                UseRecordUtils.getInstance().shareLocation();
                inputLayout.hideSoftInput();
            }

            @Override
            public void onChooseLayer(List<MapFragment.LayerItem> layerList) {
                // Each chosen layer is sent as its own message; the fragment is not finished here.
                for (MapFragment.LayerItem layerItem : layerList) {
                    MessageInfo msgInfo = MessageInfoUtil.buildLayerShareMessage(layerItem.getPath());
                    sendMessage(msgInfo, false);
                    UseRecordUtils.getInstance().shareLayer();
                    inputLayout.hideSoftInput();
                }
            }

            @Override
            public void onChooseTrack(String geometry) {
                mapFragment.finish();
                MessageInfo msgInfo = MessageInfoUtil.buildTrackShareMessage(geometry);
                sendMessage(msgInfo, false);
                // A track share is counted with the same usage counter as a feature share.
                UseRecordUtils.getInstance().shareFeature();
                inputLayout.hideSoftInput();
            }
        });
    }

    protected void deleteMessage(int position, MessageInfo messageInfo) {
        // The deletion itself is done by the current chat manager.
        getChatManager().deleteMessage(position, messageInfo);
    }

    protected void deleteMessages(List<Integer> positionList) {
        getChatManager().deleteMessages(positionList);
    }

    protected void deleteMessageInfos(List<MessageInfo> messageInfoList) {
        getChatManager().deleteMessageInfos(messageInfoList);
    }

    protected boolean checkFailedMessage(List<Integer> positionList) {
        return getChatManager().checkFailedMessages(positionList);
    }

    protected boolean checkFailedMessageInfos(List<MessageInfo> messageInfoList) {
        return getChatManager().checkFailedMessageInfos(messageInfoList);
    }

    protected void revokeMessage(int position, MessageInfo messageInfo) {
        getChatManager().revokeMessage(position, messageInfo);
    }

    protected void multiSelectMessage(int position, MessageInfo messageInfo) {
        if (mAdapter == null) {
            return;
        }
        // Enters multi-select mode with the long-pressed message already ticked, then switches the
        // title bar to the multi-select controls.
        mAdapter.setShowMutiSelectCheckBox(true);
        mAdapter.setItemChecked(messageInfo.getId(), true);
        mAdapter.notifyDataSetChanged();
        setTitleBarWhenMultiSelectMessage();
    }

    /**
     * 图片消息生成地图相册
     */
    private void albumForMap(MessageInfo messageInfo) {
        // Saves an image message into the current project's photo folder as a map-album photo;
        // non-image messages are ignored.
        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        if (v2TIMMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return;
        }
        V2TIMImageElem imageElem = v2TIMMessage.getImageElem();
        List<V2TIMImageElem.V2TIMImage> images = imageElem.getImageList();
        String originImagePath = ImageUtil.getOriginImagePath(messageInfo);
        boolean success = originImagePath != null;
        // When the original image is already on the device it is saved directly without
        // downloading.
        if (!TextUtils.isEmpty(originImagePath)) {
            savePhoto(originImagePath, ProjectManager.getCurrentProject().getProjectPhotoPath() + "/", StringTool.getFileName(originImagePath));
        } else {
            for (int i = 0; i < images.size(); i++) {
                V2TIMImageElem.V2TIMImage timImage = images.get(i);
                // Otherwise the type 0 image is downloaded to a kit-generated path and saved once
                // the download finishes.
                if (timImage.getType() == 0 && !success) {
                    String path = ImageUtil.generateImagePath(timImage.getUUID(), timImage.getType());
                    Log.d("测试", "消息的图片类型:" + timImage.getType() + "");
                    timImage.downloadImage(path, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                            TUIKitLog.i("downloadImage progress current:", v2ProgressInfo.getCurrentSize() + ", total:" + v2ProgressInfo.getTotalSize());
                        }

                        @Override
                        public void onError(int i, String s) {
                            TUIKitLog.e("MessageListAdapter img getImage", i + ":" + s);
                        }

                        @Override
                        public void onSuccess() {
                            // The message is given the downloaded path so later uses of it can
                            // read the local file.
                            messageInfo.setDataPath(path);
                            Log.d("测试", "消息为缩略图已下载成功");
                            savePhoto(path, ProjectManager.getCurrentProject().getProjectPhotoPath() + "/", StringTool.getFileName(path));
                        }
                    });
                }
            }
        }
    }

    private boolean savePhoto(String path, String rootPath, String fileName) {
        // The name is split at its first dot: for "a.b.jpg" the base is "a" and the suffix
        // ".b.jpg".
        String fileName2 = fileName.substring(0, fileName.indexOf('.'));
        String suffix = fileName.substring(fileName.indexOf('.'));

        // 重名时追加序号
        File file = new File(rootPath + fileName2 + suffix);
        int number = 1;
        // Finds the first unused name by numbering from 2: if "a.jpg" and "a-2.jpg" exist, number
        // ends at 3 and the target is "a-3.jpg".
        while (file.exists()) {
            number++;
            file = new File(rootPath + fileName2 + "-" + number + suffix);
        }
        String goalFileName = fileName2 + (number == 1 ? "" : "-" + number) + suffix;

        Map<String, String> message = new HashMap<>();
        try {
            // Metadata read errors are swallowed and leave the map empty, which the coordinate
            // check below then rejects.
            message = printImageTags(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ProjectPhotoInfo projectPhotoInfo = new ProjectPhotoInfo();
        projectPhotoInfo.create_time = DateTool.getCurrentDateTime();
        projectPhotoInfo.update_time = DateTool.getCurrentDateTime();
        projectPhotoInfo.file_name = goalFileName;
        projectPhotoInfo.file_alias = goalFileName;
        projectPhotoInfo.file_path = rootPath + goalFileName;
        projectPhotoInfo.latitude = message.get("latitude");
        projectPhotoInfo.longitude = message.get("longitude");

        // Photos without both GPS coordinates are not imported: the method returns false before
        // copying anything.
        if (TextUtils.isEmpty(projectPhotoInfo.latitude) || TextUtils.isEmpty(projectPhotoInfo.longitude)) {
            return false;
        }

        // The flag marks the record as a map-album photo.
        projectPhotoInfo.file_map_album_flag = 1;

        try {
            // The file is copied before the database insert, so a failed copy leaves no record
            // behind.
            FileUtils.copyFile(path, rootPath + goalFileName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        long id = ProjectManager.getCurrentProject().getMediaDatabase().insertProjectPhoto(projectPhotoInfo);
        ToastUtils.showShort("导入成功");
        // Success means the insert returned a positive row id.
        return id > 0;
    }

    /**
     * Walks every metadata directory and tag of the image, prints size and capture time, and
     * returns decimal latitude and longitude under "latitude" and "longitude" when those GPS tags
     * are present.
     */
    private static Map<String, String> printImageTags(File file) throws ImageProcessingException, Exception {
        Map<String, String> re_map = new HashMap<>();

        Metadata metadata = ImageMetadataReader.readMetadata(file);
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
                    // The tag's degrees, minutes and seconds text is converted to decimal degrees
                    // before being stored.
                    re_map.put("latitude", pointToLatlong(desc));
                } else if (tagName.equals("GPS Longitude")) {
                    System.err.println("经度: " + desc + "----" + pointToLatlong(desc));
                    Log.d("ceshi", "经度: " + desc + pointToLatlong(desc));
                    re_map.put("longitude", pointToLatlong(desc));
                }
            }
        }
        return re_map;
    }

    /**
     * 度分秒转换成十进制度数
     *
     * @return 十进制度数字符串
     */
    public static String pointToLatlong(String point) {
        // Expects text with °, ' and " markers; a value without them makes indexOf return -1 and
        // substring throw.
        Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
        Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
        Double miao = Double.parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim());
        // Example: 30° 15' 36" gives 30 + 15/60 + 36/3600, about 30.26.
        Double duStr = du + fen / 60 + miao / 60 / 60;
        return duStr.toString();
    }

    protected void forwardMessage(int position, MessageInfo messageInfo) {
        if (mAdapter == null) {
            return;
        }
        // Ticks the pressed message without showing checkboxes, then opens the forward dialog for
        // it alone.
        mAdapter.setItemChecked(messageInfo.getId(), true);
        mAdapter.notifyDataSetChanged();
        showForwardDialog(false);
    }

    private void setTitleBarWhenMultiSelectMessage() {
        mTitleBarLayout.setVisibility(View.VISIBLE);
        mTitleBarLayout.getRightGroup().setVisibility(View.GONE);
        mTitleBarLayout.getLeftGroup().setVisibility(View.VISIBLE);
        mTitleBarLayout.getLeftIcon().setVisibility(View.GONE);
        // The current left title is captured before it is replaced with the cancel label, and
        // passed back when multi-select ends.
        CharSequence leftTitle = mTitleBarLayout.getLeftTitle().getText();
        mTitleBarLayout.setTitle(getString(R.string.cancel), ITitleBarLayout.POSITION.LEFT);
        mTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves multi-select mode and hides both the action bar and the title
                // bar.
                resetForwardState(leftTitle.toString());
                forwardLayout.setVisibility(View.GONE);
                mTitleBarLayout.setVisibility(View.GONE);
            }
        });

        forwardLayout.setVisibility(View.VISIBLE);

        //生成地图相册
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album button works on every ticked message and refuses an empty selection or
                // one containing failed messages.
                List<MessageInfo> infos = mAdapter.getSelectedItem();
                if (infos == null || infos.isEmpty()) {
                    ToastUtil.toastShortMessage(getString(R.string.forward_tip));
                    return;
                }
                if (checkFailedMessageInfos(infos)) {
                    ToastUtil.toastShortMessage(getString(R.string.forward_failed_tip));
                    return;
                }
                int other = 0;
                for (int i = 0; i < infos.size(); i++) {
                    // 32 为图片消息
                    if (infos.get(i).getMsgType() != 32) {
                        other++;
                    }
                }
                // A single non-image message in the selection cancels the whole action.
                if (other > 0) {
                    ToastUtil.toastShortMessage("只能选择图片生成，请重新重新选择");
                    return;
                }
                // With an open project each image is saved now; otherwise the whole selection goes
                // to ChooseProjectActivity with type 0.
                if (ProjectManager.getCurrentProject().isOpen()) {
                    for (MessageInfo info : infos) {
                        albumForMap(info);
                    }
                } else {
                    Intent intent = new Intent(ChatActivity.this, ChooseProjectActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("msgInfo", (Serializable) infos);
                    startActivity(intent);
                }
            }
        });

        //转发
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true keeps the checkboxes visible while the forward dialog is shown.
                showForwardDialog(true);
            }
        });

        //删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MessageInfo> list = new ArrayList<>();
                List<MessageInfo> infos = mAdapter.getSelectedItem();
                if (infos == null || infos.isEmpty()) {
                    ToastUtil.toastShortMessage("please select message!");
                    return;
                }
                // Deletes the ticked messages through the chat manager and then leaves
                // multi-select mode; the action bar stays visible.
                deleteMessageInfos(infos);
                resetForwardState(leftTitle.toString());
            }
        });


    }

    private void sendMultMsg(List<MessageInfo> infos, boolean isGroup, String id, String forwardTitle, int forwardMode, boolean sendToC2C, boolean isGroupMessageReadReceipt) {
        // Sends the given messages into this conversation through the chat manager's forward call,
        // scrolling to the end on success; errors are ignored.
        getChatManager().forwardMessage(infos, isGroup, id, forwardTitle, forwardMode, sendToC2C, isGroupMessageReadReceipt, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The success callback may not run on the main thread, so the scroll is posted to
                // the UI thread.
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
     * Returns whichever manager initView set up; the other field is null, so this must not be used
     * before initView.
     */
    private ChatManagerKit getChatManager() {
        if (isGroup) {
            return mGroupChatManager;
        }
        return mC2CChatManager;
    }

    public void loadChatMessages(V2TIMMessage locateMessage, int type) {
        // Loads a page of history around locateMessage: type 2 jumps to that message, while
        // loadMessages uses 0 and 1 for paging from the list's first and last items.
        getChatManager().loadChatMessages(type, locateMessage, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The provider is replaced for a jump, or for the first load when there is no
                // anchor message and the kit returned data.
                if (type == 2 || (locateMessage == null && data != null)) {
                    setDataProvider((ChatProvider) data);
                }
                if (type == 2 && mAdapter != null) {
                    // After a jump the adapter is told to position the list at the located
                    // message.
                    int position = mAdapter.getLastMessagePosition(locateMessage);
                    mAdapter.notifyDataSourceChanged(7, position);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
                // A failed first load installs an empty provider; a failed page load keeps the
                // current messages.
                if (locateMessage == null) {
                    setDataProvider(null);
                }
            }
        });
    }

    /**
     * Fetches the conversation to remember its last message for isListEnd; a null conversation
     * clears it and errors leave the old value.
     */
    public void getConversationLastMessage(String conversationID) {
        V2TIMManager.getConversationManager().getConversation(conversationID, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                if (v2TIMConversation == null) {
                    mConversationLastMessage = null;
                    return;
                }
                mConversationLastMessage = v2TIMConversation.getLastMessage();
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void setDataProvider(IChatProvider provider) {
        if (provider != null) {
            ((ChatProvider) provider).setTypingListener(mTypingListener);
        }
        if (mAdapter != null) {
            mAdapter.setDataSource(provider);
            // The chat manager's last-message info is taken from the item at index 1 when the list
            // is not empty, and cleared otherwise.
            getChatManager().setLastMessageInfo(mAdapter.getItemCount() > 0 ? mAdapter.getItem(1) : null);

        }

    }

    /**
     * resend is passed straight to the chat manager and is true only when the pop menu's send
     * action asks for it.
     */
    public void sendMessage(MessageInfo msg, boolean resend) {
        getChatManager().sendMessage(msg, resend, new IUIKitCallBack() {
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
                // Error 9520 gets a specific tip asking the user to share a smaller feature or
                // share the layer instead; any other error shows the kit's message.
                if (errCode == 9520) {
                    ToastUtil.toastLongMessage("小班过大，请选择面积较小的小班分享或使用图层分享");
                } else {
                    ToastUtil.toastLongMessage(errMsg);
                }
            }
        });
    }

    private ChatProvider.TypingListener mTypingListener = new ChatProvider.TypingListener() {
        @Override
        public void onTyping() {
            // 对方正在输入...
            String oldTitle = titleText.getText().toString();
            titleText.setText(R.string.typing);
            if (mTypingRunnable == null) {
                mTypingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText(oldTitle);
                    }
                };
            }
            // Removing the pending restore first means each new typing event restarts the 3000 ms
            // wait instead of stacking restores.
            titleText.removeCallbacks(mTypingRunnable);
            titleText.postDelayed(mTypingRunnable, 3000);
        }
    };

    private Runnable mTypingRunnable = null;

    /**
     * Shows the bottom forward dialog for the ticked messages; isForwardSelect is true when called
     * from the multi-select bar and keeps the checkboxes shown.
     */
    private void showForwardDialog(boolean isForwardSelect) {
        if (mAdapter == null) return;

        final List<MessageInfo> messageInfos = mAdapter.getSelectedItem();
        if (messageInfos == null || messageInfos.isEmpty()) {
            ToastUtil.toastShortMessage(getString(R.string.forward_tip));
            return;
        }

        // Messages that failed to send cannot be forwarded, so any failed one in the selection
        // blocks the dialog.
        if (checkFailedMessageInfos(messageInfos)) {
            ToastUtil.toastShortMessage(getString(R.string.forward_failed_tip));
            return;
        }
        if (!isForwardSelect) {
            mAdapter.setShowMutiSelectCheckBox(false);
        }

        //show dialog
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.forward_dialog_layout, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        //设置dialog宽度

        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 8;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        contentView.findViewById(R.id.forward_one_by_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-by-one forwarding is limited to 30 messages; a larger selection shows a
                // toast and keeps the dialog open.
                if (messageInfos.size() > 30) {
                    ToastUtils.showShort("超出限制条数");
                } else {
                    bottomDialog.dismiss();
                    ForwardActivity.setMessageInfoList(messageInfos);
                    Intent intent = new Intent(ChatActivity.this, ForwardActivity.class);
                    intent.putExtra("mode", 0);
                    startActivity(intent);
                    resetForwardState("");
                }
            }
        });

        contentView.findViewById(R.id.forward_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merged forwarding has no count limit and uses ForwardActivity mode 1.
                bottomDialog.dismiss();
                ForwardActivity.setMessageInfoList(messageInfos);
                Intent intent = new Intent(ChatActivity.this, ForwardActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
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

    public void loadMessages(int type) {
        if (type == 0) {
            // Type 0 anchors on the message at index 1 and type 1 on the last message; an empty
            // list loads with no anchor.
            loadChatMessages(mAdapter.getItemCount() > 0 ? mAdapter.getItem(1).getTimMessage() : null, type);
        } else if (type == 1) {
            loadChatMessages(mAdapter.getItemCount() > 0 ? mAdapter.getItem(mAdapter.getItemCount() - 1).getTimMessage() : null, type);
        }
    }

    private void addFragment(Fragment to) {
        // Adds the fragment to the container and records it as current so back presses close it.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right).add(R.id.fragment_container, to).show(to).commit();
        currentFragment = to;
    }

    private void showFragment(Fragment to) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right).show(to).commit();
        currentFragment = to;
    }

    private void hideFragment(Fragment to) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_in_right_to_left, R.anim.pop_out_left_to_right).hide(to).commit();
        currentFragment = null;
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            // Back closes the map fragment through its own finish, which calls the listener that
            // hides it.
            mapFragment.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 分享的要素数据为要素JSON数据
     */
    @Override
    public void onFeatureShare(String source) {
        // Opens a chosen project in paste mode with the shared feature JSON, so the feature can be
        // copied into that project.
        if (chooseProjectDialog == null) {
            chooseProjectDialog = new ChooseProjectDialog(ChatActivity.this);
        }
        chooseProjectDialog.setOnChooseProjectDialogListener(new ChooseProjectDialog.OnChooseProjectDialogListener() {
            @Override
            public void onChooseProject(ProjectInfo projectInfo, int mode) {
                if (isOpenProject) {
                    return;
                }
                isOpenProject = true;
                if (mapFragment == null) {
                    if (ProjectManager.open(projectInfo.title)) {
                        File file = new File(ProjectManager.rootPath + projectInfo.title + ".Project");
                        file.setLastModified(System.currentTimeMillis());
                        // The JSON is passed to createMapFragment as item and pasted once the new
                        // fragment has finished initialising.
                        createMapFragment(mode, source, null);
                        addFragment(mapFragment);
                    } else {
                        Toast.makeText(ChatActivity.this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A reused fragment is switched to the chosen project and receives the JSON
                    // directly.
                    mapFragment.update(projectInfo.title, mode);
                    mapFragment.setPasteGeometries(source);
                    showFragment(mapFragment);
                }

                chooseProjectDialog.dismiss();
                isOpenProject = false;
            }
        });
        // Mode 2 is used for pasting shared features.
        chooseProjectDialog.show(2);
    }

    @Override
    public void onLayerShare(MessageLayerShareHolder messageLayerShareHolder, MessageInfo msg) {
        // a new dialog for each tap: its listener holds this message
            chooseProjectDialog2 = new ChooseProjectDialog2(ChatActivity.this, new ChooseProjectDialog2.OnChooseProjectDialogListener() {
                @Override
                public void onChooseProject(ProjectInfo projectInfo) {
                    // A layer message may carry its file either as the element after a custom
                    // element or as a plain file element.
                    V2TIMMessage timMessage = msg.getTimMessage();
                    V2TIMFileElem fileElem = null;
                    if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        fileElem = (V2TIMFileElem) timMessage.getCustomElem().getNextElem();
                    } else {
                        fileElem = timMessage.getFileElem();
                    }
                    // The layer is stored in the chosen project's vector data folder under the
                    // received file's own name.
                    String layerFolder = ProjectManager.rootPath + projectInfo.title + ".Project/矢量数据/";
                    String layerFilePath = layerFolder + new File(fileElem.getFileName()).getName();
                    // getName drops any directory part of the received name, and the canonical
                    // check confirms the result still lies inside the layer folder; otherwise the
                    // download is refused.
                    if (!isInsideFolder(layerFolder, layerFilePath)) {
                        ToastMessage("图层文件名无效");
                        chooseProjectDialog2.dismiss();
                        return;
                    }
                    // The holder performs the download and reports completion through
                    // onLayerDownloaded with the project folder and target file.
                    messageLayerShareHolder.startDownloadLayer(msg, ProjectManager.rootPath + projectInfo.title + ".Project", layerFilePath);
                    chooseProjectDialog2.dismiss();
                }
            });
        chooseProjectDialog2.show();
    }

    /**
     * Compares canonical paths after resolving "..", links and relative parts; the trailing
     * separator keeps "/a/b" from matching "/a/bc/x". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 分享的图层下载成功
     */
    @Override
    public void onLayerDownloaded(String rootPath, String layerFilePath) {
        // The layer name recorded in config.db is the file name without its extension.
        String fileName = StringTool.getFileName(layerFilePath);
        String fileNameNoEx = StringTool.getFileNameNoEx(fileName);
        //判断是不是图层文件
        ST1Database st1Database = new ST1Database();
        // The file is registered only if it opens as an ST1 database and its geometry type can be
        // read; otherwise nothing happens after the download.
        if (st1Database.open(layerFilePath) && st1Database.initGeometryType()) {
            ConfigDatabase configDatabase = new ConfigDatabase();
            // When the project's config.db cannot be opened, the downloaded layer stays on disk
            // and the user is told to import it from layer management.
            if (!configDatabase.open(rootPath + "/config.db")) {
                ToastMessage("下载成功，但导入失败，可在图层管理页面导入");
            } else {
                configDatabase.insertFeatureLayer(fileNameNoEx, st1Database);
                ToastMessage("分享图层导入成功");
                configDatabase.close();
            }
        }
    }

    @OnClick(R.id.title_back_img)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.title_more_img)
    public void clickMore() {
        //存在群组：查看群组信息
        //不存在群组：获取好友详情
        if (mGroupInfo == null) {
            Task task = new Task();
            task.setServiceTag("GET_FRIEND_USER_DETAIL");
            HashMap<String, Object> request = new HashMap<>();
            request.put("id", mChatInfo.getId());
            task.setRequestObject(request);
            sendRequest(task);
        } else {
            Intent intent = new Intent(ChatActivity.this, GroupInfoActivity.class);
            intent.putExtra("group_id", mGroupInfo.getId());
            // Group chats open the group info screen, whose RESULT_OK is handled in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_INFO);
        }
    }

    @Override
    protected void onNetworkSuccess(Task task, Object object) {
        super.onNetworkSuccess(task, object);
        // Only the friend detail request is handled here; its FriendUser result opens the friend
        // screen through launcher so the remark can be refreshed on return.
        if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())) {
            Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
            FriendUser friendUser = (FriendUser) object;
            intent.putExtra("user", friendUser);
            launcher.launch(intent);
        }
    }


    @Override
    public void onLocationMessageClick(MessageInfo msgInfo) {
        // Builds a single navigation destination from the message's longitude and latitude.
        V2TIMMessage v2TIMMessage = msgInfo.getTimMessage();
        V2TIMLocationElem locationElem = v2TIMMessage.getLocationElem();
        List<NaviLatLng> endPoint = new ArrayList<>();
        NaviLatLng naviLatLng = new NaviLatLng();
        naviLatLng.setLongitude(locationElem.getLongitude());
        naviLatLng.setLatitude(locationElem.getLatitude());
        endPoint.add(naviLatLng);

        if (isOpenProject) {
            return;
        }
        isOpenProject = true;

        // Without a map fragment the most recent project is opened for navigation; if none opens,
        // the user picks a project in the dialog with mode 3.
        if (mapFragment == null) {
            if (ProjectManager.openRecent()) {
                File file = new File(ProjectManager.rootPath + ProjectManager.getCurrentProject().getProjectName() + ".Project");
                file.setLastModified(System.currentTimeMillis());

                // Mode 3 starts navigation to the point once the fragment has initialised, using
                // the message's description for the destination.
                createMapFragment(3, endPoint, locationElem.getDesc());
                addFragment(mapFragment);
            } else {
                if (chooseProjectDialog == null) {
                    chooseProjectDialog = new ChooseProjectDialog(ChatActivity.this);
                }
                chooseProjectDialog.setOnChooseProjectDialogListener(new ChooseProjectDialog.OnChooseProjectDialogListener() {
                    @Override
                    public void onChooseProject(ProjectInfo projectInfo, int mode) {
                        if (isOpenProject) {
                            return;
                        }
                        isOpenProject = true;
                        if (mapFragment == null) {
                            if (ProjectManager.open(projectInfo.title)) {
                                File file = new File(ProjectManager.rootPath + projectInfo.title + ".Project");
                                file.setLastModified(System.currentTimeMillis());

                                // Here the description is not passed, so a fragment created
                                // through the project dialog navigates without the destination
                                // description.
                                createMapFragment(mode, endPoint, null);
                                addFragment(mapFragment);
                            } else {
                                Toast.makeText(ChatActivity.this, "工程文件打开失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mapFragment.update(projectInfo.title, mode);
                            mapFragment.startNavi(endPoint, locationElem.getDesc());
                            showFragment(mapFragment);
                        }

                        chooseProjectDialog.dismiss();
                        isOpenProject = false;
                    }
                });
                chooseProjectDialog.show(3);
            }
        } else {
            // A reused fragment switches to the current project in navigation mode and starts
            // navigation at once.
            mapFragment.update(ProjectManager.getCurrentProject().getProjectName(), 3);
            mapFragment.startNavi(endPoint, locationElem.getDesc());
            showFragment(mapFragment);
        }
        // The guard is cleared here on every path, including while the project dialog is still
        // open.
        isOpenProject = false;
    }


    @Override
    public void onApplied(int size) {

    }

    @Override
    public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

    }

    @Override
    public void onGroupForceExit() {
        // A forced exit from the group closes the chat.
        finish();
    }

    @Override
    public void onGroupNameChanged(String newName) {
        titleText.setText(newName);
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return true;
    }

    /**
     * Returns the most accurate last known fix from all enabled providers, judged by the smallest
     * accuracy radius, or null without a location permission or any fix.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Example: fixes with accuracy 30 m and 12 m leave the 12 m one as best.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    @Override
    public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
        // Long-pressing a message opens its pop menu, whose actions are handled by the pop action
        // listener set in initListener.
        messageLayout.showItemPopMenu(position, messageInfo, view);
    }


    @Override
    public void onTrackShare(String geometry) {
        // a new dialog for each tap: its listener holds this message
            chooseProjectDialog2 = new ChooseProjectDialog2(ChatActivity.this, new ChooseProjectDialog2.OnChooseProjectDialogListener() {
                @Override
                public void onChooseProject(ProjectInfo projectInfo) {
                    TrackDatabase trackDatabase = new TrackDatabase();
                    // Tracks are imported into the chosen project's track.db; if it cannot be
                    // opened the user is told and nothing is inserted.
                    if (!trackDatabase.open(ProjectManager.rootPath + projectInfo.title + ".Project" + "/track.db")) {
                        ToastMessage("该工程轨迹文件缺失，请重试");
                        return;
                    }
                    // The shared geometry is a JSON array of TrackItem objects parsed with
                    // fastjson.
                    List<TrackItem> trackItems = JSON.parseArray(geometry, TrackItem.class);
                    for (TrackItem item : trackItems) {
                        ContentValues cv = new ContentValues();
                        cv.put("name", item.name);
                        cv.put("start_time", item.startTime);
                        cv.put("stop_time", item.stopTime);
                        cv.put("length", item.length);
                        cv.put("geometry", item.geometry);
                        cv.put("description", item.description);
                        // Each imported track is stored as not deleted and visible.
                        cv.put("is_delete", 0);
                        cv.put("visible", 1);
                        trackDatabase.createTrack(cv);
                    }
                    ToastMessage("轨迹导入成功");
                }
            });
        chooseProjectDialog2.show();
    }
}
