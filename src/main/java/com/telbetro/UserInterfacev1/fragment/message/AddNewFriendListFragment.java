/*
 * Shows one scrolling list that combines friend applications from the IM SDK with app users found
 * by phone number, each group under its own title row. A refresh can start from the pull gesture
 * or from the keyboard search key. It refilters the applications by currentSearch, empties
 * friendUsers and sends a GET_FRIEND_USER_LIST request with contact-book phones plus the search
 * text. The network reply fills friendUsers, and operateFriendInfos adds contact names and friend
 * status before the spinner is finished. FriendApplicationAdapter reads searchedApplications and
 * friendUsers directly, so both must be rebuilt before notifyDataSetChanged is called.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.Struct.message.FriendApplication;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.message.FriendInfoActivity;
import com.telbetro.UserInterfacev1.activity.message.UserDetailActivity;
import com.telbetro.UserInterfacev1.dialog.ApplyFriendDialog;
import com.telbetro.UserInterfacev1.dialog.CopeFriendApplicationDialog;
import com.telbetro.UserInterfacev1.utils.KeyWordUtil;
import com.telbetro.UserInterfacev1.utils.PhoneUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddNewFriendListFragment extends MessageFragment implements OnRefreshListener {
    public static final String NAME = "addNewFriendList";

    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.remove_search_layout)
    FrameLayout removeSearchLayout;

    /**
     * Holds every application the SDK returned, unfiltered; filterApplications copies the matching
     * ones into searchedApplications.
     */
    List<FriendApplication> friendApplications = new ArrayList<>();
    /**
     * Holds the applications actually shown; adapter positions 1 to size map onto it, and the
     * CopeFriendApplicationDialog callbacks index it directly.
     */
    List<FriendApplication> searchedApplications = new ArrayList<>();
    /**
     * Holds the users returned by GET_FRIEND_USER_LIST for the current refresh; it is cleared at
     * the start of each refresh and appended to when the reply arrives.
     */
    List<FriendUser> friendUsers = new ArrayList<>();
    FriendApplicationAdapter adapter;
    /**
     * Search text used for filtering and highlighting. It is set only when the search key is
     * pressed, so typing alone changes nothing, and it stays null until the first search.
     */
    private String currentSearch;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_add_new_friend_list);
    }

    @Override
    protected void initUI() {
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FriendApplicationAdapter();
        listView.setAdapter(adapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action commits the typed text; returning true consumes it,
                // and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索按键action
                    currentSearch = searchEdit.getText().toString();
                    // autoRefresh reaches onRefresh through the listener registered later in
                    // initUI, and onRefresh reads currentSearch, so the assignment must come
                    // first.
                    refreshLayout.autoRefresh();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

                    return true;
                }
                return false;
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
                // This watcher only shows or hides the clear button; it does not touch
                // currentSearch or the list.
                if ("".equals(s.toString())) {
                    removeSearchLayout.setVisibility(View.INVISIBLE);
                } else {
                    removeSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; the list is not paged.
        refreshLayout.setEnableLoadMore(false);
        // The first refresh runs before any search, with currentSearch still null.
        refreshLayout.autoRefresh();
        // The application list arrives asynchronously. When it arrives it is filtered into
        // searchedApplications and shown.
        getFriendApplicationList();
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    private void getFriendApplicationList(){
        // Asks the IM SDK for the application list; on success the callback replaces
        // friendApplications as a whole instead of merging into it.
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // A null or empty result returns early and leaves the previous lists and the
                // adapter as they were.
                if(v2TIMFriendApplicationResult.getFriendApplicationList() == null ||
                        v2TIMFriendApplicationResult.getFriendApplicationList().size() == 0){
                    return;
                }else{
                    // The list is cleared before refilling so that repeated calls do not duplicate
                    // entries.
                    friendApplications.clear();
                    for(V2TIMFriendApplication v2TIMFriendApplication:v2TIMFriendApplicationResult.getFriendApplicationList()){
                        // Each SDK object is wrapped in a FriendApplication, whose state the
                        // accept and refuse callbacks change later.
                        FriendApplication friendApplication = new FriendApplication(v2TIMFriendApplication);
                        friendApplications.add(friendApplication);
                    }
                    // The shown list is rebuilt with the current search filter applied.
                    filterApplications();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
            }
        });
    }

    @OnClick(R.id.remove_search_layout)
    public void clickClearEdit(){
        // The text watcher then hides the clear button, but currentSearch and the list keep the
        // old search until the search key is pressed again.
        searchEdit.setText("");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        filterApplications();
        friendUsers.clear();
        adapter.notifyDataSetChanged();
        //获取手机通讯录
        List<String> phones = PhoneUtil.getPhone(activity,currentSearch);
        // With no search text and no contact phones there is nothing to look up, so the refresh
        // ends here and shows only the application section.
        if(StringTool.isEmpty(currentSearch)){
            if(phones.size() == 0){
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                return;
            }
        }
        // The search text is appended so it is looked up even when it matches no contact; for
        // example, a search that matches no contacts still sends a one-element list holding the
        // search text.
        phones.add(currentSearch);
        // The reply comes back through onNetworkSuccess or onNetworkError under the
        // GET_FRIEND_USER_LIST tag.
        getFriendUsers(phones);
    }

    /**
     * Copies every application when there is no search text. Otherwise it keeps those whose
     * nickname contains currentSearch, a case-sensitive substring match: searching "an" keeps
     * "Dan" but not "Andy".
     */
    private void filterApplications(){
        searchedApplications.clear();
        if(StringTool.isEmpty(currentSearch)){
            searchedApplications.addAll(friendApplications);
        }else{
            for(FriendApplication friendApplication : friendApplications){
                if(friendApplication.getApplication().getNickname().contains(currentSearch)){
                    searchedApplications.add(friendApplication);
                }
            }
        }
    }

    /**
     * The service tag is what onNetworkSuccess and onNetworkError use to tell this request's reply
     * from others.
     */
    private void getFriendUsers(List<String> phones){
        Task task = new Task();
        task.setServiceTag("GET_FRIEND_USER_LIST");
        task.setRequestObject(phones);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object response) {
        // The superclass handler runs first, and then the tag decides what the response is cast
        // to.
        super.onNetworkSuccess(task, response);
        if("GET_FRIEND_USER_LIST".equals(task.getServiceTag())){
            // The reply is treated as a List<FriendUser> and appended, which relies on onRefresh
            // having cleared friendUsers beforehand.
            List<FriendUser> list = (List<FriendUser>)response;
            friendUsers.addAll(list);
            operateFriendInfos();
        }else if("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())){
            // A GET_FRIEND_USER_DETAIL reply is a single FriendUser and opens its detail screen.
            Intent intent = new Intent(activity, UserDetailActivity.class);
            intent.putExtra("user",(FriendUser)response);
            startActivity(intent);
        }
    }

    /**
     * Fills in contact-book names by phone, then asks the IM SDK which of these users are already
     * friends. The refresh spinner is finished when that call returns.
     */
    private void operateFriendInfos(){
        // Phones and IDs are collected in one pass, in the same order as friendUsers.
        List<String> phones = new ArrayList<>();
        List<String> userIDs = new ArrayList<>();
        for(FriendUser friendUser:friendUsers){
            phones.add(friendUser.getPhone());
            userIDs.add(friendUser.getId());
        }
        // Contact names are looked up by phone. A user whose phone is missing from the returned
        // map keeps a null contact name, so the row falls back to the nickname.
        HashMap<String, String> phoneMap = PhoneUtil.getPhoneNames(activity,phones);
        for(FriendUser friendUser :friendUsers){
            if(phoneMap.get(friendUser.getPhone()) != null){
                friendUser.setContactName(phoneMap.get(friendUser.getPhone()));
            }
        }
        // Both callbacks notify the adapter and finish the refresh, so an SDK failure still shows
        // the users, only without friend marks.
        V2TIMManager.getFriendshipManager().getFriendsInfo(userIDs, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                for(V2TIMFriendInfoResult v2TIMFriendInfoResult:v2TIMFriendInfoResults){
                    // 1: in my friend list, 3: friends both ways
                    if(v2TIMFriendInfoResult.getRelation() == 3 ||
                            v2TIMFriendInfoResult.getRelation() == 1){
                        for(FriendUser friendUser:friendUsers){
                            // Each qualifying result triggers a scan of friendUsers. Matching
                            // users become STATE_FRIEND, which onBindViewHolder shows as already
                            // added.
                            if(friendUser.getId().equals(v2TIMFriendInfoResult.getFriendInfo().getUserID())){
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
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onNetworkError(Task task, Throwable e) {
        super.onNetworkError(task, e);
        // A failed user lookup must end the spinner here, because operateFriendInfos, which
        // normally does it, never runs.
        if("GET_FRIEND_USER_LIST".equals(task.getServiceTag())){
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }else if("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())){
            // A failed detail lookup only shows a toast.
            ToastMessage("该手机号尚未在图斑注册用户");
        }
    }

    //获取图斑用户的数量
    private int getFriendUserSize() {
        // Null-safe count of friendUsers, used by getItemCount.
        if (friendUsers == null) {
            return 0;
        } else {
            return friendUsers.size();
        }
    }

    /**
     * Flattens two sections into one range of positions. With n shown applications and m users,
     * position 0 is a title, 1 to n are applications, n+1 is the contact title and the users
     * follow; a section and its title are left out when its list is empty. For example, n=2 and
     * m=3 give 7 rows: 0 title, 1-2 applications, 3 title, 4-6 users.
     */
    class FriendApplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types 0 and 1 share one title layout and differ only in the text set during binding;
            // every other type gets a user row.
            if (viewType == 0 || viewType == 1) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_search_title, parent, false);
                return new TitleViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_friend_application, parent, false);
                return new FriendApplicationViewHolder(view);
            } else {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_friend_user, parent, false);
                return new FriendUserViewHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is the application title, or the contact title when no application is shown.
            if (position == 0) {
                if (searchedApplications.size() == 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (searchedApplications.size() != 0 && position == searchedApplications.size() + 1) {
                return 1;
            } else if (searchedApplications.size() != 0 && position <= searchedApplications.size()) {
                return 2;
            } else {
                // Every position past the contact title is a user row.
                return 3;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    ((TitleViewHolder) holder).titleText.setText("好友请求");
                    break;
                case 1:
                    ((TitleViewHolder) holder).titleText.setText("手机通讯录");
                    break;
                case 2:
                    // Application rows start after the title, so position p shows
                    // searchedApplications[p - 1].
                    FriendApplication friendApplication = searchedApplications.get(position - 1);
                    FriendApplicationViewHolder friendApplicationViewHolder = (FriendApplicationViewHolder) holder;
                    friendApplicationViewHolder.nameText.setText(friendApplication.getApplication().getNickname());
                    if(friendApplication.getApplication().getAddWording() != null){
                        friendApplicationViewHolder.applicationText.setText(friendApplication.getApplication().getAddWording());
                    }
                    Glide.with(activity)
                            .load(friendApplication.getApplication().getFaceUrl())
                            .error(R.mipmap.default_head)
                            .into(friendApplicationViewHolder.headImage);
                    // states: 1 received, 2 sent, 3 accepted, other refused
                    if (friendApplication.getState() == 2) {
                        friendApplicationViewHolder.stateText.setTextColor(Color.parseColor("#999999"));
                        friendApplicationViewHolder.stateText.setText("已发送");
                        friendApplicationViewHolder.stateText.setBackgroundResource(R.color.white);
                        // Listeners are cleared in every state that has no action, because holders
                        // are recycled and may still carry the accept listener from another row.
                        friendApplicationViewHolder.stateText.setOnClickListener(null);
                    } else if (friendApplication.getState() == 1) {
                        friendApplicationViewHolder.stateText.setTextColor(Color.parseColor("#367AFF"));
                        friendApplicationViewHolder.stateText.setText("接受");
                        friendApplicationViewHolder.stateText.setBackgroundResource(R.drawable.shape_add_gray_back);
                        friendApplicationViewHolder.stateText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index into searchedApplications is read from the holder at
                                // click time rather than from the bound position, so it stays
                                // right if rows moved after binding.
                                CopeFriendApplicationDialog copeFriendApplicationDialog = new CopeFriendApplicationDialog(activity,
                                        friendApplication.getApplication(), holder.getBindingAdapterPosition() - 1, new CopeFriendApplicationDialog.OnCopeFriendApplicationListener() {
                                    @Override
                                    public void accept(int position) {
                                        // The new state changes the label at the next bind; the +1
                                        // turns the list index back into an adapter position past
                                        // the title row.
                                        searchedApplications.get(position).setState(3);
                                        adapter.notifyItemChanged(position + 1);
                                        // Only acceptance is recorded as a friend addition in the
                                        // usage record.
                                        UseRecordUtils.getInstance().addFriend();
                                    }

                                    @Override
                                    public void refuse(int position) {
                                        searchedApplications.get(position).setState(4);
                                        adapter.notifyItemChanged(position + 1);
                                    }
                                });
                                copeFriendApplicationDialog.show();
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
                    break;
                case 3:
                    FriendUserViewHolder userViewHolder = (FriendUserViewHolder) holder;
                    // Counts the rows before the contact title: 0 without applications, otherwise
                    // the application title plus n applications.
                    int operatedSize = 0;
                    if (searchedApplications.size() == 0) {
                        operatedSize = 0;
                    } else {
                        operatedSize = searchedApplications.size() + 1;
                    }
                    // The extra -1 skips the contact title; with 2 applications operatedSize is 3,
                    // so position 4 maps to friendUsers[0].
                    FriendUser friendUser = friendUsers.get(position - operatedSize - 1);
                    Glide.with(activity)
                            .load(friendUser.getAvatar())
                            .error(R.mipmap.default_head)
                            .into(userViewHolder.headImage);
                    // The contact-book name takes precedence over the nickname when one was found,
                    // and currentSearch is passed for highlighting in both the name and the phone.
                    userViewHolder.nameText.setText(KeyWordUtil.matcherSearchTitle(Color.parseColor("#367AFF"),
                            friendUser.getContactName() == null ? friendUser.getNickName() : friendUser.getContactName(), currentSearch));
                    userViewHolder.phoneText.setText(KeyWordUtil.matcherSearchTitle(Color.parseColor("#367AFF"),
                            friendUser.getPhone(), currentSearch));
                    if (friendUser.getState() == FriendUser.STATE_FRIEND) {
                        userViewHolder.operateText.setTextColor(Color.parseColor("#999999"));
                        userViewHolder.operateText.setText("已添加");
                        userViewHolder.operateText.setBackgroundResource(R.color.white);
                        userViewHolder.operateText.setOnClickListener(null);
                        // Both branches reset the row click and the button listener, so a recycled
                        // holder never keeps the previous user's actions; friends open
                        // FriendInfoActivity and others open UserDetailActivity.
                        holder.itemView.setOnClickListener(view -> {
                            Intent intent = new Intent(activity , FriendInfoActivity.class);
                            intent.putExtra("user",friendUser);
                            startActivity(intent);
                        });
                    } else {
                        userViewHolder.operateText.setTextColor(Color.parseColor("#367AFF"));
                        userViewHolder.operateText.setText("添加");
                        userViewHolder.operateText.setBackgroundResource(R.drawable.shape_add_gray_back);
                        userViewHolder.operateText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog receives only the user ID, and the row's state is not
                                // changed here, so the button keeps offering to add.
                                ApplyFriendDialog applyFriendDialog = new ApplyFriendDialog(activity, friendUser.getId());
                                applyFriendDialog.show();
                            }
                        });
                        holder.itemView.setOnClickListener(view -> {
                            Intent intent = new Intent(activity, UserDetailActivity.class);
                            intent.putExtra("user",friendUser);
                            startActivity(intent);
                        });
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Each non-empty section adds one title row and an empty section adds nothing, so with
            // no applications and no users the list is empty.
            int searchedSize = searchedApplications.size() == 0 ? 0 : searchedApplications.size() + 1;
            int friendSize = friendUsers.size() == 0 ? 0 : getFriendUserSize() + 1;
            return searchedSize + friendSize;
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
                // The title layout's root view is itself the TextView, so this cast fails if that
                // root changes.
                titleText = (TextView) itemView;
            }
        }
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }
}
