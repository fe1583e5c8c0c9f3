/*
 * Account-management screen where each tappable row opens another screen, logs out, or asks the
 * server to refresh the user's permissions. The refresh request goes out under the service tag
 * "GET_AUTHORITY_REFRESH". Its reply comes back through onNetworkSuccess or onNetworkError, each
 * of which checks that tag before closing the loading UI. The unbind row is gated by a
 * remaining-unbind count that arrives as a string intent extra when the layout is set. That count
 * is read once and never updated here.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.DataEngine.SecretManager;
import com.telbetro.Platform.Devices;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.mainSetting.ChangePhoneActivity;
import com.telbetro.UserInterfacev1.activity.mainSetting.DeleteAccountActivity;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.UnbindDeviceDialog;
import com.telbetro.UserInterfacev1.utils.AlarmUtil;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.RsaUtil;
import com.telbetro.authority.user.ResponseUserInfo;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.HashMap;
import java.util.Map;

public class AccountMngActivity extends BaseActivity {
    /**
     * Remaining unbind count as text. It is replaced from the "restUnbindTime" intent extra in
     * setContentView, so it becomes null when the extra is absent.
     */
    String restUnbindTime = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_account_manage_layout);
        ButterKnife.bind(this);
        restUnbindTime = getIntent().getStringExtra("restUnbindTime");
    }

    @OnClick(R.id.refresh_layout)
    public void clickRefresh() {
        /**
         * 刷新权限信息
         */
        try {
            // The loading UI opens before the request is built. If building it throws (for example
            // during encryption), the catch closes the UI again. Otherwise it is closed by the
            // tagged branch of onNetworkSuccess or onNetworkError.
            openLoadingUi();
            Task task = new Task();
            task.setServiceTag("GET_AUTHORITY_REFRESH");
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("platform", "android");
            // The Android ID is sent only in RSA-encrypted form.
            headerMap.put("androidId", RsaUtil.encrypt(Devices.getAndroidId(this)));
            String deviceId = null;
            // The device ID is read only when READ_EXTERNAL_STORAGE is granted. Without that
            // permission, or when getDeviceId returns null, the "deviceId" header is left out
            // entirely rather than sent empty.
            if (PermissionUtils.checkPermission(MyApplication.getInstance().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                deviceId = SecretManager.getInstance().getDeviceId(User.getInstance().getPhone(), Build.MANUFACTURER, Build.MODEL);
            }
            if (deviceId != null) {
                headerMap.put("deviceId", RsaUtil.encrypt(deviceId));
            }
            // Manufacturer and model are sent unencrypted, next to the encrypted identifiers.
            headerMap.put("manufacturer", Build.MANUFACTURER);
            headerMap.put("model", Build.MODEL);

            task.setRequestObject(headerMap);
            sendRequest(task);
        }catch(Exception e){
            closeLoadingUi();
        }
    }

    @OnClick(R.id.change_password)
    public void changepsw() {
        //修改密码
        startActivity(new Intent(this, Changepwd1Activity.class));
    }


    @OnClick(R.id.unbind_device_layout)
    public void clickLogoutDevice() {
        /**
         * 注销设备，显示剩余注销次数
         */
        if (User.getInstance().hasAuthority(this, "AAUNBINDDEVICE")) {
            // Reached only when the user holds the "AAUNBINDDEVICE" authority; without it the tap
            // does nothing. Null, empty and "0" all show the zero-remaining toast. Any other value
            // is parsed as an int for the dialog, so "3" opens UnbindDeviceDialog with 3.
            if (restUnbindTime == null || restUnbindTime.equals("")) {
                ToastMessage("剩余解绑次数为0");
            } else if ("0".equals(restUnbindTime)) {
                ToastMessage("剩余解绑次数为0");
            } else {
                UnbindDeviceDialog unbindDeviceDialog = new UnbindDeviceDialog(this, Integer.parseInt(restUnbindTime));
                unbindDeviceDialog.show();
            }
        }
    }

    @OnClick(R.id.logout_layout)
    public void onOutAccountClick() {
        /**
         * 退出登录
         */
        User.getInstance().logout();
        // Local user state is cleared first, then the chat UI kit is shut down, then the login
        // screen is started with request code 257.
        TUIKit.unInit();
        startActivityForResult(new Intent(this, LoginActivity.class), 257);
    }

    @OnClick(R.id.bind_device_layout)
    public void onBindDeviceClick() {
        startActivity(new Intent(this, BindDeviceListActivity.class));
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        //返回
        onBackPressed();
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        // The tag check keeps results of other tasks from closing the loading UI or being cast to
        // ResponseUserInfo.
        if ("GET_AUTHORITY_REFRESH".equals(task.getServiceTag())) {
            closeLoadingUi();
            try {
                ResponseUserInfo userInfo = (ResponseUserInfo) result;
                String restTag = userInfo.getRoleInfo();
                // The role info string is split by AuthUtil.getRealInfo, and its first three
                // elements go to updateTime. The success toast is shown before the stored user
                // data is replaced. Any exception from the cast onward is caught and discarded.
                String[] info = AuthUtil.getRealInfo(restTag);
                ToastMessage("刷新权限成功");
                AuthUtil.updateTime(userInfo.getPhone(), info[0], info[1], info[2]);
                // Every field of the User singleton is overwritten from the response, with true as
                // the first argument. The auth alarm is then started again using the refreshed
                // data.
                User.getInstance().set(true,userInfo.getId(),userInfo.getUserSig(),userInfo.getPhone(), userInfo.getNickName(), userInfo.getToken(), userInfo.getRoleId(),userInfo.getFileDatabaseAddress(),userInfo.getAvatar(),userInfo.getArea(),userInfo.getUnitName(),userInfo.getTerritory(),userInfo.getAndroidAuthorities());
                AlarmUtil.startAuthAlarm(this);
            }catch (Exception e){

            }
        }
    }
    @Override
    protected void onNetworkError(Task task, Throwable throwable) {
        super.onNetworkError(task, throwable);
        if ("GET_AUTHORITY_REFRESH".equals(task.getServiceTag())) {
            closeLoadingUi();
            // The toast shows the throwable's own message text.
            ToastMessage(throwable.getMessage());
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        // This screen opts out of the base class's authority check.
        return false;
    }

    @OnClick(R.id.delete_account_layout)
    public void onDeleteAccountClick() {
        /**
         * 注销账号
         */
        startActivity(new Intent(this, DeleteAccountActivity.class));
    }

    @OnClick(R.id.change_phone_layout)
    public void onChangePhoneClick() {
        /**
         *修改手机号
         */
        startActivity(new Intent(this, ChangePhoneActivity.class));
    }
}
