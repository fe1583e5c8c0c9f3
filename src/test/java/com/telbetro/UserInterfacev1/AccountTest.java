/*
 * End-to-end Robolectric tests of the account screens: AppDriver launches real activities and taps
 * and types into views by their id names, while the app's Retrofit calls go to the server
 * AppDriver.startServer brings up and verification codes are read back with AppDriver.codeFor.
 * Most tests begin with newUser, which creates a fresh account by code login and sets its password
 * and name, then check toasts, view texts, the User singleton or what a later login returns. Waits
 * go through until, which fails the test when a condition stays false for five seconds.
 */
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
import com.telbetro.UserInterfacev1.activity.user.MyInfoActivity;
import com.telbetro.UserInterfacev1.activity.user.MyWalletActivity;
import com.telbetro.UserInterfacev1.activity.user.SelectHeadActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own AppDriver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        // User is a singleton; logging it out here keeps one test's session from carrying into the
        // next.
        User.getInstance().logout();
    }

    /**
     * Eleven digits: "139" plus nextInt's 0 to 99,999,999 zero-padded to eight, e.g. 4321 gives
     * 13900004321, the length the login screen requires; the random part keeps accounts made by
     * earlier tests out of the way.
     */
    private static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /**
     * Fills LoginActivity in one of two modes: "code" switches to the code tab and has the server
     * send a code, which then replaces secret, so callers pass null; anything else uses the
     * password tab with the given secret. The agreement box is ticked last, as login is refused
     * without it.
     */
    private void submitLogin(String phone, String method, String secret) throws Exception {
        driver.tap(method.equals("code") ? "layout_code" : "layout_pwd");
        driver.type("et_phone", phone);
        if (method.equals("code")) {
            driver.tap("code_text");
            // The code exists only after the server has handled the code_text request, so it is
            // polled for before being read.
            until(() -> AppDriver.codeFor("login", phone) != null);
            secret = AppDriver.codeFor("login", phone);
        }
        driver.type(method.equals("code") ? "et_code" : "et_pwd", secret);
        ((CheckBox) driver.view("check")).setChecked(true);
        driver.tap("tv_do_login");
    }

    @Test
    public void codeLoginMakesTheAccountThenThePasswordSetLogsInAgain() throws Exception {
        String phone = newUser(); // by code, then ChangepwdActivity for the first password
        assertEquals(phone, User.getInstance().getPhone());
        // the server gives no paid time: the licence stays refused
        assertEquals(0, AuthUtil.getRemainTime(app));
        // Logging in again by password proves the password set in newUser was stored on the
        // server, not only in the app.
        relogin(phone, "abc12345");
        until(() -> User.getInstance().isLogin());
        assertEquals("外业员", User.getInstance().getNickName());
    }

    @Test
    public void loginRefusesShortPhoneEmptySecretUntickedAgreementAndWrongPassword() throws Exception {
        driver.launch(LoginActivity.class, new Intent());
        driver.tap("layout_pwd");
        // Seven digits with a password filled, so the phone-length check answers first.
        driver.type("et_phone", "1380000");
        driver.type("et_pwd", "x");
        driver.tap("tv_do_login");
        assertEquals("手机号长度应为11位", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        driver.type("et_phone", phone);
        // A valid phone with an empty password reaches the completeness check next.
        driver.type("et_pwd", "");
        driver.tap("tv_do_login");
        assertEquals("请输入完整的信息", ShadowToast.getTextOfLatestToast());

        // A wrong password with the agreement unticked: that box is the last local check, so only
        // once it is ticked does a request go out.
        driver.type("et_pwd", "wrong");
        ((CheckBox) driver.view("check")).setChecked(false);
        driver.tap("tv_do_login");
        assertEquals("请先同意《用户隐私政策》和《用户协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) driver.view("check")).setChecked(true);
        driver.tap("tv_do_login");
        // The server refuses this new phone and its error toast carries the HTTP error text; only
        // the latest toast is read, which is why each step above changes just one input.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("HTTP"));
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void nicknameChangeIsStoredAndRechargeOrderStaysUnpaid() throws Exception {
        newUser();

        driver.launch(ChangeNameActivity.class, new Intent());
        driver.type("name_edit", "新名字");
        driver.tap("complete_text");
        // The name reaches User only after the server answers, so it is polled rather than
        // asserted at once.
        until(() -> "新名字".equals(User.getInstance().getNickName()));

        driver.launch(RechargeActivity.class, new Intent());
        driver.tap("layout_2");
        // code_check_state picks paying by QR code, so pay_button shows qrcode_layout instead of
        // needing WeChat; nobody pays, so the check reports the order unpaid.
        driver.tap("code_check_state");
        driver.tap("pay_button");
        until(() -> driver.view("qrcode_layout").getVisibility() == View.VISIBLE);
        assertTrue(toastSays("未支付"));
    }

    // ---------------------------------------------------------------- Mine tab and its screens

    private final Application app = RuntimeEnvironment.getApplication();

    /** A new account by code with the password "abc12345" set; returns its phone. */
    private String newUser() throws Exception {
        String phone = newPhone();
        driver.launch(LoginActivity.class, new Intent());
        submitLogin(phone, "code", null);
        // A first code login on an unknown number creates the account and opens ChangepwdActivity
        // for its first password and nickname.
        until(() -> driver.top() instanceof ChangepwdActivity);
        driver.type("pwd_edit", "abc12345");
        driver.type("pwd_edit1", "abc12345");
        driver.type("pwd_name", "外业员");
        driver.tap("complete_text");
        until(() -> driver.top() == null);
        return phone;
    }

    private void relogin(String phone, String password) throws Exception {
        // Logged out first so that a later isLogin() true can only come from this login.
        User.getInstance().logout();
        driver.launch(LoginActivity.class, new Intent());
        submitLogin(phone, "password", password);
    }

    private String text(String id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /**
     * Returns false instead of failing, so callers assert it themselves; String.valueOf turns a
     * null latest toast into "null" rather than throwing.
     */
    private boolean toastSays(String part) throws Exception {
        return driver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part), 5000);
    }

    /**
     * Fails the test when waitUntil gives up after 5000 ms.
     */
    private void until(java.util.function.BooleanSupplier condition) throws Exception {
        assertTrue(driver.waitUntil(condition, 5000));
    }

    /**
     * Goes through the same RetrofitUtil path as the app, outside any screen, and blocks on the
     * first emission; blockingFirst rethrows the error if the call fails.
     */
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
        // The small QR code is drawn at once; tapping it shows layout_qrcode and tapping that
        // layout hides it again.
        assertNotNull(((ImageView) driver.view("img_qrcode")).getDrawable());
        driver.tap("qrcode");
        assertEquals(View.VISIBLE, driver.view("layout_qrcode").getVisibility());
        driver.tap("layout_qrcode");
        assertEquals(View.GONE, driver.view("layout_qrcode").getVisibility());

        // Each row id with the screen it must open; both agreement rows open AgreementActivity,
        // and which page each shows is checked in the about test.
        Object[][] rows = {{"info_layout", MyInfoActivity.class}, {"account_layout", AccountMngActivity.class},
                {"wallet_layout", MyWalletActivity.class}, {"user_manual_layout", UserManualActivity.class},
                {"about_layout", AboutActivity.class}, {"privacy_policy_layout", AgreementActivity.class},
                {"usage_protocol_layout", AgreementActivity.class}, {"suggestions", FeedbackActivity.class}};
        for (Object[] row : rows) {
            driver.tap((String) row[0]);
            assertEquals(row[1], driver.top().getClass());
            // Going back after each row restores MainActivity, so the next row's view is found on
            // the Mine tab again.
            driver.back();
            assertTrue(driver.top() instanceof MainActivity);
        }
        driver.tap("buy_layout");
        assertTrue(driver.dialog() instanceof ChooseMerchantDialog);
        driver.dialog().dismiss();
        driver.tap("exit_layout");
        assertNull(driver.top());
    }

    /**
     * NATIVE graphics gives Bitmaps real pixels, which the avatar checks read with getPixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myInfoChangesUnitAreaByListAndLocationAndAvatar() throws Exception {
        String phone = newUser();
        // Granted up front so the screens can use the camera and location; the GPS location set
        // below is what the area screen's current-city row must turn into a city name.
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
        // Waits for both the unit screen to close and the unit text to show the new value.
        until(() -> driver.top() == info && text("unit_text").equals("测绘院"));

        driver.tap("area_layout");
        RecyclerView provinces = (RecyclerView) driver.view("recyclerView");
        // Waits for the province list to load; run(0) then lets pending layout run so child 0
        // exists before it is read and clicked.
        until(() -> provinces.getAdapter().getItemCount() > 1);
        driver.run(0);
        String province = ((TextView) provinces.getChildAt(0).findViewById(R.id.name)).getText().toString();
        provinces.getChildAt(0).performClick();
        RecyclerView cities = (RecyclerView) driver.view("recyclerView1");
        until(() -> cities.getAdapter().getItemCount() > 0);
        driver.run(0);
        String city = ((TextView) cities.getChildAt(0).findViewById(R.id.name)).getText().toString();
        cities.getChildAt(0).performClick();
        until(() -> driver.top() == info);
        // The area is province and city joined with no separator, e.g. 浙江省 + 杭州市 gives 浙江省杭州市 as
        // checked below.
        assertEquals(province + city, text("area_text"));

        // the current city from the Amap stand-in (a fix in Hangzhou)
        driver.tap("area_layout");
        until(() -> text("location_now_city").contains("杭州"));
        driver.tap("location_now_city");
        until(() -> driver.top() == info);
        assertEquals("浙江省杭州市", text("area_text"));

        // the avatar: the gallery opens; its pick is handed on as MyInfoActivity does
        driver.tap("head_layout");
        assertTrue(driver.top() instanceof PictureSelectorActivity);
        driver.back();
        File picked = new File(app.getFilesDir(), "picked.png");
        // A 120 by 80 solid red PNG; the crop keeps a square of the shorter side, so the stored
        // avatar is 80 wide and its middle pixel at (40, 40) is red.
        Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Started from MyInfoActivity with request code 0x543 so that activity receives the crop
        // result; follow() then brings the started SelectHeadActivity up.
        info.startActivityForResult(new Intent(info, SelectHeadActivity.class).putExtra("file_path", picked.getPath()), 0x543);
        driver.follow();
        driver.tap("click_crop");
        until(() -> driver.top() == info);
        String avatar = User.getInstance().getAvatar();
        // The avatar URL sits under the server's files path, taken from the server.url system
        // property, and is fetched below to check the stored image itself.
        assertTrue(avatar, avatar.startsWith(System.getProperty("server.url") + "files/avatar-"));
        try (InputStream in = new URL(avatar).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(80, stored.getWidth()); // the square crop
            assertEquals(0xFFFF0000, stored.getPixel(40, 40));
        }
        ImageView head = (ImageView) driver.view("head_img");
        // The head image loads asynchronously; pixel (5, 5) being red shows the cropped picture
        // itself is displayed.
        assertTrue(driver.waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5) == 0xFFFF0000, 5000));

        // A fresh password login must return the unit, area and avatar set above, so they were
        // saved on the server and not only in User.
        relogin(phone, "abc12345");
        until(() -> User.getInstance().isLogin());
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
        // Only the absence of the success toast is checked, after 500 ms for any reply to arrive.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("刷新权限成功"));

        driver.tap("bind_device_layout");
        String device = android.os.Build.MANUFACTURER + android.os.Build.MODEL;
        until(() -> driver.texts().contains(device));
        driver.back();
        driver.tap("unbind_device_layout"); // no AAUNBINDDEVICE authority
        assertTrue(driver.dialog() instanceof AuthDialog);
        driver.dialog().dismiss();

        // the dialog behind the check, opened directly
        new UnbindDeviceDialog(mng, 3).show();
        driver.run(0);
        // A count of 3 is passed straight to the dialog; its code field stays hidden until
        // sure_text has asked the server for a code.
        assertEquals(View.GONE, driver.view("code_edit").getVisibility());
        driver.tap("sure_text");
        until(() -> AppDriver.codeFor("unbindDevice", phone) != null);
        until(() -> text("state_text").equals("验证码已发送"));
        // A code sure to be wrong: 111111 if the server's code happens to be 000000, otherwise
        // 000000.
        driver.type("code_edit", "000000".equals(AppDriver.codeFor("unbindDevice", phone)) ? "111111" : "000000");
        driver.tap("sure_text");
        until(() -> text("state_text").contains("验证码错误"));
        driver.type("code_edit", AppDriver.codeFor("unbindDevice", phone));
        driver.tap("sure_text");
        // Success closes the dialog, and the device list reloaded afterwards no longer holds this
        // device.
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
        // Only the old password is wrong, so the old-password check is what answers.
        driver.type("pwd_old", "wrong111");
        driver.type("pwd_edit", "xyz12345");
        driver.type("pwd_edit1", "xyz12345");
        driver.tap("complete_text");
        assertTrue(toastSays("原密码错误"));
        driver.type("pwd_old", "abc12345");
        driver.tap("complete_text");
        // With the right old password the change goes through and the screen closes back to
        // account management.
        until(() -> driver.top() instanceof AccountMngActivity);

        String newPhone = newPhone();
        driver.tap("change_phone_layout");
        driver.type("first_edit", newPhone);
        driver.tap("code_text");
        until(() -> AppDriver.codeFor("changePhone", newPhone) != null);
        driver.type("second_edit", AppDriver.codeFor("changePhone", newPhone));
        driver.tap("submit_text");
        // Changing the phone ends the session: LoginActivity is on top and User is logged out.
        until(() -> driver.top() instanceof LoginActivity);
        assertFalse(User.getInstance().isLogin());

        // The old number now has no account, while the new number logs in with the changed
        // password, so both changes landed on the same account.
        relogin(phone, "xyz12345");
        assertTrue(toastSays("账号不存在"));
        relogin(newPhone, "xyz12345");
        until(() -> User.getInstance().isLogin());

        driver.launch(AccountMngActivity.class, new Intent());
        driver.tap("delete_account_layout");
        driver.tap("submit_text");
        // No code typed, so the refusal is local and the toast can be read at once, without
        // waiting.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        driver.tap("code_text");
        until(() -> AppDriver.codeFor("deleteAccount", newPhone) != null);
        driver.type("second_edit", AppDriver.codeFor("deleteAccount", newPhone));
        driver.tap("submit_text");
        until(() -> driver.top() instanceof LoginActivity);
        relogin(newPhone, "xyz12345");
        assertTrue(toastSays("账号不存在"));
    }

    @Test
    public void walletShowsInviteCouponsPointsBalanceSharesCopiesAndOrdersStayUnpaid() throws Exception {
        newUser();
        // A coupon is received through the API before the wallet opens, so there is one to list.
        call("GET_COUPON_RECEIVE", "1");
        shadowOf(app).checkActivities(true); // WeChat is not installed here
        driver.launch(MyWalletActivity.class, new Intent());
        // The invite code arrives as six capitals or digits; it is kept to compare with the copied
        // text.
        until(() -> text("invite_code").matches("[A-Z0-9]{6}"));
        String code = text("invite_code");
        until(() -> text("tv_point").equals("拥有的积分：0") && text("tv_wallet").equals("0"));
        until(() -> driver.texts().contains("*1")); // the received coupon, one of its kind
        driver.tap("tv_invite");
        driver.tap("share_wechat");
        // Sharing to WeChat fails here, while copying puts text holding the invite code on the
        // clipboard.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        driver.tap("share_copy");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString().contains("我的邀请码是" + code));
        driver.tap("tv_recharge");
        assertTrue(driver.top() instanceof RechargeActivity);
        driver.tap("layout_1");
        driver.tap("pay_button"); // WeChat pay, but no WeChat
        // On this screen the no-WeChat message comes as a dialog; on the pay screen below it comes
        // as a toast.
        assertTrue(driver.dialog() != null && driver.texts().contains("未检测到微信客户端，请安装微信继续支付"));
        driver.dialog().dismiss();
        driver.back();

        // the WeChat pay screen: 100 yuan by QR code; the order is checked and stays unpaid
        driver.launch(WXPayEntryActivity.class, new Intent());
        driver.tap("pay_button");
        assertEquals("未检测到微信客户端，请安装微信继续支付", ShadowToast.getTextOfLatestToast());
        driver.tap("layout5");
        driver.tap("layout2");
        // After these two taps the price reads 100 yuan, and pay_button shows a QR code instead of
        // needing WeChat.
        assertEquals("充值金额:100 元", text("price_text"));
        driver.tap("pay_button");
        until(() -> driver.view("qrcode_layout").getVisibility() == View.VISIBLE);
        assertTrue(toastSays("订单未支付"));

        // membership through ChooseMerchantDialog
        driver.back();
        driver.tap("back_layout");
        shadowOf(app).checkActivities(false);
        driver.launch(MainActivity.class, new Intent());
        driver.tap("mine_layout");
        driver.tap("buy_layout");
        ListView merchants = (ListView) driver.view("list_view");
        until(() -> merchants.getCount() == 3);
        driver.tap("sure_text");
        // Confirming with nothing picked only sets the state text; after picking entry 1 the same
        // button creates an order and shows its QR code, and a third tap checks that order.
        assertEquals("请选择会员类型", text("state_text"));
        merchants.performItemClick(merchants.getChildAt(1), 1, 1);
        driver.tap("sure_text");
        until(() -> driver.view("qrcode_img").getVisibility() == View.VISIBLE);
        driver.tap("sure_text");
        until(() -> text("state_text").contains("订单未支付"));
    }

    /**
     * Reads the page's web_view as a TextView; the agreement and manual checks look for a title
     * word in its text.
     */
    private String pageOf(Activity page) {
        return ((TextView) page.findViewById(R.id.web_view)).getText().toString();
    }

    @Test
    public void aboutAgreementsManualFeedbackAndGpsSettingRows() throws Exception {
        newUser();
        // A fixed ANDROID_ID so the about screen's device id can be compared exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        driver.launch(AboutActivity.class, new Intent());
        assertTrue(text("version_text").startsWith("当前版本：V."));
        assertEquals("9774d56d682e549c", text("device_id_text"));
        driver.tap("rel_about_us");
        assertTrue(driver.top() instanceof AboutUSActivity);
        driver.back();
        driver.tap("rel_contact_us"); // no QQ here
        driver.back();

        // webPage 1 shows the privacy policy and 0 the user agreement.
        assertTrue(pageOf(driver.launch(AgreementActivity.class, new Intent().putExtra("webPage", 1))).contains("隐私政策"));
        assertTrue(pageOf(driver.launch(AgreementActivity.class, new Intent().putExtra("webPage", 0))).contains("用户协议"));
        assertTrue(pageOf(driver.launch(UserManualActivity.class, new Intent())).contains("使用手册"));

        driver.launch(FeedbackActivity.class, new Intent());
        driver.tap("submit_text");
        // Empty feedback is refused locally, so the toast is read at once.
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        driver.type("first_edit", "希望增加离线地图");
        driver.tap("submit_text");
        until(() -> !(driver.top() instanceof FeedbackActivity));
        assertEquals("提交成功,感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // the GPS settings, opened over an open map as from the work screen
        new MapControl(new MapView(app), null, app);
        GpsSettingActivity gps = driver.launch(GpsSettingActivity.class, new Intent());
        driver.tap("rel_btn_0");
        // The option list is the latest popup's content; item 1 sets the first row to 外置.
        ListView choices = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        choices.performItemClick(choices, 1, 1);
        assertEquals("外置", text("tv_value_0"));
        driver.tap("rel_btn_7");
        choices.performItemClick(choices, 2, 2);
        assertEquals("小", text("tv_number"));
        driver.tap("rel_btn_3");
        assertTrue(driver.dialog() instanceof SettingDrawColorDialog);
        driver.tap("img_close");
        driver.tap("rel_btn_6");
        assertTrue(driver.dialog() instanceof SetArrowStyleDialog);
        // The dialog's first content child holds the icon choices; clicking child 2 stores index 2
        // under location_icon_index, closes the dialog and swaps the settings screen's icon to
        // location_icon_2.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) driver.dialog().findViewById(android.R.id.content)).getChildAt(0);
        row.getChildAt(2).performClick();
        driver.run(0);
        assertNull(driver.dialog());
        assertEquals(2, SharedPreferencesUtil.getInstance(app).getIntSP("location_icon_index"));
        assertEquals(R.mipmap.location_icon_2, shadowOf(((ImageView) gps.findViewById(R.id.location_icon_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void licenceStaysRefusedWithoutKeyAndItsAlarmRefreshesNothing() throws Exception {
        String phone = newUser();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        try {
            // encrypt throws IllegalStateException when no key is present; reaching the
            // AssertionError would mean it encrypted.
            RsaUtil.encrypt("x");
            throw new AssertionError("no key is shipped");
        } catch (IllegalStateException refused) {
            assertEquals("没有授权密钥", refused.getMessage());
        }
        AlarmUtil.startAuthAlarm(app);
        // With no paid time recorded, startAuthAlarm schedules nothing.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // paid time as a licensed server would have granted it: the alarm is set at its end
        long end = System.currentTimeMillis() + 3_600_000;
        // End one hour ahead, the second value two hours before it; the remaining time then sits
        // just under an hour, and 3,500,000 ms allows for the time spent since end was taken.
        AuthUtil.updateTime(phone, "" + end, "" + (end - 7_200_000), "1");
        assertTrue(AuthUtil.getRemainTime(app) > 3_500_000);
        AlarmUtil.startAuthAlarm(app);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm fires at the stored end, within one second.
        assertEquals(end, alarm.triggerAtTime, 1000);
        // on expiry the receiver refreshes, which can't encrypt the device id: nothing changes
        alarm.operation.send();
        driver.run(500);
        // The end stored under auth_end_ plus the phone is unchanged after the alarm's broadcast,
        // and calling the receiver directly still leaves time remaining.
        assertEquals("" + end, SharedPreferencesUtil.getInstance(app).getStringSP("auth_end_" + phone));
        new AuthExpireReceiver().onReceive(app, new Intent());
        assertTrue(AuthUtil.getRemainTime(app) > 0);

        AuthUtil.updateTime(phone, "-1", "1", "1");
        // An end of -1 with a non-empty second value counts as permanent, and a permanent licence
        // gets no alarm.
        assertTrue(AuthUtil.isPermanent(app));
        AlarmUtil.startAuthAlarm(app);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        AuthUtil.updateTime(phone, "-1", "", "1"); // an incomplete record counts for nothing
        assertEquals(0, AuthUtil.getRemainTime(app));

        // an authority missing: AuthDialog, whose buy button opens the merchants
        driver.launch(AccountMngActivity.class, new Intent());
        driver.tap("unbind_device_layout");
        assertTrue(driver.dialog() instanceof AuthDialog);
        driver.tap("btn_buy");
        assertTrue(driver.dialog() instanceof ChooseMerchantDialog);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeBannerScanLoginFriendRequestNotificationAndUseRecords() throws Exception {
        newUser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An older use record is made current, and launching MainActivity must drop it and leave
        // only the record of this start.
        long old = SecretManager.getInstance().createUseRecord();
        UseRecordUtils.getInstance().setId(old);
        UseRecordUtils.getInstance().locate();
        driver.launch(MainActivity.class, new Intent());
        until(() -> !SecretManager.getInstance().getUseRecords().containsKey(old));
        assertEquals(1, SecretManager.getInstance().getUseRecords().size()); // this start's record

        com.youth.banner.Banner banner = (com.youth.banner.Banner) driver.view("banner");
        until(() -> banner.getRealCount() == 1);

        driver.tap("scan_layout");
        assertTrue(driver.top() instanceof CaptureActivity);
        // The gallery pick is answered by hand: first with a blank 60 by 60 PNG, which holds no QR
        // code.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        File image = new File(app.getFilesDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.tap("submit_text");
        shadowOf(driver.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The same file then holds a generated 300 by 300 QR code; returning it finishes the
            // scan screen, and the login confirmation follows as a toast.
            QrCodeGenerator.generateBitmap("login:7f3a9c", 300, 300, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(driver.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        driver.follow();
        assertTrue(driver.top() instanceof MainActivity);
        assertTrue(toastSays("扫码登录成功"));

        // another account asks to be a friend: a notification with 忽略 and 查看
        IMServer.setProfile("20001", "张三", null);
        // IMServer.as sends the friend request from another user id, aimed at this account's id,
        // with its greeting as the add wording.
        IMServer.as("20001", () -> {
            V2TIMFriendAddApplication request = new V2TIMFriendAddApplication(User.getInstance().getId());
            request.setAddWording("我是张三");
            V2TIMManager.getFriendshipManager().addFriend(request, null);
        });
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request shows up as notification 1, titled with the sender's nickname, showing the
        // greeting, and opening AddNewFriendListActivity when tapped; sending its ignore action
        // cancels it.
        until(() -> shadowOf(notifications).getNotification(1) != null);
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("张三", shadowOf(shown).getContentTitle().toString());
        assertEquals("我是张三", shadowOf(shown).getContentText().toString());
        assertEquals("查看", shown.actions[1].title.toString());
        assertEquals(AddNewFriendListActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        shown.actions[0].actionIntent.send(); // 忽略
        driver.run(100);
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
