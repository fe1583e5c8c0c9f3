/*
 * Reuses a generic form layout for a two-field feedback screen. submit validates the content,
 * builds a POST_COMPLAIN task and sends it through the base activity. The network callbacks then
 * close the loading UI and report the outcome.
 */
package com.telbetro.UserInterfacev1.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.network.Task;

import java.util.HashMap;

/**
 * Suggestions and complaints, sent to the server with POST_COMPLAIN.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_form);
        ((TextView) findViewById(R.id.title)).setText("意见反馈");
        ((TextView) findViewById(R.id.hint_text)).setText("请写下您的意见或建议");
        contentEdit = findViewById(R.id.first_edit);
        contentEdit.setHint("意见内容");
        contactEdit = findViewById(R.id.second_edit);
        contactEdit.setHint("联系方式(选填)");
        // Hides the layout's code_text view, which this form does not use.
        findViewById(R.id.code_text).setVisibility(android.view.View.GONE);
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        findViewById(R.id.submit_text).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            ToastMessage("请输入意见内容");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        // Contact is optional and is sent as an empty string when left blank.
        map.put("contact", contactEdit.getText().toString().trim());
        Task task = new Task();
        task.setServiceTag("POST_COMPLAIN");
        task.setRequestObject(map);
        // The loading UI opens before sending, and both network callbacks close it again.
        openLoadingUi();
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object responseObject) {
        super.onNetworkSuccess(task, responseObject);
        closeLoadingUi();
        ToastMessage("提交成功,感谢您的反馈");
        // The screen closes only on success; on error it stays open with the input kept, so the
        // user can retry.
        finish();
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
