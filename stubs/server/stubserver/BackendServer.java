// Stand-in for the app's own backend server (its host is unavailable): a small JDK HTTP server on 127.0.0.1 that serves
// every endpoint of netstate.BuildConfig with the envelope {code, msg, showMsg, data}, the API_WEB_* pages, the
// placeholder images and the update download. State lives in stubserver.Store. Tests read it like a user reads an SMS.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class BackendServer {
    /** The one API host setting; netstate.BuildConfig builds every endpoint from the same property and default. */
    public static final String HOST_PROPERTY = "brimenex.api.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:18080";
    static final int PAGE_BYTES = data("page.png").length;

    interface H { Object h(Req r) throws Exception; }

    /** One request: query and form values (as sent, URL-decoded), multipart files, and the path piece after a prefix route. */
    static class Req {
        boolean post; String path, rest = "";
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Object task;
        String q(String k) { String v = query.get(k); return v == null ? "" : v; }
        String f(String k) { String v = form.get(k); return v == null ? q(k) : v; }
    }

    private static BackendServer instance;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, H> routes = new HashMap<>(), rawRoutes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final String host;
    private volatile Store store;
    private HttpServer server;

    public static synchronized BackendServer start() {
        if (instance == null) {
            BackendServer s = new BackendServer(System.getProperty(HOST_PROPERTY, DEFAULT_HOST));
            s.listen();
            instance = s;
        }
        return instance;
    }

    public static synchronized BackendServer get() { return instance; }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start();
        System.out.println("stub backend listening on " + s.host);
        new CountDownLatch(1).await();
    }

    private BackendServer(String host) {
        this.host = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        store = newStore();
        route("/recommend", r -> store.recommend(r));
        route("/recommend/more/", r -> store.more(r));
        route("/update/", r -> store.update(r));
        route("/rank/", r -> store.ranking(r));
        route("/classify/filters", r -> store.classifyFilters(r));
        route("/classify/list", r -> store.classifyList(r));
        route("/comic/", r -> store.detail(r));
        route("/chapter/", r -> store.chapterById(r));
        route("/chapter/latest/", r -> store.chapterOfComic(r));
        route("/chapter/download/", r -> store.chapterById(r));
        route("/chapter/like/add", r -> store.chapterLike(r, true));
        route("/chapter/like/del", r -> store.chapterLike(r, false));
        route("/chapter/buy", r -> store.buy(r));
        route("/autobuy/list", r -> store.autobuyList(r));
        route("/autobuy/del", r -> store.autobuyDel(r));
        route("/shelf/list", r -> store.shelf(r));
        route("/shelf/add", r -> store.shelfAdd(r));
        route("/shelf/del", r -> store.shelfDel(r));
        route("/history/list", r -> store.history(r));
        route("/history/add", r -> store.historyAdd(r));
        route("/history/del", r -> store.historyDel(r));
        route("/search", r -> store.search(r));
        route("/search/hot", r -> store.hotWords(r));
        route("/comment/list/", r -> store.comments(r, false));
        route("/comment/hot/", r -> store.comments(r, true));
        route("/comment/detail/", r -> store.commentDetail(r));
        route("/comment/add", r -> store.commentAdd(r));
        route("/comment/reply", r -> store.commentReply(r));
        route("/comment/like/add", r -> store.commentLike(r, true));
        route("/comment/like/del", r -> store.commentLike(r, false));
        route("/bullet/list", r -> store.bulletList(r));
        route("/bullet/add", r -> store.bulletAdd(r));
        route("/account/captcha/", r -> store.captcha(r, false));
        route("/account/bindcaptcha/", r -> store.captcha(r, true));
        route("/account/login", r -> store.login(r));
        route("/account/login/wechat", r -> store.thirdLogin(r, "wechat"));
        route("/account/login/qq", r -> store.thirdLogin(r, "qq"));
        route("/account/login/weibo", r -> store.thirdLogin(r, "weibo"));
        route("/account/logout", r -> store.logout(r));
        route("/user/info", r -> store.userInfo(r));
        route("/user/profile", r -> store.profile(r));
        route("/user/bind/phone", r -> store.bindPhone(r));
        route("/user/bind/wechat", r -> store.bindThird(r, "wechat"));
        route("/user/bind/qq", r -> store.bindThird(r, "qq"));
        route("/user/bind/weibo", r -> store.bindThird(r, "weibo"));
        route("/message/unread", r -> store.unread(r));
        route("/message/system", r -> store.notices(r));
        route("/message/reply", r -> store.records(r, false));
        route("/message/like", r -> store.records(r, true));
        route("/user/task", r -> store.claim(r));
        route("/user/task/", r -> store.tasks(r));
        route("/user/sign", r -> store.sign(r));
        route("/user/assets/", r -> store.assets(r));
        route("/pay/config", r -> store.payConfig(r));
        route("/pay/alipay", r -> store.alipay(r));
        route("/pay/wechat", r -> store.wechatPay(r));
        route("/share/success", r -> store.share(r));
        route("/feedback", r -> r.post ? store.feedbackPost(r) : store.feedbackList(r));
        rawRoutes.put("/app/update", r -> store.update());
    }

    private void route(String path, H h) { routes.put(path, h); }

    private Store newStore() { return new Store(new String(data("catalogue.json"), StandardCharsets.UTF_8), host); }

    /** Reads stubs/data/NAME: the class-path copy (/stubdata/NAME) first, else the file under the project dir. */
    static byte[] data(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in != null) return readAll(in);
            return Files.readAllBytes(Paths.get("stubs", "data", name));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name + " not found on the class path or under stubs/data", e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private void listen() {
        try {
            int port = URI.create(host).getPort();
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 80 : port), 0);
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
            // Started from a daemon thread so the server's dispatcher thread is a daemon too and never holds the JVM open.
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub backend cannot listen on " + host, e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            log.add(ex.getRequestMethod() + " " + r.path);
            if (r.path.startsWith("/img/")) { image(ex, r.path); return; }
            if (r.path.startsWith("/web/")) { page(ex, r.path.substring(5)); return; }
            if (r.path.startsWith("/app/download/")) {
                // The download body is a short UTF-8 text, not an Android package. It only carries
                // the APK content type, so anything that parses or installs it as an APK will
                // reject it.
                send(ex, 200, "application/vnd.android.package-archive", ("placeholder package " + r.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            H raw = rawRoutes.get(r.path), h = routes.get(r.path);
            if (h == null && raw == null) {
                String best = null;
                for (String p : routes.keySet()) if (p.endsWith("/") && r.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                if (best != null) { h = routes.get(best); r.rest = r.path.substring(best.length()); }
            }
            if (h == null && raw == null) { json(ex, 404, env(404, "not found", false, null)); return; }
            Object body;
            Store s = store;
            synchronized (s) {
                try {
                    body = raw != null ? raw.h(r) : env(0, "", false, h.h(r));
                    if (r.task != null) ((Map<String, Object>) body).put("task", r.task);
                } catch (Store.NeedLogin e) {
                    body = env(401, "登录已失效, 请重新登录", false, null);
                } catch (Store.Fail e) {
                    body = env(e.code, e.getMessage(), true, e.data);
                }
            }
            json(ex, 200, body);
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, env(500, "server error", false, null));
        }
    }

    private static Map<String, Object> env(int code, String msg, boolean showMsg, Object data) {
        Map<String, Object> m = Store.m("code", code, "msg", msg, "showMsg", showMsg);
        if (data != null) m.put("data", data);
        return m;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        r.path = ex.getRequestURI().getPath();
        fields(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body, type, r);
        else if (type.contains("json") && body.length > 0) {
            Map<String, Object> m = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<String, Object> e : m.entrySet()) r.form.put(e.getKey(), String.valueOf(e.getValue()));
        } else fields(new String(body, StandardCharsets.UTF_8), r.form);
        return r;
    }

    private static void fields(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** multipart/form-data: plain parts become form fields, parts with a filename become files. */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (name.equals(head)) continue;
            if (head.matches("(?is).*filename=.*")) r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            else r.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange ex, String path) throws IOException {
        byte[] up;
        synchronized (store) { up = store.uploads.get(path.replaceAll("(\\.jpg).*$", "$1")); }
        if (up != null) { send(ex, 200, "image/jpeg", up); return; }
        // Apart from uploaded avatars, every image URL gets one of three fixed files chosen only
        // by prefix. Banners, icons, notices and horizontal covers all fall to cover.png, so every
        // page, avatar and cover looks the same whatever id it names.
        String kind = path.startsWith("/img/page/") ? "page.png" : path.startsWith("/img/avatar/") ? "avatar.png" : "cover.png";
        send(ex, 200, "image/png", data(kind));
    }

    private void page(HttpExchange ex, String key) throws IOException {
        String title = null, text = null;
        Store s = store;
        synchronized (s) {
            if (key.startsWith("notice/")) {
                for (Store.Notice n : s.cat.notices) if (("" + n.id).equals(key.substring(7))) { title = n.name; text = n.body; }
            } else if (s.cat.pages.containsKey(key)) {
                title = s.cat.pages.get(key).get(0); text = s.cat.pages.get(key).get(1);
            }
        }
        int status = title == null ? 404 : 200;
        if (title == null) { title = "页面不存在"; text = ""; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    // ---- test hooks -----------------------------------------------------------------------------------------

    public String host() { return host; }

    /** The last code "sent" to this number (login or binding), as the user would read it in an SMS; null if none. */
    public String smsCode(String mobile) { synchronized (store) { return store.sms.get(mobile); } }

    /** What the app-update call reports; it starts as the app's own version (versionCode 1, "1.0"), so no dialog shows. */
    public void setAppVersion(int versionCode, String versionName, boolean force) {
        synchronized (store) { store.verCode = versionCode; store.verName = versionName; store.verForce = force; }
    }

    /** Grants coins (30-day grant) or diamonds to the user with this phone number. */
    public void addCoins(String mobile, int n) { synchronized (store) { store.grant(userByPhone(mobile).coins, n, "活动赠送"); } }
    public void addDiamonds(String mobile, int n) { synchronized (store) { store.addDiamond(userByPhone(mobile), n, "活动赠送"); } }
    public int coins(String mobile) { synchronized (store) { return store.balance(userByPhone(mobile).coins); } }
    public int diamonds(String mobile) { synchronized (store) { return userByPhone(mobile).diamond; } }

    /** Answers the newest feedback of the user with this phone number, as the support staff would. */
    public void replyFeedback(String mobile, String content) {
        synchronized (store) {
            int uid = userByPhone(mobile).id;
            for (Store.Fb f : store.feedback) if (f.uid == uid) { f.reply = content; f.reply_at = store.now().format(Store.FULL); return; }
            throw new IllegalStateException("no feedback from " + mobile);
        }
    }

    /** Moves the server's clock by whole days (sign-in streaks, daily tasks, the update day). */
    public void shiftDays(int days) { synchronized (store) { store.dayShift += days; } }

    /** Recharge orders created so far (none is ever paid). */
    public List<Map<String, Object>> orders() { synchronized (store) { return new ArrayList<>(store.orders); } }

    /** "METHOD /path" of every request so far. */
    public List<String> requests() { synchronized (log) { return new ArrayList<>(log); } }

    /** Drops all users, tokens and other state and reloads the catalogue. */
    public void reset() { store = newStore(); log.clear(); }

    public synchronized void stop() {
        server.stop(0);
        synchronized (BackendServer.class) { instance = null; }
    }

    private Store.User userByPhone(String mobile) {
        Store.User u = store.byPhone(mobile);
        if (u == null) throw new IllegalStateException("no user with phone " + mobile);
        return u;
    }
}
