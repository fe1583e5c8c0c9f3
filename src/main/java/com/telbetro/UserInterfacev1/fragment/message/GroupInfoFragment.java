/*
 * Shows settings for one group chat: its name and member count, a member grid, a switch for
 * pinning the conversation, and actions to clear history, rename and leave. initUI creates the
 * provider and adapter and starts an asynchronous load by the "group_id" argument. Only when that
 * load succeeds does setGroupInfo fill the views, store mGroupInfo and attach the switch and
 * clear-history listeners. Navigation to the rename, add-member and delete-member screens goes
 * through the WorkActivity view model. The clear flag carries a successful history wipe to finish,
 * which then tells the view model to clear the chat.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.adapter.GroupInfoAdapter;
import com.telbetro.UserInterfacev1.dialog.DialogUtils;
import com.telbetro.UserInterfacev1.view.SwitchButton;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.GridViewInScrollView;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class GroupInfoFragment extends MessageFragment implements IGroupMemberRouter {

    public static final String NAME = "groupInfo";

    public static final int REQUEST_CHANGE_NAME = 50;
    public static final int REQUEST_ADD_MEMBER = 51;
    public static final int REQUEST_DELETE_MEMBER = 52;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.group_members)
    GridViewInScrollView groupMemberGrid;
    @BindView(R.id.name_layout)
    LinearLayout nameLayout;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.clear_layout)
    LinearLayout clearLayout;
    @BindView(R.id.delete_button)
    TextView deleteButton;
    private GroupInfoAdapter mMemberAdapter;
    /**
     * One provider serves the whole screen. It is loaded by group id in setGroupId and then used
     * by the pin, quit, rename and member-reload calls.
     */
    private GroupInfoProvider mProvider;
    /**
     * This is null until the group load succeeds. clickName checks for that, while changeName and
     * reloadGroupMember expect it to be set already.
     */
    GroupInfo mGroupInfo;
    /**
     * Set once history is cleared, and read only in finish.
     */
    boolean clear = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_group_info);
    }

    @Override
    protected void initUI() {
        mProvider = new GroupInfoProvider();
        mMemberAdapter = new GroupInfoAdapter();
        // The adapter gets this fragment as its IGroupMemberRouter, which routes add and delete
        // member actions to other screens.
        mMemberAdapter.setManagerCallBack(this);
        groupMemberGrid.setAdapter(mMemberAdapter);
        setGroupId(getArguments().getString("group_id"));
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }

    public void setGroupId(String groupId) {
        // Loading is asynchronous. On failure the error is logged and shown, and the views keep
        // their layout defaults.
        mProvider.loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                setGroupInfo((GroupInfo) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                TUIKitLog.e("loadGroupInfo", errCode + ":" + errMsg);
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    private void setGroupInfo(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        mGroupInfo = groupInfo;
        // The title reads the name plus the count in full-width brackets, so a group "Team" with 5
        // members shows "Team（5）".
        titleText.setText(groupInfo.getGroupName() + "（" + groupInfo.getMemberCount() + "）");
        mMemberAdapter.setDataSource(groupInfo);
        nameText.setText(groupInfo.getGroupName());
        // The switch is on when the chat is not pinned. Each toggle therefore sends the inverse of
        // isChecked to setTopConversation, and turning the switch off pins the conversation.
        switchButton.setChecked(!mGroupInfo.isTopChat());

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(final boolean isChecked) {
                mProvider.setTopConversation(!isChecked, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!isChecked) {
                            ToastMessage("会话已置顶");
                        } else {
                            ToastMessage("已取消置顶");
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastMessage(errCode + "置顶失败");
                    }
                });
            }

            @Override
            public boolean onCheckedPreChange() {
                return true;
            }
        });

        // History is cleared through the V2TIM message manager by group id. The dialog closes only
        // on success and stays open after a failure.
        clearLayout.setOnClickListener(v -> {
            DialogUtils dialogUtils = DialogUtils.getInstance();
            dialogUtils.createTwoBtnDialog(activity, "确定清空聊天记录？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                @Override
                public void onSure() {
                    V2TIMManager.getMessageManager().clearGroupHistoryMessage(mGroupInfo.getId(), new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            clear = true;
                            ToastMessage("聊天记录已清空");
                            dialogUtils.dismiss();
                        }

                        @Override
                        public void onError(int i, String s) {
                            ToastMessage("聊天记录清空失败");
                        }
                    });
                }

                @Override
                public void onCancel() {
                    dialogUtils.dismiss();
                }
            }).show();
        });
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    /**
     * The view model is told to clear the chat before the fragment is finished, and only if
     * history was cleared on this screen.
     */
    @Override
    public void finish() {
        if (clear) {
            ((WorkActivity) activity).getWorkChatViewModel().clearChat();
        }
        super.finish();
    }

    @OnClick(R.id.name_layout)
    public void clickName() {
        if (mGroupInfo == null) {
            return;
        }
        ((WorkActivity) activity).getWorkChatViewModel().changeToChangeGroupNameFragment(mGroupInfo.getGroupName());
    }

    @OnClick(R.id.delete_button)
    public void clickDelete() {
        DialogUtils dialogUtils = DialogUtils.getInstance();
        // The dialog is dismissed as soon as the quit request is sent, without waiting for its
        // result. The fragment finishes only once quitting succeeds.
        dialogUtils.createTwoBtnDialog(activity, "确定退出群聊？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
            @Override
            public void onSure() {
                mProvider.quitGroup(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        GroupInfoFragment.this.finish();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        TUIKitLog.e("quitGroup", errCode + ":" + errMsg);
                        ToastUtil.toastLongMessage(errMsg);
                    }
                });
                dialogUtils.dismiss();
            }

            @Override
            public void onCancel() {
                dialogUtils.dismiss();
            }
        }).show();
    }

    public void changeName(String newName) {
        // On success the new name is written into mGroupInfo, and both the title with its member
        // count and the name row are redrawn. On failure nothing local changes.
        mProvider.modifyGroupInfo(newName, 1, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                mGroupInfo.setGroupName(newName);
                titleText.setText(mGroupInfo.getGroupName() + "（" + mGroupInfo.getMemberCount() + "）");
                nameText.setText(mGroupInfo.getGroupName());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastMessage("修改名称失败");
            }
        });
    }

    public void reloadGroupMember() {
        // The member list is emptied in place before loading. On success the count is recomputed
        // from that same list, so this relies on the load refilling mGroupInfo's members.
        mGroupInfo.getMemberDetails().clear();
        mProvider.loadGroupMembers(0, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                mGroupInfo.setMemberCount(mGroupInfo.getMemberDetails().size());
                mMemberAdapter.setDataSource(mGroupInfo);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    @Override
    public void forwardAddMember(GroupInfo groupInfo) {
        ((WorkActivity) activity).getWorkChatViewModel().changeToGroupAddFragment(groupInfo);
    }

    @Override
    public void forwardDeleteMember(GroupInfo groupInfo) {
        ((WorkActivity) activity).getWorkChatViewModel().changeToGroupDeleteFragment(groupInfo);
    }

    @Override
    public void forwardListMember(GroupInfo groupInfo) {

    }
}
