/*
 * Edits the user's company name. It follows the same pattern as the nickname screen: a field
 * prefilled from the User singleton, a clear button shown only while text is present, and a
 * "POST_UPDATE_USER_INFO" request. Here the request carries only "unitName". On success, the name
 * is stored locally and the screen finishes with RESULT_OK.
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
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeUnitActivity extends BaseActivity {
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.remove_edit_layout)
    FrameLayout removeEditLayout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_unit);
        ButterKnife.bind(this);
        // Registered before the prefill setText, so the clear button's visibility is correct as
        // soon as the current name is shown.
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
                    // INVISIBLE keeps the button's space reserved.
                    removeEditLayout.setVisibility(View.INVISIBLE);
                } else {
                    removeEditLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        removeEditLayout.setOnClickListener(view -> nameEdit.setText(""));
        nameEdit.setText(User.getInstance().getUnitName());
    }

    @OnClick(R.id.complete_text)
    public void clickComplete() {
        /**
         * 完成修改
         */
        String unitName = nameEdit.getText().toString().trim();
        // After trimming, an all-space entry is empty and triggers the "company name cannot be
        // empty" toast without sending anything.
        if (StringTool.isEmpty(unitName)) {
            ToastUtil.toastShortMessage("企业名称不能为空");
            return;
        }
        Task task = new Task();
        task.setServiceTag("POST_UPDATE_USER_INFO");
        Map<String, String> map = new HashMap<>();
        // Same service tag as the nickname update, but only the "unitName" key is sent.
        map.put("unitName", unitName);
        task.setRequestObject(map);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        if("POST_UPDATE_USER_INFO".equals(task.getServiceTag())){
            // The field's current text is stored, untrimmed. For input "  ABC ", the server
            // receives "ABC" while User keeps "  ABC ".
            User.getInstance().setUnitName(nameEdit.getText().toString());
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
        // Back closes the screen with no result set.
        finish();
    }

}
