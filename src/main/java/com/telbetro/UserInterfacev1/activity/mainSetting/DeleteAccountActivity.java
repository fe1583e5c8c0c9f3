/*
 * Runs the code-confirm flow to delete the account. The phone field is hidden, the submit text
 * becomes 确认注销, and a warning names the account's phone.
 */
package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.view.View;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.authority.user.User;

/**
 * Deletes the account after a code sent to its phone (GET_DELETE_ACCOUNT_CODE, GET_DELETE_ACCOUNT).
 */
public class DeleteAccountActivity extends CodeConfirmActivity {

    public DeleteAccountActivity() {
        super("GET_DELETE_ACCOUNT_CODE", "GET_DELETE_ACCOUNT", "账号已注销");
    }

    @Override
    protected void setUpForm() {
        ((TextView) findViewById(R.id.title)).setText("注销账号");
        ((TextView) findViewById(R.id.hint_text)).setText("注销后账号 " + User.getInstance().getPhone() + " 的数据将被删除且无法恢复");
        findViewById(R.id.first_edit).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.submit_text)).setText("确认注销");
    }

    @Override
    protected void askCode() {
        // There is no field to read, so the code request carries null.
        requestCode(null);
    }
}
