/*
 * Form where the user describes a report for the reason chosen on the previous screen.
 * setContentView shows that reason, taken from the "title" extra, in the header. clickSubmit
 * rejects an empty description and sends a POST_SUBMIT_REPORT task with the informant id, the
 * title and the content through sendRequest. onNetworkSuccess then shows a confirmation toast and
 * closes the form.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ObjectUtils;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.network.Task;

import java.util.HashMap;
import java.util.Map;

public class ReportDetailActivity extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.content_edit)
    EditText contentEdit;

    String title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_report_detail);
        ButterKnife.bind(this);


        // Kept in a field because clickSubmit sends the same title later.
        title = getIntent().getStringExtra("title");
        titleText.setText("举报理由:" + title);

    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.submit_button)
    public void clickSubmit() {
        // Trimming makes a whitespace-only entry count as empty; for example, "   " becomes "",
        // which shows the toast and returns before any request.
        String content = contentEdit.getText().toString().trim();
        if (ObjectUtils.isEmpty(content)) {
            ToastMessage("描述不能为空");
            return;
        }
        Task task = new Task();
        task.setServiceTag("POST_SUBMIT_REPORT");
        Map<String, String> map = new HashMap<>();
        // Uses the "id" extra that ReportActivity passed along.
        map.put("informant", getIntent().getStringExtra("id"));
        map.put("title", title);
        map.put("content", content);
        task.setRequestObject(map);
        sendRequest(task);
    }

    @Override
    protected void onNetworkSuccess(Task task, Object response) {
        // The base handling runs before the toast and finish.
        super.onNetworkSuccess(task, response);
        ToastMessage("举报已提交，我们会尽快处理");
        finish();
    }
}
