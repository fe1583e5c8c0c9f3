/*
 * Supplies CodeConfirmActivity with the change-phone tags and message and shows the current phone.
 * The first field takes the new phone, which is sent as the code request.
 */
package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.authority.user.User;

/**
 * Moves the account to a new phone: a code is sent to the new phone (GET_CHANGE_PHONE_CODE) and
 * confirmed (GET_CHANGE_PHONE); the phone is the account, so the user logs in again with it.
 */
public class ChangePhoneActivity extends CodeConfirmActivity {

    private EditText phoneEdit;

    public ChangePhoneActivity() {
        super("GET_CHANGE_PHONE_CODE", "GET_CHANGE_PHONE", "手机号已更换,请重新登录");
    }

    @Override
    protected void setUpForm() {
        ((TextView) findViewById(R.id.title)).setText("更换手机号");
        ((TextView) findViewById(R.id.hint_text)).setText("当前手机号 " + User.getInstance().getPhone());
        phoneEdit = findViewById(R.id.first_edit);
        phoneEdit.setHint("新手机号");
    }

    @Override
    protected void askCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Only the length is checked: any 11 trimmed characters pass, and that text becomes the
        // code request's object.
        if (phone.length() != 11) {
            ToastMessage("请输入正确的手机号");
            return;
        }
        requestCode(phone);
    }
}
