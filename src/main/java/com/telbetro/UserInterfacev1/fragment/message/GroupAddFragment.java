/*
 * Lets the user pick contacts to invite into an existing group, passed in the arguments under
 * "groupInfo". Picked IDs collect in mInviteMembers as selections change, and the confirm label
 * shows their count. clickSure sends one invitation for all of them; on success it asks the view
 * model to reload group members if any result code is positive, then closes.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAddFragment extends MessageFragment {


    public static final String NAME = "groupAdd";

    @BindView(R.id.group_create_member_list)
    ContactListView mContactListView;
    @BindView(R.id.sure_text)
    TextView sureText;
    /**
     * Set through setDataSource; clickSure reads the group ID from it.
     */
    private GroupInfo mGroupInfo;

    /**
     * IDs currently selected: added when a contact is selected, removed when it is deselected.
     */
    private List<String> mInviteMembers = new ArrayList<>();


    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_group_add);
    }

    @Override
    protected void initUI() {
        // Also hands the group to the list view, which is already bound by this point.
        setDataSource((GroupInfo) getArguments().getSerializable("groupInfo"));
        GroupMemberInfo info = new GroupMemberInfo();
        info.setAccount(V2TIMManager.getInstance().getLoginUser());
        mContactListView.loadDataSource(1);
        mContactListView.setOnSelectChangeListener(new ContactListView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(ContactItemBean contact, boolean isSelected) {
                if (isSelected) {
                    mInviteMembers.add(contact.getId());
                } else {
                    mInviteMembers.remove(contact.getId());
                }
                // The label shows the count, e.g. two picked contacts give "添加（2）"; with none it
                // reverts to the plain label.
                if (mInviteMembers.size() > 0) {
                    sureText.setText("添加（" + mInviteMembers.size() + "）");
                } else {
                    sureText.setText("添加");
                }
            }
        });
    }


    public void setDataSource(GroupInfo mGroupInfo) {
        this.mGroupInfo = mGroupInfo;
        if (mContactListView != null) {
            mContactListView.setGroupInfo(mGroupInfo);
        }
    }

    @OnClick(R.id.sure_text)
    public void clickSure() {
        // With nothing selected no request is sent.
        if (mInviteMembers == null || mInviteMembers.size() == 0) {
            return;
        }
        V2TIMManager.getGroupManager().inviteUserToGroup(mGroupInfo.getId(), mInviteMembers, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure a toast is shown and the fragment stays open with the selection kept.
                ToastMessage("添加失败");
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                List<String> successList = new ArrayList<>();
                // Results are scanned in order: a code of 3 shows a toast and returns at once,
                // with no reload and no finish; any other positive code records the member ID;
                // zero or negative codes are skipped. E.g. codes [1, 0] leave one ID, so members
                // reload and the fragment closes.
                if (v2TIMGroupMemberOperationResults.size() > 0) {
                    for (int i = 0; i < v2TIMGroupMemberOperationResults.size(); i++) {
                        V2TIMGroupMemberOperationResult result = v2TIMGroupMemberOperationResults.get(i);
                        if (result.getResult() == 3) {
                            ToastMessage("邀请成功");
                            return;
                        } else if (result.getResult() > 0) {
                            successList.add(result.getMemberID());
                        }
                    }
                }
                if (successList.size() > 0) {
                    //重新加载聊天界面中的群成员列表
                    ((WorkActivity) activity).getWorkChatViewModel().reloadGroupMember();
                }
                finish();
            }
        });
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }
}
