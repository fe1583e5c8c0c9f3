// Replacement for the app's own server (the original at http://203.0.113.10:8888/, not available):
// serves the endpoints declared in com.telbetro.network.ApiServer (and UploadServer/DownloadServer)
// from in-memory accounts (and one activity for the home banner), plus plain stand-ins for Baidu table OCR (read by Debian's
// tesseract, refused where it is not installed), AirMap elevation (no elevation data: 0 m) and Amap weather (area names only, no weather data) on the same host.
// The licence side always refuses: roleInfo is "" and androidAuthorities is empty; payments never complete.
package com.telbetro.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP/1.1 server on 127.0.0.1 (one request per connection). Bodies are bare JSON; errors
 * are HTTP 4xx/5xx whose reason phrase (and text body) is the refusal message, so Retrofit's
 * HttpException reads e.g. "HTTP 400 密码错误".
 */
public class AppServer {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final int UNBIND_TIMES = 3, INVITE_POINTS = 10;
    /** An 8x4 blue PNG, the image of the one activity (banner) served. */
    private static final String BANNER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR4nGMwq/qPFTFQTwIAbZo14baX6R8AAAAASUVORK5CYII=";

    private ServerSocket serverSocket;
    private ExecutorService workers;
    private String baseUrl;

    // ---- state (guarded by this) ----
    private final Map<String, Account> accountsByPhone = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();          // token -> account
    private final Map<String, String[]> codes = new HashMap<>();            // purpose:key -> {code, expiry, payload}
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Object[]> files = new HashMap<>();            // name -> {content type, bytes}
    private final List<Map<String, Object>> complaints = new ArrayList<>(), reports = new ArrayList<>(), scans = new ArrayList<>();
    private long nextId = 10001;

    private static class Account {
        String id, phone, password, nickName, avatar, unitName = "", inviteCode, userSig;
        Map<String, Object> territory;
        int roleId = 4, points, money, unbindLeft = UNBIND_TIMES;
        Integer lastAdcode;
        long lastOpenTime;
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        final List<Map<String, Object>> coupons = new ArrayList<>(), invitees = new ArrayList<>(), useRecords = new ArrayList<>();
        final List<Map<String, Object>> files = new ArrayList<>(), projects = new ArrayList<>();
    }

    private static class Order {
        String id, accountId, description;
        int price, payType;
        boolean paid; // nothing ever sets it: no payment provider is connected
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Request {
        String method, path, host;
        final Map<String, String> query = new HashMap<>(), headers = new HashMap<>();
        byte[] body;
        Account account;
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the base URL "http://127.0.0.1:port/". */
    public synchronized String start(int port) throws IOException {
        if (serverSocket != null) return baseUrl;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket ss = serverSocket;
        workers.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    workers.execute(() -> serve(s));
                } catch (IOException e) {
                    if (!ss.isClosed()) log("accept failed: " + e);
                }
            }
        });
        log("listening on " + baseUrl);
        return baseUrl;
    }

    public synchronized void stop() {
        if (serverSocket == null) return;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
        serverSocket = null;
    }

    public static void main(String[] args) throws Exception {
        new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        Thread.currentThread().join();
    }

    private static void log(String s) {
        System.out.println("[AppServer] " + s);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] requestLine = line.split(" ");
            Request r = new Request();
            r.method = requestLine[0];
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            r.body = readBody(in, r.headers);
            r.host = r.headers.getOrDefault("host", "127.0.0.1");
            int q = target.indexOf('?');
            r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+$", "");
            if (q >= 0) {
                for (String kv : target.substring(q + 1).split("&")) {
                    if (kv.isEmpty()) continue;
                    int e = kv.indexOf('=');
                    r.query.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
                }
            }
            int status = 200;
            String reason = "OK", type = "application/json; charset=utf-8";
            byte[] out = new byte[0];
            try {
                Object result;
                synchronized (this) {
                    result = route(r);
                }
                if (result instanceof Object[]) { // a stored file: {content type, bytes}
                    type = (String) ((Object[]) result)[0];
                    out = (byte[]) ((Object[]) result)[1];
                } else {
                    out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                }
            } catch (HttpError e) {
                status = e.status;
                reason = e.getMessage();
            } catch (Exception e) {
                status = 500;
                reason = "服务器错误: " + e;
                log(r.method + " " + r.path + " failed: " + e);
            }
            if (status != 200) {
                reason = reason.replaceAll("[\\r\\n]+", " ");
                type = "text/plain; charset=utf-8";
                out = reason.getBytes(StandardCharsets.UTF_8);
            }
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                    + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            log("connection error: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (!"chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
        while (!readLine(in).isEmpty()) ; // trailers
        return b.toByteArray();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- routing

    private Object route(Request r) throws IOException {
        String p = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        if (r.method.equals("GET") && p.startsWith("files/")) {
            Object[] f = files.get(p.substring(6));
            if (f == null) throw new HttpError(404, "文件不存在");
            return f;
        }
        if (r.headers.get("timestamp") == null) throw new HttpError(400, "缺少timestamp");
        switch (r.method + " " + p) {
            // ---- no Authorization ----
            case "GET login/code": return sendCode("login", phoneParam(r.query.get("phone")), null);
            case "GET register/code": {
                String phone = phoneParam(first(r.query, "phone", "account"));
                if (accountsByPhone.containsKey(phone)) throw new HttpError(400, "该手机号已注册");
                return sendCode("register", phone, null);
            }
            case "POST user/login": return login(r, jsonMap(r));
            case "GET user/register": return register(r, r.query);
            case "GET user/getVersion": return new HashMap<>();
            case "GET user/friendUser/detail": {
                Account a = byId(r.query.get("id"));
                if (a == null) throw new HttpError(404, "用户不存在");
                return friendUser(a);
            }
            case "GET elevation/v1/ele": return elevation(r.query.get("points"));
            case "GET v3/weather/weatherInfo": return weather(r.query.get("city"));
            case "POST rest/2.0/ocr/v1/table": return table(r);
            default:
                break;
        }
        r.account = authorize(r);
        Account a = r.account;
        switch (r.method + " " + p) {
            case "GET user/authority/refresh": touchDevice(a, r.query.get("manufacturer"), r.query.get("model")); return userInfo(a, token(r));
            case "POST user/device/change": {
                Map<String, Object> m = jsonMap(r);
                touchDevice(a, str(m, "manufacturer"), str(m, "model"));
                return userInfo(a, token(r));
            }
            case "GET user/lastOpenTime/update": a.lastOpenTime = System.currentTimeMillis(); return new HashMap<>();
            case "GET user/lastAdcode/update": a.lastAdcode = r.query.containsKey("adcode") ? intParam(r.query.get("adcode"), "adcode") : null; return new HashMap<>();
            case "GET user/getUnbindTime": return a.unbindLeft;
            case "GET user/device/list": return new ArrayList<>(a.devices.values());
            case "GET user/territory/list": return Territories.list(r.query.get("pid"));
            case "POST user/updateUserInfo": return updateUserInfo(a, jsonMap(r));
            case "POST user/avatar/upload": {
                String name = storeFile(r, "avatar-" + a.id);
                a.avatar = "http://" + r.host + "/files/" + name;
                Map<String, String> m = new HashMap<>();
                m.put("avatar", a.avatar);
                return m;
            }
            case "GET user/save": {
                checkOwnId(a, r.query.get("id"));
                a.password = passwordParam(r.query.get("password"));
                if (notEmpty(r.query.get("nickName"))) a.nickName = r.query.get("nickName");
                if (r.query.containsKey("unitName")) a.unitName = r.query.get("unitName");
                return new HashMap<>();
            }
            case "GET user/save1": {
                checkOwnId(a, r.query.get("id"));
                if (a.password == null || !a.password.equals(r.query.get("oldPass"))) throw new HttpError(400, "原密码错误");
                a.password = passwordParam(r.query.get("password"));
                return true;
            }
            case "GET user/invite/info": return map("code", a.inviteCode, "point", a.points);
            case "GET user/invite/success": return new HashMap<>();
            case "GET user/activity/invitees": return a.invitees;
            case "GET user/activity/list": { // one activity: the invitation, with a plain image served here
                if (!files.containsKey("banner.png")) files.put("banner.png", new Object[]{"image/png", java.util.Base64.getDecoder().decode(BANNER_PNG)});
                List<Map<String, Object>> l = new ArrayList<>();
                l.add(map("id", 1, "title", "邀请好友领优惠券", "imageUrl", "http://" + r.host + "/files/banner.png", "url", "http://" + r.host + "/activity/1"));
                return l;
            }
            case "GET user/activity/coupon/list": return couponCatalog();
            case "GET user/activity/coupon/receive": return receiveCoupon(a, r.query.get("couponId"));
            case "GET user/coupon/list": return a.coupons;
            case "GET user/point/getUserPoints": return a.points;
            case "GET user/account/getUserMoney": return a.money;
            case "GET user/merchant/list": return merchants();
            case "POST user/order/recharge": {
                Map<String, Object> m = jsonMap(r);
                int price = intParam(str(m, "price"), "price");
                if (price <= 0) throw new HttpError(400, "充值金额无效");
                return createOrder(a, price, payTypeParam(str(m, "payType")), "充值" + price + "元");
            }
            case "POST user/order/create": return createMerchantOrder(a, jsonMap(r));
            case "GET user/order/check": {
                Order o = orders.get(r.query.get("orderId"));
                if (o == null || !o.accountId.equals(a.id)) throw new HttpError(404, "订单不存在");
                if (!o.paid) throw new HttpError(402, "订单未支付");
                return new HashMap<>();
            }
            case "POST user/complain": complaints.add(stamp(a, jsonMap(r))); return new HashMap<>();
            case "POST user/report/submit": reports.add(stamp(a, jsonMap(r))); return new HashMap<>();
            case "POST user/scanLogin": {
                Map<String, Object> m = jsonMap(r);
                if (m.isEmpty()) throw new HttpError(400, "二维码无效");
                scans.add(stamp(a, m));
                return new HashMap<>();
            }
            case "POST user/useRecord/add": {
                List<Map<String, Object>> list = GSON.fromJson(bodyText(r), new TypeToken<List<Map<String, Object>>>() {}.getType());
                if (list != null) a.useRecords.addAll(list);
                return new HashMap<>();
            }
            case "POST user/search/maillist": {
                List<String> phones = GSON.fromJson(bodyText(r), new TypeToken<List<String>>() {}.getType());
                List<Map<String, Object>> out = new ArrayList<>();
                for (String phone : phones == null ? new ArrayList<String>() : phones) {
                    Account f = phone == null ? null : accountsByPhone.get(phone.replaceAll("[^0-9]", ""));
                    if (f != null && f != a && !out.contains(friendUser(f))) out.add(friendUser(f));
                }
                return out;
            }
            case "GET code/changePhone": {
                String phone = phoneParam(r.query.get("phone"));
                if (accountsByPhone.containsKey(phone)) throw new HttpError(400, "该手机号已注册");
                return sendCode("changePhone", a.id, phone);
            }
            case "GET user/account/changePhone": {
                String phone = useCode("changePhone", a.id, r.query.get("code"));
                if (accountsByPhone.containsKey(phone)) throw new HttpError(400, "该手机号已注册");
                accountsByPhone.remove(a.phone);
                a.phone = phone;
                accountsByPhone.put(phone, a);
                return new HashMap<>();
            }
            case "GET code/deleteAccount": return sendCode("deleteAccount", a.phone, null);
            case "GET user/account/delete": {
                useCode("deleteAccount", a.phone, r.query.get("code"));
                accountsByPhone.remove(a.phone);
                sessions.values().removeIf(x -> x == a);
                return new HashMap<>();
            }
            case "GET code/unbindDevice": return sendCode("unbindDevice", a.phone, null);
            case "GET user/equipment/logout": {
                if (a.unbindLeft <= 0) throw new HttpError(400, "解绑次数已用完");
                useCode("unbindDevice", a.phone, r.query.get("code"));
                String key = deviceKey(r.query.get("manufacturer"), r.query.get("model"));
                if (r.query.containsKey("model")) a.devices.remove(key);
                else a.devices.clear();
                a.unbindLeft--;
                return new HashMap<>();
            }
            // ---- files and projects: plain in-memory lists ----
            case "GET file/getList": {
                String parent = first(r.query, "parentId", "pid", "id");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> f : a.files) if (parent == null || parent.equals(f.get("parentId"))) out.add(f);
                return out;
            }
            case "GET file/folder/structure": return tree(a, r.query.get("id"), "全部文件");
            case "POST file/upload":
            case "POST project/file/upload": {
                String name = storeFile(r, "file-" + a.id);
                Object[] stored = files.get(name);
                Map<String, Object> f = map("id", newId(), "name", r.query.getOrDefault("fileName", name),
                        "parentId", first(r.query, "parentId", "projectId", "id"), "folder", false,
                        "size", ((byte[]) stored[1]).length, "url", "http://" + r.host + "/files/" + name, "createTime", now());
                a.files.add(f);
                return f;
            }
            case "GET manager/project/list": return map("list", a.projects, "total", a.projects.size(), "pageNum", 1, "pageSize", a.projects.size());
            case "GET manager/project/get": return project(a, r.query.get("id"));
            case "POST manager/project/create": {
                Map<String, Object> m = jsonMap(r);
                if (!notEmpty(str(m, "name"))) throw new HttpError(400, "项目名称不能为空");
                Map<String, Object> pr = map("id", newId(), "name", str(m, "name"), "description", str(m, "description"),
                        "url", null, "size", 0, "createTime", now(), "updateTime", now());
                a.projects.add(pr);
                return pr;
            }
            case "GET user/project/getFiles": {
                Map<String, Object> pr = project(a, r.query.get("id"));
                return tree(a, (String) pr.get("id"), (String) pr.get("name"));
            }
            default:
                throw new HttpError(404, "接口不存在: " + r.method + " /" + p);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Request r, Map<String, Object> m) {
        String phone = str(m, "account"), method = str(m, "method");
        Account a = phone == null ? null : accountsByPhone.get(phone);
        if ("password".equals(method)) {
            if (a == null) throw new HttpError(400, "账号不存在");
            if (a.password == null) throw new HttpError(400, "该账号未设置密码，请使用验证码登录");
            if (!a.password.equals(str(m, "password"))) throw new HttpError(400, "密码错误");
        } else if ("code".equals(method)) {
            phone = phoneParam(phone);
            useCode("login", phone, str(m, "code"));
            if (a == null) a = newAccount(phone, null);
        } else {
            throw new HttpError(400, "不支持的登录方式");
        }
        touchDevice(a, str(m, "manufacturer"), str(m, "model"));
        return userInfo(a, newSession(a));
    }

    private Object register(Request r, Map<String, String> q) {
        String phone = phoneParam(first(q, "phone", "account"));
        if (accountsByPhone.containsKey(phone)) throw new HttpError(400, "该手机号已注册");
        String password = q.get("password") == null ? null : passwordParam(q.get("password"));
        Account inviter = null;
        if (notEmpty(q.get("inviteCode"))) {
            for (Account x : accountsByPhone.values()) if (x.inviteCode.equalsIgnoreCase(q.get("inviteCode"))) inviter = x;
            if (inviter == null) throw new HttpError(400, "邀请码无效");
        }
        useCode("register", phone, q.get("code"));
        Account a = newAccount(phone, password);
        if (notEmpty(q.get("nickName"))) a.nickName = q.get("nickName");
        if (inviter != null) {
            inviter.invitees.add(map("phone", a.phone, "nickName", a.nickName, "avatar", a.avatar, "createTime", now()));
            inviter.points += INVITE_POINTS;
        }
        touchDevice(a, q.get("manufacturer"), q.get("model"));
        return userInfo(a, newSession(a));
    }

    private Account newAccount(String phone, String password) {
        Account a = new Account();
        a.id = newId();
        a.phone = phone;
        a.password = password;
        a.nickName = "用户" + phone.substring(phone.length() - 4);
        do a.inviteCode = randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"); while (inviteCodeTaken(a.inviteCode));
        accountsByPhone.put(phone, a);
        log("new account " + a.id + " for " + phone);
        return a;
    }

    private boolean inviteCodeTaken(String code) {
        for (Account x : accountsByPhone.values()) if (code.equals(x.inviteCode)) return true;
        return false;
    }

    private String newSession(Account a) {
        String token = randomCode(32, "0123456789abcdef");
        sessions.put(token, a);
        a.userSig = randomCode(32, "0123456789abcdef");
        return token;
    }

    private Account authorize(Request r) {
        Account a = sessions.get(token(r));
        if (a == null) throw new HttpError(401, "登录已失效，请重新登录");
        return a;
    }

    private static String token(Request r) {
        String h = r.headers.getOrDefault("authorization", "");
        return h.startsWith("Bearer ") ? h.substring(7).trim() : h.trim();
    }

    private Account byId(String id) {
        for (Account a : accountsByPhone.values()) if (a.id.equals(id)) return a;
        return null;
    }

    /** The ResponseUserInfo shape. No licence is ever granted: roleInfo "" and no authorities. */
    private static Map<String, Object> userInfo(Account a, String token) {
        return map("id", a.id, "userSig", a.userSig, "phone", a.phone, "nickName", a.nickName, "token", token,
                "roleId", a.roleId, "roleInfo", "", "fileDatabaseAddress", null, "avatar", a.avatar,
                "area", area(a), "unitName", a.unitName, "territory", a.territory,
                "androidAuthorities", new ArrayList<String>(), "haspassword", a.password != null);
    }

    private static String area(Account a) {
        return a.territory == null ? "" : "" + a.territory.get("province") + a.territory.get("city");
    }

    private static Map<String, Object> friendUser(Account a) {
        return map("id", a.id, "phone", a.phone, "nickName", a.nickName, "avatar", a.avatar, "state", 0);
    }

    private static void touchDevice(Account a, String manufacturer, String model) {
        if (manufacturer == null && model == null) return;
        a.devices.put(deviceKey(manufacturer, model), map("manufacturer", manufacturer, "model", model, "updateTime", now()));
    }

    private static String deviceKey(String manufacturer, String model) {
        return manufacturer + "/" + model;
    }

    private Object updateUserInfo(Account a, Map<String, Object> m) {
        if (m.containsKey("nickName")) {
            String n = str(m, "nickName");
            if (!notEmpty(n) || n.trim().isEmpty()) throw new HttpError(400, "昵称不能为空");
            a.nickName = n;
        }
        if (m.containsKey("unitName")) a.unitName = str(m, "unitName") == null ? "" : str(m, "unitName");
        if (m.containsKey("territory")) a.territory = Territories.resolve(intParam(str(m, "territory"), "territory"));
        return new HashMap<>();
    }

    private static void checkOwnId(Account a, String id) {
        if (id != null && !id.equals(a.id)) throw new HttpError(403, "无权修改其他账号");
    }

    // ---------------------------------------------------------------- codes

    private Object sendCode(String purpose, String key, String payload) {
        String code = randomCode(6, "0123456789");
        codes.put(purpose + ":" + key, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS), payload});
        log(purpose + " code for " + (payload != null ? payload : key) + ": " + code);
        return new HashMap<>();
    }

    /** Checks and consumes a code; returns its payload (e.g. the new phone). */
    private String useCode(String purpose, String key, String code) {
        String[] c = codes.get(purpose + ":" + key);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) throw new HttpError(400, "验证码已失效，请重新获取");
        if (!c[0].equals(code)) throw new HttpError(400, "验证码错误");
        codes.remove(purpose + ":" + key);
        return c[2];
    }

    // ---------------------------------------------------------------- wallet, coupons, orders

    private static List<Map<String, Object>> couponCatalog() {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(map("id", 1, "name", "300元优惠券(限月版使用)", "type", 1, "value", 300, "discount", 1.0));
        l.add(map("id", 2, "name", "8折优惠券(限年版使用)", "type", 2, "value", 0, "discount", 0.8));
        return l;
    }

    private Object receiveCoupon(Account a, String couponId) {
        for (Map<String, Object> c : couponCatalog()) {
            if (!String.valueOf(c.get("id")).equals(couponId)) continue;
            for (Map<String, Object> owned : a.coupons) if (owned.get("coupon").equals(c)) throw new HttpError(400, "已领取过该优惠券");
            a.coupons.add(map("id", newId(), "coupon", c));
            return new HashMap<>();
        }
        throw new HttpError(404, "优惠券不存在");
    }

    private static List<Map<String, Object>> merchants() {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(map("id", 1, "name", "月度会员", "description", "会员30天", "price", 30, "days", 30, "roleId", 5));
        l.add(map("id", 2, "name", "年度会员", "description", "会员365天", "price", 298, "days", 365, "roleId", 5));
        l.add(map("id", 3, "name", "旗舰版", "description", "旗舰版永久", "price", 1998, "days", -1, "roleId", 6));
        return l;
    }

    private Object createMerchantOrder(Account a, Map<String, Object> m) {
        String id = str(m, "merchantId") != null ? str(m, "merchantId") : str(m, "id");
        for (Map<String, Object> merchant : merchants()) {
            if (!String.valueOf(merchant.get("id")).equals(id)) continue;
            int price = (Integer) merchant.get("price");
            String couponId = str(m, "couponId");
            if (notEmpty(couponId)) {
                Map<String, Object> owned = null;
                for (Map<String, Object> c : a.coupons) if (couponId.equals(c.get("id"))) owned = c;
                if (owned == null) throw new HttpError(400, "优惠券不可用");
                @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) owned.get("coupon");
                price = (Integer) c.get("type") == 1 ? Math.max(0, price - (Integer) c.get("value"))
                        : (int) Math.round(price * (Double) c.get("discount"));
            }
            return createOrder(a, price, payTypeParam(str(m, "payType") == null ? "2" : str(m, "payType")), (String) merchant.get("name"));
        }
        throw new HttpError(404, "套餐不存在");
    }

    /** Creates an UNPAID order and returns the PayOrder shape (no payment provider is connected). */
    private Object createOrder(Account a, int price, int payType, String description) {
        Order o = new Order();
        o.id = "O" + System.currentTimeMillis() + randomCode(4, "0123456789");
        o.accountId = a.id;
        o.price = price;
        o.payType = payType;
        o.description = description;
        orders.put(o.id, o);
        // The prepay_id and the code_url's pr value are made up here rather than issued by WeChat
        // Pay, so WeChat does not know them and cannot carry out a payment with them.
        String prepayId = "wx" + randomCode(28, "0123456789abcdef"), nonce = randomCode(32, "0123456789ABCDEF");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        log("order " + o.id + " for " + a.phone + ": " + description + ", " + price + " yuan, unpaid");
        return map("code_url", "weixin://wxpay/bizpayurl?pr=" + o.id, "orderId", o.id, "prepay_id", prepayId,
                "randomStr", nonce, "currentTime", time,
                // no merchant key exists, so this digest is not a valid WeChat signature
                "sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepayId + "&timestamp=" + time));
    }

    private static int payTypeParam(String s) {
        int t = intParam(s, "payType");
        if (t != 1 && t != 2) throw new HttpError(400, "不支持的支付方式");
        return t;
    }

    // ---------------------------------------------------------------- files and projects

    /** Stores the multipart part "file" and returns its name under /files/. */
    private String storeFile(Request r, String prefix) {
        String ct = r.headers.getOrDefault("content-type", "");
        int b = ct.indexOf("boundary=");
        if (b < 0) throw new HttpError(400, "需要multipart请求");
        byte[] boundary = ("--" + ct.substring(b + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headerEnd - start), StandardCharsets.UTF_8);
            if (headerEnd > 0 && headerEnd < next && headers.contains("name=\"file\"")) {
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String type = "application/octet-stream", ext = "";
                for (String h : headers.split("\r\n")) {
                    if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = h.substring(13).trim();
                    int fn = h.indexOf("filename=\"");
                    if (fn >= 0) {
                        String f = h.substring(fn + 10, h.indexOf('"', fn + 10));
                        if (f.lastIndexOf('.') >= 0) ext = f.substring(f.lastIndexOf('.'));
                    }
                }
                String name = prefix + "-" + randomCode(8, "0123456789abcdef") + ext;
                files.put(name, new Object[]{type, data});
                return name;
            }
            start = next;
        }
        throw new HttpError(400, "缺少文件");
    }

    private static int indexOf(byte[] a, byte[] k, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - k.length; i++) {
            for (int j = 0; j < k.length; j++) if (a[i + j] != k[j]) continue outer;
            return i;
        }
        return -1;
    }

    private Map<String, Object> tree(Account a, String id, String name) {
        String rootId = id == null || id.isEmpty() ? "0" : id;
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> f : a.files) {
            if (!rootId.equals(f.get("parentId") == null ? "0" : String.valueOf(f.get("parentId")))) continue;
            children.add(Boolean.TRUE.equals(f.get("folder")) ? tree(a, (String) f.get("id"), (String) f.get("name"))
                    : map("id", f.get("id"), "name", f.get("name"), "folder", false, "url", f.get("url"), "children", null));
        }
        return map("id", rootId, "name", name, "folder", true, "url", null, "children", children);
    }

    private static Map<String, Object> project(Account a, String id) {
        for (Map<String, Object> p : a.projects) if (p.get("id").equals(id)) return p;
        throw new HttpError(404, "项目不存在");
    }

    // ---------------------------------------------------------------- third-party stand-ins

    /** AirMap elevation stand-in: no elevation data here, so every point gets 0 m, with a note. */
    private static Object elevation(String points) {
        if (points == null || points.isEmpty()) throw new HttpError(400, "缺少points");
        List<Double> data = new ArrayList<>();
        for (int i = 0; i < points.split(",").length / 2; i++) data.add(0.0);
        return map("status", "success", "message", "no elevation data on this server: 0 m", "data", data);
    }

    /** Baidu table OCR stand-in: tesseract reads the form's base64 image; each line is a row, each word a cell. */
    private static Object table(Request r) throws IOException {
        String image = "";
        for (String kv : bodyText(r).split("&")) if (kv.startsWith("image=")) image = decode(kv.substring(6));
        Path file = Files.createTempFile("table", ".img");
        Files.write(file, java.util.Base64.getDecoder().decode(image));
        String text;
        try {
            text = new String(new ProcessBuilder("tesseract", file.toString(), "stdout", "--psm", "6")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start().getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) { // tesseract is not installed
            throw new HttpError(501, "表格识别不可用 (not supported)");
        } finally {
            Files.delete(file);
        }
        // If tesseract runs but prints nothing, as happens when the form has no image field and an
        // empty file is read, the result is a tables_result with an empty body, not the
        // missing-image error Baidu returns.
        List<Object> body = new ArrayList<>();
        String[] lines = text.trim().split("\\s*\n\\s*");
        for (int row = 0; row < lines.length; row++) {
            String[] words = lines[row].split("\\s+");
            // Each cell carries only row_start, col_start and words, and col_start is the word's
            // position in its line, not a table column. Baidu's cells also give row_end, col_end
            // and a cell location, and its response adds fields such as log_id and table_num that
            // are absent here.
            for (int col = 0; col < words.length; col++) if (!words[col].isEmpty()) body.add(map("row_start", row, "col_start", col, "words", words[col]));
        }
        return map("tables_result", List.of(map("body", body)));
    }

    /** Amap weather stand-in: names the area of the adcode, but has no weather data. */
    private static Object weather(String city) {
        Map<String, Object> area = city != null && city.matches("\\d{6}") ? Territories.resolve(Integer.parseInt(city)) : null;
        if (area == null || "".equals(area.get("province"))) {
            return map("status", "1", "count", "0", "info", "OK", "infocode", "10000", "lives", new ArrayList<>());
        }
        List<Object> lives = new ArrayList<>();
        // Here reporttime is this server's current clock time and every reading is blank or 无数据,
        // whereas Amap's live weather gives the observation time and measured values.
        lives.add(map("province", area.get("province"), "city", area.get("city"), "adcode", city, "weather", "无数据",
                "temperature", "", "winddirection", "", "windpower", "", "humidity", "", "reporttime", now()));
        return map("status", "1", "count", "1", "info", "OK", "infocode", "10000", "lives", lives);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> stamp(Account a, Map<String, Object> m) {
        m.put("userId", a.id);
        m.put("time", now());
        return m;
    }

    private static String bodyText(Request r) {
        return new String(r.body, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> jsonMap(Request r) {
        try {
            Map<String, Object> m = GSON.fromJson(bodyText(r), new TypeToken<Map<String, Object>>() {}.getType());
            return m == null ? new HashMap<>() : m;
        } catch (RuntimeException e) {
            throw new HttpError(400, "请求格式错误");
        }
    }

    /** A JSON value as text; whole numbers (Gson reads them as doubles) lose the ".0". */
    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : String.valueOf(v);
    }

    private static String first(Map<String, String> m, String... keys) {
        for (String k : keys) if (m.get(k) != null) return m.get(k);
        return null;
    }

    private static int intParam(String s, String name) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new HttpError(400, "参数错误: " + name);
        }
    }

    private static String phoneParam(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new HttpError(400, "手机号格式错误");
        return phone;
    }

    private static String passwordParam(String password) {
        if (password == null || password.length() < 6) throw new HttpError(400, "密码至少6位");
        return password;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String randomCode(int n, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
