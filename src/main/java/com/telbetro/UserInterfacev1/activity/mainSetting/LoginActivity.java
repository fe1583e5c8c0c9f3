/*
 * Runs the phone login screen, where the user signs in with either a password or an SMS code. The
 * two tabs only switch views and set the method field, which doLogin and login read to decide
 * whether the typed secret is sent as a password or a code. Requests go out as Task objects
 * through sendRequest, and replies come back to onNetworkSuccess or onNetworkError, told apart by
 * their service tag. A successful POST_LOGIN or POST_CHANGE_DEVICE reply fills the User singleton,
 * stores the auth time, signs into the IM SDK, starts the auth alarm and closes the screen, first
 * opening the password change screen when the account has no password.
 */
package com.telbetro.UserInterfacev1.activity.mainSetting;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.AgreementActivity;
import com.telbetro.UserInterfacev1.activity.user.ChangepwdActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.listener.MyApplicationListener;
import com.telbetro.UserInterfacev1.listener.MyMessageListener;
import com.telbetro.UserInterfacev1.listener.MyUnreadWatcher;
import com.telbetro.UserInterfacev1.utils.AlarmUtil;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.UserInterfacev1.utils.RsaUtil;
import com.telbetro.authority.user.ResponseUserInfo;
import com.telbetro.authority.user.User;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns false from isNeedCheckAuth, so the base activity's auth check hook is not requested for
 * this screen.
 */
public class LoginActivity extends BaseActivity   {

    @BindView(R.id.et_phone)
    EditText phoneEdit;
    @BindView(R.id.et_pwd)
    EditText pwdEdit;
    @BindView(R.id.code_text)
    TextView codeText;
    @BindView(R.id.et_code)
    EditText codeEdit;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.btn_back)
    FrameLayout backLayout;
    @BindView(R.id.tv_do_login)
    TextView tvDoLogin;
    @BindView(R.id.layout_pwd)
    LinearLayout layout_pwd;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_pwd)
    TextView tv_pwd;
    @BindView(R.id.layout_code)
    LinearLayout layout_code;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.layout_code1)
    LinearLayout layout_code1;
    @BindView(R.id.check)
    CheckBox check;



    /**
     * True from the moment a code is requested until the countdown reaches zero; clickGetCode
     * ignores taps while it is set.
     */
    private boolean getCode = false; //限制验证码获取
    private boolean noDeviceLogin = false;
    /**
     * Holds either "password" or "code". doLogin uses it to pick the input field, and login uses
     * it to pick the request key and the method value.
     */
    private String method = "password"; //登录方式 默认密码登录
    /**
     * Request code checked in onActivityResult; a RESULT_OK returned under it closes this screen.
     */
    public static final int REQUEST_REGISTER = 3000;


    /**
     * Inflates the layout and binds the views before any field is touched. The back button is
     * shown only when the User singleton already reports a login, because back from a logged-out
     * state exits the whole app (see onBackPressed).
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.aty_login);
        ButterKnife.bind(this);
        if (User.getInstance().isLogin()) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to password mode. The password tab is drawn at size 18 against 16 for the code tab
     * and gets its underline; the code row and tips are hidden and the password field is shown.
     */
    @OnClick(R.id.layout_pwd)
    public void selectpwd() {
        tv_pwd.setTextColor(getColor(R.color.black5));
        tv_pwd.setTextSize(18);
        tv_code.setTextColor(getColor(R.color.gray_text));
        tv_code.setTextSize(16);
        tv_1.setVisibility(View.VISIBLE);
        tv_2.setVisibility(View.INVISIBLE);
        layout_code1.setVisibility(View.GONE);
        pwdEdit.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.GONE);
        method = "password";
    }
    /**
     * Mirror of selectpwd for code mode. It enlarges the code tab, shows the code row and tips,
     * hides the password field and sets method to "code".
     */
    @OnClick(R.id.layout_code)
    public void selectcode() {
        tv_pwd.setTextColor(getColor(R.color.gray_text));
        tv_pwd.setTextSize(16);
        tv_code.setTextColor(getColor(R.color.black5));
        tv_code.setTextSize(18);
        tv_2.setVisibility(View.VISIBLE);
        tv_1.setVisibility(View.INVISIBLE);
        layout_code1.setVisibility(View.VISIBLE);
        pwdEdit.setVisibility(View.GONE);
        tv_tips.setVisibility(View.VISIBLE);
        method = "code";
    }

    @OnClick(R.id.btn_back)
    public void clickBack() {
        onBackPressed();
    }

    /**
     * Ignores taps while a countdown runs. Otherwise the trimmed phone must be exactly 11
     * characters: trim only strips the ends, so "138 0013 8000" stays 13 characters long and is
     * rejected.
     */
    @OnClick(R.id.code_text)
    public void clickGetCode() {
        if (!getCode) {
            String phone = phoneEdit.getText().toString().trim();
            if (phone.length() != 11) {
                ToastUtil.getInstance()._short(this, "手机号长度应为11位");
            } else {
                getLoginCode(phone);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getLoginCode(String phone) {
        // The lock is set before sending, so taps during the countdown cannot fire a second
        // GET_LOGIN_CODE request.
        getCode = true;
        codeText.setTextColor(Color.parseColor("#BABABA"));
        Task task = new Task();
        task.setServiceTag("GET_LOGIN_CODE");
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        task.setRequestObject(map);
        // The countdown starts right after sending and does not depend on the reply;
        // onNetworkError leaves it running.
        sendRequest(task);
        // Counts from 60 down to 0 over 60000 ms. A null interpolator makes the animation linear,
        // so each whole value lasts about one second before the label drops to the next number.
        ValueAnimator animator = ValueAnimator.ofInt(60, 0);
        animator.setDuration(60000);
        animator.setInterpolator(null);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // Only the final value 0 restores the label colour and text and clears getCode; every
            // earlier tick just rewrites the remaining seconds.
            if (value == 0) {
                codeText.setTextColor(Color.parseColor("#009FE7"));
                codeText.setText("获取验证码");
                getCode = false;
            } else
                codeText.setText(value + "秒后可重发");
        });
        animator.start();
    }

    /**
     * Reads the secret from the field that matches method, then checks in order: phone length 11,
     * a non-empty secret and the agreement checkbox. login is called only when all three checks
     * pass; each failure shows its own toast.
     */
    @OnClick(R.id.tv_do_login)
    public void doLogin() {
        noDeviceLogin = false;
        String phone = phoneEdit.getText().toString().trim();
        String pwd = "";
        if (method.equals("password")) {
            pwd = pwdEdit.getText().toString().trim();
        }else if (method.equals("code")) {
            pwd = codeEdit.getText().toString().trim();
        }
        if (phone.length() != 11) {
            ToastUtil.getInstance()._short(this, "手机号长度应为11位");
        } else if (pwd.length() == 0) {
            ToastUtil.getInstance()._short(this, "请输入完整的信息");
        } else {
            if (check.isChecked()){
                noDeviceLogin = true;
                // Passes null for both ids, so login leaves the androidId and deviceId keys out of
                // the request.
                login(phone, pwd, null, null);
            }else {
                Toast.makeText(this,"请先同意《用户隐私政策》和《用户协议》",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Makes the same view and method changes as selectcode, leaving the screen in code mode.
     */
    @OnClick(R.id.register_text)
    public void onRegisterClick() {
        tv_pwd.setTextColor(getColor(R.color.gray_text));
        tv_pwd.setTextSize(16);
        tv_code.setTextColor(getColor(R.color.black5));
        tv_code.setTextSize(18);
        tv_2.setVisibility(View.VISIBLE);
        tv_1.setVisibility(View.INVISIBLE);
        layout_code1.setVisibility(View.VISIBLE);
        pwdEdit.setVisibility(View.GONE);
        tv_tips.setVisibility(View.VISIBLE);
        method = "code";
    }

    /**
     * Closes this screen when an activity started with REQUEST_REGISTER returns RESULT_OK; any
     * other result only reaches the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * After the default back handling, this screen alone is finished when logged in. Otherwise the
     * application is asked to exit, so pressing back on a logged-out login screen leaves the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (User.getInstance().isLogin()) {
            finish();
        } else {
            MyApplication.getInstance().exit();
        }
    }

    /**
     * 登录
     *
     * @param account 用户名
     * @param pwd     密码或验证码
     */
    private void login(String account, String pwd, String deviceId, String androidId) {
        // Builds the POST_LOGIN body. The secret goes under "password" or "code" according to
        // method, next to method, platform "android" and the device maker and model. Ids that are
        // not null are RSA-encrypted first. Any exception while building or sending is toasted,
        // and the loading UI opened at the start is closed again.
        try {
            openLoadingUi();
            Task task = new Task();
            task.setServiceTag("POST_LOGIN");
            Map<String, Object> map = new HashMap<>();
            map.put("account", account);
            if (method.equals("password")) {
                map.put("password", pwd);
            }else if (method.equals("code")) {
                map.put("code", pwd);
            }
            map.put("method", method);
            map.put("platform", "android");
            if (androidId != null)
                map.put("androidId", RsaUtil.encrypt(androidId));
            if (deviceId != null)
                map.put("deviceId", RsaUtil.encrypt(deviceId));
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("model", Build.MODEL);
            task.setRequestObject(map);
            sendRequest(task);
        } catch (Exception ex) {
            ToastUtil.getInstance()._short(this, ex.getMessage());
            closeLoadingUi();
        }
    }

    @Override
    protected void onNetworkSuccess(Task task, Object data) {
        // The loading UI is closed first for every tag, including GET_LOGIN_CODE, which has no
        // branch of its own here.
        super.onNetworkSuccess(task, data);
        closeLoadingUi();
        if ("POST_LOGIN".equals(task.getServiceTag())) {
            try {
                // The reply is cast to ResponseUserInfo. A failed cast or any later exception is
                // caught and its message toasted, and the screen stays open.
                ResponseUserInfo responseUserInfo = (ResponseUserInfo) data;

                // getRealInfo returns the parts of the role info. With fewer than two parts, the
                // auth time is stored with "-1" and null fields; otherwise its first three parts
                // are stored.
                String[] ss = AuthUtil.getRealInfo(responseUserInfo.getRoleInfo());
                if (ss.length < 2) {
                    AuthUtil.updateTime(responseUserInfo.getPhone(), "-1", null, null);
                    // User.set must run before TUIKit.login, because the IM login reads the id and
                    // userSig back from the singleton.
                    User.getInstance().set(true, responseUserInfo.getId(), responseUserInfo.getUserSig(), responseUserInfo.getPhone(), responseUserInfo.getNickName(), responseUserInfo.getToken(), responseUserInfo.getRoleId(), responseUserInfo.getFileDatabaseAddress(), responseUserInfo.getAvatar(),responseUserInfo.getArea(),responseUserInfo.getUnitName(),responseUserInfo.getTerritory(),responseUserInfo.getAndroidAuthorities());
                    // The IM login completes asynchronously and the activity finishes without
                    // waiting for it. For that reason the callback touches only singletons and SDK
                    // managers, never this screen's views.
                    TUIKit.login(User.getInstance().getId(), User.getInstance().getUserSig(), new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            V2TIMUserFullInfo userInfo = new V2TIMUserFullInfo();
                            userInfo.setFaceUrl(User.getInstance().getAvatar());
                            userInfo.setNickname(User.getInstance().getNickName());
//                    修改个人头像昵称
                            V2TIMManager.getInstance().setSelfInfo(userInfo, null);
//                    设置未读消息监听
                            ConversationManagerKit.getInstance().removeUnreadWatcher(MyUnreadWatcher.getInstance());
                            // Removing each listener before adding it keeps repeated logins in one
                            // process from stacking duplicate registrations.
                            ConversationManagerKit.getInstance().addUnreadWatcher(MyUnreadWatcher.getInstance());
//                    设置消息监听
                            TUIKit.removeIMEventListener(MyMessageListener.getInstance());
                            TUIKit.addIMEventListener(MyMessageListener.getInstance());
//                    设置监听
                            V2TIMManager.getFriendshipManager().setFriendListener(MyApplicationListener.getInstance());
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                        }
                    });

                    // The auth alarm starts whether or not the IM login later succeeds.
                    AlarmUtil.startAuthAlarm(this);

                    // Accounts with a password return RESULT_OK to the caller, while accounts
                    // without one are sent to ChangepwdActivity first. Either way the screen then
                    // finishes.
                    if (responseUserInfo.isHaspassword()) {
                        setResult(RESULT_OK);

                    } else {
                        startActivity(new Intent(this, ChangepwdActivity.class));
                    }
                    finish();
                } else {
                    // At least two role parts arrived here, and indexes 0 to 2 are stored together
                    // with the phone.
                    AuthUtil.updateTime(responseUserInfo.getPhone(), ss[0], ss[1], ss[2]);
                    User.getInstance().set(true, responseUserInfo.getId(), responseUserInfo.getUserSig(), responseUserInfo.getPhone(), responseUserInfo.getNickName(), responseUserInfo.getToken(), responseUserInfo.getRoleId(), responseUserInfo.getFileDatabaseAddress(), responseUserInfo.getAvatar(),responseUserInfo.getArea(),responseUserInfo.getUnitName(),responseUserInfo.getTerritory(),responseUserInfo.getAndroidAuthorities());
                    TUIKit.login(User.getInstance().getId(), User.getInstance().getUserSig(), new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            V2TIMUserFullInfo userInfo = new V2TIMUserFullInfo();
                            userInfo.setFaceUrl(User.getInstance().getAvatar());
                            userInfo.setNickname(User.getInstance().getNickName());
//                    修改个人头像昵称
                            V2TIMManager.getInstance().setSelfInfo(userInfo, null);
//                    设置未读消息监听
                            ConversationManagerKit.getInstance().removeUnreadWatcher(MyUnreadWatcher.getInstance());
                            ConversationManagerKit.getInstance().addUnreadWatcher(MyUnreadWatcher.getInstance());
//                    设置消息监听
                            TUIKit.removeIMEventListener(MyMessageListener.getInstance());
                            TUIKit.addIMEventListener(MyMessageListener.getInstance());
//                    设置监听
                            V2TIMManager.getFriendshipManager().setFriendListener(MyApplicationListener.getInstance());
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            // In this branch an IM login failure is shown as a toast of the SDK's
                            // message.
                            ToastMessage(errMsg);
                        }
                    });

                    AlarmUtil.startAuthAlarm(this);

                    if (responseUserInfo.isHaspassword()) {
                        setResult(RESULT_OK);

                    } else {
                        startActivity(new Intent(this, ChangepwdActivity.class));
                    }
                    finish();

                }
            } catch (Exception ex) {
                ToastMessage(ex.getMessage());
            }
        } else if ("POST_CHANGE_DEVICE".equals(task.getServiceTag())) {
            closeLoadingUi();
            try {
                // Follows the same steps as the login branch but always stores the first three
                // role parts. Any failure shows a fixed retry message instead of the exception
                // text.
                ResponseUserInfo responseUserInfo = (ResponseUserInfo) data;
                String[] ss = AuthUtil.getRealInfo(responseUserInfo.getRoleInfo());
                AuthUtil.updateTime(responseUserInfo.getPhone(), ss[0], ss[1], ss[2]);
                User.getInstance().set(true, responseUserInfo.getId(), responseUserInfo.getUserSig(), responseUserInfo.getPhone(), responseUserInfo.getNickName(), responseUserInfo.getToken(), responseUserInfo.getRoleId(), responseUserInfo.getFileDatabaseAddress(), responseUserInfo.getAvatar(),responseUserInfo.getArea(),responseUserInfo.getUnitName(),responseUserInfo.getTerritory(),responseUserInfo.getAndroidAuthorities());
                TUIKit.login(User.getInstance().getId(), User.getInstance().getUserSig(), new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        V2TIMUserFullInfo userInfo = new V2TIMUserFullInfo();
                        userInfo.setFaceUrl(User.getInstance().getAvatar());
                        userInfo.setNickname(User.getInstance().getNickName());
//                    修改个人头像昵称
                        V2TIMManager.getInstance().setSelfInfo(userInfo, null);
//                    设置未读消息监听
                        ConversationManagerKit.getInstance().removeUnreadWatcher(MyUnreadWatcher.getInstance());
                        ConversationManagerKit.getInstance().addUnreadWatcher(MyUnreadWatcher.getInstance());
//                    设置消息监听
                        TUIKit.removeIMEventListener(MyMessageListener.getInstance());
                        TUIKit.addIMEventListener(MyMessageListener.getInstance());
//                    设置监听
                        V2TIMManager.getFriendshipManager().setFriendListener(MyApplicationListener.getInstance());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastMessage(errMsg);
                    }
                });

                AlarmUtil.startAuthAlarm(this);
                // Same password rule as in login: RESULT_OK when a password exists,
                // ChangepwdActivity when it does not, then finish.
                if (responseUserInfo.isHaspassword()) {
                    setResult(RESULT_OK);
                } else {
                    startActivity(new Intent(this, ChangepwdActivity.class));
                }
                finish();
            } catch (Exception e) {
                ToastMessage("切换设备失败，请重试");
            }
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable error) {
        // Any failed request, whether a login or a code request, toasts the error message and
        // hides the loading UI; a code countdown already running is not reset.
        super.onNetworkError(task, error);
        ToastUtil.getInstance()._short(this, error.getMessage());
        closeLoadingUi();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    //    隐私政策
    @OnClick(R.id.privacy_policy)
    public void onClickPrivacyPolicy() {
        // Opens AgreementActivity with webPage 1; the usage protocol handler below opens the same
        // screen with 0.
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("webPage", 1);
        startActivity(intent);
    }

    @OnClick(R.id.usage_protocol)
    public void onClickUsageProtocol() {
        // Same target as the privacy link, told apart only by the webPage value 0.
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("webPage", 0);
        startActivity(intent);
    }

}
