/*
 * Shows the device's Android id and takes an authorisation code in the first field, hiding the
 * second field and the code button. On submit, AuthUtil.getRealInfo reads four parts from the
 * code, and these are passed to AuthUtil.updateTime.
 */
package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.Platform.Devices;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.utils.AuthUtil;

/**
 * The offline build's authorisation: the device id is sent to the seller, whose authorisation
 * code (RSA, read by AuthUtil) unlocks the app on this device.
 */
public class OfflineAuthorizeActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.acc_activity_form);
        ((TextView) findViewById(R.id.title)).setText("离线授权");
        ((TextView) findViewById(R.id.hint_text)).setText("设备号:" + Devices.getAndroidId(this));
        EditText codeEdit = findViewById(R.id.first_edit);
        codeEdit.setHint("授权码");
        findViewById(R.id.second_edit).setVisibility(android.view.View.GONE);
        findViewById(R.id.code_text).setVisibility(android.view.View.GONE);
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        findViewById(R.id.submit_text).setOnClickListener(v -> {
            try {
                // Any exception shows 授权码无效 and keeps the screen open. This covers failures in
                // reading the code, a result with fewer than four parts, and failures in
                // updateTime.
                String[] info = AuthUtil.getRealInfo(codeEdit.getText().toString().trim());
                AuthUtil.updateTime(info[0], info[1], info[2], info[3]);
                ToastMessage("授权成功");
                finish();
            } catch (Exception e) {
                ToastMessage("授权码无效");
            }
        });
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
