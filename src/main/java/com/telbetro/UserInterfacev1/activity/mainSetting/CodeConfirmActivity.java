/*
 * Subclasses pass the two service tags and the done message to the constructor, fill the form in
 * setUpForm, and decide in askCode what the code request carries. Both requests go through send to
 * sendRequest, and onNetworkSuccess tells them apart by service tag. A confirmed change logs the
 * user out, uninitialises TUIKit and opens LoginActivity.
 */
package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.content.Intent;
import android.widget.EditText;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * An account change confirmed by a code sent to the phone: the code button asks for it (codeTag), the
 * submit button sends the typed code (confirmTag); then the user is logged out and logs in again.
 */
abstract class CodeConfirmActivity extends BaseActivity {

    private final String codeTag;
    private final String confirmTag;
    private final String doneMessage;

    CodeConfirmActivity(String codeTag, String confirmTag, String doneMessage) {
        this.codeTag = codeTag;
        this.confirmTag = confirmTag;
        this.doneMessage = doneMessage;
    }

    /** Sets the texts and the other fields of the form. */
    protected abstract void setUpForm();

    /** The code button: checks the form and calls requestCode. */
    protected abstract void askCode();

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_form);
        EditText codeEdit = findViewById(R.id.second_edit);
        codeEdit.setHint("验证码");
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        findViewById(R.id.code_text).setOnClickListener(v -> askCode());
        findViewById(R.id.submit_text).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            // An empty code is refused before the loading UI opens. Otherwise the trimmed code
            // becomes the confirm request's object.
            if (code.isEmpty()) {
                ToastMessage("请输入验证码");
                return;
            }
            openLoadingUi();
            send(confirmTag, code);
        });
        // Runs after the shared wiring, so a subclass can change the views set here, as
        // DeleteAccountActivity does when it relabels the submit text.
        setUpForm();
    }

    protected void requestCode(Object requestObject) {
        send(codeTag, requestObject);
    }

    private void send(String serviceTag, Object requestObject) {
        Task task = new Task();
        task.setServiceTag(serviceTag);
        task.setRequestObject(requestObject);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        if (codeTag.equals(task.getServiceTag())) {
            // The code request never opened the loading UI, so there is none to close.
            ToastMessage("验证码已发送");
        } else if (confirmTag.equals(task.getServiceTag())) {
            closeLoadingUi();
            ToastMessage(doneMessage);
            // The session ends before LoginActivity starts, and finish removes this screen from
            // the back stack.
            User.getInstance().logout();
            TUIKit.unInit();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        // Closed for either request. The toast shows the throwable's message.
        closeLoadingUi();
        ToastMessage(throwable.getMessage());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
