/*
 * Shows incoming friend applications from the IM SDK and users found from the phone book, in one
 * RecyclerView with a title row above each section. setContentView wires the search box, the
 * refresh layout and the adapter, then starts a refresh and loads the applications. Each refresh
 * filters the cached applications by the current search, empties the user section and asks for the
 * contacts permission. The permission result gathers phone numbers and sends a
 * GET_FRIEND_USER_LIST task; onNetworkSuccess drops the signed-in user, fills in contact names and
 * marks existing friends before the refresh finishes. The adapter reads searchedApplications and
 * friendUsers directly, and the code here calls notify on the adapter after changing them.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.Struct.message.FriendApplication;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.qr.CaptureActivity;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ApplyFriendDialog;
import com.telbetro.UserInterfacev1.dialog.CopeFriendApplicationDialog;
import com.telbetro.UserInterfacev1.utils.KeyWordUtil;
import com.telbetro.UserInterfacev1.utils.PhoneUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.utils.VariantUtil;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own refresh listener, so each pull and each autoRefresh call lands in onRefresh.
 */
public class AddNewFriendListActivity extends BaseActivity implements OnRefreshListener {
    @BindView(R.id.search_edit)
    EditText searchEdit;

    @BindView(R.id.remove_search_layout)
    FrameLayout removeSearchLayout;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.list_view)
    RecyclerView listView;

    /**
     * Every application from the last successful SDK fetch, unfiltered; the adapter never reads
     * this list directly.
     */
    List<FriendApplication> friendApplications = new ArrayList<>();

    /**
     * The applications shown, rebuilt by filterApplications; list positions 1 to its size map onto
     * it.
     */
    List<FriendApplication> searchedApplications = new ArrayList<>();

    /**
     * Users returned for the looked-up phone numbers, minus the signed-in user; emptied on each
     * refresh and appended to when the response arrives.
     */
    List<FriendUser> friendUsers = new ArrayList<>();

    FriendApplicationAdapter adapter;

    /**
     * Set only when a search is submitted or a QR code is scanned, not while typing, so filtering
     * and lookup use the last submitted text; null until then.
     */
    private String currentSearch;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_new_friend);
        ButterKnife.bind(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendApplicationAdapter();
        listView.setAdapter(adapter);
        // NotificationManager.cancel removes only a notification posted under the same id, so this
        // id has to match the one used when it was posted.
        if (getIntent().getBooleanExtra("fromNotification",false)){
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a query; returning false for other
                // actions leaves them to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    currentSearch = searchEdit.getText().toString();
                    // autoRefresh ends up in onRefresh, which applies currentSearch to both
                    // sections.
                    refreshLayout.autoRefresh();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the box has text; changing the text does not
                // change currentSearch.
                if ("".equals(s.toString())) {
                    removeSearchLayout.setVisibility(View.INVISIBLE);
                } else {
                    removeSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        // The refresh handles the contacts section, while the application list is fetched
        // separately and filtered again when it arrives.
        refreshLayout.autoRefresh();
        getFriendApplicationList();
    }

    @OnClick(R.id.scan_layout)
    public void clickScanImg(){
        // Scanning runs only when VariantUtil.getChannel() returns 1; any other value shows a
        // toast instead.
        if (VariantUtil.getChannel()==1) {
            if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 0);
            } else {
                // Request code 12 has no branch in onRequestPermissionsResult below, so granting
                // the camera does not open the scanner by itself.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 12);
            }
        }else {
            ToastMessage("离线版不能使用此功能");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the scanner start above. Any exception in this block, such as a
        // null data intent, is swallowed, leaving the search as it was.
        if (requestCode == 0) {
            try {
                String qrCode = data.getStringExtra("SCAN_RESULT");
                searchEdit.setText(qrCode);
                // Reads the text back from the box so currentSearch matches what is shown, then
                // refreshes as a submitted search would.
                currentSearch = searchEdit.getText().toString();
                refreshLayout.autoRefresh();
            } catch (Exception e) {
            }
        }
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    /**
     * On success this replaces the cached applications and rebuilds the shown list from them with
     * the current search filter. A null or empty result leaves both lists as they were.
     */
    private void getFriendApplicationList() {
        // The SDK fetch runs apart from the refresh chain; filterApplications must run before
        // notify so the adapter's counts match the new cache.
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                if (v2TIMFriendApplicationResult.getFriendApplicationList() == null || v2TIMFriendApplicationResult.getFriendApplicationList().size() == 0) {
                    return;
                } else {
                    friendApplications.clear();
                    for (V2TIMFriendApplication application : v2TIMFriendApplicationResult.getFriendApplicationList()) {
                        FriendApplication friendApplication = new FriendApplication(application);
                        friendApplications.add(friendApplication);
                    }
                    filterApplications();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                // On error the cached lists and the screen stay as they were.
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
            }
        });
    }

    @OnClick(R.id.remove_search_layout)
    public void clickClearEdit() {
        searchEdit.setText("");
    }

    /**
     * Re-filters applications and empties the user section at once. The refresh indicator stays on
     * until onRequestPermissionsResult, the friend-info callbacks or onNetworkError call
     * finishRefresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        filterApplications();
        friendUsers.clear();
        adapter.notifyDataSetChanged();
        // Request code 1 ties this request to the branch in onRequestPermissionsResult. If the
        // permission is already granted, the result still arrives there as granted.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }

    /**
     * Rebuilds searchedApplications from the cache: a search that StringTool.isEmpty accepts keeps
     * every application, and any other search keeps those whose nickname contains it,
     * case-sensitively. Example: the search "an" keeps "Dan" but not "DAN".
     */
    private void filterApplications() {
        searchedApplications.clear();
        if (StringTool.isEmpty(currentSearch)) {
            searchedApplications.addAll(friendApplications);
        } else {
            for (FriendApplication application : friendApplications) {
                if (application.getApplication().getNickname().contains(currentSearch)) {
                    searchedApplications.add(application);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // PhoneUtil.getPhone gets the search text. No numbers and no search leave nothing
                // to look up, so the refresh ends with only applications shown.
                List<String> phones = PhoneUtil.getPhone(this, currentSearch);
                if (StringTool.isEmpty(currentSearch) && phones.size() == 0) {
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                } else {
                    // The search text itself is added as a number, so a typed phone number is
                    // looked up even when it is not in the contacts.
                    phones.add(currentSearch);
                    getFriendUsers(phones);
                }
            } else {
                // Denied: the user section stays empty and the refresh ends.
                Toast.makeText(this, "您拒绝了读取通讯录的权限", Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }
        }
    }

    /**
     * The reply comes back through onNetworkSuccess or onNetworkError, which match it by this
     * service tag, so the string must stay the same in all three places.
     */
    private void getFriendUsers(List<String> phones) {
        Task task = new Task();
        task.setServiceTag("GET_FRIEND_USER_LIST");
        task.setRequestObject(phones);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object data) {
        super.onNetworkSuccess(task, data);
        if ("GET_FRIEND_USER_LIST".equals(task.getServiceTag())) {
            // Unchecked cast: the response for this tag is taken to be a list of FriendUser.
            List<FriendUser> friendUserList = (List<FriendUser>) data;
            List<FriendUser> otherUsers = new ArrayList<>();
            for (int i = 0; i < friendUserList.size(); i++) {
                // Drops the signed-in user by comparing phone numbers, so a search for one's own
                // number does not offer oneself.
                if (!friendUserList.get(i).getPhone().equals(User.getInstance().getPhone())) {
                    otherUsers.add(friendUserList.get(i));
                }
            }
            // Appends rather than replaces; onRefresh emptied the list first, so each refresh
            // starts from nothing.
            friendUsers.addAll(otherUsers);
            operateFriendInfos();
        } else if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())) {
            Intent intent = new Intent(this, UserDetailActivity.class);
            // The detail response carries a single FriendUser, passed to UserDetailActivity under
            // the "user" key.
            intent.putExtra("user", (FriendUser) data);
            startActivity(intent);
        }
    }

    /**
     * Contact names from the phone book replace nicknames where the phone matches. Ids are then
     * checked against the IM friend list. The refresh finishes in the success or error callback.
     */
    private void operateFriendInfos() {
        List<String> phones = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (FriendUser friendUser : friendUsers) {
            phones.add(friendUser.getPhone());
            ids.add(friendUser.getId());
        }
        // A single phone-book lookup serves all users; only non-null names are written, and users
        // without one show their nickname in the adapter.
        HashMap<String, String> contactMap = PhoneUtil.getPhoneNames(this, phones);
        for (FriendUser friendUser : friendUsers) {
            if (contactMap.get(friendUser.getPhone()) != null) {
                friendUser.setContactName(contactMap.get(friendUser.getPhone()));
            }
        }
        V2TIMManager.getFriendshipManager().getFriendsInfo(ids, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                for (V2TIMFriendInfoResult result : v2TIMFriendInfoResults) {
                    // Users whose relation value is 1 or 3 are marked as friends, and other values
                    // leave the state as it was. Each result marks every FriendUser with the same
                    // id, duplicates included.
                    if (result.getRelation() == 1 || result.getRelation() == 3) {
                        for (FriendUser friendUser : friendUsers) {
                            if (friendUser.getId().equals(result.getFriendInfo().getUserID())) {
                                friendUser.setState(FriendUser.STATE_FRIEND);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onNetworkError(Task task, Throwable error) {
        super.onNetworkError(task, error);
        // For the list request the indicator stops and the user section stays empty from
        // onRefresh.
        if ("GET_FRIEND_USER_LIST".equals(task.getServiceTag())) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } else if ("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())) {
            // A failed detail request shows a toast and opens nothing.
            ToastMessage("该手机号尚未在图斑注册用户");
        }
    }

    private int getFriendUserSize() {
        if (friendUsers == null) {
            return 0;
        } else {
            return friendUsers.size();
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return true;
    }

    /**
     * Lays the two sections out as one flat list. With 2 shown applications and 3 users: 0 is the
     * application title, 1–2 are applications, 3 is the contacts title, 4–6 are users, and the
     * count is 7.
     */
    class FriendApplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both title types share one layout; their text is chosen in onBindViewHolder.
            if (viewType == 0 || viewType == 1) {
                View view = LayoutInflater.from(AddNewFriendListActivity.this).inflate(R.layout.item_search_title, parent, false);
                return new TitleViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(AddNewFriendListActivity.this).inflate(R.layout.item_friend_application, parent, false);
                return new FriendApplicationViewHolder(view);
            } else {
                View view = LayoutInflater.from(AddNewFriendListActivity.this).inflate(R.layout.item_friend_user, parent, false);
                return new FriendUserViewHolder(view);
            }
        }

        // 0: application title, 1: contacts title, 2: friend application, 3: contact user
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                // With no shown applications the list starts with the contacts title, and every
                // later position is a user.
                if (searchedApplications.size() == 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // Example with 2 applications: position 3, one past the last application, is the
                // contacts title.
                if (searchedApplications.size() != 0 && position == searchedApplications.size() + 1) {
                    return 1;
                }
                if (searchedApplications.size() != 0 && position <= searchedApplications.size()) {
                    return 2;
                }
                return 3;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleText.setText("好友请求");
            } else if (viewType == 1) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleText.setText("手机通讯录");
            } else if (viewType == 2) {
                // Position 1 maps to index 0 because the title takes position 0.
                FriendApplication friendApplication = searchedApplications.get(position - 1);
                FriendApplicationViewHolder friendApplicationViewHolder = (FriendApplicationViewHolder) holder;
                friendApplicationViewHolder.nameText.setText(friendApplication.getApplication().getNickname());
                if (friendApplication.getApplication().getAddWording() != null) {
                    friendApplicationViewHolder.applicationText.setText(friendApplication.getApplication().getAddWording());
                }
                Glide.with(AddNewFriendListActivity.this).load(friendApplication.getApplication().getFaceUrl()).error(R.mipmap.default_head).into(friendApplicationViewHolder.headImage);
                // State 2 shows a sent label with no action. State 1 is the only clickable state,
                // and its button opens the accept-or-refuse dialog.
                if (friendApplication.getState() == 2) {
                    friendApplicationViewHolder.stateText.setTextColor(Color.parseColor("#999999"));
                    friendApplicationViewHolder.stateText.setText("已发送");
                    friendApplicationViewHolder.stateText.setBackgroundResource(R.color.white);
                    friendApplicationViewHolder.stateText.setOnClickListener(null);
                } else if (friendApplication.getState() == 1) {
                    friendApplicationViewHolder.stateText.setTextColor(Color.parseColor("#367AFF"));
                    friendApplicationViewHolder.stateText.setText("接受");
                    friendApplicationViewHolder.stateText.setBackgroundResource(R.drawable.shape_add_gray_back);
                    friendApplicationViewHolder.stateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index comes from the holder's current position minus the title
                            // row, not the position bound earlier. Accept sets state 3 and refuse
                            // sets 4, then only that row is rebound at index + 1.
                            new CopeFriendApplicationDialog(AddNewFriendListActivity.this,
                                    friendApplication.getApplication(), holder.getBindingAdapterPosition() - 1, new CopeFriendApplicationDialog.OnCopeFriendApplicationListener() {
                                @Override
                                public void accept(int position) {
                                    searchedApplications.get(position).setState(3);
                                    adapter.notifyItemChanged(position+1);
                                    UseRecordUtils.getInstance().addFriend();
                                }

                                @Override
                                public void refuse(int position) {
                                    searchedApplications.get(position).setState(4);
                                    adapter.notifyItemChanged(position+1);
                                }
                            }).show();
                        }
                    });
                } else if (friendApplication.getState() == 3) {
                    friendApplicationViewHolder.stateText.setTextColor(Color.parseColor("#999999"));
                    friendApplicationViewHolder.stateText.setText("已接受");
                    friendApplicationViewHolder.stateText.setBackgroundResource(R.color.white);
                    friendApplicationViewHolder.stateText.setOnClickListener(null);
                } else {
                    friendApplicationViewHolder.stateText.setTextColor(Color.parseColor("#999999"));
                    friendApplicationViewHolder.stateText.setText("已拒绝");
                    friendApplicationViewHolder.stateText.setBackgroundResource(R.color.white);
                    friendApplicationViewHolder.stateText.setOnClickListener(null);
                }
            } else if (viewType == 3) {
                FriendUserViewHolder friendUserViewHolder = (FriendUserViewHolder) holder;
                // base counts the rows before the contacts title: 0 without applications,
                // otherwise the applications plus their title. Example: with 2 applications,
                // position 4 gives 4 - 3 - 1 = user index 0.
                int base = 0;
                if (searchedApplications.size() == 0) {
                    base = 0;
                } else {
                    base = searchedApplications.size() + 1;
                }
                FriendUser friendUser = friendUsers.get(position - base - 1);
                Glide.with(AddNewFriendListActivity.this).load(friendUser.getAvatar()).error(R.mipmap.default_head).into(friendUserViewHolder.headImage);
                // Prefers the phone-book name over the nickname, and highlights the search text in
                // both the name and the phone.
                friendUserViewHolder.nameText.setText(KeyWordUtil.matcherSearchTitle(Color.parseColor("#367AFF"), friendUser.getContactName() == null ? friendUser.getNickName() : friendUser.getContactName(), currentSearch));
                friendUserViewHolder.phoneText.setText(KeyWordUtil.matcherSearchTitle(Color.parseColor("#367AFF"), friendUser.getPhone(), currentSearch));
                // Friends open FriendInfoActivity and have no add action. Others get an add button
                // that opens ApplyFriendDialog, and a row click that opens UserDetailActivity.
                // Both branches set every listener, so a reused row does not keep the other
                // branch's handlers.
                if (friendUser.getState() == FriendUser.STATE_FRIEND) {
                    friendUserViewHolder.operateText.setTextColor(Color.parseColor("#999999"));
                    friendUserViewHolder.operateText.setText("已添加");
                    friendUserViewHolder.operateText.setBackgroundResource(R.color.white);
                    friendUserViewHolder.operateText.setOnClickListener(null);
                    holder.itemView.setOnClickListener(view -> {
                        Intent intent = new Intent(AddNewFriendListActivity.this, FriendInfoActivity.class);
                        intent.putExtra("user", friendUser);
                        startActivity(intent);
                    });
                } else {
                    friendUserViewHolder.operateText.setTextColor(Color.parseColor("#367AFF"));
                    friendUserViewHolder.operateText.setText("添加");
                    friendUserViewHolder.operateText.setBackgroundResource(R.drawable.shape_add_gray_back);
                    friendUserViewHolder.operateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ApplyFriendDialog(AddNewFriendListActivity.this,friendUser.getId()).show();
                        }
                    });
                    holder.itemView.setOnClickListener(view -> {
                        Intent intent = new Intent(AddNewFriendListActivity.this, UserDetailActivity.class);
                        intent.putExtra("user", friendUser);
                        startActivity(intent);
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Each non-empty section adds one title row and an empty one adds none, so with both
            // empty the list has no rows.
            return (searchedApplications.size() == 0 ? 0 : (searchedApplications.size() + 1)) + (friendUsers.size() == 0 ? 0 : friendUsers.size() + 1);
        }

        class FriendApplicationViewHolder extends RecyclerView.ViewHolder {
            CornerImageView headImage;
            TextView nameText;
            TextView applicationText;
            TextView stateText;

            public FriendApplicationViewHolder(@NonNull View itemView) {
                super(itemView);
                headImage = itemView.findViewById(R.id.head_img);
                nameText = itemView.findViewById(R.id.name_text);
                applicationText = itemView.findViewById(R.id.application_text);
                stateText = itemView.findViewById(R.id.state_text);
            }
        }

        class FriendUserViewHolder extends RecyclerView.ViewHolder {
            CornerImageView headImage;
            TextView nameText;
            TextView phoneText;
            TextView operateText;

            public FriendUserViewHolder(@NonNull View itemView) {
                super(itemView);
                headImage = itemView.findViewById(R.id.head_img);
                nameText = itemView.findViewById(R.id.name_text);
                phoneText = itemView.findViewById(R.id.phone_text);
                operateText = itemView.findViewById(R.id.operate_text);
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            public TitleViewHolder(@NonNull View itemView) {
                super(itemView);
                // The cast needs the root of item_search_title to be a TextView, since the whole
                // item view is used as the title.
                titleText = (TextView) itemView;
            }
        }
    }
}
