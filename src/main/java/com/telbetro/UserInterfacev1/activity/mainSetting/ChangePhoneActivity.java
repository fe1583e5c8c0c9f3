package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * Moves the account to a new phone: a code is sent to the new phone (GET_CHANGE_PHONE_CODE) and
 * confirmed (GET_CHANGE_PHONE); the phone is the account, so the user logs in again with it.
 */
public class ChangePhoneActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_form);
        ((TextView) findViewById(R.id.title)).setText("更换手机号");
        ((TextView) findViewById(R.id.hint_text)).setText("当前手机号 " + User.getInstance().getPhone());
        phoneEdit = findViewById(R.id.first_edit);
        phoneEdit.setHint("新手机号");
        codeEdit = findViewById(R.id.second_edit);
        codeEdit.setHint("验证码");
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        findViewById(R.id.code_text).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            if (phone.length() != 11) {
                ToastMessage("请输入正确的手机号");
                return;
            }
            Task task = new Task();
            task.setServiceTag("GET_CHANGE_PHONE_CODE");
            task.setRequestObject(phone);
            sendRequest(task);
        });
        findViewById(R.id.submit_text).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            if (code.isEmpty()) {
                ToastMessage("请输入验证码");
                return;
            }
            Task task = new Task();
            task.setServiceTag("GET_CHANGE_PHONE");
            task.setRequestObject(code);
            openLoadingUi();
            sendRequest(task);
        });
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        if ("GET_CHANGE_PHONE_CODE".equals(task.getServiceTag())) {
            ToastMessage("验证码已发送");
        } else if ("GET_CHANGE_PHONE".equals(task.getServiceTag())) {
            closeLoadingUi();
            ToastMessage("手机号已更换,请重新登录");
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
