/*
 * Checks a first and a later start of the app under Robolectric. The launcher shows the agreement
 * dialog after a delay, and accepting it stores the policy version and leads to the main screen
 * with the login screen over it. A second start skips the agreement, and the main screen's bottom
 * tabs are checked by clicking them and reading the pager position.
 */
package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.telbetro.UserInterfacev1.activity.LauncherActivity;
import com.telbetro.UserInterfacev1.activity.MainActivity;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.dialog.WebViewDialog;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @Test
    public void firstStartShowsAgreementThenMainAndLoginAndSecondStartSkipsIt() {
        driver.launch(LauncherActivity.class, new Intent());
        // No dialog appears right after launch; it shows only after run(1000).
        assertNull(driver.dialog());
        driver.run(1000);
        assertTrue(driver.dialog() instanceof WebViewDialog);
        assertTrue(driver.top() instanceof LauncherActivity);

        driver.tap("sure_button");
        // Accepting stores the agreed policy version, 24. That stored value is what differs when
        // the second launch starts.
        assertEquals(24, SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getIntSP("policy_origin_version"));
        // nobody is logged in on the online build: MainActivity opens LoginActivity over itself
        assertTrue(driver.top() instanceof LoginActivity);
        // Screens are listed bottom first, so index 0 is the main screen under the login screen.
        MainActivity main = (MainActivity) driver.screens().get(0);
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // Three pages: mine_layout selects page 2 and message_layout selects page 1.
        assertEquals(3, pager.getAdapter().getItemCount());
        main.findViewById(R.id.mine_layout).performClick();
        driver.run(0);
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.message_layout).performClick();
        driver.run(0);
        assertEquals(1, pager.getCurrentItem());

        // A new driver that shares the stored preferences stands for a second start.
        AppDriver second = new AppDriver();
        second.launch(LauncherActivity.class, new Intent());
        second.run(1000);
        // Passes only when the second launch shows no agreement dialog; any other dialog is
        // ignored.
        assertNull(second.dialog() instanceof WebViewDialog ? second.dialog() : null);
        assertNotNull(second.screens().stream().filter(a -> a instanceof MainActivity).findFirst().orElse(null));
    }
}
