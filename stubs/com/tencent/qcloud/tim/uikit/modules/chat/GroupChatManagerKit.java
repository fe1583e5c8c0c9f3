// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManagerKit extends ChatManagerKit {
    public interface GroupNotifyHandler {
        void onGroupForceExit();
        void onGroupNameChanged(String newName);
        void onApplied(int unHandledSize);
    }

    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private GroupInfo mCurrentChatInfo;
    private GroupNotifyHandler mGroupHandler;

    private GroupChatManagerKit() {}

    public static GroupChatManagerKit getInstance() { return INSTANCE; }

    public void setCurrentChatInfo(GroupInfo info) { mCurrentChatInfo = info; onCurrentChatChanged(); }
    @Override public ChatInfo getCurrentChatInfo() { return mCurrentChatInfo; }
    @Override protected boolean isGroup() { return true; }
    public void setGroupHandler(GroupNotifyHandler handler) { mGroupHandler = handler; }
    @Override public void destroyChat() { super.destroyChat(); mCurrentChatInfo = null; mGroupHandler = null; }

    private boolean isCurrent(String groupID) { return mCurrentChatInfo != null && groupID != null && groupID.equals(mCurrentChatInfo.getId()); }

    /** Group events of the IM service, registered by TUIKit.init. */
    public static final V2TIMGroupListener GROUP_LISTENER = new V2TIMGroupListener() {
        @Override public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            String me = V2TIMManager.getInstance().getLoginUser();
            for (V2TIMGroupMemberInfo m : memberList) if (m.getUserID().equals(me)) exited(groupID);
        }
        @Override public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) { exited(groupID); }
        @Override public void onQuitFromGroup(String groupID) { exited(groupID); }
        @Override public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
            GroupChatManagerKit k = INSTANCE;
            if (!k.isCurrent(groupID) || k.mGroupHandler == null) return;
            for (V2TIMGroupChangeInfo c : changeInfos)
                if (c.getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
                    k.mCurrentChatInfo.setGroupName(c.getValue());
                    k.mCurrentChatInfo.setChatName(c.getValue());
                    k.mGroupHandler.onGroupNameChanged(c.getValue());
                }
        }
    };

    private static void exited(String groupID) {
        if (INSTANCE.isCurrent(groupID) && INSTANCE.mGroupHandler != null) INSTANCE.mGroupHandler.onGroupForceExit();
    }

    /**
     * Creates the group with the given members (the creator is added as owner), sends a "created"
     * notice into it, and passes the new group id to the callback.
     */
    public static void createGroupChat(GroupInfo groupInfo, IUIKitCallBack callBack, String creatorName) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(groupInfo.getGroupType() == null ? V2TIMManager.GROUP_TYPE_WORK : groupInfo.getGroupType());
        info.setGroupName(groupInfo.getGroupName());
        info.setGroupAddOpt(groupInfo.getJoinType());
        String me = V2TIMManager.getInstance().getLoginUser();
        List<V2TIMCreateGroupMemberInfo> members = new ArrayList<>();
        if (groupInfo.getMemberDetails() != null) for (GroupMemberInfo m : groupInfo.getMemberDetails()) {
            if (m.getAccount() == null || m.getAccount().equals(me)) continue;
            V2TIMCreateGroupMemberInfo c = new V2TIMCreateGroupMemberInfo();
            c.setUserID(m.getAccount());
            members.add(c);
        }
        V2TIMManager.getGroupManager().createGroup(info, members, new V2TIMValueCallback<String>() {
            @Override public void onSuccess(String groupId) {
                groupInfo.setId(groupId);
                MessageInfo notice = MessageInfoUtil.buildGroupCreatedMessage("\"" + (creatorName == null ? me : creatorName) + "\"创建群组");
                V2TIMManager.getMessageManager().sendMessage(notice.getTimMessage(), null, groupId, 0, false, null, null);
                if (callBack != null) callBack.onSuccess(groupId);
            }
            @Override public void onError(int code, String desc) { if (callBack != null) callBack.onError("GroupChatManagerKit", code, desc); }
        });
    }
}
