// Stand-in for the app's own backend (its data and logic): the catalogue from stubs/data/catalogue.json plus users,
// tokens, SMS codes, bookshelf, history, likes, comments, bullets, coins/diamonds, sign-in, tasks, messages, feedback
// and recharge orders, all kept in memory. Used only by stubserver.BackendServer, which serialises every call on it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.*;

class Store {
    static class Cat {
        List<Comic> comics; List<Map<String, Object>> banners; List<Section> sections; List<Integer> hot_words;
        List<Group> classify; List<Seed> users, comments, bullets; List<Recharge> recharge; List<Task> tasks;
        int[] sign_coins; int sign_extra_diamond; Map<String, Integer> new_user_bonus; List<Notice> notices;
        Map<String, List<String>> pages;
    }
    static class Comic {
        int id, status, audience, hot, sell, subscribe_count, like_count; String name, author, description;
        boolean is_long; List<String> tags; List<Integer> weekdays; List<Chapter> chapters;
    }
    static class Chapter { int id, comicid, seq, pages, price, like_count; String name, title, publish_at; }
    static class Section { int id, col_count; String title; List<Integer> comics; }
    static class Group { String type; List<String> items; }
    static class Seed { int id, uid, comicid, chapterid, page, like_count, gender, lvl; String nickname, content; }
    static class Recharge { int id, channel, rmb, diamond, first_bonus_coin; }
    static class Task { int id, coin, exp, total; String kind, name; }
    static class Notice { int id; String name, digest, body, created_at; }

    static class Grant { int total, left; String note, created_at, expire_at; long expireMs; }
    static class Hist { int chapterid, index; long time, seq; }
    static class Rec { int uid, comicid, commentid; String content_main, content, created_at; }
    static class Cmt {
        int id, uid, comicid, chapterid, commentid, parentid, parentuid, like_count, reply_count;
        String content, created_at; Set<Integer> likedBy = new HashSet<>();
    }
    static class Fb { int id, uid; String content, created_at, reply, reply_at; }
    static class User {
        int id, gender, lvl = 1, exp, diamond, streak, seenReply, seenLike, seenSystem, seenFeedback;
        String phone = "", nickname, avatar, signature = "", wechat = "", qq = "", weibo = "", birth = "", registered;
        String signDay = "", taskDay = "";
        List<Grant> coins = new ArrayList<>(), tickets = new ArrayList<>();
        List<Map<String, Object>> diamondLog = new ArrayList<>();
        LinkedHashMap<Integer, Long> shelf = new LinkedHashMap<>();
        Map<Integer, Hist> history = new HashMap<>();
        Set<Integer> bought = new HashSet<>(), autobuy = new LinkedHashSet<>(), readToday = new HashSet<>(), taken = new HashSet<>();
        Map<Integer, Integer> progress = new HashMap<>();
        List<Rec> replyMsgs = new ArrayList<>(), likeMsgs = new ArrayList<>();
    }

    static class NeedLogin extends RuntimeException { }

    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    final Cat cat;
    final String host;
    final Map<Integer, Comic> comics = new LinkedHashMap<>();
    final Map<Integer, Chapter> chapters = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>(), links = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<Integer, Cmt> cmts = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> chapterLikes = new HashMap<>();
    final Map<Integer, Map<Integer, List<String>>> bullets = new HashMap<>();
    final List<Fb> feedback = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    int nextId = 10001, dayShift;
    int verCode = 1; String verName = "1.0"; boolean verForce;

    Store(String json, String host) {
        this.host = host;
        cat = new Gson().fromJson(json, Cat.class);
        for (Comic c : cat.comics) {
            comics.put(c.id, c);
            // Chapter ids, sequence numbers, like counts and publish times are generated here
            // rather than read from the catalogue. For example, comic 3 with 4 chapters gets ids
            // 301 to 304 and likes 43, 33, 23 and 13. Its publish times are a week apart, the
            // newest at 10:00 on the latest of its update weekdays within the last seven days.
            LocalDate last = now().toLocalDate(); // newest chapter: the latest of the comic's update weekdays
            for (int i = 0; i < 6 && !c.weekdays.contains(last.getDayOfWeek().getValue()); i++) last = last.minusDays(1);
            LocalDateTime base = last.atTime(10, 0);
            int n = c.chapters.size();
            for (int i = 0; i < n; i++) {
                Chapter ch = c.chapters.get(i);
                ch.id = c.id * 100 + i + 1; ch.comicid = c.id; ch.seq = i + 1; ch.like_count = 10 * (n - i) + c.id;
                ch.publish_at = base.minusDays(7L * (n - 1 - i)).format(FULL);
                chapters.put(ch.id, ch);
            }
        }
        for (Seed s : cat.users) {
            User u = new User(); u.id = s.id; u.nickname = s.nickname; u.gender = s.gender; u.lvl = s.lvl;
            u.avatar = "/img/avatar/" + s.id + ".png"; u.registered = now().format(DAY); users.put(u.id, u);
        }
        for (Seed s : cat.comments) {
            Cmt c = newCmt(s.uid, s.content); c.comicid = s.comicid; c.chapterid = s.chapterid; c.like_count = s.like_count;
        }
        for (Seed s : cat.bullets) bulletsOf(s.chapterid, s.page).add(s.content);
        for (Notice n : cat.notices) n.created_at = now().minusDays(10 - n.id).format(FULL);
    }

    // ---- helpers -------------------------------------------------------------------------------------------
    LocalDateTime now() { return LocalDateTime.now().plusDays(dayShift); }
    long nowMs() { return System.currentTimeMillis() + dayShift * 86400000L; }
    String today() { return now().format(DAY); }
    String url(String path) { return path == null || path.isEmpty() || path.startsWith("http") ? path : host + path; }
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static double dbl(Object o) { try { return Double.parseDouble(String.valueOf(o)); } catch (Exception e) { return 0; } }
    static int num(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
    static <T> List<T> page(List<T> all, BackendServer.Req r, int defCount) {
        int off = Math.max(0, num(r.q("offset"), 0)), cnt = num(r.q("count"), defCount);
        return off >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(off, Math.min(all.size(), off + cnt)));
    }
    List<Integer> ids(String json) {
        try { return new Gson().fromJson(json, new TypeToken<List<Integer>>() { }.getType()); } catch (Exception e) { return new ArrayList<>(); }
    }
    Comic comic(String id) { Comic c = comics.get(num(id, -1)); if (c == null) throw new Fail(1, "作品不存在"); return c; }
    Chapter chapter(String id) { Chapter c = chapters.get(num(id, -1)); if (c == null) throw new Fail(1, "章节不存在"); return c; }
    Chapter latest(Comic c) { return c.chapters.get(c.chapters.size() - 1); }

    static class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String msg) { this(code, msg, null); }
        Fail(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    User optUser(BackendServer.Req r) { Integer id = tokens.get(r.q("api_token")); return id == null ? null : users.get(id); }
    User user(BackendServer.Req r) { User u = optUser(r); if (u == null) throw new NeedLogin(); dailyReset(u); return u; }

    // ---- JSON pieces (keys = the app's bean field names) ------------------------------------------------------
    List<Object> tags(Comic c) { List<Object> l = new ArrayList<>(); for (String t : c.tags) l.add(m("name", t)); return l; }
    Object author(Comic c) { return m("avatar", c.author, "author_w", c.author); }
    String cover(Comic c) { return url("/img/cover/" + c.id + ".png"); }
    Object rankBean(Comic c) {
        return m("id", c.id, "name", c.name, "cover", cover(c), "latest_chapter_name", latest(c).name, "author", author(c), "tags", tags(c));
    }
    Object info3(Comic c) { return m("id", c.id, "title", c.name, "cover", cover(c), "status_img", "", "tags", tags(c)); }
    Object info2(Comic c) { return m("id", c.id, "name", c.name, "cover", cover(c), "hot", c.hot, "like_count", c.like_count); }
    boolean owns(User u, Chapter ch) { return ch.price == 0 || u != null && u.bought.contains(ch.id); }
    Object chapterBean(Chapter ch, User u) {
        return m("id", ch.id, "comicid", ch.comicid, "name", ch.name, "title", ch.title, "cover", url("/img/cover/" + ch.comicid + ".png"),
                "sequence", ch.seq, "publish_at", ch.publish_at, "like_count", ch.like_count, "price", ch.price,
                "purchased", u != null && u.bought.contains(ch.id) ? 1 : 0, "pic_count", ch.pages, "size", ch.pages * BackendServer.PAGE_BYTES);
    }
    Object userBean(User u) { return m("avatar", url(u.avatar), "nickname", u.nickname, "gender", u.gender, "lvl", u.lvl); }
    Map<String, Object> loginUser(User u) {
        int age = 0;
        if (!u.birth.isEmpty()) age = (int) ChronoUnit.YEARS.between(LocalDate.parse(u.birth), now().toLocalDate());
        return m("id", "" + u.id, "nickname", u.nickname, "avatar", url(u.avatar), "gender", u.gender, "age", age, "phone", u.phone,
                "qq", u.qq, "wechat", u.wechat, "weibo", u.weibo, "signature", u.signature,
                "created_at", u.birth.isEmpty() ? u.registered : u.birth);
    }
    Object cmtBean(Cmt c, User me) {
        Map<String, Object> m = m("id", c.id, "uid", c.uid, "comicid", c.comicid, "chapterid", c.chapterid, "content", c.content,
                "created_at", c.created_at, "like_count", c.like_count, "reply_count", c.reply_count, "liked", me != null && c.likedBy.contains(me.id));
        if (c.commentid != 0) { m.put("commentid", c.commentid); m.put("parentid", c.parentid); m.put("parentuid", c.parentuid); }
        return m;
    }

    // ---- home, update, ranking, classify ----------------------------------------------------------------------
    Object recommend(BackendServer.Req r) {
        List<Object> heads = new ArrayList<>(), recs = new ArrayList<>();
        for (Map<String, Object> b : cat.banners) {
            int id = ((Number) b.get("id")).intValue();
            heads.add(m("id", id, "img", url("/img/banner/" + id + ".png"), "type", b.get("type")));
        }
        for (Section s : cat.sections) {
            List<Object> items = new ArrayList<>();
            for (int id : s.comics) { Comic c = comics.get(id); items.add(m("id", c.id, "title", c.name, "cover", cover(c), "tags", tags(c))); }
            recs.add(m("id", s.id, "title", s.title, "icon", url("/img/icon/" + s.id + ".png"), "col_count", s.col_count, "items", items));
        }
        return m("heads", heads, "recommends", recs);
    }

    Object more(BackendServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Section s : cat.sections) if (("" + s.id).equals(r.rest)) for (int id : s.comics) l.add(rankBean(comics.get(id)));
        if (l.isEmpty()) for (Comic c : comics.values()) l.add(rankBean(c));
        return l;
    }

    /** The day key may be unix seconds or millis, yyyyMMdd, yyyy-MM-dd (also / or .), or a weekday 1 (Mon) .. 7 (Sun). */
    LocalDate dayOf(String key) {
        String k = key == null ? "" : key.trim();
        try { k = URLDecoder.decode(k, "UTF-8"); } catch (Exception ignored) { }
        LocalDate today = now().toLocalDate();
        try {
            if (k.matches("\\d{13}")) return Instant.ofEpochMilli(Long.parseLong(k)).atZone(ZoneId.systemDefault()).toLocalDate();
            if (k.matches("\\d{9,10}")) return Instant.ofEpochSecond(Long.parseLong(k)).atZone(ZoneId.systemDefault()).toLocalDate();
            if (k.matches("\\d{8}")) return LocalDate.parse(k, DateTimeFormatter.BASIC_ISO_DATE);
            if (k.matches("\\d{4}[-/.]\\d{1,2}[-/.]\\d{1,2}")) {
                String[] p = k.split("[-/.]");
                return LocalDate.of(num(p[0], 0), num(p[1], 0), num(p[2], 0));
            }
            if (k.matches("[1-7]")) return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.of(num(k, 1))));
        } catch (Exception ignored) { }
        return today;
    }

    Object update(BackendServer.Req r) {
        int weekday = dayOf(r.rest).getDayOfWeek().getValue();
        User u = optUser(r);
        List<Object> l = new ArrayList<>();
        for (Comic c : comics.values()) {
            if (!c.weekdays.contains(weekday)) continue;
            l.add(m("first_chapterid", c.chapters.get(0).id, "chapter", chapterBean(latest(c), u), "comic", info3(c), "author", author(c)));
        }
        long day = now().toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return m("day", day, "comics", page(l, r, 50));
    }

    Object ranking(BackendServer.Req r) {
        final String type = r.rest;
        List<Comic> l = new ArrayList<>();
        for (Comic c : comics.values()) {
            if ("complete".equals(type) && c.status != 2 || "new".equals(type) && c.status != 1
                    || "boy".equals(type) && c.audience != 1 || "girl".equals(type) && c.audience != 2) continue;
            l.add(c);
        }
        l.sort((a, b) -> Integer.compare(rankCount(b, type), rankCount(a, type)));
        List<Object> out = new ArrayList<>();
        for (Comic c : l) out.add(rankBean(c));
        LocalDate monday = now().toLocalDate().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        return m("next_time", monday.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), "comics", out);
    }
    static int rankCount(Comic c, String type) {
        return "sell".equals(type) ? c.sell : "new".equals(type) ? c.subscribe_count : c.hot;
    }

    Object classifyFilters(BackendServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Group g : cat.classify) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < g.items.size(); i++) items.add(m("id", i, "name", g.items.get(i), "tag_id", i, "tag_name", g.items.get(i)));
            l.add(m("type", g.type, "title", g.type, "items", items));
        }
        return l;
    }

    Object classifyList(BackendServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Comic c : comics.values()) {
            boolean ok = true, paid = false;
            for (Chapter ch : c.chapters) paid |= ch.price > 0;
            for (Group g : cat.classify) {
                int v = num(r.q("typeid" + g.type), 0);
                if (v <= 0 || v >= g.items.size()) continue;
                if ("1".equals(g.type)) ok &= c.tags.contains(g.items.get(v));
                else if ("2".equals(g.type)) ok &= c.status == v;
                else if ("3".equals(g.type)) ok &= paid == (v == 2);
                else if ("4".equals(g.type)) ok &= c.audience == v;
            }
            if (ok) l.add(m("id", c.id, "name", c.name, "cover", cover(c), "latest_chapter_name", latest(c).name));
        }
        return page(l, r, 15);
    }

    // ---- detail, chapters, buying -----------------------------------------------------------------------------
    Object detail(BackendServer.Req r) {
        Comic c = comic(r.rest);
        User u = optUser(r);
        c.hot++;
        List<Object> chs = new ArrayList<>(), similars = new ArrayList<>();
        for (Chapter ch : c.chapters) chs.add(chapterBean(ch, u));
        for (Comic o : comics.values())
            if (o != c && !Collections.disjoint(o.tags, c.tags)) similars.add(m("id", o.id, "name", o.name, "cover", cover(o)));
        Map<String, Object> d = m("comic", m("id", c.id, "name", c.name, "cover", cover(c), "cover_h", url("/img/coverh/" + c.id + ".png"),
                        "description", c.description, "hot", c.hot, "like_count", c.like_count, "subscribe_count", c.subscribe_count),
                "author", author(c), "similars", similars, "chapters", chs, "is_subscribe", u != null && u.shelf.containsKey(c.id), "tags", tags(c));
        Hist h = u == null ? null : u.history.get(c.id);
        if (h != null) {
            Chapter ch = chapters.get(h.chapterid);
            d.put("history", m("chapter_name", ch.name, "chaptername", ch.name, "chapter_sequence", ch.seq, "chapterid", ch.id,
                    "index", h.index, "read_time", fmt(h.time)));
        }
        return d;
    }
    String fmt(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(FULL); }

    Object chapterById(BackendServer.Req r) { return chapterDetail(chapter(r.rest), optUser(r)); }
    Object chapterOfComic(BackendServer.Req r) { return chapterDetail(latest(comic(r.rest)), optUser(r)); }

    Object chapterDetail(Chapter ch, User u) {
        Comic c = comics.get(ch.comicid);
        if (!owns(u, ch) && u != null && u.autobuy.contains(c.id)) spend(u, ch);
        boolean can = owns(u, ch);
        List<Object> images = new ArrayList<>();
        for (int i = 0; can && i < ch.pages; i++)
            images.add(m("name", url("/img/page/" + ch.id + "/" + (i + 1) + ".png"), "width", 720, "height", 1280, "index", i,
                    "bytes", BackendServer.PAGE_BYTES));
        int idx = c.chapters.indexOf(ch), comments = 0;
        for (Cmt m : cmts.values()) if (m.commentid == 0 && m.chapterid == ch.id) comments++;
        int coin = u == null ? 0 : balance(u.coins);
        int diamond = u == null ? 0 : u.diamond;
        return m("id", ch.id, "created_at", ch.publish_at, "updated_at", ch.publish_at, "name", ch.name + " " + ch.title,
                "cover", cover(c), "images", images, "comicid", c.id,
                "prev_chapterid", idx > 0 ? c.chapters.get(idx - 1).id : -1,
                "next_chapterid", idx < c.chapters.size() - 1 ? c.chapters.get(idx + 1).id : -1,
                "sequence", ch.seq, "comic_cover", cover(c), "publish_at", ch.publish_at, "is_long", c.is_long,
                "need_charge", !can && coin < ch.price && diamond < ch.price, "autobuy", u != null && u.autobuy.contains(c.id),
                "can_read", can, "is_subscribe", u != null && u.shelf.containsKey(c.id), "price", ch.price, "like_count", ch.like_count,
                "comment_count", comments, "assets", m("diamond", diamond, "coin", coin), "book_name", c.name, "comic", info2(c));
    }

    /** Unlocks a chapter with coins first, else diamonds; false when neither is enough. */
    boolean spend(User u, Chapter ch) {
        Comic c = comics.get(ch.comicid);
        String note = "解锁《" + c.name + "》" + ch.name;
        if (balance(u.coins) >= ch.price) {
            int need = ch.price;
            List<Grant> live = live(u.coins);
            live.sort((a, b) -> Long.compare(a.expireMs, b.expireMs));
            for (Grant g : live) { int t = Math.min(need, g.left); g.left -= t; need -= t; }
        } else if (u.diamond >= ch.price) {
            u.diamond -= ch.price;
            u.diamondLog.add(0, m("count", -ch.price, "left", u.diamond, "total", u.diamond, "note", note, "created_at", now().format(FULL)));
        } else return false;
        u.bought.add(ch.id);
        c.sell++;
        return true;
    }

    Object buy(BackendServer.Req r) {
        User u = user(r);
        Chapter ch = chapter(r.f("chapterid"));
        if ("1".equals(r.f("autobuy"))) u.autobuy.add(ch.comicid); else u.autobuy.remove(ch.comicid);
        if (!owns(u, ch) && !spend(u, ch)) throw new Fail(2, "余额不足, 请充值", false);
        return true;
    }

    Object autobuyList(BackendServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (int id : user(r).autobuy) l.add(rankBean(comics.get(id)));
        return page(l, r, 15);
    }
    Object autobuyDel(BackendServer.Req r) { return user(r).autobuy.remove(num(r.f("comicid"), -1)); }

    Object chapterLike(BackendServer.Req r, boolean add) {
        Chapter ch = chapter(r.f("chapterid"));
        User u = optUser(r);
        Set<Integer> by = chapterLikes.computeIfAbsent(ch.id, k -> new HashSet<>());
        boolean changed = u == null || (add ? by.add(u.id) : by.remove(u.id));
        if (changed) ch.like_count = Math.max(0, ch.like_count + (add ? 1 : -1));
        return true;
    }

    // ---- bookshelf and history --------------------------------------------------------------------------------
    Object shelf(BackendServer.Req r) {
        User u = user(r);
        List<Integer> ids = new ArrayList<>(u.shelf.keySet());
        ids.sort((a, b) -> Long.compare(lastTouch(u, b), lastTouch(u, a)));
        List<Object> l = new ArrayList<>();
        for (int id : ids) {
            Comic c = comics.get(id);
            Hist h = u.history.get(id);
            l.add(m("comic", m("id", c.id, "name", c.name, "cover", cover(c)), "read_time", fmt(lastTouch(u, id)),
                    "isupdate", h == null || h.chapterid != latest(c).id));
        }
        return page(l, r, 15);
    }
    long lastTouch(User u, int id) { Hist h = u.history.get(id); return Math.max(u.shelf.get(id), h == null ? 0 : h.time); }

    Object shelfAdd(BackendServer.Req r) {
        User u = user(r);
        for (int id : ids(r.f("ids"))) {
            Comic c = comics.get(id);
            if (c != null && !u.shelf.containsKey(id)) { u.shelf.put(id, nowMs()); c.subscribe_count++; }
        }
        return true;
    }
    Object shelfDel(BackendServer.Req r) {
        User u = user(r);
        for (int id : ids(r.f("ids"))) if (u.shelf.remove(id) != null) comics.get(id).subscribe_count--;
        return true;
    }

    private long histSeq;

    Object history(BackendServer.Req r) {
        User u = user(r);
        List<Map.Entry<Integer, Hist>> es = new ArrayList<>(u.history.entrySet());
        // newest first; the app sends whole seconds, so within one second the later entry leads
        es.sort((a, b) -> b.getValue().time != a.getValue().time ? Long.compare(b.getValue().time, a.getValue().time)
                : Long.compare(b.getValue().seq, a.getValue().seq));
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, Hist> e : es) {
            Comic c = comics.get(e.getKey());
            Chapter ch = chapters.get(e.getValue().chapterid);
            l.add(m("comic", info2(c), "chapter", m("id", ch.id, "name", ch.name, "sequence", ch.seq), "read_time", fmt(e.getValue().time),
                    "index", e.getValue().index, "id", (long) c.id, "author", author(c), "tag", tags(c)));
        }
        return page(l, r, 10);
    }

    Object historyAdd(BackendServer.Req r) {
        User u = user(r);
        Map<String, Map<String, Object>> info;
        try {
            info = new Gson().fromJson(r.f("history_info"), new TypeToken<Map<String, Map<String, Object>>>() { }.getType());
        } catch (Exception e) { throw new Fail(1, "参数错误"); }
        if (info == null) throw new Fail(1, "参数错误");
        for (Map.Entry<String, Map<String, Object>> e : info.entrySet()) {
            Chapter ch = chapter(e.getKey());
            Hist h = new Hist();
            h.chapterid = ch.id;
            h.index = (int) dbl(e.getValue().get("index"));
            long sec = (long) dbl(e.getValue().get("read_time"));
            h.time = sec > 0 ? sec * 1000 : nowMs();
            h.seq = ++histSeq;
            u.history.put(ch.comicid, h);
            if (u.readToday.add(ch.id)) r.task = progress(u, "read");
        }
        return true;
    }
    Object historyDel(BackendServer.Req r) {
        User u = user(r);
        for (int id : ids(r.f("ids"))) u.history.remove(id);
        return true;
    }

    // ---- search -----------------------------------------------------------------------------------------------
    Object search(BackendServer.Req r) {
        String w = r.q("word");
        for (int i = 0; i < 2 && w.contains("%"); i++) try { w = URLDecoder.decode(w, "UTF-8"); } catch (Exception e) { break; }
        w = w.trim().toLowerCase(Locale.ROOT);
        List<Object> l = new ArrayList<>();
        for (Comic c : comics.values()) {
            if (w.isEmpty() || !(c.name.toLowerCase(Locale.ROOT).contains(w) || c.author.toLowerCase(Locale.ROOT).contains(w) || c.tags.contains(w))) continue;
            l.add(m("id", "" + c.id, "name", c.name, "cover", cover(c), "hot", "" + c.hot, "like_count", "" + c.like_count,
                    "author", author(c), "tags", tags(c)));
        }
        return page(l, r, 10);
    }
    Object hotWords(BackendServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (int id : cat.hot_words) l.add(m("id", id, "name", comics.get(id).name));
        return l;
    }

    // ---- comments, replies, likes, bullets ---------------------------------------------------------------------
    Cmt newCmt(int uid, String content) {
        Cmt c = new Cmt(); c.id = nextId++; c.uid = uid; c.content = content; c.created_at = now().format(FULL);
        cmts.put(c.id, c);
        return c;
    }

    Object comments(BackendServer.Req r, boolean hot) {
        String[] p = r.rest.split("/");
        int comic = num(p[0], -1), chapter = p.length > 1 ? num(p[1], 0) : 0;
        User me = optUser(r);
        List<Cmt> l = new ArrayList<>();
        for (Cmt c : cmts.values()) if (c.commentid == 0 && c.comicid == comic && (chapter == 0 || c.chapterid == chapter)) l.add(c);
        l.sort((a, b) -> hot && a.like_count != b.like_count ? b.like_count - a.like_count : b.id - a.id);
        List<Object> out = new ArrayList<>();
        Map<Integer, Object> users = new LinkedHashMap<>(), chs = new LinkedHashMap<>();
        for (Cmt c : page(l, r, 10)) {
            out.add(cmtBean(c, me));
            users.put(c.uid, userBean(this.users.get(c.uid)));
            if (chapters.containsKey(c.chapterid)) chs.put(c.chapterid, chapterBean(chapters.get(c.chapterid), me));
        }
        return m("total_count", l.size(), "comments", out, "users", users, "chapters", chs);
    }

    Object commentDetail(BackendServer.Req r) {
        Cmt root = cmts.get(num(r.rest, -1));
        if (root == null || root.commentid != 0) throw new Fail(1, "评论不存在");
        User me = optUser(r);
        List<Cmt> l = new ArrayList<>();
        for (Cmt c : cmts.values()) if (c.commentid == root.id) l.add(c);
        Map<Integer, Object> users = new LinkedHashMap<>(), chs = new LinkedHashMap<>();
        users.put(root.uid, userBean(this.users.get(root.uid)));
        if (chapters.containsKey(root.chapterid)) chs.put(root.chapterid, chapterBean(chapters.get(root.chapterid), me));
        List<Object> out = new ArrayList<>();
        for (Cmt c : page(l, r, 10)) {
            out.add(cmtBean(c, me));
            users.put(c.uid, userBean(this.users.get(c.uid)));
            if (c.parentuid != 0) users.put(c.parentuid, userBean(this.users.get(c.parentuid)));
        }
        return m("comment", cmtBean(root, me), "replies", out, "users", users, "chapters", chs);
    }

    Object commentAdd(BackendServer.Req r) {
        User u = user(r);
        String content = r.f("content").trim();
        if (content.isEmpty()) throw new Fail(1, "内容不能为空");
        Chapter ch = chapters.get(num(r.f("chapterid"), 0));
        int comic = ch != null ? ch.comicid : num(r.f("comicid"), 0);
        if (!comics.containsKey(comic)) throw new Fail(1, "作品不存在");
        Cmt c = newCmt(u.id, content);
        c.comicid = comic; c.chapterid = ch == null ? 0 : ch.id;
        r.task = progress(u, "comment");
        return m("id", c.id);
    }

    Object commentReply(BackendServer.Req r) {
        User u = user(r);
        String content = r.f("content").trim();
        Cmt root = cmts.get(num(r.f("commentid"), -1)), parent = cmts.get(num(r.f("parentid"), 0));
        if (root == null || root.commentid != 0) throw new Fail(1, "评论不存在");
        if (content.isEmpty()) throw new Fail(1, "内容不能为空");
        Cmt c = newCmt(u.id, content);
        c.commentid = root.id; c.comicid = root.comicid; c.chapterid = root.chapterid;
        if (parent != null && parent.commentid == root.id) { c.parentid = parent.id; c.parentuid = parent.uid; parent.reply_count++; }
        root.reply_count++;
        Cmt target = c.parentid != 0 ? parent : root;
        User owner = users.get(target.uid);
        if (owner != null && owner != u) owner.replyMsgs.add(0, rec(u, root, target.content, content));
        return m("id", c.id);
    }
    Rec rec(User from, Cmt root, String mine, String content) {
        Rec x = new Rec(); x.uid = from.id; x.comicid = root.comicid; x.commentid = root.id; x.content_main = mine; x.content = content;
        x.created_at = now().format(FULL);
        return x;
    }

    Object commentLike(BackendServer.Req r, boolean add) {
        Cmt c = cmts.get(num(r.f("objid"), -1));
        if (c == null) throw new Fail(1, "评论不存在");
        User u = optUser(r);
        boolean changed = u == null || (add ? c.likedBy.add(u.id) : c.likedBy.remove(u.id));
        if (changed) c.like_count = Math.max(0, c.like_count + (add ? 1 : -1));
        User owner = users.get(c.uid);
        if (changed && add && u != null && owner != null && owner != u)
            owner.likeMsgs.add(0, rec(u, c.commentid == 0 ? c : cmts.get(c.commentid), c.content, ""));
        return true;
    }

    List<String> bulletsOf(int chapter, int page) {
        return bullets.computeIfAbsent(chapter, k -> new TreeMap<>()).computeIfAbsent(page, k -> new ArrayList<>());
    }
    Object bulletList(BackendServer.Req r) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<String>> e : bullets.getOrDefault(num(r.q("chapterid"), -1), new TreeMap<>()).entrySet()) {
            List<Object> l = new ArrayList<>();
            for (String s : e.getValue()) l.add(m("content", s));
            d.put("p" + e.getKey(), l);
        }
        return d;
    }
    Object bulletAdd(BackendServer.Req r) {
        User u = user(r);
        Chapter ch = chapter(r.f("chapterid"));
        String content = r.f("content").trim();
        if (content.isEmpty() || content.length() > 50) throw new Fail(1, "弹幕内容为1-50个字");
        bulletsOf(ch.id, Math.max(0, num(r.f("pageidx"), 0))).add(content);
        r.task = progress(u, "bullet");
        return true;
    }

    // ---- accounts -------------------------------------------------------------------------------------------
    Object captcha(BackendServer.Req r, boolean bind) {
        String phone = r.rest;
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确", m());
        if (bind) {
            User u = user(r), other = byPhone(phone);
            if (other != null && other != u) throw new Fail(1, "该手机号已绑定其他账号", m());
        }
        // No SMS goes out: the zero-padded six-digit code is only kept per phone and replaces any
        // earlier one. checkCode then accepts it once, with no expiry.
        sms.put(phone, String.format("%06d", random.nextInt(1000000)));
        return m();
    }
    User byPhone(String phone) { for (User u : users.values()) if (phone.equals(u.phone)) return u; return null; }
    void checkCode(String phone, String code) {
        if (phone.isEmpty() || code.isEmpty() || !code.equals(sms.get(phone))) throw new Fail(1, "验证码错误");
        sms.remove(phone);
    }

    User newUser(String nickname) {
        User u = new User();
        u.id = nextId++; u.nickname = nickname; u.avatar = "/img/avatar/" + u.id + ".png"; u.registered = now().format(DAY);
        users.put(u.id, u);
        return u;
    }
    Object session(User u, boolean first) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        Map<String, Object> user = loginUser(u);
        user.put("is_first", first);
        if (first) {
            Map<String, Integer> b = cat.new_user_bonus;
            if (b.get("coin") > 0) grant(u.coins, b.get("coin"), "新用户奖励");
            if (b.get("ticket") > 0) grant(u.tickets, b.get("ticket"), "新用户奖励");
            if (b.get("diamond") > 0) addDiamond(u, b.get("diamond"), "新用户奖励");
            user.put("bonus", b);
        }
        return m("api_token", token, "user", user);
    }

    Object login(BackendServer.Req r) {
        String phone = r.f("phone");
        checkCode(phone, r.f("captcha"));
        User u = byPhone(phone);
        boolean first = u == null;
        if (first) { u = newUser("用户" + phone.substring(7)); u.phone = phone; }
        return session(u, first);
    }

    static final Map<String, String> KIND = new HashMap<>();
    static { KIND.put("wechat", "微信"); KIND.put("qq", "QQ"); KIND.put("weibo", "微博"); }

    String identity(BackendServer.Req r, String kind) {
        // For WeChat the authorization code itself becomes the identity, with no exchange with
        // WeChat for an openid as WeChat's login flow requires. Two logins with different codes
        // therefore make two accounts, and an empty code is accepted.
        String id = "wechat".equals(kind) ? r.f("code") : r.f("openid");
        if (!"wechat".equals(kind) && id.isEmpty()) throw new Fail(1, "授权失败, 请重试");
        return kind + ":" + id;
    }
    void setBound(User u, String kind) {
        if ("wechat".equals(kind)) u.wechat = "已绑定"; else if ("qq".equals(kind)) u.qq = "已绑定"; else u.weibo = "已绑定";
    }

    Object thirdLogin(BackendServer.Req r, String kind) {
        String key = identity(r, kind);
        User u = users.get(links.get(key));
        boolean first = u == null;
        if (first) { u = newUser(KIND.get(kind) + "用户" + nextId); setBound(u, kind); links.put(key, u.id); }
        return session(u, first);
    }

    Object logout(BackendServer.Req r) {
        tokens.remove(r.f("push_token"));
        tokens.remove(r.q("api_token"));
        return true;
    }

    Object profile(BackendServer.Req r) {
        User u = user(r);
        byte[] photo = r.files.get("photo");
        if (photo != null) {
            String path = "/img/avatar/up" + u.id + "_" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, photo);
            u.avatar = path;
        }
        if (r.form.containsKey("nickname")) {
            String n = r.f("nickname").trim();
            if (n.isEmpty() || n.length() > 16) throw new Fail(1, "昵称为1-16个字");
            u.nickname = n;
        }
        if (r.form.containsKey("signature")) u.signature = r.f("signature").trim();
        if (r.form.containsKey("gender")) {
            int g = num(r.f("gender"), -1);
            if (g != 1 && g != 2) throw new Fail(1, "性别参数错误");
            u.gender = g;
        }
        if (r.form.containsKey("birth")) {
            try { u.birth = LocalDate.parse(r.f("birth").trim()).format(DAY); } catch (Exception e) { throw new Fail(1, "日期格式错误"); }
        }
        return loginUser(u);
    }
    Object userInfo(BackendServer.Req r) { return loginUser(user(r)); }

    Object bindPhone(BackendServer.Req r) {
        User u = user(r);
        String phone = r.f("phone");
        User other = byPhone(phone);
        if (other != null && other != u) throw new Fail(1, "该手机号已绑定其他账号");
        checkCode(phone, r.f("captcha"));
        u.phone = phone;
        return loginUser(u);
    }
    Object bindThird(BackendServer.Req r, String kind) {
        User u = user(r);
        String key = identity(r, kind);
        Integer other = links.get(key);
        if (other != null && other != u.id) throw new Fail(1, "该" + KIND.get(kind) + "已绑定其他账号");
        links.put(key, u.id);
        setBound(u, kind);
        return loginUser(u);
    }

    // ---- messages ---------------------------------------------------------------------------------------------
    Object unread(BackendServer.Req r) {
        User u = optUser(r);
        if (u == null) return m("reply", 0, "like", 0, "feedback", 0, "task", 0, "system", 0);
        dailyReset(u);
        int fb = 0, task = 0;
        for (Fb f : feedback) if (f.uid == u.id && f.reply != null) fb++;
        for (Task t : cat.tasks) if (!u.taken.contains(t.id) && u.progress.getOrDefault(t.id, 0) >= t.total) task++;
        return m("reply", u.replyMsgs.size() - u.seenReply, "like", u.likeMsgs.size() - u.seenLike, "feedback", fb - u.seenFeedback,
                "task", task, "system", cat.notices.size() - u.seenSystem);
    }
    Object notices(BackendServer.Req r) {
        User u = optUser(r);
        if (u != null) u.seenSystem = cat.notices.size();
        List<Object> l = new ArrayList<>();
        for (int i = cat.notices.size() - 1; i >= 0; i--) {
            Notice n = cat.notices.get(i);
            l.add(m("id", n.id, "name", n.name, "cover", url("/img/notice/" + n.id + ".png"), "digest", n.digest, "created_at", n.created_at));
        }
        return page(l, r, 10);
    }
    Object records(BackendServer.Req r, boolean likes) {
        User u = user(r);
        List<Rec> all = likes ? u.likeMsgs : u.replyMsgs;
        if (likes) u.seenLike = all.size(); else u.seenReply = all.size();
        Map<Integer, Object> users = new LinkedHashMap<>(), cs = new LinkedHashMap<>();
        List<Object> l = new ArrayList<>();
        for (Rec x : page(all, r, 10)) {
            l.add(m("content_main", x.content_main, "comicid", x.comicid, "commentid", x.commentid, "created_at", x.created_at,
                    "uid", x.uid, "content", x.content));
            users.put(x.uid, userBean(this.users.get(x.uid)));
            cs.put(x.comicid, info3(comics.get(x.comicid)));
        }
        return m("records", l, "users", users, "comics", cs, "comments", cs);
    }

    // ---- tasks, sign-in, money --------------------------------------------------------------------------------
    void dailyReset(User u) {
        if (u.taskDay.equals(today())) return;
        u.taskDay = today(); u.progress.clear(); u.taken.clear(); u.readToday.clear();
    }
    /** Counts one action of a kind; returns the ShowTaskBean-shaped task when this action completes it. */
    Object progress(User u, String kind) {
        dailyReset(u);
        for (Task t : cat.tasks) {
            if (!t.kind.equals(kind)) continue;
            int n = u.progress.getOrDefault(t.id, 0) + 1;
            u.progress.put(t.id, n);
            if (n == t.total) return m("id", t.id, "name", t.name, "coin", t.coin, "exp", t.exp);
        }
        return null;
    }
    Object tasks(BackendServer.Req r) {
        User u = user(r);
        List<Object> l = new ArrayList<>();
        for (Task t : cat.tasks)
            l.add(m("task", m("id", t.id, "name", t.name, "coin", t.coin, "exp", t.exp, "total", t.total),
                    "complete_count", Math.min(t.total, u.progress.getOrDefault(t.id, 0)), "take_bonus", u.taken.contains(t.id)));
        return l;
    }
    Object claim(BackendServer.Req r) {
        User u = user(r);
        for (Task t : cat.tasks) {
            if (t.id != num(r.f("taskid"), -1)) continue;
            if (u.taken.contains(t.id)) throw new Fail(1, "奖励已领取", false);
            if (u.progress.getOrDefault(t.id, 0) < t.total) throw new Fail(1, "任务未完成", false);
            u.taken.add(t.id);
            grant(u.coins, t.coin, "任务奖励: " + t.name);
            u.exp += t.exp;
            u.lvl = Math.min(9, 1 + u.exp / 50);
            return true;
        }
        throw new Fail(1, "任务不存在", false);
    }

    Object sign(BackendServer.Req r) {
        User u = user(r);
        List<Object> bonus = new ArrayList<>();
        boolean extra = false;
        if (!u.signDay.equals(today())) {
            boolean cont = u.signDay.equals(now().minusDays(1).format(DAY));
            u.streak = cont && u.streak < 7 ? u.streak + 1 : 1;
            u.signDay = today();
            int coin = cat.sign_coins[u.streak - 1];
            grant(u.coins, coin, "签到奖励");
            bonus.add(m("lable", "金币", "value", coin));
            if (u.streak == 7) {
                extra = true;
                addDiamond(u, cat.sign_extra_diamond, "连续签到7天");
                bonus.add(m("lable", "钻石", "value", cat.sign_extra_diamond));
            }
            progress(u, "sign");
        }
        List<Integer> info = new ArrayList<>();
        for (int i = 0; i < 7; i++) info.add(i < u.streak ? 1 : 0);
        return m("bonus", bonus, "bonus_extra_config", Collections.singletonList(m("lable", "钻石", "value", cat.sign_extra_diamond)),
                "sign_info", info, "bonus_extra", extra);
    }

    void grant(List<Grant> to, int amount, String note) {
        Grant g = new Grant(); g.total = g.left = amount; g.note = note; g.created_at = now().format(FULL);
        g.expireMs = nowMs() + 30L * 86400000L; g.expire_at = fmt(g.expireMs);
        to.add(0, g);
    }
    List<Grant> live(List<Grant> l) {
        List<Grant> out = new ArrayList<>();
        for (Grant g : l) if (g.expireMs > nowMs() && g.left > 0) out.add(g);
        return out;
    }
    int balance(List<Grant> l) { int s = 0; for (Grant g : live(l)) s += g.left; return s; }
    void addDiamond(User u, int n, String note) {
        u.diamond += n;
        u.diamondLog.add(0, m("count", n, "left", u.diamond, "total", u.diamond, "note", note, "created_at", now().format(FULL)));
    }

    Object assets(BackendServer.Req r) {
        User u = user(r);
        int tab = num(r.rest, 0);
        if (tab == 0) return m("value", u.diamond, "list", page(u.diamondLog, r, 10));
        List<Grant> gs = tab == 1 ? u.coins : u.tickets;
        List<Object> l = new ArrayList<>();
        for (Grant g : gs)
            l.add(m("count", g.total, "left", g.left, "total", g.total, "note", g.note, "created_at", g.created_at,
                    "expire_at", g.expire_at, "expired", g.expireMs <= nowMs()));
        return m("value", balance(gs), "list", page(l, r, 10));
    }

    // ---- recharge (orders are created, never paid), share, feedback -------------------------------------------
    Object payConfig(BackendServer.Req r) {
        User u = user(r);
        boolean first = true;
        // Nothing in this store sets an order's status to paid, so first_charge stays true for
        // orders made through the API.
        for (Map<String, Object> o : orders) first &= !(o.get("uid").equals(u.id) && "paid".equals(o.get("status")));
        return m("diamond", u.diamond, "first_charge", first, "items", cat.recharge);
    }
    Map<String, Object> order(BackendServer.Req r, String channel) {
        User u = user(r);
        Recharge p = null;
        for (Recharge x : cat.recharge) if (x.id == num(r.f("chargeid"), -1)) p = x;
        if (p == null) throw new Fail(1, "充值项不存在");
        // The order is only recorded with status created: no payment service is contacted, and
        // nothing here later changes it.
        Map<String, Object> o = m("id", "NO" + nowMs() + (orders.size() + 1), "uid", u.id, "chargeid", p.id, "rmb", p.rmb,
                "diamond", p.diamond, "channel", channel, "status", "created", "created_at", now().format(FULL));
        orders.add(o);
        return o;
    }
    Object alipay(BackendServer.Req r) {
        Map<String, Object> o = order(r, "alipay");
        // The order string is unsigned, has a fixed app_id, and carries out_trade_no, total_amount
        // and subject as plain top-level parameters. Alipay's app payment expects these inside
        // biz_content, together with charset, timestamp, version, sign_type and a sign, so this is
        // not a payable Alipay order.
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.get("id") + "&total_amount=" + o.get("rmb") + ".00&subject="
                + o.get("diamond") + "钻石";
    }
    Object wechatPay(BackendServer.Req r) {
        Map<String, Object> o = order(r, "wechat");
        // appid and partnerid are fixed text, and prepayid is this store's own order id rather
        // than one issued by WeChat Pay. sign is the upper-case hex of the id's hashCode instead
        // of a signature over the fields with a merchant key, so the WeChat SDK cannot complete a
        // payment with these values.
        return m("appid", "wx_stub_app", "partnerid", "stub_partner", "prepayid", o.get("id"), "noncestr", UUID.randomUUID().toString().substring(0, 16),
                "timestamp", nowMs() / 1000, "package", "Sign=WXPay", "sign", Integer.toHexString(o.get("id").hashCode()).toUpperCase(Locale.ROOT));
    }

    Object share(BackendServer.Req r) {
        User u = user(r);
        comic(r.f("comicid"));
        r.task = progress(u, "share");
        return true;
    }

    Object feedbackPost(BackendServer.Req r) {
        User u = optUser(r);
        String content = r.f("content").trim();
        if (content.isEmpty()) throw new Fail(1, "请输入反馈内容");
        Fb f = new Fb(); f.id = nextId++; f.uid = u == null ? 0 : u.id; f.content = content; f.created_at = now().format(FULL);
        feedback.add(0, f);
        return true;
    }
    Object feedbackList(BackendServer.Req r) {
        User u = user(r);
        List<Fb> mine = new ArrayList<>();
        int replied = 0;
        for (Fb f : feedback) if (f.uid == u.id) { mine.add(f); if (f.reply != null) replied++; }
        u.seenFeedback = replied;
        List<Object> l = new ArrayList<>();
        Map<Integer, Object> replies = new LinkedHashMap<>();
        for (Fb f : page(mine, r, 10)) {
            l.add(m("id", f.id, "content", f.content, "created_at", f.created_at));
            if (f.reply != null) replies.put(f.id, m("content", f.reply, "created_at", f.reply_at));
        }
        return m("list", l, "replies", replies);
    }

    Map<String, Object> update() {
        // The url always points at this server's /app/download/ route, which answers with the
        // placeholder text whatever verName is set.
        return m("ver", verName, "ver_code", verCode, "url", url("/app/download/app-" + verName + ".apk"),
                "desc", "1. 修复已知问题\\n2. 优化阅读体验", "force", verForce);
    }
}
