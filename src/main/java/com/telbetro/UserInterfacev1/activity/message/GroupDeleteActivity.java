/*
 * Shows a group's members so the user can select them, and removes the selected ones. The group
 * comes from the "groupInfo" intent extra, and its member details fill GroupMemberDeleteAdapter.
 * The adapter's select callback hands back the current selection, which drives the confirm label's
 * text, colours and background. Confirm loads the group into a new GroupInfoProvider and asks it
 * to remove the selected members. On success it empties the adapter and resets the label.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.adapter.GroupMemberDeleteAdapter;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

public class GroupDeleteActivity extends BaseActivity {

    @BindView(R.id.sure_text)
    TextView sureText;

    private ListView mMembers;
    private GroupMemberDeleteAdapter mAdapter;
    private GroupInfo mGroupInfo;

    /**
     * The selection as last reported by the adapter; it stays null until the first selection
     * change.
     */
    private List<GroupMemberInfo> mDelMembers;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_delete);
        ButterKnife.bind(this);
        // The adapter and its listener are created before setDataSource, which fills the adapter.
        mAdapter = new GroupMemberDeleteAdapter();
        mAdapter.setOnSelectChangedListener(new GroupMemberDeleteAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(List<GroupMemberInfo> data) {
                mDelMembers = data;
                // With a non-empty selection the label turns white on the red shape with the count
                // appended; at zero it goes back to grey on transparent.
                if (mDelMembers.size() > 0) {
                    sureText.setText("删除（" + mDelMembers.size() + "）");
                    sureText.setTextColor(Color.parseColor("#FFFFFF"));
                    sureText.setBackgroundResource(R.drawable.shape_button_red);
                } else {
                    sureText.setText("删除");
                    sureText.setTextColor(Color.parseColor("#999999"));
                    sureText.setBackgroundResource(R.color.transparent);
                }
            }
        });
        mMembers = findViewById(R.id.group_del_members);
        mMembers.setAdapter(mAdapter);

        GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        // A missing extra closes the screen, because setDataSource would dereference the null
        // group.
        if (groupInfo == null) {
            ToastMessage("群组信息为空，请刷新重试");
            finish();
        } else {
            setDataSource(groupInfo);
        }
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.sure_text)
    public void clickSure() {
        // Before any selection change there is nothing to remove.
        if (mDelMembers == null) {
            return;
        }
        GroupInfoProvider groupInfoProvider = new GroupInfoProvider();
        // A fresh provider is given mGroupInfo; removeGroupMembers then acts on that provider.
        groupInfoProvider.loadGroupInfo(mGroupInfo);
        groupInfoProvider.removeGroupMembers(mDelMembers, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.toastLongMessage(getString(R.string.remove_tip_suc));
                // Empties the adapter and redraws the list, then resets the label to its
                // no-selection look.
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                sureText.setText("删除");
                sureText.setTextColor(Color.parseColor("#999999"));
                sureText.setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The failure toast appends the error code and message after the failure text.
                ToastUtil.toastLongMessage(getString(R.string.remove_tip_fail) + errCode + "=" + errMsg);
            }
        });
    }

    public void setDataSource(GroupInfo data) {
        mGroupInfo = data;
        mAdapter.setDataSource(mGroupInfo.getMemberDetails());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
