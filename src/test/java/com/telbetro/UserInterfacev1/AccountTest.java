package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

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
import org.robolectric.shadows.ShadowToast;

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
}
