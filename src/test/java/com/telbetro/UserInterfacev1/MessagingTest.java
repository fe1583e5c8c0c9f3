/*
 * End-to-end Robolectric scenarios for chat, contacts, groups, calls and notifications. The device
 * user is driven through real screens by the shared driver, while every other account acts only
 * through IMServer.as. setUp resets the server and IM state, logs the User singleton out and
 * installs an empty in-memory phone book, so each test starts from no accounts. Helpers create
 * accounts by texted code, make friendships and groups, and turn asynchronous IM callbacks into
 * returned values. Other helpers find views by their exact text and climb to the parent that takes
 * the click. Within a test, later steps depend on the server state left by earlier ones, so their
 * order matters.
 */
package com.telbetro.UserInterfacev1;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.telbetro.UserInterfacev1.activity.LauncherActivity;
import com.telbetro.UserInterfacev1.activity.MainActivity;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.activity.message.*;
import com.telbetro.UserInterfacev1.activity.user.ChangepwdActivity;
import com.telbetro.UserInterfacev1.dialog.ApplyFriendDialog;
import com.telbetro.UserInterfacev1.view.SwitchButton;
import com.telbetro.authority.user.User;
import com.tencent.imsdk.v2.*;
import com.tencent.liteav.model.Constents;
import com.tencent.liteav.service.*;
import com.tencent.liteav.ui.*;
import com.tencent.qcloud.tim.uikit.modules.chat.base.*;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.*;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.function.Consumer;

/**
 * Messaging with two (or more) accounts: A is logged in on this device through the login screen and
 * the replacement server; the others act through IMServer.as(id, ...), as on their own devices.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * JUnit 4 makes a new instance of this class per test method, so every test gets its own
     * driver. All taps, typing, waits and screen queries in the helpers go through it.
     */
    private final AppDriver d = new AppDriver();
    /**
     * Used to resolve view ids by name and for the shadows that record broadcasts, notifications,
     * started activities, services and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The order matters: the server is started, IM state is cleared, and any login left by an
        // earlier test is dropped before a new provider instance replaces the static phone book
        // database.
        AppDriver.startServer();
        IMServer.reset();
        User.getInstance().logout();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Granted at app level only. Screens that ask at runtime still wait for
        // onRequestPermissionsResult, which answerAsked delivers.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    /** The device's phone book (Robolectric has none). */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static so that put can reach the database of whichever instance setUp registered last.
         * It is null until that provider's onCreate has run, so put only works after setUp.
         */
        static SQLiteDatabase db;

        static void put(String number, String name) {
            // Values bind in table order, number first and then display name, matching the columns
            // made in onCreate.
            db.execSQL("insert into p values(?,?)", new Object[]{number, name});
        }

        @Override public boolean onCreate() {
            // create(null) opens a fresh in-memory database, so each registration starts with an
            // empty phone book.
            db = SQLiteDatabase.create(null);
            // The columns use the Phone constants as their names, so a projection or selection
            // written against the contacts API resolves against this single table.
            db.execSQL("create table p(" + Phone.NUMBER + " text, " + Phone.DISPLAY_NAME + " text)");
            return true;
        }
        @Override public Cursor query(Uri u, String[] cols, String where, String[] args, String order) {
            // The Uri is ignored, so every contacts Uri reads the same table. Projection,
            // selection, arguments and sort order are passed through unchanged, and a null
            // projection returns both columns.
            return db.query("p", cols, where, args, null, null, order);
        }
        @Override public String getType(Uri u) { return null; }
        /**
         * Insert, delete and update change nothing and report nothing changed; only put fills the
         * table.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // ---- helpers ----

    private static String newPhone() {
        // nextInt gives 0 to 99,999,999, and %08d pads it to eight digits, so the result is always
        // eleven digits: 42 becomes "13700000042". Each call normally gives a phone the server has
        // not seen, which makes a new account on login.
        return "137" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Starts the app as a user does (agreement, main screen with the login over it). */
    private MainActivity startApp() {
        d.launch(LauncherActivity.class, new Intent());
        d.run(1000);
        // The dialog is checked only once, after the 1000 ms run, and is confirmed only if it is
        // showing by then.
        if (d.dialog() != null) d.tap("sure_button");
        // The first screen on the driver's stack is taken as the main screen; the later tests also
        // read it this way after logging in.
        return (MainActivity) d.screens().get(0);
    }

    /** Logs in by a texted code (a new phone makes the account); returns the account id. */
    private String login(String phone, String nick) throws Exception {
        // A login screen already on top is reused; otherwise a new one is launched, as after a
        // logout.
        if (!(d.top() instanceof LoginActivity)) d.launch(LoginActivity.class, new Intent());
        d.tap("layout_code");
        d.type("et_phone", phone);
        // Requesting the code makes the server store it under the "login" purpose for this phone.
        // The wait polls until it exists, then the same code is typed back.
        d.tap("code_text");
        assertTrue(d.waitUntil(() -> AppDriver.codeFor("login", phone) != null, 5000));
        d.type("et_code", AppDriver.codeFor("login", phone));
        ((CheckBox) d.view("check")).setChecked(true);
        d.tap("tv_do_login");
        // Both the app's user and the IM SDK's logged-in user must match. Later helpers act as the
        // device user through User.getInstance(), and IM calls made without IMServer.as go through
        // the SDK's own login.
        assertTrue(d.waitUntil(() -> User.getInstance().isLogin()
                && User.getInstance().getId().equals(V2TIMManager.getInstance().getLoginUser()), 5000));
        d.run(100);
        while (d.top() instanceof ChangepwdActivity) d.back();
        // The nickname is set on the server after login. Rows, titles and notifications that the
        // tests match (such as "乙" or "甲") read this profile.
        IMServer.setProfile(User.getInstance().getId(), nick, null);
        return User.getInstance().getId();
    }

    /** B is made first (so the server knows B's phone), then A logs in here; returns {a, b}. */
    private String[] twoAccounts(String bPhone) throws Exception {
        // The second account logs in first and is then logged out. The device user logs in last,
        // so it stays logged in, and the main screen remains at the bottom of the stack.
        startApp();
        String b = login(bPhone, "乙");
        User.getInstance().logout();
        return new String[]{login(newPhone(), "甲"), b};
    }

    private void friends(String x, String y) {
        // A request is sent in each direction, each as its own sender. The null callbacks mean
        // nothing here waits for the result; the short run afterwards lets both reach the server
        // before the next step.
        IMServer.as(x, () -> V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(y), null));
        IMServer.as(y, () -> V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(x), null));
        d.run(50);
    }

    private String group(String owner, String name, String... members) throws Exception {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        // A work-type group named as given; its members are the listed ids, and the owner is not
        // in that list.
        info.setGroupType(V2TIMManager.GROUP_TYPE_WORK);
        info.setGroupName(name);
        List<V2TIMCreateGroupMemberInfo> list = new ArrayList<>();
        for (String m : members) {
            // Each member entry is appended first and then filled through list.get(size - 1), so
            // entries keep the order of the members argument.
            list.add(new V2TIMCreateGroupMemberInfo());
            list.get(list.size() - 1).setUserID(m);
        }
        // The group is created as the owner, and im waits for the id that createGroup's callback
        // delivers.
        return im(cb -> IMServer.as(owner, () -> V2TIMManager.getGroupManager().createGroup(info, list, cb)));
    }

    /** Runs an IM call and waits for its value. */
    @SuppressWarnings("unchecked")
    private <T> T im(Consumer<V2TIMValueCallback<T>> call) throws Exception {
        // A single-element array lets the anonymous callback store its result. Null means no
        // answer yet, and an error becomes an AssertionError so one slot carries either outcome. A
        // success that delivers null also leaves the slot empty, so the 3000 ms wait then fails.
        Object[] box = new Object[1];
        call.accept(new V2TIMValueCallback<T>() {
            @Override public void onSuccess(T t) { box[0] = t; }
            @Override public void onError(int code, String desc) { box[0] = new AssertionError(code + " " + desc); }
        });
        assertTrue(d.waitUntil(() -> box[0] != null, 3000));
        // The error is rethrown on the test thread, so a failed IM call fails the test with the
        // service's code and description.
        if (box[0] instanceof AssertionError) throw (AssertionError) box[0];
        return (T) box[0];
    }

    private List<V2TIMConversation> conversationsOf(String user) throws Exception {
        // Only the first page is read: offset 0 and at most 100 conversations.
        V2TIMConversationResult r = im(cb -> IMServer.as(user, () -> V2TIMManager.getConversationManager().getConversationList(0, 100, cb)));
        return r.getConversationList();
    }

    private V2TIMMessage lastOf(String user, String groupId) throws Exception {
        // With a null group id, the first conversation in the server's order is taken, whatever
        // its kind. Otherwise the first conversation with that group id is taken. Null is returned
        // when nothing matches or the list is empty.
        for (V2TIMConversation c : conversationsOf(user)) if (groupId == null || groupId.equals(c.getGroupID())) return c.getLastMessage();
        return null;
    }

    private void say(String from, String to, String text) {
        // Fire-and-forget: nothing waits for delivery, so callers run the driver before checking
        // the result.
        IMServer.as(from, () -> V2TIMManager.getInstance().sendC2CTextMessage(text, to, null));
    }

    private void on(Class<?> screen) {
        // Exact class equality, so a subclass of the expected screen fails the check.
        assertEquals(screen, d.top().getClass());
    }

    private String text(String idName) {
        return ((TextView) d.view(idName)).getText().toString();
    }

    private String lastTextOf(String user) throws Exception {
        // Reads the text element of the user's first conversation; this throws if there is no
        // conversation or the last message is not text.
        return lastOf(user, null).getTextElem().getText();
    }

    private List<String> membersOf(String groupId, String viewer) throws Exception {
        // Member ids are listed in the order the server returns them, and tests compare whole
        // lists, so that order is part of what they check.
        V2TIMGroupMemberInfoResult r = im(cb -> IMServer.as(viewer, () -> V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, cb)));
        List<String> ids = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : r.getMemberInfoList()) ids.add(m.getUserID());
        return ids;
    }

    /**
     * The tests pass type 1 with a user id and type 2 with a group id. The ChatInfo travels under
     * the "chatInfo" extra, which the group test also reads back from the chat screen's intent.
     */
    private ChatActivity openChat(int type, String id, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        ChatActivity chat = d.launch(ChatActivity.class, new Intent().putExtra("chatInfo", info));
        d.run(100);
        return chat;
    }

    /**
     * Depth-first and pre-order, returning the first view whose whole text equals the argument.
     * For example, "添加" does not match a row reading "已添加".
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private View in(String idName) {
        // The id is resolved from its name at runtime and searched on the top screen only. The
        // result is null if the name is unknown or the view is not on that screen.
        return d.top().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** Taps the nearest view with a click listener around the text (in the view with this id, or the screen). */
    private void tapRow(String idName, String text) {
        // The search covers the view with that id, or the whole window when the id is null.
        View v = withText(idName == null ? d.top().getWindow().getDecorView() : in(idName), text);
        // On failure, the message lists every visible text on the screen, to show what was there
        // instead.
        assertNotNull("no " + text + " in " + shown(d.top()), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Any screen the click started is brought up by the driver before the 200 ms run lets it
        // settle.
        d.follow();
        d.run(200);
    }

    private void tapText(String text) {
        tapRow(null, text);
    }

    private List<String> shown(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // An invisible or gone view ends the walk, so none of its children are collected even if
        // they are marked visible themselves.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    private boolean shows(String... texts) {
        // Each argument must equal one whole collected text. Order and extra texts do not matter.
        return shown(d.top()).containsAll(asList(texts));
    }

    private void send(String text) {
        InputLayout input = (InputLayout) in("chat_input_layout");
        // The text is put straight into the input field. The send button is then found by its text
        // within the input layout and clicked, and 100 ms are run for the message to be sent.
        input.getInputText().setText(text);
        withText(input, "发送").performClick();
        d.run(100);
    }

    private void inputAction(String name) {
        InputLayout input = (InputLayout) in("chat_input_layout");
        // "+" opens the more-actions panel; the action is then picked by its label, and any screen
        // it starts is followed.
        withText(input, "+").performClick();
        withText(input, name).performClick();
        d.follow();
        d.run(100);
    }

    /** Long-presses the message with this text; picks the item when given; returns the items. */
    private List<String> menu(String text, String item) {
        // Climbs from the message text to the first long-clickable ancestor, which raises the
        // message's popup menu.
        View v = withText(in("chat_message_layout"), text);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> items = new ArrayList<>();
        // All titles are collected in menu order, so a null item lets callers check which actions
        // are offered without picking one.
        for (int i = 0; i < popup.getMenu().size(); i++) items.add(popup.getMenu().getItem(i).getTitle().toString());
        if (item == null) return items;
        assertTrue(items.toString(), items.contains(item));
        // The shadow's listener is called directly with the MenuItem at the index of the first
        // matching title, as if the user had tapped it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(items.indexOf(item)));
        d.run(100);
        return items;
    }

    /** Ticks the message with this text in multi-select, scrolled into view first. */
    private void check(String text) {
        MessageLayout list = (MessageLayout) in("chat_message_layout");
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        // Each item whose extra equals the text is scrolled to, so when several match, the last
        // one wins. The scroll makes sure its row is bound before it is searched for.
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItem(i) != null && text.equals(String.valueOf(adapter.getItem(i).getExtra()))) list.scrollToPosition(i);
        d.run(100);
        View v = withText(list, text);
        CheckBox box = null;
        while (box == null) box = box(v = (View) v.getParent());
        box.setChecked(true);
    }

    private static CheckBox box(View v) {
        // Depth-first, returning the first CheckBox met, or null when the subtree has none.
        if (v instanceof CheckBox) return (CheckBox) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox b = box(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    /** Taps the state button ("接受") of the application row with this name. */
    private void tapState(String name, String state) {
        View row = withText(in("list_view"), name);
        while (withText(row, state) == null) row = (View) row.getParent();
        withText(row, state).performClick();
        d.follow();
    }

    /** Answers the activity's last permission request (after the pull-to-refresh that asks for it). */
    private void answerAsked(boolean grant) {
        // The 1000 ms run lets the screen issue its request first. With no request at all, req is
        // null and the next line throws.
        d.run(1000);
        ShadowActivity.PermissionsRequest req = shadowOf(d.top()).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        // Every requested permission gets the same answer, granted or denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result is delivered by calling the activity directly, as the system would after the
        // user answers. Any screen it starts is then followed.
        d.top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        d.follow();
    }

    private static MessageListAdapter adapterOf(Activity chat) {
        // Looks the list up by its compiled id, unlike in(), so it works for any chat screen
        // passed in, not only the top one.
        return ((MessageLayout) chat.findViewById(R.id.chat_message_layout)).getAdapter();
    }

    private static MessageInfo lastShown(Activity chat) {
        // The newest item is at getItemCount() - 1; an empty adapter would ask for index -1.
        return adapterOf(chat).getItem(adapterOf(chat).getItemCount() - 1);
    }

    private int lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcasts are scanned newest first, so the last badge count wins. -1 means no such
        // broadcast was sent, and it is also the default when the extra is absent.
        for (int i = sent.size() - 1; i >= 0; i--)
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("badge_count", -1);
        return -1;
    }

    private void tapNotification() throws Exception {
        // The tests read notification id 1 for both chat and friend-request notifications. A newer
        // one with that id replaces the older one, so this always fires the latest.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        n.contentIntent.send();
        d.follow();
        d.run(100);
    }

    // ---- jobs ----

    @Test
    public void conversationTabShowsUnreadSearchesOpensTheChatAndTheBadgesFollow() throws Exception {
        // a home launcher that takes badge counts by broadcast
        for (Intent i : new Intent[]{new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), new Intent("android.intent.action.BADGE_COUNT_UPDATE")}) {
            // The same home component is registered both for the HOME intent and for the
            // badge-count broadcast, so the app finds a home launcher that takes the broadcast.
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = "fr.neamar.kiss";
            ri.activityInfo.name = "fr.neamar.kiss.Launcher";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(i, ri);
        }
        String[] ab = twoAccounts(newPhone());
        MainActivity main = (MainActivity) d.screens().get(0);
        // One unread message from B sets both counts checked below to 1.
        IMServer.as(ab[1], () -> V2TIMManager.getInstance().sendC2CTextMessage("你好甲", ab[0], null));
        d.run(100);
        // The message tab shows the conversation list with B's nickname and last text.
        main.findViewById(R.id.message_layout).performClick();
        d.run(100);
        assertTrue(shows("乙", "你好甲"));
        // The tab's unread count view is private, so it is read by reflection from the main screen
        // instance.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("unreadCountTextView");
        f.setAccessible(true);
        TextView tabBadge = (TextView) f.get(main);
        assertEquals("1", tabBadge.getText().toString());
        assertEquals(1, lastBadge());
        ((TextView) main.findViewById(R.id.search_edit)).setText("没有这个");
        d.run(50);
        assertFalse(shows("你好甲"));
        ((TextView) main.findViewById(R.id.search_edit)).setText("乙");
        d.run(50);
        tapRow("conversation_list", "你好甲");
        on(ChatActivity.class);
        assertTrue(shows("你好甲"));
        d.back();
        // Opening and leaving the chat reads the message, so the tab count hides and the broadcast
        // badge drops to 0.
        assertEquals(View.GONE, tabBadge.getVisibility());
        assertEquals(0, lastBadge());
        main.finish(); // a closed home screen is told of no later unread count
        d.follow();
        IMServer.as(ab[1], () -> V2TIMManager.getInstance().sendC2CTextMessage("再见", ab[0], null));
        d.run(100);
        assertEquals(View.GONE, tabBadge.getVisibility());
    }

    @Test
    public void chatPagesSendsTextAndImagesBothWaysShowsTypingAndTheLongPressMenuActs() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1];
        // B sends 25 texts in order, so 旧消息25 is the newest.
        for (int i = 1; i <= 25; i++) {
            String text = "旧消息" + i;
            say(b, a, text);
        }
        ChatActivity chat = openChat(1, b, "乙");
        MessageListAdapter adapter = adapterOf(chat);
        assertEquals("旧消息25", lastShown(chat).getExtra().toString());
        MessageLayout list = chat.findViewById(R.id.chat_message_layout);
        list.scrollToPosition(0);
        d.run(100);
        // State 0 is RecyclerView's idle state; an idle scroll at the top makes the list load
        // earlier messages. After that, the 25 texts sit at indexes 1 to 25 of the 26 items.
        list.onScrollStateChanged(0);
        d.run(100);
        assertEquals(26, adapter.getItemCount());
        assertEquals("旧消息1", adapter.getItem(1).getExtra().toString());

        // B types: the title shows the notice for 3 s; the notice stays out of the history
        IMServer.as(b, () -> V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager()
                .createCustomMessage(ChatManagerKit.TYPING.getBytes()), a, null, 0, true, null, null));
        d.run(100);
        TextView title = chat.findViewById(R.id.title_text);
        assertEquals(chat.getString(R.string.typing), title.getText().toString());
        // After 3000 ms the title falls back to the nickname, and the item count is still 26, so
        // the marker never entered the message list.
        d.run(3000);
        assertEquals("乙", title.getText().toString());
        assertEquals(26, adapter.getItemCount());

        send("你好乙");
        // A's text is B's only unread message, so B's first conversation counts 1.
        assertEquals(1, conversationsOf(b).get(0).getUnreadCount());
        assertEquals("你好乙", lastTextOf(b));
        // A ticks two photos of a project and taps 确定(2): both are sent; B sends one back
        com.telbetro.Struct.ProjectInfo project = com.telbetro.Struct.ProjectInfo.create();
        project.title = "相册" + System.nanoTime();
        project.projection = "3857";
        assertTrue(com.telbetro.DataEngine.ProjectManager.create(project, null) && com.telbetro.DataEngine.ProjectManager.open(project.title));
        // Two 40×30 PNGs are written to the cache and recorded as project photos, a0.png and
        // a1.png. A0.png is reused below as B's outgoing image.
        for (int i = 0; i < 2; i++) {
            File f = new File(app.getCacheDir(), "a" + i + ".png");
            try (OutputStream out = new FileOutputStream(f)) { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
            com.telbetro.Struct.ProjectPhotoInfo p = new com.telbetro.Struct.ProjectPhotoInfo();
            p.file_path = f.getPath();
            p.create_time = "2026-12-15 10:0" + i + ":00";
            com.telbetro.DataEngine.ProjectManager.getCurrentProject().getMediaDatabase().insertProjectPhoto(p);
        }
        com.telbetro.DataEngine.ProjectManager.getCurrentProject().close();
        inputAction("照片");
        on(ChooseProjectActivity.class);
        tapText(project.title);
        on(ChooseProjectPhotoActivity.class);
        ViewGroup grid = (ViewGroup) in("recyclerView");
        // Every laid-out cell's icon is clicked, which ticks both photos, so the confirm button
        // reads 确定(2).
        for (int i = 0; i < grid.getChildCount(); i++) {
            View icon = grid.getChildAt(i).findViewById(R.id.img_icon);
            if (icon != null) icon.performClick();
        }
        tapText("确定(2)");
        on(ChatActivity.class);
        int n = adapter.getItemCount();
        // Both photos appear as the last two items, as images, and B's last message is an image
        // too.
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, adapter.getItem(n - 1).getMsgType());
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, adapter.getItem(n - 2).getMsgType());
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, lastOf(b, null).getElemType());
        File photo = new File(app.getCacheDir(), "a0.png");
        // Sent as B with onlineUserOnly false. The last row must then be an image that is not from
        // the device user.
        IMServer.as(b, () -> V2TIMManager.getMessageManager().sendMessage(
                V2TIMManager.getMessageManager().createImageMessage(photo.getPath()), a, null, 0, false, null, null));
        d.run(200);
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, lastShown(chat).getMsgType());
        assertFalse(lastShown(chat).isSelf());

        menu("你好乙", "复制");
        assertEquals("你好乙", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Recalling leaves a recall notice in place of the message.
        menu("你好乙", "撤回");
        assertTrue(shows("您撤回了一条消息"));
        assertFalse(shows("你好乙"));
        menu("旧消息25", "删除");
        assertFalse(shows("旧消息25"));
        // Multi-select starts with the pressed message ticked, so ticking one more and deleting
        // removes both, while their neighbour 旧消息22 stays.
        menu("旧消息24", "多选");
        check("旧消息23");
        d.tap("delete_button");
        d.run(100);
        assertFalse(shows("旧消息24") || shows("旧消息23"));
        assertTrue(shows("旧消息22"));
        // sent while signed out it fails; resend delivers it
        V2TIMManager.getInstance().logout(null);
        send("断线消息");
        assertEquals(MessageInfo.MSG_STATUS_SEND_FAIL, lastShown(chat).getStatus());
        // After logging in again, resending from the failed message's menu delivers it to B.
        V2TIMManager.getInstance().login(a, "sig", null);
        menu("断线消息", "重发");
        assertEquals("断线消息", lastTextOf(b));
    }

    @Test
    public void forwardOneByOneToAFriendAndMergedToAGroupThenTheRecordOpens() throws Exception {
        String[] ab = twoAccounts(newPhone());
        // C is only an IM profile derived from A's id; it never logs in to the app.
        String a = ab[0], b = ab[1], c = "C-" + a;
        IMServer.setProfile(c, "丙", null);
        friends(a, b);
        friends(a, c);
        String g = group(a, "工作群", b, c);
        say(b, a, "第一条");
        say(b, a, "第二条");
        openChat(1, b, "乙");
        // One-by-one forward of a single message to friend C. The chat screen that follows is the
        // chat with C.
        menu("第一条", "转发");
        d.tap("forward_one_by_one");
        on(ForwardActivity.class);
        tapRow("contact_list", "丙");
        on(ChatActivity.class);
        assertEquals("第一条", lastTextOf(c));

        openChat(1, b, "乙");
        // Both messages are ticked and merge-forwarded through the group list into the work group.
        menu("第一条", "多选");
        check("第二条");
        d.tap("forward_button");
        d.tap("forward_merge");
        tapRow("contact_list", "群聊");
        on(ForwardGroupListActivity.class);
        tapRow("contact_list", "工作群");
        // The merged message's row text is built from the title and each abstract line, joined by
        // newlines, exactly as the list shows it.
        V2TIMMergerElem merged = lastOf(b, g).getMergerElem();
        tapRow("chat_message_layout", merged.getTitle() + "\n" + String.join("\n", merged.getAbstractList()));
        on(MessageRecordActivity.class);
        assertTrue(shows("第一条", "第二条"));
    }

    @Test
    public void friendsFoundThroughThePhoneBookApplyAndAcceptThenRemarkDialReportAndChat() throws Exception {
        String bPhone = newPhone();
        String[] ab = twoAccounts(bPhone);
        String b = ab[1];
        // The phone book stores B's number with a space after the first three digits, for example
        // "137 00000042". The list below is expected to show the unspaced number together with the
        // stored name.
        PhoneBook.put(bPhone.substring(0, 3) + " " + bPhone.substring(3), "老乙");
        MainActivity main = (MainActivity) d.screens().get(0);
        main.findViewById(R.id.message_layout).performClick();
        d.run(50);
        main.findViewById(R.id.add_friend_layout).performClick();
        d.follow();
        // Opening the add-friend screen triggers a contacts permission request; granting it lets
        // the list be read.
        answerAsked(true);
        assertTrue(d.waitUntil(() -> shows("手机通讯录", "老乙", bPhone), 5000));
        tapText("添加");
        assertTrue(d.dialog() instanceof ApplyFriendDialog);
        d.tap("send_text");
        assertEquals("好友申请已发出", ShadowToast.getTextOfLatestToast());
        // B reads its first pending application; its wording is expected to be "我是" followed by
        // A's nickname. B then accepts it with response type 1.
        V2TIMFriendApplication fromA = this.<V2TIMFriendApplicationResult>im(cb -> IMServer.as(b,
                () -> V2TIMManager.getFriendshipManager().getFriendApplicationList(cb))).getFriendApplicationList().get(0);
        assertEquals("我是" + User.getInstance().getNickName(), fromA.getAddWording());
        IMServer.as(b, () -> V2TIMManager.getFriendshipManager().acceptFriendApplication(fromA, 1, null));
        d.back();

        main.findViewById(R.id.mail_list_layout).performClick();
        d.follow();
        d.run(50);
        tapRow("contact_list", "乙");
        assertTrue(d.waitUntil(() -> d.top() instanceof FriendInfoActivity, 5000));
        d.tap("remark_layout");
        d.type("remark_edit", "乙哥");
        d.tap("complete_text");
        d.run(100);
        assertTrue(shows("乙哥", bPhone));
        // Called without IMServer.as, so the remark is read from the device user's own friend
        // list.
        assertEquals("乙哥", this.<List<V2TIMFriendInfoResult>>im(cb -> V2TIMManager.getFriendshipManager()
                .getFriendsInfo(asList(b), cb)).get(0).getFriendInfo().getFriendRemark());
        d.view("phone_layout").performClick();
        // Tapping the phone row is expected to start a dial intent with a tel: Uri of B's number;
        // reading it takes it off the started-activity queue.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + bPhone, dial.getDataString());
        d.follow();
        d.tap("report_text");
        d.tap("title_layout2");
        d.tap("submit_button");
        // Submitting an empty description is refused with a toast; a filled one goes to the
        // server.
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        d.type("content_edit", "发广告");
        d.tap("submit_button");
        assertTrue(d.waitUntil(() -> "举报已提交，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()), 5000));
        on(FriendInfoActivity.class);
        d.tap("send_message_layout");
        on(ChatActivity.class);
    }

    @Test
    public void applicationsAcceptedOrRefusedAndSearchedPhonesOpenFriendOrStranger() throws Exception {
        // C and A are real accounts, E is made later, and D is only an IM profile.
        String cPhone = newPhone(), aPhone = newPhone(), ePhone = newPhone();
        startApp();
        String c = login(cPhone, "丙");
        User.getInstance().logout();
        String a = login(aPhone, "甲");
        IMServer.setProfile("D-" + a, "丁", null);
        V2TIMFriendAddApplication fromC = new V2TIMFriendAddApplication(a);
        fromC.setAddWording("我是丙");
        // Two pending applications to A: C's with a wording, and D's without one.
        IMServer.as(c, () -> V2TIMManager.getFriendshipManager().addFriend(fromC, null));
        IMServer.as("D-" + a, () -> V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(a), null));
        d.launch(AddNewFriendListActivity.class, new Intent());
        answerAsked(true);
        assertTrue(shows("好友请求", "丙", "我是丙", "丁"));
        tapState("丙", "接受");
        d.tap("agree_text");
        d.run(100);
        assertTrue(shows("已接受"));
        // Accepting makes the service send C a greeting, which becomes C's last text.
        assertEquals("添加好友成功，我们现在可以开始聊天了", lastTextOf(c));
        tapState("丁", "接受");
        d.tap("refuse_text");
        d.run(100);
        assertTrue(shows("已拒绝"));
        // Both applications are gone once one is accepted and the other refused.
        assertTrue(this.<V2TIMFriendApplicationResult>im(cb -> V2TIMManager.getFriendshipManager()
                .getFriendApplicationList(cb)).getFriendApplicationList().isEmpty());

        // as C: A's phone shows "已添加" and opens the friend card; a stranger's opens the user detail
        User.getInstance().logout();
        // E's account is created here so that searching its phone finds a registered stranger; C
        // then logs in on the device.
        login(ePhone, "戊");
        User.getInstance().logout();
        login(cPhone, "丙");
        d.launch(AddNewFriendListActivity.class, new Intent());
        answerAsked(true);
        EditText search = (EditText) in("search_edit");
        search.setText(aPhone);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each phone search raises its own contacts permission request, which must be answered
        // before results appear.
        answerAsked(true);
        assertTrue(d.waitUntil(() -> shows("已添加"), 5000));
        // A is C's friend, so its row shows 已添加 and opens the friend card.
        tapRow("list_view", "已添加");
        on(FriendInfoActivity.class);
        d.back();
        search.setText(ePhone);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answerAsked(true);
        assertTrue(d.waitUntil(() -> shows("添加"), 5000));
        // E's row is opened by its phone, leading to the stranger's detail with an add button that
        // raises the apply dialog.
        tapRow("list_view", ePhone);
        on(UserDetailActivity.class);
        d.tap("add_friend_text");
        assertTrue(d.dialog() instanceof ApplyFriendDialog);
    }

    @Test
    public void groupCreatedFromFriendsRenamedMembersAddedAndRemovedPinnedClearedAndQuit() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1], c = "C-" + a, dd = "D-" + a;
        IMServer.setProfile(c, "丙", null);
        IMServer.setProfile(dd, "丁", null);
        friends(a, b);
        friends(a, c);
        friends(a, dd);
        MainActivity main = (MainActivity) d.screens().get(0);
        main.findViewById(R.id.message_layout).performClick();
        d.run(50);
        main.findViewById(R.id.create_group_layout).performClick();
        d.follow();
        d.run(50);
        // Two friends ticked, so the confirm text counts 2. After creation the chat's intent
        // carries the new group id.
        tapRow("group_create_member_list", "乙");
        tapRow("group_create_member_list", "丙");
        assertEquals("完成(2)", text("sure_text"));
        d.tap("sure_text");
        d.run(100);
        on(ChatActivity.class);
        String g = ((ChatInfo) d.top().getIntent().getSerializableExtra("chatInfo")).getId();
        // Read as B, the members are in the order creator, then the two picked friends.
        assertEquals(asList(a, b, c), membersOf(g, b));

        d.tap("more_layout");
        GroupInfoActivity info = (GroupInfoActivity) d.top();
        assertTrue(shown(info).toString(), shows("群聊（3）", "甲", "乙", "丙", "添加", "删除"));
        d.tap("name_layout");
        d.type("name_edit", "外业组");
        d.tap("complete_text");
        d.run(100);
        assertTrue(shows("外业组（3）"));
        // The rename is checked through B's conversation list, not only on the device.
        assertEquals("外业组", conversationsOf(b).stream().filter(x -> g.equals(x.getGroupID())).findFirst().get().getShowName());

        // Adding 丁 appends it at the end, and the group screen stays on top.
        tapRow("group_members", "添加");
        tapRow("group_create_member_list", "丁");
        d.tap("sure_text");
        d.run(100);
        assertTrue(d.top() == info && shows("丁"));
        assertEquals(asList(a, b, c, dd), membersOf(g, b));
        // Deleting 丙 leaves A, B and 丁; after going back, 丙 is no longer shown.
        tapRow("group_members", "删除");
        tapRow("group_del_members", "丙");
        assertEquals("删除（1）", text("sure_text"));
        d.tap("sure_text");
        d.run(100);
        assertEquals(asList(a, b, dd), membersOf(g, b));
        d.back();
        assertFalse(shows("丙"));

        ((SwitchButton) info.findViewById(R.id.switch_button)).performClick();
        d.run(100);
        // With one conversation known to A, the pinned flag is read from the first entry.
        assertTrue(conversationsOf(a).get(0).isPinned());
        d.tap("clear_layout");
        d.tap("sure_text");
        d.run(100);
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        d.tap("back_layout");
        // After clearing the history, the chat list holds a single item.
        assertEquals(1, adapterOf(d.top()).getItemCount());
        d.tap("more_layout");
        // Leaving the group removes A, so B's member list keeps only B and 丁.
        d.tap("delete_button");
        d.tap("sure_text");
        d.run(100);
        assertEquals(asList(b, dd), membersOf(g, b));
    }

    @Test
    public void callsToAFriendAndToChosenGroupMembersWithTheFloatWindowsShownAndClosed() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1], c = "C-" + a;
        IMServer.setProfile(c, "丙", null);
        String g = group(a, "外业组", b, c);
        // Overlays must be allowed or the float window would not be shown.
        ShadowSettings.setCanDrawOverlays(true);

        openChat(1, b, "乙");
        inputAction("视频通话");
        assertTrue(d.top() instanceof TRTCVideoCallActivity && shows("乙"));
        tapText("最小化");
        // Minimising only requests the window service. Robolectric records the start without
        // running it, so the test builds and starts the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatVideoWindowService.class.getName(), started.getComponent().getClassName());
        ServiceController<FloatVideoWindowService> video = Robolectric.buildService(FloatVideoWindowService.class, started).create().startCommand(0, 1);
        assertTrue(FloatWindow.get().isShowing() && Constents.isShowFloatWindow);
        // while the call runs in the window another is refused
        inputAction("语音通话");
        assertEquals("当前正在使用视频或通话功能，请稍后再试", ShadowToast.getTextOfLatestToast());
        FloatWindow.get().getView().performClick();
        d.follow();
        on(TRTCVideoCallActivity.class);
        // Returning through the window stops the service; its destroy clears the shared float
        // flag.
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        video.destroy();
        assertFalse(Constents.isShowFloatWindow);
        tapText("挂断");
        // Hanging up leaves a video-call record as the chat's last item.
        assertEquals(MessageInfo.MSG_TYPE_VIDEO_CALL, lastShown(d.top()).getMsgType());

        openChat(2, g, "外业组");
        inputAction("语音通话");
        on(SelectContactActivity.class);
        // A group voice call first asks which members to call; one is picked.
        tapRow("rv_group_member_list", "丙");
        assertEquals("完成(1)", text("sure_text"));
        d.tap("sure_text");
        d.run(100);
        assertTrue(d.top() instanceof TRTCAudioCallActivity && shows("丙"));
        tapText("最小化");
        // The audio window is built with the call activity's current state and bound rather than
        // started.
        ServiceController<FloatAudioWindowService> audio = Robolectric.buildService(FloatAudioWindowService.class,
                new Intent().putExtra("state", TRTCCallActivity.callState)).create().bind();
        TextView state = FloatWindow.get().getView().findViewById(R.id.dial_state);
        assertEquals("正在等待对方接受邀请...", state.getText().toString());
        FloatWindow.get().getView().performClick();
        d.follow();
        on(TRTCAudioCallActivity.class);
        // Returning to the call screen unbinds the service, so no connections remain.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        tapText("挂断");
        // The same state view is updated by the hang-up, so its text changes while the window
        // still holds it.
        assertEquals("通话结束", state.getText().toString());
        audio.unbind().destroy();
        assertFalse(Constents.isShowFloatWindow);
    }

    @Test
    public void messagesAndFriendRequestsNotifyAndOpenTheirScreensAndForceOfflineLogsOut() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1];
        // B creates the group with A as its only listed member.
        String g = group(b, "外业组", a);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        say(b, a, "在吗");
        d.run(100);
        // The notification's title is the sender's nickname, and its text is the message.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("乙", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping it opens that sender's chat, where the reply reaches B.
        tapNotification();
        assertTrue(d.top() instanceof ChatActivity && shows("在吗"));
        send("在");
        assertEquals("在", lastTextOf(b));
        // a group message's notification opens the group chat
        IMServer.as(b, () -> V2TIMManager.getInstance().sendGroupTextMessage("开会了", g, 0, null));
        d.run(100);
        tapNotification();
        assertTrue(shows("开会了"));
        send("收到");
        assertEquals("收到", lastOf(b, g).getTextElem().getText());

        V2TIMFriendAddApplication request = new V2TIMFriendAddApplication(a);
        request.setAddWording("加个好友");
        // A friend request from a profile-only account also notifies, with its wording as the
        // text.
        IMServer.as("E-" + a, () -> V2TIMManager.getFriendshipManager().addFriend(request, null));
        d.run(100);
        assertEquals("加个好友", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tapNotification();
        on(AddNewFriendListActivity.class);
        // Opening the request list from the notification cancels it.
        assertNull(shadowOf(nm).getNotification(1));

        // Being forced offline logs the app user out and brings up the login screen.
        IMServer.kickOffline();
        d.run(100);
        assertFalse(User.getInstance().isLogin());
        on(LoginActivity.class);
    }

    // ---- error paths and notices ----

    @Test
    public void groupNoticesEmptyNameRemovedMemberUnregisteredFriendHandledApplicationRefusedContacts() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1], c = "C-" + a;
        IMServer.setProfile(c, "丙", null);
        friends(a, c);
        String g = group(b, "外业组", a);
        // The group screen is opened directly by its id, without going through the chat.
        d.launch(GroupInfoActivity.class, new Intent().putExtra("group_id", g));
        d.tap("name_layout");
        // The name is cleared before completing, so the empty name is refused and the rename
        // screen stays.
        d.tap("btn_del");
        d.tap("complete_text");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        on(ChangeGroupNameActivity.class);
        d.tap("back_layout");
        d.tap("back_layout");

        // the open chat follows the owner's rename, and closes when the owner removes the user
        ChatActivity open = openChat(2, g, "外业组");
        V2TIMGroupInfo renamed = new V2TIMGroupInfo();
        renamed.setGroupID(g);
        renamed.setGroupName("巡护组");
        // The owner renames the group on the server; the open chat's title follows it.
        IMServer.as(b, () -> V2TIMManager.getGroupManager().setGroupInfo(renamed, null));
        d.run(100);
        assertEquals("巡护组", ((TextView) open.findViewById(R.id.title_text)).getText().toString());
        IMServer.as(b, () -> V2TIMManager.getGroupManager().kickGroupMember(g, asList(a), "", null));
        d.run(100);
        // Removing the device user finishes the open chat.
        assertTrue(open.isFinishing() || open.isDestroyed());
        // sending into it now fails with the service's reason and cannot be forwarded
        ChatActivity chat = openChat(2, g, "巡护组");
        send("还在吗");
        // The toast shows the service's error description, and the message stays marked as failed.
        assertEquals("not a group member", ShadowToast.getTextOfLatestToast());
        assertEquals(MessageInfo.MSG_STATUS_SEND_FAIL, lastShown(chat).getStatus());
        // A failed message offers no forward action.
        assertFalse(menu("还在吗", null).contains("转发"));

        // a friend the app's server does not know: the card does not open
        d.launch(MailListActivity.class, new Intent());
        d.run(50);
        // 丙 has an IM profile but no account on the app's server, so opening its card fails with a
        // 404 toast and the contact list stays on top.
        tapRow("contact_list", "丙");
        assertTrue(d.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("404"), 5000));
        on(MailListActivity.class);

        // an application handled on another device meanwhile: accepting fails, the dialog stays
        IMServer.setProfile("D-" + a, "丁", null);
        IMServer.as("D-" + a, () -> V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(a), null));
        d.launch(AddNewFriendListActivity.class, new Intent());
        answerAsked(true);
        V2TIMFriendApplication pending = this.<V2TIMFriendApplicationResult>im(cb -> V2TIMManager.getFriendshipManager()
                .getFriendApplicationList(cb)).getFriendApplicationList().get(0);
        // The application is deleted as A outside the screen, so the list still shows it but
        // accepting fails with an error-code toast and the dialog stays open.
        IMServer.as(a, () -> V2TIMManager.getFriendshipManager().deleteFriendApplication(pending, null));
        tapState("丁", "接受");
        d.tap("agree_text");
        d.run(50);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error code = "));
        assertNotNull(d.dialog());
        d.dialog().dismiss();
        // the contacts permission refused on a search
        ((EditText) in("search_edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answerAsked(false);
        assertEquals("您拒绝了读取通讯录的权限", ShadowToast.getTextOfLatestToast());
    }
}
