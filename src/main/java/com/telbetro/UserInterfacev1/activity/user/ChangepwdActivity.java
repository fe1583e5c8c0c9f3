/*
 * Lets a user set a nickname, an optional unit name and a new password entered twice.
 * clickComplete validates the input and sends one POST_CHANGE_PWD request. It also stores the
 * nickname and unit on the Task itself, so the success callback can read them back. On success the
 * callback copies them into the User singleton and pushes the nickname to the Tencent IM self
 * profile through V2TIMManager. It then returns RESULT_OK and closes. Errors only hide the loading
 * UI and toast the message.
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
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangepwdActivity extends BaseActivity {
    @BindView(R.id.pwd_edit)
    EditText pwd_edit;
    @BindView(R.id.pwd_edit1)
    EditText pwd_edit1;
    @BindView(R.id.pwd_name)
    EditText pwd_name;
    @BindView(R.id.pwd_unit)
    EditText pwd_unit;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
    }
    @OnClick(R.id.complete_text)
    public void clickComplete(){
        String str = pwd_edit.getText().toString().trim();
        String str1 = pwd_edit1.getText().toString().trim();
        String name = pwd_name.getText().toString().trim();
        String unit = pwd_unit.getText().toString().trim();

        // Checks run in a fixed order: an empty nickname is reported first, then an empty password
        // in either box, then a mismatch. Only the first failing check shows a toast.
        if (StringTool.isEmpty(name)){
            ToastUtil.toastShortMessage("昵称不能为空");
        }else if (StringTool.isEmpty(str) || StringTool.isEmpty(str1)){
            ToastUtil.toastShortMessage("密码不能为空");
        }else if (!str.equals(str1)){
            ToastUtil.toastShortMessage("两次密码不一致");
        }else {
            openLoadingUi();
            Task task = new Task();
            // The values are kept on the Task rather than on the activity, so onNetworkSuccess
            // reads exactly what was sent with this request. The unit is added, both here and to
            // the request body, only when it is non-empty.
            task.setInfo("nickName", name);
            if (!StringTool.isEmpty(unit)) {
                task.setInfo("unitName", unit);
            }
            task.setServiceTag("POST_CHANGE_PWD");
            Map<String, Object> req = new HashMap<>();
            req.put("password", str);
            req.put("id", User.getInstance().getId());
            req.put("nickName",name);
            if (!StringTool.isEmpty(unit)) {
                req.put("unitName", unit);
            }
            task.setRequestObject(req);
            sendRequest(task);
        }
    }

    @Override
    protected void onNetworkSuccess(Task task, Object o) {
        super.onNetworkSuccess(task, o);
        closeLoadingUi();
        if ("POST_CHANGE_PWD".equals(task.getServiceTag())){
            // The local user record changes only after the server accepts the request, so a failed
            // request leaves the old nickname and unit in place.
            User.getInstance().setNickName(task.getStringInfo("nickName"));
            User.getInstance().setUnitName(task.getStringInfo("unitName"));
            V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
            v2TIMUserFullInfo.setNickname(User.getInstance().getNickName());
            // The IM profile update is given no callback, so its outcome is not waited for, and
            // the screen finishes whatever that outcome is.
            V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, null);
            // RESULT_OK tells a caller that opened this screen for a result that the user's
            // details have changed.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        closeLoadingUi();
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
