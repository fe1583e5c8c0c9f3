/*
 * Acts as the app's entry point under Robolectric: a single test that starts the AppServer,
 * launches LauncherActivity through AppDriver and then carries out the steps property one step at
 * a time. Each step calls one driver action, then lets 300 ms pass for replies and timers before
 * printing and screenshotting the open screens. The shot counter numbers the pictures across the
 * run, and the seen set makes each lower screen print only once.
 */
package com.telbetro.UserInterfacev1;

import android.app.Activity;
import android.content.Intent;

import com.telbetro.UserInterfacev1.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host (README: the start command). It launches
 * LauncherActivity as Android does, runs its handlers and timers, then carries out the steps given
 * in -Dsteps (separated by ';'):
 * tap:ID, text:TEXT (tap what shows that text), type:ID=TEXT, code:ID=PURPOSE/PHONE (type the code the
 * replacement server logged), grant (grant the app's permissions), back, wait:MS, restart (launch
 * again in the same process).
 * After each step it prints the screen's name and texts and writes target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts screenshots over the whole run, so files sort in the order they were taken: 01-, 02-,
     * and so on.
     */
    private int shot;
    /**
     * Screens already printed. A screen below the top is printed once, when it first appears; the
     * top is printed after every step.
     */
    private final java.util.Set<Activity> seen = new java.util.HashSet<>();

    @Test
    public void start() throws Exception {
        System.out.println("replacement server: " + AppDriver.startServer());
        AppDriver driver = new AppDriver();
        launch(driver);
        String steps = System.getProperty("steps", "");
        // An unset property gives an empty string, which splits into one empty step that is
        // skipped.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("== " + step);
            if (step.startsWith("tap:")) {
                driver.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                // Splits at the first '=' only, so the typed text may itself contain '='.
                String[] parts = step.substring(5).split("=", 2);
                driver.type(parts[0], parts[1]);
            } else if (step.startsWith("text:")) {
                driver.tapText(step.substring(5));
            } else if (step.startsWith("code:")) {
                // Splits into id, purpose and phone: "code:edit_code=login/555" waits up to 5 s
                // for a logged login code for 555, then types it into edit_code.
                String[] parts = step.substring(5).split("[=/]", 3);
                driver.waitUntil(() -> AppDriver.codeFor(parts[1], parts[2]) != null, 5000);
                driver.type(parts[0], AppDriver.codeFor(parts[1], parts[2]));
            } else if (step.equals("grant")) {
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.CAMERA, android.Manifest.permission.READ_CONTACTS);
            } else if (step.equals("back")) {
                driver.back();
            } else if (step.startsWith("wait:")) {
                long millis = Long.parseLong(step.substring(5));
                // A condition that never holds makes waitUntil simply run the looper for the given
                // time.
                driver.waitUntil(() -> false, millis);
            } else if (step.equals("restart")) {
                launch(driver);
                // launch already prints the screens, so the shared wait and show are skipped.
                continue;
            }
            driver.waitUntil(() -> false, 300);
            show(driver);
        }
    }

    private void launch(AppDriver driver) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        driver.launch(LauncherActivity.class, intent);
        show(driver);
        // One second of looper time for delayed posts, then half a second of wall-clock time for
        // server replies.
        driver.run(1000);
        driver.waitUntil(() -> false, 500);
        show(driver);
    }

    private void show(AppDriver driver) throws Exception {
        Activity top = driver.top();
        if (top == null) {
            System.out.println("-- no screen open");
            return;
        }
        for (Activity activity : driver.screens()) {
            if (seen.add(activity) && activity != top) {
                print(driver, activity);
            }
        }
        print(driver, top);
    }

    private void print(AppDriver driver, Activity activity) throws Exception {
        // The dialog's class joins the name only for the top screen, for example
        // "LauncherActivity-AuthDialog".
        boolean dialog = activity == driver.top() && driver.dialog() != null;
        String name = activity.getClass().getSimpleName() + (dialog ? "-" + driver.dialog().getClass().getSimpleName() : "");
        System.out.println("-- screen " + name);
        System.out.println("   texts: " + driver.texts(activity));
        // shot is incremented before formatting, so the first file is 01-Name.png.
        System.out.println("   png: " + driver.screenshot(activity, String.format("%02d-%s", ++shot, name)));
    }
}
