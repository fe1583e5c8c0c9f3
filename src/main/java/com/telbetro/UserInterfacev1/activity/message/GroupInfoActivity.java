/*
 * Shows one group's settings screen. It loads the group whose id arrives in the launching Intent,
 * then fills the title, the name row and the member grid. From there the user can pin the chat,
 * clear its history, rename the group, quit it, or open the add-member and delete-member screens.
 * setContentView binds the views and creates the provider and adapter before setGroupId starts
 * loading, because the asynchronous callback writes into both. Rename and member changes come back
 * through onActivityResult, and the clear flag decides the result code when the screen finishes.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.adapter.GroupInfoAdapter;
import com.telbetro.UserInterfacev1.base.BaseActivity;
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

/**
 * 群信息
 */
public class GroupInfoActivity extends BaseActivity implements IGroupMemberRouter {

    // 申请修改群名称
    public static final int REQUEST_CHANGE_NAME = 50;
    // 申请添加群成员
    public static final int REQUEST_ADD_MEMBER = 51;
    /**
     * Request code for the delete-member screen. onActivityResult reloads members for this code
     * whatever result that screen returns, unlike the other two codes.
     */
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

    /**
     * Set only by setGroupInfo after a successful load. It is null before that, which is why
     * clickName returns early.
     */
    GroupInfo mGroupInfo;

    private GroupInfoProvider mProvider;
    private GroupInfoAdapter mMemberAdapter;
    /**
     * Becomes true once the chat history has been cleared; finish() turns it into RESULT_OK for
     * the launching screen.
     */
    boolean clear = false;

    /**
     * Views are bound first so that the provider callback and setGroupInfo find non-null fields.
     * The adapter gets this activity as its member router, so the forward methods below are its
     * way out to the add and delete screens.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_info);
        ButterKnife.bind(this);
        mProvider = new GroupInfoProvider();

        mMemberAdapter = new GroupInfoAdapter();
        mMemberAdapter.setManagerCallBack(this);
        groupMemberGrid.setAdapter(mMemberAdapter);

        // The id comes from the "group_id" extra; if that extra is missing, getStringExtra yields
        // null and null is passed on to the provider.
        setGroupId(getIntent().getStringExtra("group_id"));
    }


    /**
     * Starts an asynchronous load, and the screen stays empty until onSuccess hands the result to
     * setGroupInfo. A failure only produces a log line and a long toast.
     */
    public void setGroupId(String groupId) {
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

    /**
     * Applies a loaded group to the screen and attaches the pin and clear-history handlers, which
     * both need mGroupInfo. A null result leaves the screen and these handlers untouched.
     */
    private void setGroupInfo(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        mGroupInfo = groupInfo;

        // The title is the name plus the member count in full-width brackets; for example, a group
        // "Team" with 5 members shows Team（5）.
        titleText.setText(mGroupInfo.getGroupName() + "（" + mGroupInfo.getMemberCount() + "）");
        mMemberAdapter.setDataSource(mGroupInfo);
        nameText.setText(mGroupInfo.getGroupName());

        // The switch is inverted relative to pinning: checked means not pinned, so a pinned chat
        // shows the switch off.
        switchButton.setChecked(!mGroupInfo.isTopChat());
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // Passing !isChecked keeps that inversion. Turning the switch off pins the chat
                // and the success toast says it was pinned, while turning it on unpins it. On
                // failure the toast shows the error code, and the switch is not reset here.
                mProvider.setTopConversation(!isChecked, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!isChecked){
                            ToastMessage("会话已置顶");
                        }else {
                            ToastMessage("已取消置顶");
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastMessage(errCode+"置顶失败");
                    }
                });
            }

            @Override
            public boolean onCheckedPreChange() {
                return true;
            }
        });
        // Asks for confirmation first; the history is then cleared through the IM SDK message
        // manager using the loaded group's id.
        clearLayout.setOnClickListener(v -> {
            DialogUtils instance = DialogUtils.getInstance();
            instance.createTwoBtnDialog(GroupInfoActivity.this, "确定清空聊天记录？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
                @Override
                public void onSure() {
                    V2TIMManager.getMessageManager().clearGroupHistoryMessage(mGroupInfo.getId(), new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            // Recording the clear lets finish() report RESULT_OK; this success
                            // path is the only place the dialog is dismissed.
                            clear = true;
                            ToastMessage("聊天记录已清空");
                            instance.dismiss();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            ToastMessage("聊天记录清空失败");
                        }
                    });

                }

                @Override
                public void onCancel() {
                    instance.dismiss();
                }
            }).show();

        });
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    /**
     * Every exit passes through here, including the back button and a successful quit. A cleared
     * history is therefore reported as RESULT_OK; otherwise no result is set.
     */
    @Override
    public void finish() {
        if (clear){
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Opens the rename screen pre-filled with the current name under REQUEST_CHANGE_NAME, and does
     * nothing before the group has loaded.
     */
    @OnClick(R.id.name_layout)
    public void clickName(){
        if (mGroupInfo == null) {
            return;
        }
        Intent intent = new Intent(this, ChangeGroupNameActivity.class);
        intent.putExtra("name", mGroupInfo.getGroupName());
        startActivityForResult(intent, REQUEST_CHANGE_NAME);
    }

    /**
     * Quitting needs confirmation. On success the screen closes through the overridden finish(),
     * so an earlier history clear is still reported; on failure the error is logged and shown.
     */
    @OnClick(R.id.delete_button)
    public void clickDelete(){
        DialogUtils utils = DialogUtils.getInstance();
        utils.createTwoBtnDialog(this, "确定退出群聊？", null, "确定", "取消", new DialogUtils.OnTwoBtnClickListener() {
            @Override
            public void onSure() {
                mProvider.quitGroup(new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // 退出群聊
                        finish();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        TUIKitLog.e("quitGroup", errCode + ":" + errMsg);
                        ToastUtil.toastLongMessage(errMsg);
                    }
                });
            }

            @Override
            public void onCancel() {
                utils.dismiss();
            }
        }).show();

    }

    /**
     * Handles three request codes. A rename is sent through the provider and then mirrored
     * locally, while the add and delete screens both trigger a member reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改群名称
        if (requestCode == REQUEST_CHANGE_NAME && resultCode == RESULT_OK) {
            // A RESULT_OK from the rename screen must come with an Intent carrying the "name"
            // extra, because data is dereferenced here.
            String name = data.getStringExtra("name");
            mProvider.modifyGroupInfo(name, 1, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // The local copy, title and name row change only after the provider reports
                    // success, so a failed rename leaves the old name shown.
                    mGroupInfo.setGroupName(name);
                    titleText.setText(mGroupInfo.getGroupName()+"（"+mGroupInfo.getMemberCount()+"）");
                    nameText.setText(mGroupInfo.getGroupName());
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ToastMessage("修改名称失败");
                }
            });
        } else if(REQUEST_DELETE_MEMBER == requestCode){
            // The cached member list is emptied before reloading, and on success the count is
            // taken from the list's size; for example, 4 loaded members set the count to 4. Errors
            // are ignored, which leaves the list empty.
            mGroupInfo.getMemberDetails().clear();
            mProvider.loadGroupMembers(0L, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    mGroupInfo.setMemberCount(mGroupInfo.getMemberDetails().size());
                    mMemberAdapter.setDataSource(mGroupInfo);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
        } else if(requestCode == REQUEST_ADD_MEMBER && resultCode == RESULT_OK) {
            // Same reload as after deletion, but it runs only when the add screen returned
            // RESULT_OK.
            mGroupInfo.getMemberDetails().clear();
            mProvider.loadGroupMembers(0L, new IUIKitCallBack() {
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
    }
    /**
     * Called through the router set on the adapter. It hands the whole group to the add screen and
     * waits for REQUEST_ADD_MEMBER.
     */
    @Override
    public void forwardAddMember(GroupInfo mGroupInfo) {
        Intent intent=new Intent(this, GroupAddActivity.class);
        intent.putExtra("groupInfo",mGroupInfo);
        startActivityForResult(intent,REQUEST_ADD_MEMBER);
    }

    /**
     * Counterpart for removal; the answer arrives under REQUEST_DELETE_MEMBER.
     */
    @Override
    public void forwardDeleteMember(GroupInfo mGroupInfo) {
        Intent intent =new Intent(this,GroupDeleteActivity.class);
        intent.putExtra("groupInfo",mGroupInfo);
        startActivityForResult(intent, REQUEST_DELETE_MEMBER);

    }

    @Override
    public void forwardListMember(GroupInfo mGroupInfo) {

    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
