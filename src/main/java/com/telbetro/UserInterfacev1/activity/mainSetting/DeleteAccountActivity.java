package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * Deletes the account after a code sent to its phone (GET_DELETE_ACCOUNT_CODE, GET_DELETE_ACCOUNT).
 */
public class DeleteAccountActivity extends BaseActivity {

    private EditText codeEdit;

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_form);
        ((TextView) findViewById(R.id.title)).setText("注销账号");
        ((TextView) findViewById(R.id.hint_text)).setText("注销后账号 " + User.getInstance().getPhone() + " 的数据将被删除且无法恢复");
        findViewById(R.id.first_edit).setVisibility(View.GONE);
        codeEdit = findViewById(R.id.second_edit);
        codeEdit.setHint("验证码");
        ((TextView) findViewById(R.id.submit_text)).setText("确认注销");
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        findViewById(R.id.code_text).setOnClickListener(v -> {
            Task task = new Task();
            task.setServiceTag("GET_DELETE_ACCOUNT_CODE");
            sendRequest(task);
        });
        findViewById(R.id.submit_text).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            if (code.isEmpty()) {
                ToastMessage("请输入验证码");
                return;
            }
            Task task = new Task();
            task.setServiceTag("GET_DELETE_ACCOUNT");
            task.setRequestObject(code);
            openLoadingUi();
            sendRequest(task);
        });
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        if ("GET_DELETE_ACCOUNT_CODE".equals(task.getServiceTag())) {
            ToastMessage("验证码已发送");
        } else if ("GET_DELETE_ACCOUNT".equals(task.getServiceTag())) {
            closeLoadingUi();
            ToastMessage("账号已注销");
            User.getInstance().logout();
            TUIKit.unInit();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        closeLoadingUi();
        ToastMessage(throwable.getMessage());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
