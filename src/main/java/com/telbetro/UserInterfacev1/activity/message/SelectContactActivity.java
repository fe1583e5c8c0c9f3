/*
 * Loads the group's members from GroupInfoProvider, drops the logged-in user and lists the rest,
 * filtered by the search text. Tapping a row toggles a shared selection that also appears as a row
 * of avatars. The complete button, enabled only while something is selected, fetches a UserModel
 * for every chosen member through ProfileManager. Once all have arrived it starts the audio or
 * video call and closes. The member list, the shown subset and the selection are shared by both
 * adapters, and every change refreshes both.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.ui.TRTCAudioCallActivity;
import com.tencent.liteav.ui.TRTCVideoCallActivity;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the members of a group to call (extras "group_id", "type": 1 audio, 2 video). The members
 * (without the user) are listed with check boxes and can be filtered by the search text; the chosen
 * ones show as a row of avatars. "完成(n)" resolves each chosen member through ProfileManager and
 * starts the audio or video call with them.
 */
public class SelectContactActivity extends BaseActivity {
    /**
     * These are the values of the type extra. startCall treats any other value as a video call.
     */
    public static final int TYPE_AUDIO_CALL = 1, TYPE_VIDEO_CALL = 2;

    @BindView(R.id.sure_text)
    TextView mCompleteBtn;
    @BindView(R.id.et_search)
    EditText mSearchEt;
    @BindView(R.id.rv_selected_member)
    RecyclerView mSelectedMemberRv;
    @BindView(R.id.rv_group_member_list)
    RecyclerView mGroupMemberListRv;

    /**
     * Group members without the logged-in user. shown is the filtered subset the list displays,
     * and selected holds the chosen members in picking order.
     */
    private final List<GroupMemberInfo> members = new ArrayList<>();
    private final List<GroupMemberInfo> shown = new ArrayList<>();
    private final List<GroupMemberInfo> selected = new ArrayList<>();
    private int type;
    /**
     * Set while profiles are being fetched, so repeated taps cannot start a second call. It is
     * reset when a profile fetch fails.
     */
    private boolean calling;

    public static void start(Context context, String groupId, int type) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("type", type);
        // NEW_TASK lets the screen be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_contact);
        // The generated ButterKnife binding fills the BindView fields and wires the back_layout
        // click. It must run after setContentView and before those fields are used below.
        new SelectContactActivity_ViewBinding(this);
        // A missing type extra defaults to a video call.
        type = getIntent().getIntExtra("type", TYPE_VIDEO_CALL);
        mGroupMemberListRv.setLayoutManager(new LinearLayoutManager(this));
        mGroupMemberListRv.setAdapter(new MemberAdapter());
        mSelectedMemberRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSelectedMemberRv.setAdapter(new SelectedAdapter());
        mCompleteBtn.setOnClickListener(v -> complete());
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        // The button starts disabled with the plain 完成 label, since nothing is selected yet.
        updateButton();
        new GroupInfoProvider().loadGroupInfo(getIntent().getStringExtra("group_id"), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                members.clear();
                String self = V2TIMManager.getInstance().getLoginUser();
                GroupInfo info = (GroupInfo) data;
                if (info.getMemberDetails() != null) {
                    for (Object o : info.getMemberDetails()) {
                        GroupMemberInfo m = (GroupMemberInfo) o;
                        // The logged-in user is matched by account id. When there is no login
                        // user, every member is kept.
                        if (self == null || !self.equals(m.getAccount())) members.add(m);
                    }
                }
                // The list is filtered and redrawn on the UI thread.
                runOnUiThread(() -> filter());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastMessage("获取群成员失败：" + errMsg);
            }
        });
    }

    private static String nameOf(GroupMemberInfo m) {
        return com.telbetro.UserInterfacev1.adapter.GroupInfoAdapter.nameOf(m);
    }

    private void filter() {
        // Guards against the field being unbound. An empty key shows every member.
        String key = mSearchEt == null ? "" : mSearchEt.getText().toString().trim();
        shown.clear();
        for (GroupMemberInfo m : members) {
            // A member matches when the key is a substring of its display name or account,
            // case-sensitive. For example, key 12 shows account u123 but not u132.
            if (key.isEmpty() || nameOf(m).contains(key) || String.valueOf(m.getAccount()).contains(key)) shown.add(m);
        }
        mGroupMemberListRv.getAdapter().notifyDataSetChanged();
    }

    private void toggle(GroupMemberInfo m) {
        // remove returns false when the member was not chosen, so one tap adds a member and the
        // next tap removes it.
        if (!selected.remove(m)) selected.add(m);
        mGroupMemberListRv.getAdapter().notifyDataSetChanged();
        mSelectedMemberRv.getAdapter().notifyDataSetChanged();
        updateButton();
    }

    private void updateButton() {
        mCompleteBtn.setEnabled(!selected.isEmpty());
        mCompleteBtn.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
    }

    private void complete() {
        if (selected.isEmpty() || calling) return;
        calling = true;
        // A fixed copy of the selection supplies the count that completion is measured against.
        List<GroupMemberInfo> chosen = new ArrayList<>(selected);
        List<UserModel> models = new ArrayList<>();
        for (GroupMemberInfo m : chosen) {
            ProfileManager.getInstance().getUserInfoByUserId(m.getAccount(), new ProfileManager.GetUserInfoCallback() {
                @Override
                public void onSuccess(UserModel model) {
                    models.add(model);
                    // The call starts only on the success that completes the set. With three
                    // chosen members, the third success starts it, whatever the order of the
                    // replies.
                    if (models.size() == chosen.size()) runOnUiThread(() -> startCall(models));
                }

                @Override
                public void onFailed(int code, String msg) {
                    // One failed profile means models never reaches the chosen count. This attempt
                    // then starts no call, and the button can be pressed again.
                    calling = false;
                    runOnUiThread(() -> ToastMessage("获取用户信息失败：" + msg));
                }
            });
        }
    }

    private void startCall(List<UserModel> models) {
        if (type == TYPE_AUDIO_CALL) TRTCAudioCallActivity.startCallSomeone(this, models);
        else TRTCVideoCallActivity.startCallSomeone(this, models);
        // Closes the picker once the call screen has been started.
        finish();
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new ContactListView.RowView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ContactListView.RowView row = (ContactListView.RowView) holder.itemView;
            GroupMemberInfo m = shown.get(position);
            row.bind(m.getIconUrl(), nameOf(m), false);
            // The check box mirrors the selection, so toggling and refreshing keep it in step with
            // the avatar row.
            row.check.setChecked(selected.contains(m));
            row.setOnClickListener(v -> toggle(m));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }

    private class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each avatar is a 40 dp square with 5 dp margins. At density 2 this is 80 px with 10
            // px on each side.
            int s = (int) (40 * parent.getResources().getDisplayMetrics().density);
            ImageView v = new CornerImageView(parent.getContext());
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(s, s);
            lp.setMargins(s / 8, s / 8, s / 8, s / 8);
            v.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView v = (ImageView) holder.itemView;
            GroupMemberInfo m = selected.get(position);
            // Members without an icon URL show the default head, which Glide also shows when
            // loading fails.
            if (TextUtils.isEmpty(m.getIconUrl())) v.setImageResource(R.mipmap.default_head);
            else Glide.with(v).load(m.getIconUrl()).error(R.mipmap.default_head).into(v);
            // Tapping an avatar removes that member from the selection.
            v.setOnClickListener(x -> toggle(m));
        }

        @Override
        public int getItemCount() {
            return selected.size();
        }
    }
}
