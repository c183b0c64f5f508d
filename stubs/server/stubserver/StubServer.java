// Stand-in for the app's game server (API, server list, announcement, news page, pictures), for tests and the local start:
// an okhttp MockWebServer on loopback whose Dispatcher computes every answer from the posted form fields and an in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public class StubServer {
    static final int MAX_LIVES = 5, REFILL_SECONDS = 600, ENTRY_LIMIT = 100, GIFT_LIMIT = 50, CLOSED_GIFT = 4;
    static final String OK = "SUCCESS", DEFAULT_NICKNAME = "\u672a\u66f4\u6539\u66b1\u7a31\u7684\u7528\u6236";
    static final String[] GIFTS = {"Gift Card", "Headphones", "Game Console", "Smart Watch"};
    static final String[] ADDRESS = {"mail", "full_name", "street_address", "street_address_2", "city", "region", "zip", "phone", "cellphone"};
    static final List<String> OPEN = Arrays.asList("user/register_v4", "user/login_v4", "user/facebook_login_v4",
            "user/twitter_login_v4", "server/get_list", "announcement/get", "news");
    private static final Gson G = new Gson();
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    static { LOG.setLevel(Level.SEVERE); }

    private static class User {
        int id, entries = 10, lives = MAX_LIVES, birthYear, birthMonth, participations, unreadLucky = -1;
        long refillStart;
        String registered = time(System.currentTimeMillis()), username, password, nickname, facebookId, twitterId, hash = UUID.randomUUID().toString().replace("-", "");
        boolean coupon;
        final Map<Integer, Integer> gifts = new LinkedHashMap<>();
        final List<Integer> wins = new ArrayList<>();
        final Map<Integer, Map<String, String>> addresses = new HashMap<>();
    }

    private final MockWebServer server = new MockWebServer();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Map<String, String>> lastFields = new HashMap<>();
    private final Map<String, String> serverUrls = new HashMap<>();
    private final Map<String, Object> configs = new LinkedHashMap<>(Collections.singletonMap("enable_event_tab", 1)), loginFields = new HashMap<>();
    private final long startTime = System.currentTimeMillis();
    private boolean loginRefused, unreachable, forcedUpdate;
    private int nextGameId = 1;
    private String base, newSession;
    private User last;
    private byte[] png;

    public String start() {
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest req) { return handle(req); }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return base = "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // --- test hooks ---
    public synchronized void addUser(String username, String password) { newUser(username, password); }
    public synchronized String lastUsername() { return last == null ? null : last.username; }
    public synchronized int entries(String username) { return user(username).entries; }
    public synchronized void setEntries(String username, int n) { user(username).entries = n; }
    public synchronized int lives(String username) { User u = user(username); sync(u); return u.lives; }
    public synchronized void setLives(String username, int n) { User u = user(username); u.lives = n; u.refillStart = System.currentTimeMillis(); }
    public synchronized void setWin(String username, int giftId) { User u = user(username); u.wins.add(giftId); u.unreadLucky = giftId; }
    public synchronized void confirmAddress(String username, int giftId) { user(username).addresses.get(giftId).put("status", "2"); }
    public synchronized void setMyEntries(String username, int giftId, int n) { user(username).gifts.put(giftId, n); }
    public synchronized void setLoginRefused(boolean refused) { loginRefused = refused; }
    public synchronized void setUnreachable(boolean down) { unreachable = down; }
    public synchronized void setForcedUpdate(boolean forced) { forcedUpdate = forced; }
    public synchronized void setServerUrl(String country, String url) { serverUrls.put(country, url); }
    public synchronized void setConfig(String name, int value) { configs.put(name, value); }
    public synchronized void setLoginField(String name, Object value) { loginFields.put(name, value); }
    public synchronized int requestCount(String path) { return counts.getOrDefault(path, 0); }
    public synchronized Map<String, String> lastFields(String path) { return lastFields.get(path); }

    private synchronized MockResponse handle(RecordedRequest req) {
        String path = req.getRequestUrl().encodedPath().substring(1);
        counts.merge(path, 1, Integer::sum);
        if (unreachable) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        if (path.startsWith("pic/")) return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png()));
        if (path.equals("news")) return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>" + String.join("<br>", GIFTS) + "</body></html>");
        Map<String, String> f = new HashMap<>();
        HttpUrl q = HttpUrl.get("http://x/?" + req.getBody().readUtf8());
        for (HttpUrl u : new HttpUrl[]{req.getRequestUrl(), q})
            for (String k : u.queryParameterNames()) f.put(k, u.queryParameter(k));
        lastFields.put(path, f);
        User u = null;
        String cookie = req.getHeader("Cookie");
        if (cookie != null) for (String c : cookie.split(";\\s*")) if (c.startsWith("sid=")) u = sessions.get(c.substring(4));
        if (u == null && !OPEN.contains(path)) return new MockResponse().setResponseCode(401);
        newSession = null;
        JsonObject r = answer(path.replaceFirst("^(casual|baseball|football|casual_games)/(add_game_record|earn_chance|earn_entry)$", "game/$2"), f, u);
        if (r == null) return new MockResponse().setResponseCode(404);
        MockResponse resp = new MockResponse().setHeader("Content-Type", "application/json").setBody(r.toString());
        return newSession == null ? resp : resp.addHeader("Set-Cookie", "sid=" + newSession + "; Path=/");
    }

    private JsonObject answer(String path, Map<String, String> f, User u) {
        int n = num(f, "chance_num", 1), id = num(f, "d_gift_id", 0);
        List<JsonObject> list = new ArrayList<>();
        switch (path) {
            case "server/get_list":
                for (String c : new String[]{"US", "JP", "TW"}) list.add(o("country", c, "url", serverUrls.getOrDefault(c, base)));
                return o("status", OK, "announcement_url", base + "announcement/get", "default_country", "US", "server_list", list);
            case "announcement/get":
                return o("status", OK, "forced_update", forcedUpdate, "optional_update", false);
            case "user/register_v4": {
                if (loginRefused) return fail("refused");
                User nu = newUser("user" + (users.size() + 1) + "_" + UUID.randomUUID().toString().substring(0, 6), UUID.randomUUID().toString().substring(0, 12));
                JsonObject r = login(nu);
                r.addProperty("username", nu.username);
                r.addProperty("password", nu.password);
                return r;
            }
            case "user/login_v4": return login(find(x -> x.username.equals(f.get("username")) && x.password.equals(f.get("password"))));
            case "user/facebook_login_v4": return login(find(x -> f.get("facebook_id") != null && f.get("facebook_id").equals(x.facebookId)));
            case "user/twitter_login_v4": return login(find(x -> f.get("twitter_id") != null && f.get("twitter_id").equals(x.twitterId)));
            case "user/facebook_check": {
                User c = find(x -> f.get("facebook_id") != null && f.get("facebook_id").equals(x.facebookId));
                JsonObject r = o("status", OK, "connected", c != null);
                if (c != null) r.add("user", o("id", c.id, "nickname", c.nickname, "registered_time", c.registered));
                return r;
            }
            case "user/facebook_connect_v4": {
                u.facebookId = f.get("facebook_id");
                JsonObject r = state(u);
                r.add("facebook_id", G.toJsonTree(u.facebookId));
                r.add("token", G.toJsonTree(f.get("facebook_token")));
                return social(r, u);
            }
            case "user/twitter_connect_v4": {
                u.twitterId = "tw" + u.id;
                JsonObject r = state(u);
                r.addProperty("twitter_id", u.twitterId);
                r.add("twitter_token", G.toJsonTree(f.get("twitter_token")));
                return social(r, u);
            }
            case "user/get_basic_information_v2":
                return o("status", OK, "nickname", u.nickname, "birth_year", u.birthYear, "birth_month", u.birthMonth);
            case "user/set_basic_information":
                u.nickname = f.get("nickname");
                u.birthYear = num(f, "birth_year", 0);
                u.birthMonth = num(f, "birth_month", 0);
                return o("status", OK);
            case "game_center/connect":
                return o("status", OK);
            case "game/add_game_record":
                return o("status", spend(u, n) ? OK : "FAIL", "player_status", player(u));
            case "casual_games/consume_chance":
                return spend(u, n) ? o("status", OK, "msg", "", "player_status", player(u)) : o("status", "FAIL", "msg", "no_chance", "player_status", player(u));
            case "game/earn_chance":
                sync(u);
                if (num(f, "refill", 0) == 1) u.lives = Math.max(u.lives, MAX_LIVES);
                else u.lives += n;
                return o("status", OK, "msg", "", "player_status", player(u));
            case "game/earn_entry":
                if (!sha256(u.hash.substring(0, 16)).equals(f.get("hash"))) return fail("validation_failed");
                u.entries += num(f, "entry_num", 0);
                return o("status", OK, "entry_earned", num(f, "entry_num", 0), "is_reward_double", u.coupon, "player_status", player(u),
                        "continuous_login", o("days", 1, "pic", pic("day"), "changed", false), "validation_check", hash(u), "double_coupon_status", coupon(u));
            case "casual_games/add_game_play":
                return o("status", OK, "game_id", nextGameId++, "is_reward_double", false, "player_status", player(u), "double_coupon_status", coupon(u));
            case "quiz/use_double_coupon":
                if (u.coupon) return o("status", "FAIL", "msg", "is_reward_double_time", "double_coupon_status", coupon(u));
                u.coupon = true;
                return o("status", OK, "msg", "", "double_coupon_status", coupon(u));
            case "deadline_gift/get_list":
                for (int i = 1; i <= GIFTS.length; i++) list.add(gift(i, u));
                return o("status", OK, "gift_list", list);
            case "deadline_gift/participate_v2": {
                int e = num(f, "enter_entry_num", 1), mine = u.gifts.getOrDefault(id, 0);
                if (id == CLOSED_GIFT) return o("status", "CLOSED", "msg", "closed");
                if (id < 1 || id > GIFTS.length || e < 1 || e > u.entries || mine + e > GIFT_LIMIT) return fail("not_enough_entries");
                u.entries -= e;
                u.gifts.put(id, mine + e);
                u.participations++;
                return o("status", OK, "entered_times", u.participations, "free_entry_limit", ENTRY_LIMIT, "limited_entry", ENTRY_LIMIT,
                        "entries_to_scratchoff", 0, "remain_refill_time", 0, "refill_period", 0, "player_status", player(u));
            }
            case "deadline_gift/get_shipping_address": {
                Map<String, String> a = u.addresses.getOrDefault(id, Collections.emptyMap());
                JsonObject b = o("id", id, "status", num(a, "status", a.isEmpty() ? 0 : 1), "birth_year", num(a, "birth_year", 0), "reply", "");
                for (String k : ADDRESS) b.addProperty(k, a.getOrDefault(k, ""));
                return o("status", OK, "shipping_address", b, "address_needed", true);
            }
            case "deadline_gift/update_shipping_address":
                u.addresses.put(id, f);
                return o("status", OK);
            case "user/get_hunt_history":
                for (Map.Entry<Integer, Integer> g : u.gifts.entrySet())
                    list.add(o("gift_id", g.getKey(), "gift_name", GIFTS[g.getKey() - 1], "picture", pic("gift" + g.getKey()), "entries", g.getValue()));
                return o("status", OK, "list", list);
            case "user/get_lucky_history":
                u.unreadLucky = -1;
                for (int g : u.wins) list.add(o("gift_id", g, "gift_name", GIFTS[g - 1], "picture", pic("gift" + g)));
                return o("status", OK, "list", list);
            case "winner/get_list":
                for (User w : users) for (int g : w.wins) list.add(o("nickname", w.nickname, "avatar", pic("avatar" + w.id), "gift_name", GIFTS[g - 1]));
                return o("status", OK, "list", list);
            case "ranking/get_list": {
                List<User> sorted = new ArrayList<>(users);
                sorted.sort((a, b) -> score(b) - score(a));
                for (User w : sorted) list.add(o("rank", list.size() + 1, "nickname", w.nickname, "score", score(w)));
                return o("status", OK, "list", list);
            }
            case "theme/get_available":
                return o("status", OK, "available_theme_ids", u.wins.isEmpty() ? Arrays.asList(0) : Arrays.asList(0, 1));
            case "individual_page/remote_button":
                return o("btn_vis", false, "btn_text", "", "connect_url", "", "connect_url2", "");
            case "user/set_adid": case "user/set_extra": case "user/update_utm": case "log/banner": case "log/send":
            case "log/kibana": case "event/easter_find_egg": case "quiz/get_reward":
                return ok();
            default:
                return null;
        }
    }

    private User newUser(String username, String password) {
        User u = new User();
        u.id = 1000 + users.size() + 1;
        u.username = username;
        u.password = password;
        u.nickname = DEFAULT_NICKNAME + u.id;
        users.add(u);
        return u;
    }

    private User user(String username) { return find(x -> x.username.equals(username)); }

    private User find(Predicate<User> p) {
        for (User u : users) if (p.test(u)) return u;
        return null;
    }

    private JsonObject login(User u) {
        if (u == null || loginRefused) return fail("login_failed");
        last = u;
        newSession = UUID.randomUUID().toString();
        sessions.put(newSession, u);
        return state(u);
    }

    private JsonObject state(User u) {
        JsonArray none = new JsonArray();
        List<JsonObject> cs = new ArrayList<>();
        configs.forEach((k, v) -> cs.add(o("name", k, "value", v)));
        JsonObject r = o("status", OK, "uid", u.id, "nickname", u.nickname, "avatar_picture", pic("avatar" + u.id), "timestamp", System.currentTimeMillis() / 1000,
                "is_in_jp_server", false, "player_status", player(u), "entered_times", u.participations, "free_entry_limit", ENTRY_LIMIT,
                "limited_entry", ENTRY_LIMIT, "validation_check", hash(u), "double_coupon_status", coupon(u), "unread_lucky", u.unreadLucky,
                "configs", cs,
                "in_app_docs_urls", Collections.singletonList(o("name", "news", "value", base + "news")),
                "quiz", o("limited_chances", MAX_LIVES, "refill_period", REFILL_SECONDS),
                "continuous_login_days_pic", Collections.nCopies(4, pic("day")), "strings", none, "drawables", none, "forms", none,
                "ccr_configs", none, "stinky_tanner_configs", none);
        loginFields.forEach((k, v) -> r.add(k, G.toJsonTree(v)));
        return r;
    }

    private JsonObject social(JsonObject r, User u) {
        r.addProperty("avatar", pic("avatar" + u.id));
        r.addProperty("enable_event_tab", 1);
        return r;
    }

    private JsonObject gift(int i, User u) {
        String deadline = time(startTime + (i == CLOSED_GIFT ? -1 : i) * 86400000L);
        int total = 0;
        for (User w : users) total += w.gifts.getOrDefault(i, 0);
        return o("id", i, "name", GIFTS[i - 1], "picture", pic("gift" + i), "deadline", deadline, "total_entry", total,
                "my_entry", u.gifts.getOrDefault(i, 0), "entry_limit", GIFT_LIMIT, "status", i == CLOSED_GIFT ? "CLOSED" : "OPEN");
    }

    private void sync(User u) {
        long now = System.currentTimeMillis(), k = (now - u.refillStart) / (REFILL_SECONDS * 1000L);
        if (u.lives >= MAX_LIVES || k == 0) return;
        u.lives = (int) Math.min(MAX_LIVES, u.lives + k);
        u.refillStart += k * REFILL_SECONDS * 1000L;
    }

    private boolean spend(User u, int n) {
        sync(u);
        if (u.lives < n) return false;
        if (u.lives >= MAX_LIVES) u.refillStart = System.currentTimeMillis();
        u.lives -= n;
        return true;
    }

    private JsonObject player(User u) {
        sync(u);
        int remain = u.lives >= MAX_LIVES ? 0 : REFILL_SECONDS - (int) ((System.currentTimeMillis() - u.refillStart) / 1000);
        return o("total_entry", u.entries, "remain_chances", u.lives, "remain_refill_time", remain, "refill_period", REFILL_SECONDS, "limited_chances", MAX_LIVES);
    }

    private static int score(User u) {
        int s = 0;
        for (int e : u.gifts.values()) s += e;
        return s;
    }

    private static JsonObject hash(User u) { return o("begin_idx", 0, "end_idx", 16, "hash", u.hash); }

    private static JsonObject coupon(User u) { return o("activated", u.coupon, "has_coupon", !u.coupon); }

    private static String time(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

    private static String sha256(String s) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private String pic(String name) { return base + "pic/" + name + ".png"; }

    private static JsonObject ok() { return o("status", OK, "msg", ""); }

    private static JsonObject fail(String msg) { return o("status", "FAIL", "msg", msg); }

    private static int num(Map<String, String> f, String key, int def) {
        String v = f.get(key);
        return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return j;
    }

    private byte[] png() {
        if (png == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0x3399ff);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            png = out.toByteArray();
        }
        return png;
    }
}
