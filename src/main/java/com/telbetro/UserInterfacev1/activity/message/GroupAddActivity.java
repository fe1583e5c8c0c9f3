/*
 * Lets the user pick contacts and invite them into an existing group. The group arrives as a
 * serialized GroupInfo under the "groupInfo" intent extra. The contact list reports each tick or
 * untick, which keeps mInviteMembers and the count on the confirm label in step. Confirm sends the
 * whole id list to the IM SDK group manager in one call. From the per-member results it sets
 * RESULT_OK when any member was added, then closes the screen.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAddActivity extends BaseActivity {

    @BindView(R.id.group_create_member_list)
    ContactListView mContactListView;

    @BindView(R.id.sure_text)
    TextView sureText;

    /**
     * The group read from the intent; its id is the target of the invite call.
     */
    private GroupInfo mGroupInfo;

    /**
     * Ids of the currently ticked contacts in tick order; unticking removes the id by value.
     */
    private List<String> mInviteMembers = new ArrayList<>();


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_add);
        ButterKnife.bind(this);

        // ButterKnife.bind runs first so setDataSource can pass the group to the already bound
        // list view.
        setDataSource((GroupInfo) getIntent().getSerializableExtra("groupInfo"));

        GroupMemberInfo loginUserInfo = new GroupMemberInfo();
        loginUserInfo.setAccount(V2TIMManager.getInstance().getLoginUser());
        mContactListView.loadDataSource(1);
        mContactListView.setOnSelectChangeListener(new ContactListView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(ContactItemBean bean, boolean isSelected) {
                if (isSelected) {
                    mInviteMembers.add(bean.getId());
                } else {
                    mInviteMembers.remove(bean.getId());
                }
                // The label carries the count, so two ticks and then one untick show a count of 1;
                // at zero the plain label returns.
                if (mInviteMembers.size() > 0) {
                    sureText.setText("添加（" + mInviteMembers.size() + "）");
                } else {
                    sureText.setText("添加");
                }
            }
        });

    }

    /**
     * The null check covers calls made before binding; in that case only the field is updated.
     */
    public void setDataSource(GroupInfo data) {
        mGroupInfo = data;
        if (mContactListView != null) {
            mContactListView.setGroupInfo(mGroupInfo);
        }
    }


    @OnClick(R.id.sure_text)
    public void clickSure() {
        // Nothing is sent when no contact is ticked.
        if (mInviteMembers == null || mInviteMembers.size() == 0){
            return;
        }
        V2TIMManager.getGroupManager().inviteUserToGroup(mGroupInfo.getId(), mInviteMembers, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                List<String> addMembers = new ArrayList<>();
                // Results are scanned in order. A result code of 3 on any member shows a toast and
                // returns at once, leaving the screen open with no result set.
                if (v2TIMGroupMemberOperationResults.size() > 0) {
                    for (int i = 0; i < v2TIMGroupMemberOperationResults.size(); i++) {
                        V2TIMGroupMemberOperationResult operationResult = v2TIMGroupMemberOperationResults.get(i);
                        if (operationResult.getResult() == 3) {
                            ToastMessage("邀请成功");
                            return;
                        }
                        // Any other positive code counts the member as added; zero or negative
                        // codes are skipped.
                        if (operationResult.getResult() > 0) {
                            addMembers.add(operationResult.getMemberID());
                        }
                    }
                }
                // RESULT_OK is set only when at least one member was added; otherwise the caller
                // gets Android's default RESULT_CANCELED.
                if (addMembers.size() > 0) {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the screen stays open with the selection intact, so confirm can be
                // tapped again.
                ToastMessage("添加失败");

            }
        });
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
