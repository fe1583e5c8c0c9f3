package com.telbetro.UserInterfacev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.telbetro.UserInterfacev1.activity.message.ChangeGroupNameActivity;
import android.app.Notification;
import android.app.NotificationManager;
import static org.junit.Assert.assertNull;
import com.telbetro.UserInterfacev1.activity.message.SelectContactActivity;
import com.tencent.liteav.model.Constents;
import com.tencent.liteav.service.FloatAudioWindowService;
import com.tencent.liteav.service.FloatVideoWindowService;
import com.tencent.liteav.ui.TRTCAudioCallActivity;
import com.tencent.liteav.ui.TRTCCallActivity;
import com.tencent.liteav.ui.TRTCVideoCallActivity;
import com.yhao.floatwindow.FloatWindow;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import com.telbetro.UserInterfacev1.activity.message.ChooseFriendActivity;
import com.telbetro.UserInterfacev1.activity.message.GroupAddActivity;
import com.telbetro.UserInterfacev1.activity.message.GroupDeleteActivity;
import com.telbetro.UserInterfacev1.activity.message.GroupInfoActivity;
import com.telbetro.UserInterfacev1.view.SwitchButton;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.telbetro.UserInterfacev1.activity.message.AddNewFriendListActivity;
import com.telbetro.UserInterfacev1.activity.message.FriendInfoActivity;
import com.telbetro.UserInterfacev1.activity.message.MailListActivity;
import com.telbetro.UserInterfacev1.activity.message.ReportDetailActivity;
import com.telbetro.UserInterfacev1.activity.message.UserDetailActivity;
import com.telbetro.UserInterfacev1.dialog.ApplyFriendDialog;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.telbetro.UserInterfacev1.activity.message.ForwardActivity;
import com.telbetro.UserInterfacev1.activity.message.ForwardGroupListActivity;
import com.telbetro.UserInterfacev1.activity.message.MessageRecordActivity;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import android.content.ClipboardManager;
import android.content.Context;
import com.telbetro.UserInterfacev1.activity.message.ChooseProjectActivity;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.PopupMenu;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.activity.LauncherActivity;
import com.telbetro.UserInterfacev1.activity.MainActivity;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.activity.message.ChatActivity;
import com.telbetro.authority.user.User;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        IMServer.reset();
        User.getInstance().logout();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Logs in on the login screen by a texted code (a new phone makes the account); returns the id. */
    private String login(String phone, String nick) throws Exception {
        if (!(driver.top() instanceof LoginActivity)) driver.launch(LoginActivity.class, new Intent());
        driver.tap("layout_code");
        driver.type("et_phone", phone);
        driver.tap("code_text");
        assertTrue(driver.waitUntil(() -> AppDriver.codeFor("login", phone) != null, 5000));
        driver.type("et_code", AppDriver.codeFor("login", phone));
        ((CheckBox) driver.view("check")).setChecked(true);
        driver.tap("tv_do_login");
        assertTrue(driver.waitUntil(() -> User.getInstance().isLogin()
                && User.getInstance().getId().equals(V2TIMManager.getInstance().getLoginUser()), 5000));
        driver.run(100);
        while (driver.top() instanceof com.telbetro.UserInterfacev1.activity.user.ChangepwdActivity) driver.back();
        String id = User.getInstance().getId();
        IMServer.setProfile(id, nick, null);
        return id;
    }

    private static String newPhone() {
        return "137" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Starts the app as a user does: agreement, then the main screen with the login over it. */
    private MainActivity startApp() {
        driver.launch(LauncherActivity.class, new Intent());
        driver.run(1000);
        if (driver.dialog() != null) driver.tap("sure_button");
        return (MainActivity) driver.screens().get(0);
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private void tapText(String text) {
        View v = withText(driver.top().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no " + text + " on " + driver.top() + ": " + driver.texts());
        v.performClick();
        driver.follow();
    }


    private <T> T im(java.util.function.Consumer<V2TIMValueCallback<T>> call) throws Exception {
        Object[] box = new Object[1];
        call.accept(new V2TIMValueCallback<T>() {
            @Override public void onSuccess(T t) { box[0] = t; }
            @Override public void onError(int code, String desc) { box[0] = new RuntimeException(code + " " + desc); }
        });
        assertTrue(driver.waitUntil(() -> box[0] != null, 3000));
        if (box[0] instanceof RuntimeException) throw (RuntimeException) box[0];
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    /** B's conversations, read as B. */
    private List<V2TIMConversation> conversationsOf(String user) throws Exception {
        V2TIMConversationResult[] r = new V2TIMConversationResult[1];
        IMServer.as(user, () -> V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override public void onSuccess(V2TIMConversationResult x) { r[0] = x; }
            @Override public void onError(int code, String desc) { }
        }));
        driver.run(50);
        return r[0].getConversationList();
    }

    private ChatActivity openChat(int type, String id, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        ChatActivity chat = driver.launch(ChatActivity.class, new Intent().putExtra("chatInfo", info));
        driver.run(100);
        return chat;
    }

    private void send(String text) {
        InputLayout input = driver.top().findViewById(R.id.chat_input_layout);
        input.getInputText().setText(text);
        withText(input, "发送").performClick();
        driver.run(100);
    }

    private void inputAction(String name) {
        InputLayout input = driver.top().findViewById(R.id.chat_input_layout);
        withText(input, "+").performClick();
        withText(input, name).performClick();
        driver.follow();
        driver.run(100);
    }

    /** Long-presses the message showing this text and picks the menu item. */
    private void menu(String text, String item) {
        View v = withText(driver.top().findViewById(R.id.chat_message_layout), text);
        assertNotNull("no message " + text, v);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem found = null;
        for (int i = 0; i < popup.getMenu().size(); i++) if (item.equals(String.valueOf(popup.getMenu().getItem(i).getTitle()))) found = popup.getMenu().getItem(i);
        assertNotNull("no menu item " + item, found);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(found);
        driver.run(100);
    }

    /** Taps the state button of the application row with this name. */
    private void tapState(String name, String state) {
        View row = withText(driver.top().findViewById(R.id.list_view), name);
        while (withText(row, state) == null) row = (View) row.getParent();
        withText(row, state).performClick();
        driver.follow();
    }

    private void check(String text) {
        View v = withText(driver.top().findViewById(R.id.chat_message_layout), text);
        CheckBox box = null;
        while (box == null) {
            v = (View) v.getParent();
            box = find((ViewGroup) v, CheckBox.class);
        }
        box.setChecked(true);
    }

    private static <T extends View> T find(ViewGroup g, Class<T> cls) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (cls.isInstance(c)) return cls.cast(c);
            if (c instanceof ViewGroup) { T t = find((ViewGroup) c, cls); if (t != null) return t; }
        }
        return null;
    }

    private List<String> menuItems(String text) {
        View v = withText(driver.top().findViewById(R.id.chat_message_layout), text);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) items.add(String.valueOf(popup.getMenu().getItem(i).getTitle()));
        popup.dismiss();
        return items;
    }

    private List<String> shown(android.app.Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Answers the permission request the activity made last, granting it. */
    private void grantAsked(android.app.Activity a) {
        driver.run(1000); // the pull-to-refresh animation runs before onRefresh asks
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotNull(req);
        int[] granted = new int[req.requestedPermissions.length];
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        driver.follow();
    }


    /** The device's phone book (Robolectric has no contacts provider): numbers and names. */
    public static class PhoneBook extends ContentProvider {
        static SQLiteDatabase db;

        static void put(String number, String name) {
            ContentValues v = new ContentValues();
            v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
            db.insert("phones", null, v);
        }

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table phones(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " text, "
                    + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " text)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("phones", projection, selection, args, null, null, order);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static int lastBadge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("badge_count", -1);
        return -1;
    }

    @Test
    public void conversationTabShowsUnreadSearchesAndOpensTheChat() throws Exception {
        // a home launcher that takes badge counts by broadcast
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Intent i : new Intent[]{new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), new Intent("android.intent.action.BADGE_COUNT_UPDATE")}) {
            android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
            ri.activityInfo = new android.content.pm.ActivityInfo();
            ri.activityInfo.packageName = "fr.neamar.kiss";
            ri.activityInfo.name = "fr.neamar.kiss.Launcher";
            shadowOf(pm).addResolveInfoForIntent(i, ri);
        }
        MainActivity main = startApp();
        String b = login(newPhone(), "乙");
        User.getInstance().logout();
        String a = login(newPhone(), "甲");
        IMServer.as(b, () -> V2TIMManager.getInstance().sendC2CTextMessage("你好甲", a, null));
        driver.run(100);
        main.findViewById(R.id.message_layout).performClick();
        driver.run(100);
        List<String> texts = shown(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("乙", "你好甲")));
        TextView tabBadge = field(main, "unreadCountTextView");
        assertEquals("1", tabBadge.getText().toString());
        assertEquals(1, lastBadge());
        System.out.println("TEXTS " + texts);
        ((TextView) main.findViewById(R.id.search_edit)).setText("没有这个");
        driver.run(50);
        assertFalse(shown(main).contains("你好甲"));
        ((TextView) main.findViewById(R.id.search_edit)).setText("乙");
        driver.run(50);
        View row = withText(main.findViewById(R.id.conversation_list), "你好甲");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        driver.follow();
        driver.run(200);
        assertTrue(driver.top() instanceof ChatActivity);
        assertTrue(shown(driver.top()).contains("你好甲"));
        driver.back();
        driver.run(200);
        assertEquals(View.GONE, tabBadge.getVisibility());
        assertEquals(0, lastBadge());
    }

    /** Two accounts: B made first (so the server knows B's phone), then A logged in on this device. */
    private String[] twoAccounts(String bPhone) throws Exception {
        startApp();
        String b = login(bPhone, "乙");
        User.getInstance().logout();
        String a = login(newPhone(), "甲");
        return new String[]{a, b};
    }

    private static MessageListAdapter adapterOf(ChatActivity chat) {
        return ((MessageLayout) chat.findViewById(R.id.chat_message_layout)).getAdapter();
    }

    @Test
    public void chatSendsTextAndImagesBothWaysAndTheLongPressMenuActs() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1];
        for (int i = 1; i <= 25; i++) {
            int n = i;
            IMServer.as(b, () -> V2TIMManager.getInstance().sendC2CTextMessage("旧消息" + n, a, null));
        }
        ChatActivity chat = openChat(1, b, "乙");
        MessageListAdapter adapter = adapterOf(chat);
        assertEquals("旧消息25", adapter.getItem(adapter.getItemCount() - 1).getExtra().toString());
        // scrolled to the top: the older page is added in front
        ((MessageLayout) chat.findViewById(R.id.chat_message_layout)).getLayoutManager().scrollToPosition(0);
        driver.run(100);
        ((MessageLayout) chat.findViewById(R.id.chat_message_layout)).onScrollStateChanged(0);
        driver.run(100);
        assertEquals(26, adapter.getItemCount());
        assertEquals("旧消息1", adapter.getItem(1).getExtra().toString());

        // B types: the title shows the notice for 3 s, and the notice stays out of the history
        IMServer.as(b, () -> V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager()
                .createCustomMessage(ChatManagerKit.TYPING.getBytes()), a, null, 0, true, null, null));
        driver.run(100);
        TextView title = chat.findViewById(R.id.title_text);
        assertEquals(chat.getString(R.string.typing), title.getText().toString());
        driver.run(3000);
        assertEquals("乙", title.getText().toString());
        assertEquals(26, adapter.getItemCount());
        send("你好乙");
        V2TIMConversation withA = conversationsOf(b).get(0);
        assertEquals(1, withA.getUnreadCount());
        assertEquals("你好乙", withA.getLastMessage().getTextElem().getText());

        // A picks a photo (the picker returns its path), B sends one back
        File photo = image("a.png");
        inputAction("照片");
        assertTrue(driver.top().getClass().getSimpleName(), driver.top() instanceof ChooseProjectActivity);
        ArrayList<String> picked = new ArrayList<>(java.util.Collections.singletonList(photo.getPath()));
        driver.top().setResult(android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo", picked));
        driver.top().finish();
        driver.follow();
        driver.run(200);
        V2TIMMessage got = conversationsOf(b).get(0).getLastMessage();
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, got.getElemType());
        File back = image("b.png");
        IMServer.as(b, () -> V2TIMManager.getMessageManager().sendMessage(
                V2TIMManager.getMessageManager().createImageMessage(back.getPath()), a, null, 0, false, null, null));
        driver.run(200);
        MessageInfo last = adapter.getItem(adapter.getItemCount() - 1);
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, last.getMsgType());
        assertFalse(last.isSelf());

        // copy, revoke, delete
        menu("你好乙", "复制");
        assertEquals("你好乙", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        menu("你好乙", "撤回");
        assertTrue(shown(chat).contains("您撤回了一条消息"));
        assertFalse(shown(chat).contains("你好乙"));
        menu("旧消息25", "删除");
        assertFalse(shown(chat).contains("旧消息25"));
        // multi-select: the pressed message and one more, deleted together
        menu("旧消息24", "多选");
        check("旧消息23");
        driver.tap("delete_button");
        driver.run(100);
        assertFalse(shown(chat).contains("旧消息24"));
        assertFalse(shown(chat).contains("旧消息23"));
        assertTrue(shown(chat).contains("旧消息22"));
        // a message sent while signed out fails; resend delivers it
        V2TIMManager.getInstance().logout(null);
        send("断线消息");
        assertEquals(MessageInfo.MSG_STATUS_SEND_FAIL, adapter.getItem(adapter.getItemCount() - 1).getStatus());
        V2TIMManager.getInstance().login(a, "sig", null);
        driver.run(50);
        assertTrue(menuItems("断线消息").contains("重发"));
        menu("断线消息", "重发");
        assertEquals("断线消息", conversationsOf(b).get(0).getLastMessage().getTextElem().getText());
    }

    /** x and y become friends through the IM service (an application each way). */
    private void friends(String x, String y) {
        V2TIMFriendAddApplication toY = new V2TIMFriendAddApplication(y), toX = new V2TIMFriendAddApplication(x);
        IMServer.as(x, () -> V2TIMManager.getFriendshipManager().addFriend(toY, null));
        IMServer.as(y, () -> V2TIMManager.getFriendshipManager().addFriend(toX, null));
        driver.run(50);
    }

    private String group(String owner, String name, String... members) throws Exception {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(V2TIMManager.GROUP_TYPE_WORK);
        info.setGroupName(name);
        List<V2TIMCreateGroupMemberInfo> list = new ArrayList<>();
        for (String m : members) {
            V2TIMCreateGroupMemberInfo c = new V2TIMCreateGroupMemberInfo();
            c.setUserID(m);
            list.add(c);
        }
        String[] id = new String[1];
        IMServer.as(owner, () -> V2TIMManager.getGroupManager().createGroup(info, list, new V2TIMValueCallback<String>() {
            @Override public void onSuccess(String s) { id[0] = s; }
            @Override public void onError(int code, String desc) { }
        }));
        driver.run(50);
        return id[0];
    }

    private void tapRow(View list, String text) {
        View row = withText(list, text);
        assertNotNull("no row " + text + " in " + list, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        driver.follow();
        driver.run(200);
    }

    @Test
    public void forwardOneByOneToAFriendAndMergedToAGroupThenTheRecordOpens() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1], c = "C-" + a;
        IMServer.setProfile(c, "丙", null);
        friends(a, b);
        friends(a, c);
        String g = group(a, "工作群", b, c);
        IMServer.as(b, () -> V2TIMManager.getInstance().sendC2CTextMessage("第一条", a, null));
        IMServer.as(b, () -> V2TIMManager.getInstance().sendC2CTextMessage("第二条", a, null));
        openChat(1, b, "乙");

        menu("第一条", "转发");
        driver.tap("forward_one_by_one");
        assertTrue(driver.top() instanceof ForwardActivity);
        tapRow(driver.top().findViewById(R.id.contact_list), "丙");
        assertTrue(driver.top() instanceof ChatActivity);
        assertEquals("第一条", conversationsOf(c).get(0).getLastMessage().getTextElem().getText());

        openChat(1, b, "乙");
        menu("第一条", "多选");
        check("第二条");
        driver.tap("forward_button");
        driver.tap("forward_merge");
        tapRow(driver.top().findViewById(R.id.contact_list), "群聊");
        assertTrue(driver.top() instanceof ForwardGroupListActivity);
        tapRow(driver.top().findViewById(R.id.contact_list), "工作群");
        assertTrue(driver.top() instanceof ChatActivity);
        V2TIMMessage merged = conversationsOf(b).stream().filter(x -> g.equals(x.getGroupID())).findFirst().get().getLastMessage();
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_MERGER, merged.getElemType());

        View bubble = withText(driver.top().findViewById(R.id.chat_message_layout), merged.getMergerElem().getTitle() + "\n" + merged.getMergerElem().getAbstractList().get(0) + "\n" + merged.getMergerElem().getAbstractList().get(1));
        while (!bubble.hasOnClickListeners()) bubble = (View) bubble.getParent();
        bubble.performClick();
        driver.follow();
        driver.run(200);
        assertTrue(driver.top() instanceof MessageRecordActivity);
        List<String> record = shown(driver.top());
        assertTrue(record.toString(), record.contains("第一条") && record.contains("第二条"));
    }

    @Test
    public void friendsFoundByPhoneBookAppliedAcceptedThenRemarkDialAndReport() throws Exception {
        String bPhone = newPhone();
        String[] ab = twoAccounts(bPhone);
        String a = ab[0], b = ab[1];
        PhoneBook.put(bPhone.substring(0, 3) + " " + bPhone.substring(3), "老乙");
        MainActivity main = (MainActivity) driver.screens().get(0);
        main.findViewById(R.id.message_layout).performClick();
        driver.run(50);
        main.findViewById(R.id.add_friend_layout).performClick();
        driver.follow();
        assertTrue(String.valueOf(driver.top()), driver.top() instanceof AddNewFriendListActivity);
        grantAsked(driver.top());
        driver.waitUntil(() -> shown(driver.top()).contains("老乙"), 5000);
        assertTrue(driver.top() + " " + shown(driver.top()), shown(driver.top()).contains("老乙"));
        assertTrue(shown(driver.top()).contains(bPhone));
        tapText("添加");
        assertTrue(driver.dialog() instanceof ApplyFriendDialog);
        driver.tap("send_text");
        assertEquals("好友申请已发出", ShadowToast.getTextOfLatestToast());
        V2TIMFriendApplicationResult apps = im(cb -> IMServer.as(b, () -> V2TIMManager.getFriendshipManager().getFriendApplicationList(cb)));
        V2TIMFriendApplication fromA = apps.getFriendApplicationList().get(0);
        assertEquals("我是" + User.getInstance().getNickName(), fromA.getAddWording());
        IMServer.as(b, () -> V2TIMManager.getFriendshipManager().acceptFriendApplication(fromA, 1, null));
        driver.run(50);
        driver.back();

        // the mail list now has B; B's card: remark, dial, report
        main.findViewById(R.id.mail_list_layout).performClick();
        driver.follow();
        assertTrue(driver.top() instanceof MailListActivity);
        driver.run(50);
        tapRow(driver.top().findViewById(R.id.contact_list), "乙");
        assertTrue(driver.waitUntil(() -> driver.top() instanceof FriendInfoActivity, 5000));
        assertTrue(shown(driver.top()).contains(bPhone));
        driver.tap("remark_layout");
        driver.type("remark_edit", "乙哥");
        driver.tap("complete_text");
        driver.run(100);
        assertTrue(shown(driver.top()).contains("乙哥"));
        assertEquals("乙哥", im((V2TIMValueCallback<List<V2TIMFriendInfoResult>> cb) -> V2TIMManager.getFriendshipManager()
                .getFriendsInfo(java.util.Collections.singletonList(b), cb)).get(0).getFriendInfo().getFriendRemark());
        driver.view("phone_layout").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + bPhone, dial.getDataString());
        driver.follow();
        driver.tap("report_text");
        driver.tap("title_layout2");
        assertTrue(driver.top() instanceof ReportDetailActivity);
        driver.tap("submit_button");
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        driver.type("content_edit", "发广告");
        driver.tap("submit_button");
        assertTrue(driver.waitUntil(() -> "举报已提交，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(driver.top() instanceof FriendInfoActivity);
        driver.tap("send_message_layout");
        assertTrue(driver.top() instanceof ChatActivity);
    }

    @Test
    public void applicationsAreAcceptedOrRefusedAndAStrangerOpensTheUserDetail() throws Exception {
        String cPhone = newPhone();
        startApp();
        String c = login(cPhone, "丙");
        User.getInstance().logout();
        String aPhone = newPhone(), a = login(aPhone, "甲");
        IMServer.setProfile("D-" + a, "丁", null);
        V2TIMFriendAddApplication fromC = new V2TIMFriendAddApplication(a), fromD = new V2TIMFriendAddApplication(a);
        fromC.setAddWording("我是丙");
        IMServer.as(c, () -> V2TIMManager.getFriendshipManager().addFriend(fromC, null));
        IMServer.as("D-" + a, () -> V2TIMManager.getFriendshipManager().addFriend(fromD, null));
        driver.run(50);
        driver.launch(AddNewFriendListActivity.class, new Intent());
        grantAsked(driver.top());
        driver.run(100);
        List<String> texts = shown(driver.top());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("好友请求", "丙", "我是丙", "丁")));
        View cRow = withText(driver.top().findViewById(R.id.list_view), "丙");
        find((ViewGroup) cRow.getParent(), TextView.class);
        tapState("丙", "接受");
        driver.tap("agree_text");
        driver.run(100);
        assertTrue(shown(driver.top()).contains("已接受"));
        assertEquals("添加好友成功，我们现在可以开始聊天了", conversationsOf(c).get(0).getLastMessage().getTextElem().getText());
        tapState("丁", "接受");
        driver.tap("refuse_text");
        driver.run(100);
        assertTrue(shown(driver.top()).contains("已拒绝"));
        assertTrue(im((V2TIMValueCallback<V2TIMFriendApplicationResult> cb) -> V2TIMManager.getFriendshipManager()
                .getFriendApplicationList(cb)).getFriendApplicationList().isEmpty());

        // as C, phones typed in the search: A is a friend now ("已添加"), a stranger opens the user detail
        String ePhone = newPhone();
        User.getInstance().logout();
        login(ePhone, "戊");
        User.getInstance().logout();
        login(cPhone, "丙");
        driver.launch(AddNewFriendListActivity.class, new Intent());
        grantAsked(driver.top());
        EditText search = driver.top().findViewById(R.id.search_edit);
        search.setText(aPhone);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        grantAsked(driver.top());
        driver.waitUntil(() -> shown(driver.top()).contains("已添加"), 5000);
        tapRow(driver.top().findViewById(R.id.list_view), "已添加");
        assertTrue(driver.top() instanceof FriendInfoActivity);
        driver.back();
        search.setText(ePhone);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        grantAsked(driver.top());
        assertTrue(driver.waitUntil(() -> shown(driver.top()).contains("添加"), 5000));
        tapRow(driver.top().findViewById(R.id.list_view), ePhone);
        assertTrue(driver.top() instanceof UserDetailActivity);
        driver.tap("add_friend_text");
        assertTrue(driver.dialog() instanceof ApplyFriendDialog);
    }

    private List<String> membersOf(String groupId, String viewer) throws Exception {
        List<String> ids = new ArrayList<>();
        V2TIMGroupMemberInfoResult r = im(cb -> IMServer.as(viewer, () -> V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, cb)));
        for (V2TIMGroupMemberFullInfo m : r.getMemberInfoList()) ids.add(m.getUserID());
        return ids;
    }

    @Test
    public void groupCreatedFromFriendsRenamedMembersAddedAndRemovedPinnedClearedAndQuit() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1], c = "C-" + a, d = "D-" + a;
        IMServer.setProfile(c, "丙", null);
        IMServer.setProfile(d, "丁", null);
        friends(a, b);
        friends(a, c);
        friends(a, d);
        MainActivity main = (MainActivity) driver.screens().get(0);
        main.findViewById(R.id.message_layout).performClick();
        driver.run(50);
        main.findViewById(R.id.create_group_layout).performClick();
        driver.follow();
        driver.run(50);
        assertTrue(driver.top() instanceof ChooseFriendActivity);
        tapRow(driver.top().findViewById(R.id.group_create_member_list), "乙");
        tapRow(driver.top().findViewById(R.id.group_create_member_list), "丙");
        assertEquals("完成(2)", ((TextView) driver.view("sure_text")).getText().toString());
        driver.tap("sure_text");
        driver.run(100);
        assertTrue(driver.top() instanceof ChatActivity);
        String g = ((ChatInfo) driver.top().getIntent().getSerializableExtra("chatInfo")).getId();
        assertEquals(java.util.Arrays.asList(a, b, c), membersOf(g, b));
        assertTrue(shown(driver.top()).toString(), shown(driver.top()).contains("群聊"));

        driver.tap("more_layout");
        assertTrue(driver.top() instanceof GroupInfoActivity);
        GroupInfoActivity info = (GroupInfoActivity) driver.top();
        assertTrue(shown(info).toString(), shown(info).containsAll(java.util.Arrays.asList("群聊（3）", "甲", "乙", "丙", "添加", "删除")));
        driver.tap("name_layout");
        driver.type("name_edit", "外业组");
        driver.tap("complete_text");
        driver.run(100);
        assertTrue(shown(info).contains("外业组（3）"));
        assertEquals("外业组", conversationsOf(b).stream().filter(x -> g.equals(x.getGroupID())).findFirst().get().getShowName());

        tapRow(info.findViewById(R.id.group_members), "添加");
        assertTrue(driver.top() instanceof GroupAddActivity);
        tapRow(driver.top().findViewById(R.id.group_create_member_list), "丁");
        driver.tap("sure_text");
        driver.run(100);
        assertTrue(driver.top() instanceof GroupInfoActivity);
        assertTrue(shown(info).toString(), shown(info).contains("丁"));
        assertEquals(java.util.Arrays.asList(a, b, c, d), membersOf(g, b));

        tapRow(info.findViewById(R.id.group_members), "删除");
        assertTrue(driver.top() instanceof GroupDeleteActivity);
        tapRow(driver.top().findViewById(R.id.group_del_members), "丙");
        assertEquals("删除（1）", ((TextView) driver.view("sure_text")).getText().toString());
        driver.tap("sure_text");
        driver.run(100);
        assertEquals(java.util.Arrays.asList(a, b, d), membersOf(g, b));
        driver.back();
        assertFalse(shown(info).toString(), shown(info).contains("丙"));

        SwitchButton top = info.findViewById(R.id.switch_button);
        top.performClick();
        driver.run(100);
        assertTrue(conversationsOf(a).get(0).isPinned());

        driver.tap("clear_layout");
        driver.tap("sure_text");
        driver.run(100);
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        driver.tap("back_layout");
        assertTrue(driver.top() instanceof ChatActivity);
        assertEquals(1, adapterOf((ChatActivity) driver.top()).getItemCount());

        driver.tap("more_layout");
        driver.tap("delete_button");
        driver.tap("sure_text");
        driver.run(100);
        assertEquals(java.util.Arrays.asList(b, d), membersOf(g, b));
    }

    @Test
    public void callsToAFriendAndToChosenGroupMembersWithTheFloatWindowsShownAndClosed() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1], c = "C-" + a;
        IMServer.setProfile(c, "丙", null);
        String g = group(a, "外业组", b, c);
        ShadowSettings.setCanDrawOverlays(true);
        android.app.Application app = RuntimeEnvironment.getApplication();

        openChat(1, b, "乙");
        inputAction("视频通话");
        assertTrue(driver.top() instanceof TRTCVideoCallActivity);
        assertTrue(shown(driver.top()).contains("乙"));
        tapText("最小化");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatVideoWindowService.class.getName(), started.getComponent().getClassName());
        ServiceController<FloatVideoWindowService> video = Robolectric.buildService(FloatVideoWindowService.class, started).create().startCommand(0, 1);
        assertTrue(FloatWindow.get().isShowing());
        assertTrue(Constents.isShowFloatWindow);
        // while a call runs in the window, another is refused
        assertTrue(driver.top() instanceof ChatActivity);
        inputAction("语音通话");
        assertEquals("当前正在使用视频或通话功能，请稍后再试", ShadowToast.getTextOfLatestToast());
        FloatWindow.get().getView().performClick();
        driver.follow();
        assertTrue(driver.top() instanceof TRTCVideoCallActivity);
        assertEquals(FloatVideoWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        video.destroy();
        assertFalse(Constents.isShowFloatWindow);
        tapText("挂断");
        assertEquals(MessageInfo.MSG_TYPE_VIDEO_CALL, adapterOf((ChatActivity) driver.top()).getItem(adapterOf((ChatActivity) driver.top()).getItemCount() - 1).getMsgType());

        openChat(2, g, "外业组");
        inputAction("语音通话");
        assertTrue(driver.top() instanceof SelectContactActivity);
        tapRow(driver.top().findViewById(R.id.rv_group_member_list), "丙");
        assertEquals("完成(1)", ((TextView) driver.view("sure_text")).getText().toString());
        driver.tap("sure_text");
        driver.run(100);
        assertTrue(driver.top() instanceof TRTCAudioCallActivity);
        assertTrue(shown(driver.top()).contains("丙"));
        tapText("最小化");
        ServiceController<FloatAudioWindowService> audio = Robolectric.buildService(FloatAudioWindowService.class,
                new Intent().putExtra("state", TRTCCallActivity.callState)).create().bind();
        TextView state = FloatWindow.get().getView().findViewById(R.id.dial_state);
        assertEquals("正在等待对方接受邀请...", state.getText().toString());
        FloatWindow.get().getView().performClick();
        driver.follow();
        assertTrue(driver.top() instanceof TRTCAudioCallActivity);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        tapText("挂断");
        assertEquals("通话结束", state.getText().toString());
        audio.unbind().destroy();
        assertFalse(Constents.isShowFloatWindow);
    }

    /** Taps the notification with id 1: its content intent is started as the system would. */
    private void tapNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        try {
            n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        driver.follow();
        driver.run(100);
    }

    @Test
    public void newMessagesAndFriendRequestsNotifyAndOpenTheirScreensAndForceOfflineLogsOut() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1];
        String g = group(b, "外业组", a);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        IMServer.as(b, () -> V2TIMManager.getInstance().sendC2CTextMessage("在吗", a, null));
        driver.run(100);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("乙", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tapNotification();
        assertTrue(driver.top() instanceof ChatActivity);
        assertTrue(shown(driver.top()).contains("在吗"));
        send("在");
        assertEquals("在", conversationsOf(b).get(0).getLastMessage().getTextElem().getText());

        IMServer.as(b, () -> V2TIMManager.getInstance().sendGroupTextMessage("开会了", g, 0, null));
        driver.run(100);
        tapNotification();
        assertTrue(shown(driver.top()).toString(), shown(driver.top()).contains("开会了"));
        send("收到");
        V2TIMConversation inGroup = conversationsOf(b).stream().filter(x -> g.equals(x.getGroupID())).findFirst().get();
        assertEquals("收到", inGroup.getLastMessage().getTextElem().getText());

        V2TIMFriendAddApplication app = new V2TIMFriendAddApplication(a);
        app.setAddWording("加个好友");
        IMServer.as("E-" + a, () -> V2TIMManager.getFriendshipManager().addFriend(app, null));
        driver.run(100);
        n = shadowOf(nm).getNotification(1);
        assertEquals("加个好友", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tapNotification();
        assertTrue(driver.top() instanceof AddNewFriendListActivity);
        assertNull(shadowOf(nm).getNotification(1));

        IMServer.kickOffline();
        driver.run(100);
        assertFalse(User.getInstance().isLogin());
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void errorPathsEmptyGroupNameRemovedMemberUnregisteredFriendHandledApplicationAndRefusedContacts() throws Exception {
        String[] ab = twoAccounts(newPhone());
        String a = ab[0], b = ab[1], c = "C-" + a;
        IMServer.setProfile(c, "丙", null);
        friends(a, c);
        String g = group(b, "外业组", a);

        driver.launch(GroupInfoActivity.class, new Intent().putExtra("group_id", g));
        driver.run(50);
        driver.tap("name_layout");
        driver.tap("btn_del");
        driver.tap("complete_text");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof ChangeGroupNameActivity);
        driver.tap("back_layout");
        driver.tap("back_layout");

        // group notices in the open chat: renamed by the owner, then removed by the owner (the chat closes)
        ChatActivity open = openChat(2, g, "外业组");
        V2TIMGroupInfo renamed = new V2TIMGroupInfo();
        renamed.setGroupID(g);
        renamed.setGroupName("巡护组");
        IMServer.as(b, () -> V2TIMManager.getGroupManager().setGroupInfo(renamed, null));
        driver.run(100);
        assertEquals("巡护组", ((TextView) open.findViewById(R.id.title_text)).getText().toString());
        IMServer.as(b, () -> V2TIMManager.getGroupManager().kickGroupMember(g, java.util.Collections.singletonList(a), "", null));
        driver.run(100);
        assertTrue(open.isFinishing() || open.isDestroyed());
        // sending into it now fails with the service's reason
        ChatActivity chat = openChat(2, g, "巡护组");
        send("还在吗");
        assertEquals("not a group member", ShadowToast.getTextOfLatestToast());
        MessageListAdapter adapter = adapterOf(chat);
        assertEquals(MessageInfo.MSG_STATUS_SEND_FAIL, adapter.getItem(adapter.getItemCount() - 1).getStatus());
        assertFalse(menuItems("还在吗").contains("转发"));

        // a friend the app's server does not know: the card cannot open
        driver.launch(MailListActivity.class, new Intent());
        driver.run(50);
        tapRow(driver.top().findViewById(R.id.contact_list), "丙");
        assertTrue(driver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("404"), 5000));
        assertTrue(driver.top() instanceof MailListActivity);

        // an application handled on another device meanwhile: accepting it fails and the dialog stays
        IMServer.setProfile("D-" + a, "丁", null);
        IMServer.as("D-" + a, () -> V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(a), null));
        driver.run(50);
        driver.launch(AddNewFriendListActivity.class, new Intent());
        grantAsked(driver.top());
        V2TIMFriendApplication pending = im((V2TIMValueCallback<V2TIMFriendApplicationResult> cb) -> V2TIMManager.getFriendshipManager()
                .getFriendApplicationList(cb)).getFriendApplicationList().get(0);
        IMServer.as(a, () -> V2TIMManager.getFriendshipManager().deleteFriendApplication(pending, null));
        tapState("丁", "接受");
        driver.tap("agree_text");
        driver.run(50);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error code = "));
        assertNotNull(driver.dialog());
        driver.dialog().dismiss();
        // the contacts permission refused on a search
        ((EditText) driver.top().findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.run(1000);
        ShadowActivity.PermissionsRequest req = shadowOf(driver.top()).getLastRequestedPermission();
        driver.top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝了读取通讯录的权限", ShadowToast.getTextOfLatestToast());
    }

}
