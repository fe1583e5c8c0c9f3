/*
 * Lets a user change their password by entering the old one and the new one twice. clickComplete
 * checks the input locally, then shows the loading UI and sends one POST_CHANGE_PWD1 request
 * through BaseActivity.sendRequest carrying the new password, the current User id and the old
 * password. The network callbacks hide the loading UI. On success the screen toasts and closes; on
 * error it toasts the error text. The back button closes the screen without sending anything.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.widget.EditText;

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

public class Changepwd1Activity extends BaseActivity {
    @BindView(R.id.pwd_edit)
    EditText pwd_edit;
    @BindView(R.id.pwd_edit1)
    EditText pwd_edit1;
    @BindView(R.id.pwd_old)
    EditText pwd_old;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_pwd1);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.complete_text)
    public void clickComplete(){
        // All three inputs are trimmed, so a new password made only of spaces counts as empty, and
        // leading or trailing spaces are never sent.
        String str = pwd_edit.getText().toString().trim();
        String str1 = pwd_edit1.getText().toString().trim();
        String str2 = pwd_old.getText().toString().trim();

        // Both new-password boxes must be non-empty, and then they must match exactly; for example
        // "abc1" and "abc2" are stopped here with a toast, before any request or loading UI. The
        // old password is sent as typed.
        if (StringTool.isEmpty(str) || StringTool.isEmpty(str1)){
            ToastUtil.toastShortMessage("新密码不能为空");
        }else if (!str.equals(str1)){
            ToastUtil.toastShortMessage("两次密码不一致");
        }else {
            openLoadingUi();
            Task task = new Task();
            task.setServiceTag("POST_CHANGE_PWD1");
            Map<String, Object> req = new HashMap<>();
            req.put("password", str);
            req.put("id", User.getInstance().getId());
            req.put("oldPass", str2);
            task.setRequestObject(req);
            sendRequest(task);
        }
    }

    @Override
    protected void onNetworkSuccess(Task task, Object o) {
        super.onNetworkSuccess(task, o);
        closeLoadingUi();
        // The tag check makes only this screen's own request close the screen, even though every
        // successful reply reaches this callback.
        if ("POST_CHANGE_PWD1".equals(task.getServiceTag())){
            ToastUtil.toastShortMessage("密码设置成功");
            finish();
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        closeLoadingUi();
        // The toast shows the throwable's own message, so the user sees whatever text the network
        // layer put into it.
        ToastUtil.toastShortMessage(throwable.getMessage());
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
