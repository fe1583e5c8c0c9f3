/*
 * Shows a group's members in a selectable list and removes the selected ones from the group.
 * initUI builds the adapter and feeds it the GroupInfo passed in the arguments under "groupInfo".
 * The adapter's selection callback keeps mDelMembers and the confirm button's label in step.
 * Tapping confirm sends mDelMembers to a new GroupInfoProvider, and on success the list is emptied
 * and the button reset. Leaving the screen asks the WorkActivity view model to reload group
 * members.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.adapter.GroupMemberDeleteAdapter;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

/**
 *  移出群成员
 */
public class GroupDeleteFragment extends MessageFragment{

    public static final String NAME = "groupDelete";
    @BindView(R.id.group_del_members)
    ListView mMembers;
    @BindView(R.id.sure_text)
    TextView sureText;
    private GroupMemberDeleteAdapter mAdapter;
    /**
     * Holds the latest selection reported by the adapter. It stays null until the first selection
     * change, and clickSure does nothing while it is null.
     */
    private List<GroupMemberInfo> mDelMembers;
    private GroupInfo mGroupInfo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_group_delete);
    }

    @Override
    protected void initUI() {
        mAdapter = new GroupMemberDeleteAdapter();
        mAdapter.setOnSelectChangedListener(new GroupMemberDeleteAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(List<GroupMemberInfo> members) {
                // The button shows the selection size in white on red when something is picked, so
                // three members give "删除（3）". With none selected it goes back to the plain grey
                // label on a transparent background.
                mDelMembers = members;
                if (mDelMembers.size()>0){
                    sureText.setText("删除（"+mDelMembers.size()+"）");
                    sureText.setTextColor(Color.parseColor("#FFFFFF"));
                    sureText.setBackgroundResource(R.drawable.shape_button_red);
                }else {
                    sureText.setText("删除");
                    sureText.setTextColor(Color.parseColor("#999999"));
                    sureText.setBackgroundResource(R.color.transparent);
                }
            }
        });
        mMembers.setAdapter(mAdapter);
        // This must run after the adapter is created, because setDataSource hands the member list
        // straight to mAdapter.
        setDataSource((GroupInfo) getArguments().getSerializable("groupInfo"));
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    @OnClick(R.id.sure_text)
    public void clickSure(){
        if (mDelMembers == null) {
            return;
        }
        // A new provider is made on each tap and loaded with mGroupInfo before removal is
        // requested.
        GroupInfoProvider provider = new GroupInfoProvider();
        provider.loadGroupInfo(mGroupInfo);
        provider.removeGroupMembers(mDelMembers, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.toastLongMessage(getString(R.string.remove_tip_suc));
                // The whole list is cleared rather than fetched again, and the button returns to
                // its empty-selection look.
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                sureText.setText("删除");
                sureText.setTextColor(Color.parseColor("#999999"));
                sureText.setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(getString(R.string.remove_tip_fail)+errCode+"="+errMsg);
            }
        });
    }

    public void setDataSource(GroupInfo group) {
        mGroupInfo = group;
        mAdapter.setDataSource(group.getMemberDetails());

    }

    /**
     * The fragment is finished first, and then the view model reloads the member list.
     */
    @Override
    protected void finish() {
        super.finish();
        ((WorkActivity) activity).getWorkChatViewModel().reloadGroupMember();
    }
}
