/*
 * Hosts a bottom sheet whose content area (R.id.chat_content) shows one message screen at a time:
 * contact list, chat, mail, group and friend screens. fragmentMap holds at most one live instance
 * per name key, and fragmentStack holds the screens hidden beneath the visible currentFragment,
 * newest on top. The changeTo methods either reuse a registered instance through showFragment or
 * register a new one and push it through addFragment. finish pops back to an earlier screen, and
 * destroy drops a screen by key. show() opens either a pending chat taken from MyMessageListener
 * or a first contact list.
 */
package com.telbetro.UserInterfacev1.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.fragment.message.AddNewFriendListFragment;
import com.telbetro.UserInterfacev1.fragment.message.ChangeGroupNameFragment;
import com.telbetro.UserInterfacev1.fragment.message.ChatFragment;
import com.telbetro.UserInterfacev1.fragment.message.ChooseContactFragment;
import com.telbetro.UserInterfacev1.fragment.message.ChooseFriendFragment;
import com.telbetro.UserInterfacev1.fragment.message.ContactListFragment;
import com.telbetro.UserInterfacev1.fragment.message.FriendInfoFragment;
import com.telbetro.UserInterfacev1.fragment.message.GroupAddFragment;
import com.telbetro.UserInterfacev1.fragment.message.GroupDeleteFragment;
import com.telbetro.UserInterfacev1.fragment.message.GroupInfoFragment;
import com.telbetro.UserInterfacev1.fragment.message.GroupListFragment;
import com.telbetro.UserInterfacev1.fragment.message.MailListFragment;
import com.telbetro.UserInterfacev1.fragment.message.MessageFragment;
import com.telbetro.UserInterfacev1.listener.MyMessageListener;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class WorkMessageSheetView extends MyBottomSheetView {
    /**
     * Notified from close() so the owner can react to the sheet closing; may be null.
     */
    private WorkMessageListener listener;

    /**
     * Public flag cleared by hide() and close(); nothing in this class sets it to true.
     */
    public boolean showChatWindow = false;

    FragmentManager fragmentManager;

    /**
     * Screens hidden under the current one, most recent on top; finish pops from here to go back,
     * skipping any entry no longer registered in fragmentMap.
     */
    private Stack<MessageFragment> fragmentStack;
    /**
     * The visible screen; null until the first show() and momentarily inside finish when the stack
     * is empty, so addFragment does not push a removed fragment.
     */
    MessageFragment currentFragment;
    /**
     * Name key to live instance, e.g. "chat" or "groupList"; a lookup here decides whether a
     * changeTo method reuses a screen or builds a new one.
     */
    private Map<String, MessageFragment> fragmentMap;

    /**
     * Inflates the layout and creates empty navigation state; no fragment is added until show() is
     * called.
     */
    public WorkMessageSheetView(BaseActivity baseActivity, WorkMessageListener listener) {
        super(baseActivity);
        this.listener = listener;
        initUI();
    }

    private void initUI() {
        // Passing this as root attaches the layout to the sheet itself, so the chat_content
        // container that fragments are added into belongs to this view.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_work_message, this);
        ButterKnife.bind(view);

        // Fragments are managed by the hosting activity's support manager, so they live as long as
        // the activity, not this view.
        fragmentManager = activity.getSupportFragmentManager();

        fragmentStack = new Stack<>();
        fragmentMap = new HashMap<>();
    }

    @Override
    public void show() {
        // A pending chat wins over everything else and is cleared right after, so the next show()
        // does not reopen the same conversation.
        if (MyMessageListener.getChatInfo() != null) {
            changeToChatFragment(MyMessageListener.getChatInfo());
            MyMessageListener.clearChatInfo();
        } else if (fragmentMap.size() == 0 || currentFragment == null){
            ContactListFragment contactListFragment = new ContactListFragment();
            fragmentMap.put("contactList", contactListFragment);
            addFragment(contactListFragment);
        }
    }

    private void addFragment(MessageFragment fragment) {
        // Pushes and hides the current screen before adding the new one on top, e.g. current
        // contactList plus a new chat gives stack [contactList] and current chat.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            fragmentStack.push(currentFragment);
            transaction.hide(currentFragment);
        }
        transaction.add(R.id.chat_content, fragment);
        // commitAllowingStateLoss lets this add go through even after the activity has saved its
        // state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    private void showFragment(MessageFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing the target first keeps it from sitting in the stack while visible, e.g. stack
        // [contactList, mailList] with current chat: showFragment(mailList) leaves stack
        // [contactList, chat] and current mailList.
        fragmentStack.remove(fragment);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            fragmentStack.push(currentFragment);
        }
        transaction.show(fragment);
        transaction.commit();

        currentFragment = fragment;
    }

    public void hide() {
        showChatWindow = false;
    }

    /**
     * Drops a screen by key from the map, the stack and the fragment manager; currentFragment is
     * left unchanged, and an unknown key does nothing.
     */
    public void destroy(String fragmentName) {
        Fragment fragment = fragmentMap.get(fragmentName);
        if (fragment != null) {
            fragmentMap.remove(fragmentName);
            fragmentStack.remove(fragment);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Removes the given screen and returns to the previous one; its map entry is found through
     * getFragmentName(), so that value must match the key it was registered under.
     */
    public void finish(MessageFragment fragment) {
        if (fragment != null) {
            fragmentMap.remove(fragment.getFragmentName());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            // With nothing to return to, the removal is committed on its own and a fresh contact
            // list becomes the only screen.
            if (fragmentStack.size() == 0) {
                transaction.commit();
                // 移除后, 重新设置显示启动Fragment
                ContactListFragment contactListFragment = new ContactListFragment();
                fragmentMap.put("contactList", contactListFragment);
                // Cleared so addFragment does not push or hide the fragment that was just removed.
                currentFragment = null;
                addFragment(contactListFragment);
            } else {
                // Popped fragments no longer registered in fragmentMap are skipped. The first
                // registered one, or else the last one popped, becomes current and is shown and
                // resumed.
                MessageFragment lastMessageFragment = fragmentStack.pop();
                // E.g. stack [contactList, X] with X unregistered: X is popped, the stack still
                // holds one entry, contactList is popped and shown.
                while (!fragmentMap.containsKey(lastMessageFragment.getFragmentName()) && fragmentStack.size() > 0) {
                    lastMessageFragment = fragmentStack.pop();
                }
                currentFragment = lastMessageFragment;
                transaction.show(currentFragment);
                // Hiding and showing do not move a fragment through its lifecycle, so the returned
                // screen is told explicitly through resume().
                currentFragment.resume();
                transaction.commit();
            }
        }
    }

    /**
     * Reuse pattern, also used by the two methods below: the first call creates, registers and
     * adds the screen; later calls bring the same instance back to the top.
     */
    public void changeToMailFragment() {
        MailListFragment mailListFragment = (MailListFragment) fragmentMap.get("mailList");
        if (mailListFragment == null) {
            mailListFragment = new MailListFragment();
            fragmentMap.put("mailList", mailListFragment);
            addFragment(mailListFragment);
        } else {
            showFragment(mailListFragment);
        }
    }

    public void changeToChooseFriendFragment() {
        ChooseFriendFragment chooseFriendFragment = (ChooseFriendFragment) fragmentMap.get("chooseFriend");
        if (chooseFriendFragment == null) {
            chooseFriendFragment = new ChooseFriendFragment();
            fragmentMap.put("chooseFriend", chooseFriendFragment);
            addFragment(chooseFriendFragment);
        } else {
            showFragment(chooseFriendFragment);
        }
    }

    public void changeToAddNewFriendListFragment() {
        AddNewFriendListFragment addNewFriendListFragment = (AddNewFriendListFragment) fragmentMap.get("addNewFriendList");
        if (addNewFriendListFragment == null) {
            addNewFriendListFragment = new AddNewFriendListFragment();
            fragmentMap.put("addNewFriendList", addNewFriendListFragment);
            addFragment(addNewFriendListFragment);
        } else {
            showFragment(addNewFriendListFragment);
        }
    }


    public void changeToGroupListFragment() {
        changeToGroupListFragment(null);
    }

    /**
     * Arguments are set on a new instance before it is added, or replaced on the existing one; the
     * no-argument overload passes null.
     */
    public void changeToGroupListFragment(Bundle bundle) {
        GroupListFragment groupListFragment = (GroupListFragment) fragmentMap.get("groupList");
        if (groupListFragment == null) {
            groupListFragment = new GroupListFragment();
            fragmentMap.put("groupList", groupListFragment);
            groupListFragment.setArguments(bundle);
            addFragment(groupListFragment);
        } else {
            groupListFragment.setArguments(bundle);
            showFragment(groupListFragment);
        }
    }

    /**
     * Replace pattern, also used by the group, friend and choose-contact methods below: an earlier
     * instance leaves the map and the stack, so finish never returns to it, and a new one is added
     * with fresh arguments. Here the groupID is stored under "name".
     */
    public void changeToChangeGroupNameFragment(String groupID) {
        ChangeGroupNameFragment changeGroupNameFragment = (ChangeGroupNameFragment) fragmentMap.get("changeGroupName");
        if (changeGroupNameFragment != null) {
            fragmentMap.remove("changeGroupName");
            fragmentStack.remove(changeGroupNameFragment);

        }
        changeGroupNameFragment = new ChangeGroupNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", groupID);
        changeGroupNameFragment.setArguments(bundle);

        fragmentMap.put("changeGroupName", changeGroupNameFragment);
        addFragment(changeGroupNameFragment);
    }

    public void changeToChatFragment(ChatInfo chatInfo) {
        changeToChatFragment(chatInfo, null);
    }

    /**
     * The chat screen is reused when it exists: the bundle is passed to reStart and the screen is
     * brought forward. Either way the caller's bundle, or a new one if null, gains chatInfo under
     * "chatInfo", so a passed bundle is modified.
     */
    public void changeToChatFragment(ChatInfo chatInfo, Bundle chatArgument) {
        ChatFragment chatFragment = (ChatFragment) fragmentMap.get("chat");
        if (chatFragment != null) {
            if (chatArgument == null) {
                chatArgument = new Bundle();
            }
            chatArgument.putSerializable("chatInfo", chatInfo);
            chatFragment.reStart(chatArgument);
            showFragment(chatFragment);
        } else {
            chatFragment = new ChatFragment();
            if (chatArgument == null) {
                chatArgument = new Bundle();
            }
            chatArgument.putSerializable("chatInfo", chatInfo);
            chatFragment.setArguments(chatArgument);
            fragmentMap.put("chat", chatFragment);
            addFragment(chatFragment);
        }
    }

    /**
     * The group is passed as a Serializable under "groupInfo".
     */
    public void changeToGroupAddFragment(GroupInfo groupInfo) {
        GroupAddFragment groupAddFragment = (GroupAddFragment) fragmentMap.get("groupAdd");
        if (groupAddFragment != null) {
            fragmentMap.remove("groupAdd");
            fragmentStack.remove(groupAddFragment);

        }
        groupAddFragment = new GroupAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupInfo", groupInfo);
        groupAddFragment.setArguments(bundle);

        fragmentMap.put("groupAdd", groupAddFragment);
        addFragment(groupAddFragment);
    }

    /**
     * The group is passed as a Serializable under "groupInfo".
     */
    public void changeToGroupDeleteFragment(GroupInfo groupInfo) {
        GroupDeleteFragment groupDeleteFragment = (GroupDeleteFragment) fragmentMap.get("groupDelete");
        if (groupDeleteFragment != null) {
            fragmentMap.remove("groupDelete");
            fragmentStack.remove(groupDeleteFragment);
        }
        groupDeleteFragment = new GroupDeleteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupInfo", groupInfo);
        groupDeleteFragment.setArguments(bundle);

        fragmentMap.put("groupDelete", groupDeleteFragment);
        addFragment(groupDeleteFragment);
    }

    /**
     * Only the id is passed, under "group_id".
     */
    public void changeToGroupInfoFragment(String groupId) {
        GroupInfoFragment groupInfoFragment = (GroupInfoFragment) fragmentMap.get("groupInfo");
        if (groupInfoFragment != null) {
            fragmentMap.remove("groupInfo");
            fragmentStack.remove(groupInfoFragment);
        }
        groupInfoFragment = new GroupInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        groupInfoFragment.setArguments(bundle);

        fragmentMap.put("groupInfo", groupInfoFragment);
        addFragment(groupInfoFragment);
    }

    /**
     * The friend is passed as a Parcelable under "user".
     */
    public void changeToFriendInfoFragment(FriendUser friendInfo) {
        FriendInfoFragment friendInfoFragment = (FriendInfoFragment) fragmentMap.get("friendInfo");
        if (friendInfoFragment != null) {
            fragmentMap.remove("friendInfo");
            fragmentStack.remove(friendInfoFragment);
        }
        friendInfoFragment = new FriendInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", friendInfo);
        friendInfoFragment.setArguments(bundle);

        fragmentMap.put("friendInfo", friendInfoFragment);
        addFragment(friendInfoFragment);
    }

    /**
     * The caller's bundle becomes the new screen's arguments as is.
     */
    public void changeToChooseContactFragment(Bundle chooseContactBundle) {
        ChooseContactFragment chooseContactFragment = (ChooseContactFragment) fragmentMap.get("chooseContact");
        if (chooseContactFragment != null) {
            fragmentMap.remove("chooseContact");
            fragmentStack.remove(chooseContactFragment);
        }
        chooseContactFragment = new ChooseContactFragment();
        chooseContactFragment.setArguments(chooseContactBundle);

        fragmentMap.put("chooseContact", chooseContactFragment);
        addFragment(chooseContactFragment);
    }


    /**
     * Forwards the new name to the group info screen if one is registered; otherwise the call does
     * nothing.
     */
    public void changeGroupName(String name) {
        GroupInfoFragment groupInfoFragment = (GroupInfoFragment) fragmentMap.get("groupInfo");
        if (groupInfoFragment != null) {
            groupInfoFragment.changeName(name);
        }
    }

    /**
     * Same lookup as changeGroupName; does nothing without a registered group info screen.
     */
    public void reloadGroupMember() {
        GroupInfoFragment groupInfoFragment = (GroupInfoFragment) fragmentMap.get("groupInfo");
        if (groupInfoFragment != null) {
            groupInfoFragment.reloadGroupMember();
        }
    }

    /**
     * This and the sendShared methods below act only on a registered chat screen and do nothing if
     * none exists.
     */
    public void clearChat() {
        ChatFragment chatFragment = (ChatFragment) fragmentMap.get("chat");
        if (chatFragment != null) {
            chatFragment.clearChat();
        }
    }

    public void sendSharedFeature(String features) {
        ChatFragment chatFragment = (ChatFragment) fragmentMap.get("chat");
        if (chatFragment != null) {
            chatFragment.sendSharedFeature(features);
        }
    }

    public void chooseContactToSendSharedFeature(ContactItemBean contactItemBean, Bundle args) {
        // 选择联系人跳转聊天
        ChatInfo chatInfo = new ChatInfo();
        // 群聊2， 个人1
        chatInfo.setType(contactItemBean.isGroup() ? 2 : 1);
        // Only groups carry a group type; a one-to-one chat gets an empty string.
        chatInfo.setGroupType(contactItemBean.isGroup() ? contactItemBean.getGroupType() : "");
        chatInfo.setId(contactItemBean.getId());
        chatInfo.setChatName(contactItemBean.getNickname());

        // The chat screen comes first, then the sharing screens are destroyed, so they leave the
        // back stack and finish later returns past them.
        changeToChatFragment(chatInfo, args);

        // 移除分享界面
        destroy("groupList");
        destroy("chooseContact");
    }

    public void sendSharedLayer(List<WorkMessageChooseLayerSheetView.LayerItem> layerList) {
        ChatFragment chatFragment = (ChatFragment) fragmentMap.get("chat");
        if (chatFragment != null) {
            chatFragment.sendChooseLayer(layerList);
        }
    }

    public void sendSharedTrack(String trackName) {
        ChatFragment chatFragment = (ChatFragment) fragmentMap.get("chat");
        if (chatFragment != null) {
            chatFragment.sendSharedTrack(trackName);
        }
    }

    public void sendSharedLocation(String name, String snapshot, double latitude, double longitude) {
        ChatFragment chatFragment = (ChatFragment) fragmentMap.get("chat");
        if (chatFragment != null) {
            chatFragment.sendLocation(name, snapshot, latitude, longitude);
        }
    }

    @Override
    protected int getExpandSize() {
        // 78% of MyApplication.mHeight, e.g. 2000 gives 1560.
        return (int)(MyApplication.mHeight*0.78);
    }

    @Override
    protected int getCollapseSize() {
        // Same size as the expanded state, so the sheet has a single height; canExpand also
        // returns false.
        return (int)(MyApplication.mHeight*0.78);
    }

    @Override
    protected void close() {
        showChatWindow = false;

        if (listener != null){
            listener.close();
        }

        // A choose-contact screen is closed along with the sheet, so the previous screen shows the
        // next time the sheet opens.
        if (currentFragment.getFragmentName().equals("chooseContact")) {
            finish(currentFragment);
        }
    }

    @Override
    protected int scrollBarWidth() {
        // 50 dp converted to pixels for this activity.
        return MyApplication.dip2px(activity, 50.0F);
    }

    @Override
    protected boolean canExpand() {
        return false;
    }

    /**
     * Callback through which the owner learns that the sheet was closed.
     */
    public interface WorkMessageListener {
        void close();
    }
}
