/*
 * Shows the contact list in the work chat screen and routes taps on it. The first row asks for the
 * READ_CONTACTS permission and, once granted, switches to the add-new-friend list; the second row
 * switches to the group list. Any other row sends a GET_FRIEND_USER_DETAIL request with the
 * contact's id, and a successful reply opens the friend info screen. Navigation goes through the
 * WorkActivity's chat view model, so the hosting activity has to be a WorkActivity.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.HashMap;

public class MailListFragment extends MessageFragment {
    public final static String NAME = "mailList";
    @BindView(R.id.contact_list)
    ContactListView contactListView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_mail_list);
    }

    @Override
    protected void initUI() {
        // resume repeats this same call, so the list is loaded again each time resume runs.
        contactListView.loadDataSource(4);
        contactListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean bean) {
                if (position == 0) { // 新的朋友
                    // Request code 1 is matched by case 1 in onRequestPermissionsResult; the
                    // screen switch waits for that result instead of happening here.
                    MailListFragment.this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else if (position == 1) { //群聊列表
                    ((WorkActivity) activity).getWorkChatViewModel().changeToGroupListFragment();
                } else { // 加载用户信息
                    // The request carries only the contact id, under the key "id".
                    // onNetworkSuccess and onNetworkError compare against the service tag set here
                    // to pick out this reply.
                    Task task = new Task();
                    task.setServiceTag("GET_FRIEND_USER_DETAIL");
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("id", bean.getId());
                    task.setRequestObject(dataMap);
                    sendRequest(task);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: //搜索联系人
                // An empty grantResults array counts as a refusal, so an interrupted request also
                // ends in the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //跳转到联系人
                    ((WorkActivity) activity).getWorkChatViewModel().changeToAddNewFriendListFragment();
                } else {
                    Toast.makeText(activity, "您拒绝了读取通讯录的权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    protected void onNetworkSuccess(Task task, Object object) {
        super.onNetworkSuccess(task, object);
        // Only replies tagged GET_FRIEND_USER_DETAIL are handled here, and their payload is cast
        // to FriendUser.
        if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())) {
            ((WorkActivity) activity).getWorkChatViewModel().changeToFriendInfoFragment((FriendUser) object);
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable e) {
        super.onNetworkError(task, e);
        // For this tag the exception message is shown to the user; errors with other tags are left
        // to the superclass alone.
        if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())) {
            ToastMessage(e.getMessage());
        }
    }

    @Override
    public void resume() {
        super.resume();
        contactListView.loadDataSource(4);
    }

    @Override
    public String getFragmentName() {
        return MailListFragment.NAME;
    }
}
