/*
 * Drives the app's activities under Robolectric the way the Android system would, keeping its own
 * stack of screens. launch starts an activity through start, which pauses the current top and
 * builds the new one up to resumed. follow then loops until nothing changes: it idles the main
 * looper, tears down finishing screens and hands their results to their callers, starts any
 * activity the application asked for, and resumes whatever is on top. Every user action (tap,
 * tapText, type, back, run, waitUntil) ends in follow, so callers see a settled stack. The server
 * fields and the captured output log are static and shared by every driver in the JVM; the stack
 * belongs to one driver.
 */
package com.telbetro.UserInterfacev1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.network.RetrofitUtil;
import com.telbetro.stubserver.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would: the screens an activity starts are started in
 * turn, results go back to their callers, the main looper and its timers run, and the app talks to
 * the replacement server on this machine.
 */
public class AppDriver {

    /**
     * Shared by all drivers and tests in the JVM; startServer creates it once and nothing here
     * stops it.
     */
    private static AppServer server;
    private static String serverUrl;
    /**
     * Everything written to System.out after startServer first ran, including the AppServer's own
     * output; codeFor scans it. A StringBuffer, because the server writes from its own threads.
     */
    private static final StringBuffer serverLog = new StringBuffer();
    /**
     * Bottom to top: the last element is the screen in front, which start, top and follow all rely
     * on.
     */
    private final List<Screen> stack = new ArrayList<>();

    /**
     * Each test has a new application: the app's process-wide state starts again with it (no open
     * project, projects under this application's files, no GPS client, ButterKnife's click
     * debouncer enabled).
     */
    public AppDriver() {
        // Closes whatever project a previous test left open, so the static current project is
        // reset before the root path moves.
        com.telbetro.DataEngine.ProjectManager.getCurrentProject().close();
        // Points the project root at a "projects" folder under this application's data root, with
        // a trailing slash, and creates the folder so later project creation finds it.
        com.telbetro.DataEngine.ProjectManager.rootPath = new File(
                com.telbetro.DataEngine.SystemManager.getDataRoot(), "projects").getAbsolutePath() + "/";
        new File(com.telbetro.DataEngine.ProjectManager.rootPath).mkdirs();
        com.telbetro.Platform.GPS.unInit();
        com.telbetro.authority.user.User.getInstance().clearAuthorities();
        try {
            // The debouncer's enabled flag is a private static field, so it is set through
            // reflection. A click whose re-enabling post never ran would otherwise leave later
            // performClick calls ignored.
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing class or field makes the driver's construction fail, rather than letting
            // clicks be dropped without notice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * One activity on the stack: its controller, the intent it was started with (handed back in
     * receiveResult), the activity that started it (null for launch) and whether it is resumed.
     * The resumed flag keeps pause and resume from being called twice in a row.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        boolean resumed = true;
    }

    /**
     * Starts the replacement server once per JVM and points the app's setting at it.
     */
    public static synchronized String startServer() throws Exception {
        // Only the first call tees System.out and starts the server. Later calls reuse serverUrl
        // and only repeat the property and RetrofitUtil.init steps.
        if (server == null) {
            java.io.PrintStream out = System.out;
            // Tees standard output: each byte still reaches the console and is also appended to
            // serverLog. Single bytes are appended as chars; byte arrays are decoded as UTF-8.
            System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    serverLog.append((char) b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    serverLog.append(new String(b, off, len, java.nio.charset.StandardCharsets.UTF_8));
                }
            }, true, "UTF-8"));
            server = new AppServer();
            // Port 0 lets the server choose a free port; the returned URL is kept for every later
            // call.
            serverUrl = server.start(0);
        }
        // Runs on every call, not only the first, so each test sets the server URL again before
        // RetrofitUtil.init.
        System.setProperty("server.url", serverUrl);
        RetrofitUtil.init();
        return serverUrl;
    }

    /**
     * The last code the server "texted" for this purpose (login, changePhone, ...) and phone: the
     * replacement server logs it.
     */
    public static String codeFor(String purpose, String phone) {
        // The purpose and phone go into the pattern as given. For example, a log line "login code
        // for 555: 4821" makes codeFor("login", "555") return "4821". All matches are scanned and
        // the last one wins, so a resent code replaces the older one. The result is null while no
        // such line has been logged.
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile(purpose + " code for " + phone + ": (\\d+)").matcher(serverLog);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Starts cls with no caller, then follows so that any screen it starts or finishes right away
     * is handled. The cast throws ClassCastException if the top is then a different activity.
     */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        start(cls, intent, null);
        follow();
        return cls.cast(top());
    }

    private void start(Class<? extends Activity> cls, Intent intent, Activity caller) {
        // Only a resumed top is paused; a top that an earlier start already paused is left alone.
        if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).controller.pause();
            stack.get(stack.size() - 1).resumed = false;
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.caller = caller;
        // setup takes the activity through create, start, resume and visible, so a new screen is
        // already resumed, which is why Screen.resumed starts as true.
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(screen);
    }

    /**
     * Null once every screen has finished.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Bottom to top, the same order as the stack.
     */
    public List<Activity> screens() {
        List<Activity> list = new ArrayList<>();
        for (Screen screen : stack) {
            list.add(screen.controller.get());
        }
        return list;
    }

    /**
     * Lets the main looper run for the given time (timers fire), then starts what was started and
     * closes what finished.
     */
    public void run(long millis) {
        // idleFor advances the paused looper's clock, so work posted with a delay of up to millis
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    /**
     * Runs the main looper until the condition holds (server replies come from other threads).
     */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall-clock time, because server replies arrive on other threads. Each
        // round sleeps 20 ms and advances the looper by 10 ms. The condition's final value is
        // returned, so passing () -> false only lets time pass, for example 300 ms is at most
        // about 15 rounds.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            run(10);
        }
        return condition.getAsBoolean();
    }

    /**
     * Repeats until a full pass changes nothing. Idling the looper, removing a screen or starting
     * one can each finish or start others, so any change triggers another pass.
     */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            // Scans from the top down and stops at the first finishing screen, so a pass tears
            // down at most one screen.
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                Screen screen = stack.get(i);
                Activity activity = screen.controller.get();
                if (activity.isFinishing()) {
                    // Pausing first keeps the controller's order of pause, stop, destroy. A
                    // covered screen was already paused by start.
                    if (screen.resumed) {
                        screen.controller.pause();
                    }
                    screen.controller.stop().destroy();
                    stack.remove(i);
                    // The result goes back only to a caller that is still alive. The starting
                    // intent is passed along so the shadow can match it with the caller's request.
                    if (screen.caller != null && !screen.caller.isFinishing()) {
                        try {
                            shadowOf(screen.caller).receiveResult(screen.intent,
                                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started with startActivity: no result goes back
                        }
                    }
                    changed = true;
                }
            }
            // Takes one intent per pass from the application's queue of started activities; the
            // loop keeps going until that queue is empty.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // Only explicit intents naming a class on the classpath become screens. Implicit
                // ones are only printed.
                Class<? extends Activity> cls = activityClass(next);
                if (cls != null) {
                    // The current top becomes the caller, so its result comes back when the new
                    // screen finishes.
                    start(cls, next, top());
                } else {
                    System.out.println("-- outside the app: " + next);
                }
                changed = true;
            }
            // After screens are removed or started, whatever is now on top is resumed, as Android
            // resumes the screen under one that finished.
            if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
                stack.get(stack.size() - 1).controller.resume();
                stack.get(stack.size() - 1).resumed = true;
                changed = true;
            }
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        // An implicit intent has no component and gives null.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Back goes to the top activity. follow then removes it if it finished and resumes the screen
     * below.
     */
    public void back() {
        top().onBackPressed();
        follow();
    }

    public Dialog dialog() {
        // Only the latest dialog is considered, so if it was dismissed this returns null even when
        // an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The view with this id name, looked up in a showing dialog first, then in the top screen.
     */
    public View view(String idName) {
        // getIdentifier gives 0 for an unknown name, and then no view matches.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        // Falls back to the top screen when the dialog lacks the id.
        return view != null ? view : top().findViewById(id);
    }

    public void tap(String idName) {
        View view = view(idName);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        view.performClick();
        follow();
    }

    /**
     * Taps the view that shows this text (or the nearest clickable view around it), in a showing
     * dialog first, then in the top screen.
     */
    public void tapText(String text) {
        Dialog dialog = dialog();
        View view = dialog != null ? findText(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = findText(top().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new IllegalArgumentException("no text " + text + " on " + top().getClass().getSimpleName());
        }
        // Climbs from the matched text to the nearest clickable ancestor, so a label inside a
        // clickable row taps the row. If no ancestor is clickable, the climb ends at the root and
        // clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        follow();
    }

    /**
     * Depth-first in child order, skipping subtrees that are not visible. The first TextView whose
     * text equals the string exactly wins.
     */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        follow();
    }

    /**
     * The texts the screen shows (its showing dialog first).
     */
    public List<String> texts() {
        return texts(top());
    }

    /**
     * The texts a screen shows (the showing dialog first when it is the top screen).
     */
    public List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        // A showing dialog is treated as belonging to the top screen only, so a lower screen lists
        // just its own texts.
        if (dialog != null && activity == top()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first with the parent before its children; invisible or gone subtrees and empty texts
     * are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Writes target/screens/NN-Name.png of the top screen, and of its dialog when one shows.
     */
    public File screenshot(String name) throws Exception {
        return screenshot(top(), name);
    }

    public File screenshot(Activity activity, String name) throws Exception {
        // When a dialog shows over the top screen, only the dialog's window is drawn, not the
        // screen behind it.
        View root = dialog() != null && activity == top() ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        // A view not yet laid out has size 0, and createBitmap rejects zero sizes, so each side is
        // at least 1 pixel.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The caller's name supplies the NN-Name
        // part, as AppStart's print formats it.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        // PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
