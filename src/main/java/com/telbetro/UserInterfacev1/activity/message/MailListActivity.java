/*
 * Shows the contact list and routes taps by position. The first row asks for the contacts
 * permission before opening the new-friend screen, the second opens the group list, and any other
 * row fetches that contact's details over the network. The fetched FriendUser is shown in
 * FriendInfoActivity through an activity-result launcher, and the list is reloaded whatever that
 * screen returns. Permission and network answers come back through the callbacks below, matched by
 * request code 1 and the "GET_FRIEND_USER_DETAIL" tag.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.HashMap;

/**
 * 好友列表界面
 */
public class MailListActivity extends BaseActivity {


    @BindView(R.id.contact_list)
    ContactListView contactListView;

    /**
     * Raw-typed launcher, launched only from onNetworkSuccess.
     */
    private ActivityResultLauncher launcher;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mail_list);
        ButterKnife.bind(this);

        // Initial load; the launcher callback repeats it after the friend screen closes.
        contactListView.loadDataSource(4);
        contactListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // Positions 0 and 1 are handled as fixed rows, so real contacts start at position
                // 2.
                if (position == 0) { // 新的朋友
                    // The permission answer arrives in onRequestPermissionsResult under request
                    // code 1, and the new-friend screen is opened only there.
                    MailListActivity.this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else if (position == 1) { // 群聊
                    Intent intent = new Intent(MailListActivity.this, GroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MailListActivity.this.startActivity(intent);
                } else {
                    // The request carries only the tapped contact's id. The reply is handled in
                    // onNetworkSuccess or onNetworkError by matching this service tag.
                    Task task = new Task();
                    task.setServiceTag("GET_FRIEND_USER_DETAIL");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", contact.getId());
                    task.setRequestObject(params);
                    sendRequest(task);
                }
            }
        });
        // Registered during setup because AndroidX allows registration only before the activity is
        // started. The callback ignores the result and just reloads the list.
        launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            contactListView.loadDataSource(4);
        });
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MailListActivity.this, AddNewFriendListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(this, "您拒绝了读取通讯录的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    protected void onNetworkSuccess(Task task, Object parsedResult) {
        super.onNetworkSuccess(task, parsedResult);
        // Only the friend-detail tag is handled here, and parsedResult must be a FriendUser or the
        // cast throws.
        if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())) {
            Intent intent = new Intent(this, FriendInfoActivity.class);
            intent.putExtra("user", (FriendUser) parsedResult);
            launcher.launch(intent);
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable error) {
        super.onNetworkError(task, error);
        // For a failed detail request, the toast shows the error's message text.
        if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())) {
            ToastMessage(error.getMessage());
        }
    }
}
