/*
 * Edits the user's nickname. The text field is prefilled with the current nickname, and a clear
 * button is visible only while the field has text. Complete sends the trimmed name as "nickName"
 * under "POST_UPDATE_USER_INFO". On success, the name kept in the task is stored in the User
 * singleton and the chat profile, and the screen finishes with RESULT_OK.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.Algorithm.StringTool;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeNameActivity extends BaseActivity {
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.remove_edit_layout)
    FrameLayout removeEditLayout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_name);
        ButterKnife.bind(this);
        // The watcher is added before the prefill setText below, so the prefill itself triggers
        // afterTextChanged and sets the clear button's initial visibility.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift as text appears.
                    removeEditLayout.setVisibility(View.INVISIBLE);
                } else {
                    removeEditLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Clearing the text runs the watcher again, which hides the clear button.
        removeEditLayout.setOnClickListener(view -> nameEdit.setText(""));
        nameEdit.setText(User.getInstance().getNickName());
    }

    @OnClick(R.id.complete_text)
    public void clickComplete() {
        // The name is trimmed first, so input of only spaces becomes "" before StringTool.isEmpty
        // checks it.
        String nickName = nameEdit.getText().toString().trim();
        if (StringTool.isEmpty(nickName)) {
            ToastUtil.toastShortMessage("昵称不能为空");
            return;
        }
        Task task = new Task();
        // The trimmed name is kept in the task under "name", so the success handler stores exactly
        // the value that was sent, not whatever the field holds later.
        task.setInfo("name",nickName);
        task.setServiceTag("POST_UPDATE_USER_INFO");
        Map<String, String> map = new HashMap<>();
        map.put("nickName", nickName);
        task.setRequestObject(map);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        if("POST_UPDATE_USER_INFO".equals(task.getServiceTag())){
            // The nickname is read back from User for the chat profile, so both places get the
            // same stored value.
            User.getInstance().setNickName(task.getStringInfo("name"));
            V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
            v2TIMUserFullInfo.setNickname(User.getInstance().getNickName());
            // The callback is null, so a failed chat profile update goes unreported.
            V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, null);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        // Every task error is toasted, with no tag check.
        ToastUtil.toastShortMessage(throwable.getMessage());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        // This screen opts out of the base class's authority check.
        return false;
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }
}
