package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.telbetro.DataEngine.SecretManager;
import com.telbetro.Map.MapControl;
import com.telbetro.UserInterfacev1.activity.AboutActivity;
import com.telbetro.UserInterfacev1.activity.AboutUSActivity;
import com.telbetro.UserInterfacev1.activity.AgreementActivity;
import com.telbetro.UserInterfacev1.activity.FeedbackActivity;
import com.telbetro.UserInterfacev1.activity.GpsSettingActivity;
import com.telbetro.UserInterfacev1.activity.MainActivity;
import com.telbetro.UserInterfacev1.activity.UserManualActivity;
import com.telbetro.UserInterfacev1.activity.message.AddNewFriendListActivity;
import com.telbetro.UserInterfacev1.activity.qr.CaptureActivity;
import com.telbetro.UserInterfacev1.activity.user.AccountMngActivity;
import com.telbetro.UserInterfacev1.activity.user.BindDeviceListActivity;
import com.telbetro.UserInterfacev1.activity.user.ChooseAreaActivity;
import com.telbetro.UserInterfacev1.activity.user.MyInfoActivity;
import com.telbetro.UserInterfacev1.activity.user.MyWalletActivity;
import com.telbetro.UserInterfacev1.activity.user.SelectHeadActivity;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.broadcastReceiver.AuthExpireReceiver;
import com.telbetro.UserInterfacev1.dialog.AuthDialog;
import com.telbetro.UserInterfacev1.dialog.ChooseMerchantDialog;
import com.telbetro.UserInterfacev1.dialog.SetArrowStyleDialog;
import com.telbetro.UserInterfacev1.dialog.SettingDrawColorDialog;
import com.telbetro.UserInterfacev1.dialog.UnbindDeviceDialog;
import com.telbetro.UserInterfacev1.utils.AlarmUtil;
import com.telbetro.UserInterfacev1.utils.QrCodeGenerator;
import com.telbetro.UserInterfacev1.utils.RsaUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.wxapi.WXPayEntryActivity;
import com.telbetro.network.RetrofitUtil;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.activity.user.ChangeNameActivity;
import com.telbetro.UserInterfacev1.activity.user.ChangepwdActivity;
import com.telbetro.UserInterfacev1.activity.user.RechargeActivity;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.authority.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        User.getInstance().logout();
    }

    private static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    private void submitLogin(String phone, String method, String secret) throws Exception {
        driver.tap(method.equals("code") ? "layout_code" : "layout_pwd");
        driver.type("et_phone", phone);
        if (method.equals("code")) {
            driver.tap("code_text");
            assertTrue(driver.waitUntil(() -> AppDriver.codeFor("login", phone) != null, 5000));
            secret = AppDriver.codeFor("login", phone);
        }
        driver.type(method.equals("code") ? "et_code" : "et_pwd", secret);
        ((CheckBox) driver.view("check")).setChecked(true);
        driver.tap("tv_do_login");
    }

    @Test
    public void codeLoginMakesTheAccountThenThePasswordSetLogsInAgain() throws Exception {
        String phone = newPhone();
        driver.launch(LoginActivity.class, new Intent());
        submitLogin(phone, "code", null);
        assertTrue(driver.waitUntil(() -> driver.top() instanceof ChangepwdActivity, 5000));
        assertTrue(User.getInstance().isLogin());
        assertEquals(phone, User.getInstance().getPhone());
        // the server gives no paid time: the licence stays refused
        assertEquals(0, AuthUtil.getRemainTime(RuntimeEnvironment.getApplication()));

        driver.type("pwd_edit", "abc12345");
        driver.type("pwd_edit1", "abc12345");
        driver.type("pwd_name", "外业员");
        driver.tap("complete_text");
        assertTrue(driver.waitUntil(() -> !(driver.top() instanceof ChangepwdActivity), 5000));

        User.getInstance().logout();
        driver.launch(LoginActivity.class, new Intent());
        submitLogin(phone, "password", "abc12345");
        assertTrue(driver.waitUntil(() -> User.getInstance().isLogin(), 5000));
        assertEquals("外业员", User.getInstance().getNickName());
    }

    @Test
    public void loginRefusesShortPhoneEmptySecretUntickedAgreementAndWrongPassword() throws Exception {
        driver.launch(LoginActivity.class, new Intent());
        driver.tap("layout_pwd");
        driver.type("et_phone", "1380000");
        driver.type("et_pwd", "x");
        driver.tap("tv_do_login");
        assertEquals("手机号长度应为11位", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        driver.type("et_phone", phone);
        driver.type("et_pwd", "");
        driver.tap("tv_do_login");
        assertEquals("请输入完整的信息", ShadowToast.getTextOfLatestToast());

        driver.type("et_pwd", "wrong");
        ((CheckBox) driver.view("check")).setChecked(false);
        driver.tap("tv_do_login");
        assertEquals("请先同意《用户隐私政策》和《用户协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) driver.view("check")).setChecked(true);
        driver.tap("tv_do_login");
        assertTrue(driver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("HTTP"), 5000));
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void nicknameChangeIsStoredAndRechargeOrderStaysUnpaid() throws Exception {
        String phone = newPhone();
        driver.launch(LoginActivity.class, new Intent());
        submitLogin(phone, "code", null);
        assertTrue(driver.waitUntil(() -> User.getInstance().isLogin(), 5000));

        driver.launch(ChangeNameActivity.class, new Intent());
        driver.type("name_edit", "新名字");
        driver.tap("complete_text");
        assertTrue(driver.waitUntil(() -> "新名字".equals(User.getInstance().getNickName()), 5000));

        driver.launch(RechargeActivity.class, new Intent());
        driver.tap("layout_2");
        driver.tap("code_check_state");
        driver.tap("pay_button");
        assertTrue(driver.waitUntil(() -> driver.view("qrcode_layout").getVisibility() == View.VISIBLE, 5000));
        assertTrue(driver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未支付"), 5000));
    }

    // ---------------------------------------------------------------- Mine tab and its screens

    private final Application app = RuntimeEnvironment.getApplication();

    /** A new account by code with the password "abc12345" set; returns its phone. */
    private String newUser() throws Exception {
        String phone = newPhone();
        driver.launch(LoginActivity.class, new Intent());
        submitLogin(phone, "code", null);
        assertTrue(driver.waitUntil(() -> driver.top() instanceof ChangepwdActivity, 5000));
        driver.type("pwd_edit", "abc12345");
        driver.type("pwd_edit1", "abc12345");
        driver.type("pwd_name", "外业员");
        driver.tap("complete_text");
        assertTrue(driver.waitUntil(() -> driver.top() == null, 5000));
        return phone;
    }

    private void relogin(String phone, String password) throws Exception {
        User.getInstance().logout();
        driver.launch(LoginActivity.class, new Intent());
        submitLogin(phone, "password", password);
    }

    private String text(String id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    private boolean toastSays(String part) throws Exception {
        return driver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part), 5000);
    }

    private Object call(String tag, Object request) {
        Task task = new Task();
        task.setServiceTag(tag);
        task.setRequestObject(request);
        return ((io.reactivex.Observable<?>) RetrofitUtil.getObservable(task)).blockingFirst();
    }

    @Test
    public void mineTabShowsTheAccountAndEachRowOpensItsScreen() throws Exception {
        String phone = newUser();
        driver.launch(MainActivity.class, new Intent());
        driver.tap("mine_layout");
        assertEquals(phone, text("phone_text"));
        assertTrue(driver.texts().contains(User.getInstance().getNickName()));
        // no licence key: the refresh is never sent, so no role badge or time is filled in
        assertEquals("", text("role_type_text"));
        assertEquals("", text("rest_time_text"));
        assertNotNull(((ImageView) driver.view("img_qrcode")).getDrawable());
        driver.tap("qrcode");
        assertEquals(View.VISIBLE, driver.view("layout_qrcode").getVisibility());
        driver.tap("layout_qrcode");
        assertEquals(View.GONE, driver.view("layout_qrcode").getVisibility());

        Object[][] rows = {{"info_layout", MyInfoActivity.class}, {"account_layout", AccountMngActivity.class},
                {"wallet_layout", MyWalletActivity.class}, {"user_manual_layout", UserManualActivity.class},
                {"about_layout", AboutActivity.class}, {"privacy_policy_layout", AgreementActivity.class},
                {"usage_protocol_layout", AgreementActivity.class}, {"suggestions", FeedbackActivity.class}};
        for (Object[] row : rows) {
            driver.tap((String) row[0]);
            assertEquals(row[1], driver.top().getClass());
            driver.back();
            assertTrue(driver.top() instanceof MainActivity);
        }
        driver.tap("buy_layout");
        assertTrue(driver.dialog() instanceof ChooseMerchantDialog);
        driver.dialog().dismiss();
        driver.tap("exit_layout");
        assertNull(driver.top());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myInfoChangesUnitAreaByListAndLocationAndAvatar() throws Exception {
        String phone = newUser();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MyInfoActivity info = driver.launch(MyInfoActivity.class, new Intent());

        driver.tap("unit_layout");
        driver.type("name_edit", "测绘院");
        driver.tap("complete_text");
        assertTrue(driver.waitUntil(() -> driver.top() == info && text("unit_text").equals("测绘院"), 5000));

        driver.tap("area_layout");
        RecyclerView provinces = (RecyclerView) driver.view("recyclerView");
        assertTrue(driver.waitUntil(() -> provinces.getAdapter().getItemCount() > 1, 5000));
        driver.run(0);
        String province = ((TextView) provinces.getChildAt(0).findViewById(R.id.name)).getText().toString();
        provinces.getChildAt(0).performClick();
        RecyclerView cities = (RecyclerView) driver.view("recyclerView1");
        assertTrue(driver.waitUntil(() -> cities.getAdapter().getItemCount() > 0, 5000));
        driver.run(0);
        String city = ((TextView) cities.getChildAt(0).findViewById(R.id.name)).getText().toString();
        cities.getChildAt(0).performClick();
        assertTrue(driver.waitUntil(() -> driver.top() == info, 5000));
        assertEquals(province + city, text("area_text"));

        // the current city from the Amap stand-in (a fix in Hangzhou)
        driver.tap("area_layout");
        assertTrue(driver.waitUntil(() -> text("location_now_city").contains("杭州"), 5000));
        driver.tap("location_now_city");
        assertTrue(driver.waitUntil(() -> driver.top() == info, 5000));
        assertEquals("浙江省杭州市", text("area_text"));

        // the avatar: the gallery opens; its pick is handed on as MyInfoActivity does
        driver.tap("head_layout");
        assertTrue(driver.top() instanceof PictureSelectorActivity);
        driver.back();
        File picked = new File(app.getFilesDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.startActivityForResult(new Intent(info, SelectHeadActivity.class).putExtra("file_path", picked.getPath()), 0x543);
        driver.follow();
        driver.tap("click_crop");
        assertTrue(driver.waitUntil(() -> driver.top() == info, 5000));
        String avatar = User.getInstance().getAvatar();
        assertTrue(avatar, avatar.startsWith(System.getProperty("server.url") + "files/avatar-"));
        try (InputStream in = new URL(avatar).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(80, stored.getWidth()); // the square crop
            assertEquals(0xFFFF0000, stored.getPixel(40, 40));
        }
        ImageView head = (ImageView) driver.view("head_img");
        assertTrue(driver.waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5) == 0xFFFF0000, 5000));

        relogin(phone, "abc12345");
        assertTrue(driver.waitUntil(() -> User.getInstance().isLogin(), 5000));
        assertEquals("测绘院", User.getInstance().getUnitName());
        assertEquals("浙江省杭州市", User.getInstance().getAreaInfo());
        assertEquals(avatar, User.getInstance().getAvatar());
    }

    @Test
    public void accountManagementListsDevicesUnbindsBehindItsAuthorityAndLogsOut() throws Exception {
        String phone = newUser();
        AccountMngActivity mng = driver.launch(AccountMngActivity.class, new Intent().putExtra("restUnbindTime", "3"));
        driver.tap("refresh_layout"); // the device id can't be encrypted without a key: nothing is sent
        driver.run(500);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("刷新权限成功"));

        driver.tap("bind_device_layout");
        String device = android.os.Build.MANUFACTURER + android.os.Build.MODEL;
        assertTrue(driver.waitUntil(() -> driver.texts().contains(device), 5000));
        driver.back();
        driver.tap("unbind_device_layout"); // no AAUNBINDDEVICE authority
        assertTrue(driver.dialog() instanceof AuthDialog);
        driver.dialog().dismiss();

        // the dialog behind the check, opened directly
        new UnbindDeviceDialog(mng, 3).show();
        driver.run(0);
        assertEquals(View.GONE, driver.view("code_edit").getVisibility());
        driver.tap("sure_text");
        assertTrue(driver.waitUntil(() -> AppDriver.codeFor("unbindDevice", phone) != null, 5000));
        assertTrue(driver.waitUntil(() -> text("state_text").equals("验证码已发送"), 5000));
        driver.type("code_edit", "000000".equals(AppDriver.codeFor("unbindDevice", phone)) ? "111111" : "000000");
        driver.tap("sure_text");
        assertTrue(driver.waitUntil(() -> text("state_text").contains("验证码错误"), 5000));
        driver.type("code_edit", AppDriver.codeFor("unbindDevice", phone));
        driver.tap("sure_text");
        assertTrue(toastSays("解绑成功"));
        assertNull(driver.dialog());
        driver.tap("bind_device_layout");
        driver.run(500);
        assertFalse(driver.texts().contains(device));
        driver.back();

        driver.tap("logout_layout");
        assertTrue(driver.top() instanceof LoginActivity);
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void passwordPhoneAndDeletionChangeTheServersAccount() throws Exception {
        String phone = newUser();
        driver.launch(AccountMngActivity.class, new Intent());
        driver.tap("change_password");
        driver.type("pwd_old", "wrong111");
        driver.type("pwd_edit", "xyz12345");
        driver.type("pwd_edit1", "xyz12345");
        driver.tap("complete_text");
        assertTrue(toastSays("原密码错误"));
        driver.type("pwd_old", "abc12345");
        driver.tap("complete_text");
        assertTrue(driver.waitUntil(() -> driver.top() instanceof AccountMngActivity, 5000));

        String newPhone = newPhone();
        driver.tap("change_phone_layout");
        driver.type("first_edit", newPhone);
        driver.tap("code_text");
        assertTrue(driver.waitUntil(() -> AppDriver.codeFor("changePhone", newPhone) != null, 5000));
        driver.type("second_edit", AppDriver.codeFor("changePhone", newPhone));
        driver.tap("submit_text");
        assertTrue(driver.waitUntil(() -> driver.top() instanceof LoginActivity, 5000));
        assertFalse(User.getInstance().isLogin());

        relogin(phone, "xyz12345");
        assertTrue(toastSays("账号不存在"));
        relogin(newPhone, "xyz12345");
        assertTrue(driver.waitUntil(() -> User.getInstance().isLogin(), 5000));

        driver.launch(AccountMngActivity.class, new Intent());
        driver.tap("delete_account_layout");
        driver.tap("submit_text");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        driver.tap("code_text");
        assertTrue(driver.waitUntil(() -> AppDriver.codeFor("deleteAccount", newPhone) != null, 5000));
        driver.type("second_edit", AppDriver.codeFor("deleteAccount", newPhone));
        driver.tap("submit_text");
        assertTrue(driver.waitUntil(() -> driver.top() instanceof LoginActivity, 5000));
        relogin(newPhone, "xyz12345");
        assertTrue(toastSays("账号不存在"));
    }

    @Test
    public void walletShowsInviteCouponsPointsBalanceSharesCopiesAndOrdersStayUnpaid() throws Exception {
        newUser();
        call("GET_COUPON_RECEIVE", "1");
        shadowOf(app).checkActivities(true); // WeChat is not installed here
        driver.launch(MyWalletActivity.class, new Intent());
        assertTrue(driver.waitUntil(() -> text("invite_code").matches("[A-Z0-9]{6}"), 5000));
        String code = text("invite_code");
        assertTrue(driver.waitUntil(() -> text("tv_point").equals("拥有的积分：0") && text("tv_wallet").equals("0"), 5000));
        assertTrue(driver.texts().contains("*1")); // the received coupon, one of its kind
        driver.tap("tv_invite");
        driver.tap("share_wechat");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        driver.tap("share_copy");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString().contains("我的邀请码是" + code));
        driver.tap("tv_recharge");
        assertTrue(driver.top() instanceof RechargeActivity);
        driver.tap("layout_1");
        driver.tap("pay_button"); // WeChat pay, but no WeChat
        assertTrue(driver.dialog() != null && driver.texts().contains("未检测到微信客户端，请安装微信继续支付"));
        driver.dialog().dismiss();
        driver.back();

        // the WeChat pay screen: 100 yuan by QR code; the order is checked and stays unpaid
        driver.launch(WXPayEntryActivity.class, new Intent());
        driver.tap("pay_button");
        assertEquals("未检测到微信客户端，请安装微信继续支付", ShadowToast.getTextOfLatestToast());
        driver.tap("layout5");
        driver.tap("layout2");
        assertEquals("充值金额:100 元", text("price_text"));
        driver.tap("pay_button");
        assertTrue(driver.waitUntil(() -> driver.view("qrcode_layout").getVisibility() == View.VISIBLE, 5000));
        assertTrue(toastSays("订单未支付"));

        // membership through ChooseMerchantDialog
        driver.back();
        driver.tap("back_layout");
        shadowOf(app).checkActivities(false);
        driver.launch(MainActivity.class, new Intent());
        driver.tap("mine_layout");
        driver.tap("buy_layout");
        ListView merchants = (ListView) driver.view("list_view");
        assertTrue(driver.waitUntil(() -> merchants.getCount() == 3, 5000));
        driver.tap("sure_text");
        assertEquals("请选择会员类型", text("state_text"));
        merchants.performItemClick(merchants.getChildAt(1), 1, 1);
        driver.tap("sure_text");
        assertTrue(driver.waitUntil(() -> driver.view("qrcode_img").getVisibility() == View.VISIBLE, 5000));
        driver.tap("sure_text");
        assertTrue(driver.waitUntil(() -> text("state_text").contains("订单未支付"), 5000));
    }
}
