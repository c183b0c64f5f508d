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

    static final int MAX_LIVES = 5;
    static final int REFILL_SECONDS = 600;
    static final int ENTRY_LIMIT = 100;
    static final int GIFT_LIMIT = 50;
    static final int CLOSED_GIFT = 4;
    static final String OK = "SUCCESS";
    static final String DEFAULT_NICKNAME = "\u672a\u66f4\u6539\u66b1\u7a31\u7684\u7528\u6236";
    static final String[] GIFTS = {"Gift Card", "Headphones", "Game Console", "Smart Watch"};
    static final String[] ADDRESS = {"mail", "full_name", "street_address", "street_address_2", "city", "region", "zip", "phone", "cellphone"};
    static final List<String> OPEN = Arrays.asList("user/register_v4", "user/login_v4", "user/facebook_login_v4",
            "user/twitter_login_v4", "server/get_list", "announcement/get", "news");
    private static final Gson GSON = new Gson();
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        LOG.setLevel(Level.SEVERE);
    }

    private static class User {
        int id;
        int entries = 10;
        int lives = MAX_LIVES;
        int birthYear;
        int birthMonth;
        int participations;
        int unreadLucky = -1;
        long refillStart;
        String registered = time(System.currentTimeMillis());
        String username;
        String password;
        String nickname;
        String facebookId;
        String twitterId;
        String gameCenterToken;
        String hash = UUID.randomUUID().toString().replace("-", "");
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
    private final Map<String, Object> configs = new LinkedHashMap<>(Collections.singletonMap("enable_event_tab", 1));
    private final Map<String, Object> loginFields = new HashMap<>();
    private final long startTime = System.currentTimeMillis();
    private boolean loginRefused;
    private boolean unreachable;
    private boolean forcedUpdate;
    private boolean optionalUpdate;
    private JsonObject announcement;
    private String remoteButtonText = "";
    private boolean remoteButtonVisible;
    private String remoteButtonUrl = "";
    private int nextGameId = 1;
    private String base;
    private String newSession;
    private User lastUser;
    private byte[] png;

    public String start() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        base = "http://127.0.0.1:" + server.getPort() + "/";
        return base;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    // --- test hooks ---
    public synchronized void addUser(String username, String password) {
        newUser(username, password);
    }

    public synchronized String lastUsername() {
        return lastUser == null ? null : lastUser.username;
    }

    public synchronized int entries(String username) {
        return user(username).entries;
    }

    public synchronized void setEntries(String username, int count) {
        user(username).entries = count;
    }

    public synchronized int lives(String username) {
        User user = user(username);
        sync(user);
        return user.lives;
    }

    public synchronized void setLives(String username, int count) {
        User user = user(username);
        user.lives = count;
        user.refillStart = System.currentTimeMillis();
    }

    public synchronized void setWin(String username, int giftId) {
        User user = user(username);
        user.wins.add(giftId);
        user.unreadLucky = giftId;
    }

    public synchronized void confirmAddress(String username, int giftId) {
        user(username).addresses.get(giftId).put("status", "2");
    }

    public synchronized void setMyEntries(String username, int giftId, int count) {
        user(username).gifts.put(giftId, count);
    }

    public synchronized void setLoginRefused(boolean refused) {
        loginRefused = refused;
    }

    public synchronized void setUnreachable(boolean down) {
        unreachable = down;
    }

    public synchronized void setForcedUpdate(boolean forced) {
        forcedUpdate = forced;
    }

    public synchronized void setOptionalUpdate(boolean optional) {
        optionalUpdate = optional;
    }

    public synchronized void setAnnouncement(String image, String acceptText, String acceptTextColor, String acceptBackgroundColor,
            String cancelTextColor, String cancelBackgroundColor) {
        announcement = json("image", image, "accept_text", acceptText, "accept_text_color", acceptTextColor,
                "accept_background_color", acceptBackgroundColor, "cancel_text_color", cancelTextColor,
                "cancel_background_color", cancelBackgroundColor);
    }

    public synchronized void setRemoteButton(String text, boolean visible, String url) {
        remoteButtonText = text;
        remoteButtonVisible = visible;
        remoteButtonUrl = url;
    }

    public synchronized String gameCenterToken(String username) {
        return user(username).gameCenterToken;
    }

    public synchronized void setServerUrl(String country, String url) {
        serverUrls.put(country, url);
    }

    public synchronized void setConfig(String name, int value) {
        configs.put(name, value);
    }

    public synchronized void setLoginField(String name, Object value) {
        loginFields.put(name, value);
    }

    public synchronized int requestCount(String path) {
        return counts.getOrDefault(path, 0);
    }

    public synchronized Map<String, String> lastFields(String path) {
        return lastFields.get(path);
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        counts.merge(path, 1, Integer::sum);
        if (unreachable) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        if (path.startsWith("pic/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png()));
        }
        if (path.equals("news")) {
            return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>" + String.join("<br>", GIFTS) + "</body></html>");
        }
        Map<String, String> fields = new HashMap<>();
        HttpUrl bodyUrl = HttpUrl.get("http://x/?" + request.getBody().readUtf8());
        for (HttpUrl url : new HttpUrl[]{request.getRequestUrl(), bodyUrl}) {
            for (String name : url.queryParameterNames()) {
                fields.put(name, url.queryParameter(name));
            }
        }
        lastFields.put(path, fields);
        User user = null;
        String cookie = request.getHeader("Cookie");
        if (cookie != null) {
            for (String cookiePart : cookie.split(";\\s*")) {
                if (cookiePart.startsWith("sid=")) {
                    user = sessions.get(cookiePart.substring(4));
                }
            }
        }
        if (user == null && !OPEN.contains(path)) {
            return new MockResponse().setResponseCode(401);
        }
        newSession = null;
        JsonObject result = answer(path.replaceFirst("^(casual|baseball|football|casual_games)/(add_game_record|earn_chance|earn_entry)$", "game/$2"), fields, user);
        if (result == null) {
            return new MockResponse().setResponseCode(404);
        }
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/json").setBody(result.toString());
        return newSession == null ? response : response.addHeader("Set-Cookie", "sid=" + newSession + "; Path=/");
    }

    private JsonObject answer(String path, Map<String, String> fields, User user) {
        int chanceCount = number(fields, "chance_num", 1);
        int giftId = number(fields, "d_gift_id", 0);
        List<JsonObject> list = new ArrayList<>();
        switch (path) {
            case "server/get_list":
                for (String country : new String[]{"US", "JP", "TW"}) {
                    list.add(json("country", country, "url", serverUrls.getOrDefault(country, base)));
                }
                return json("status", OK, "announcement_url", base + "announcement/get", "default_country", "US", "server_list", list);
            case "announcement/get": {
                JsonObject result = json("status", OK, "forced_update", forcedUpdate, "optional_update", optionalUpdate);
                if (announcement != null) {
                    result.add("announcement", announcement);
                }
                return result;
            }
            case "user/register_v4": {
                if (loginRefused) {
                    return fail("refused");
                }
                User newUser = newUser("user" + (users.size() + 1) + "_" + UUID.randomUUID().toString().substring(0, 6), UUID.randomUUID().toString().substring(0, 12));
                JsonObject result = login(newUser);
                result.addProperty("username", newUser.username);
                result.addProperty("password", newUser.password);
                return result;
            }
            case "user/login_v4":
                return login(find(candidate -> candidate.username.equals(fields.get("username")) && candidate.password.equals(fields.get("password"))));
            case "user/facebook_login_v4":
                return login(find(candidate -> fields.get("facebook_id") != null && fields.get("facebook_id").equals(candidate.facebookId)));
            case "user/twitter_login_v4":
                return login(find(candidate -> fields.get("twitter_id") != null && fields.get("twitter_id").equals(candidate.twitterId)));
            case "user/facebook_check": {
                User connected = find(candidate -> fields.get("facebook_id") != null && fields.get("facebook_id").equals(candidate.facebookId));
                JsonObject result = json("status", OK, "connected", connected != null);
                if (connected != null) {
                    result.add("user", json("id", connected.id, "nickname", connected.nickname, "registered_time", connected.registered));
                }
                return result;
            }
            case "user/facebook_connect_v4": {
                user.facebookId = fields.get("facebook_id");
                JsonObject result = state(user);
                result.add("facebook_id", GSON.toJsonTree(user.facebookId));
                result.add("token", GSON.toJsonTree(fields.get("facebook_token")));
                return social(result, user);
            }
            case "user/twitter_connect_v4": {
                user.twitterId = "tw" + user.id;
                JsonObject result = state(user);
                result.addProperty("twitter_id", user.twitterId);
                result.add("twitter_token", GSON.toJsonTree(fields.get("twitter_token")));
                return social(result, user);
            }
            case "user/get_basic_information_v2":
                return json("status", OK, "nickname", user.nickname, "birth_year", user.birthYear, "birth_month", user.birthMonth);
            case "user/set_basic_information":
                user.nickname = fields.get("nickname");
                user.birthYear = number(fields, "birth_year", 0);
                user.birthMonth = number(fields, "birth_month", 0);
                return json("status", OK);
            case "game_center/connect": {
                String token = fields.get("game_center_token");
                if (token == null || token.isEmpty()) {
                    return json("status", "FAIL");
                }
                user.gameCenterToken = token;
                return json("status", OK);
            }
            case "game/add_game_record":
                return json("status", spend(user, chanceCount) ? OK : "FAIL", "player_status", player(user));
            case "casual_games/consume_chance":
                if (spend(user, chanceCount)) {
                    return json("status", OK, "msg", "", "player_status", player(user));
                }
                return json("status", "FAIL", "msg", "no_chance", "player_status", player(user));
            case "game/earn_chance":
                sync(user);
                if (number(fields, "refill", 0) == 1) {
                    user.lives = Math.max(user.lives, MAX_LIVES);
                } else {
                    user.lives += chanceCount;
                }
                return json("status", OK, "msg", "", "player_status", player(user));
            case "game/earn_entry":
                if (!sha256(user.hash.substring(0, 16)).equals(fields.get("hash"))) {
                    return fail("validation_failed");
                }
                user.entries += number(fields, "entry_num", 0);
                return json("status", OK, "entry_earned", number(fields, "entry_num", 0), "is_reward_double", user.coupon, "player_status", player(user),
                        "continuous_login", json("days", 1, "pic", pic("day"), "changed", false), "validation_check", hash(user), "double_coupon_status", coupon(user));
            case "casual_games/add_game_play":
                return json("status", OK, "game_id", nextGameId++, "is_reward_double", false, "player_status", player(user), "double_coupon_status", coupon(user));
            case "quiz/use_double_coupon":
                if (user.coupon) {
                    return json("status", "FAIL", "msg", "is_reward_double_time", "double_coupon_status", coupon(user));
                }
                user.coupon = true;
                return json("status", OK, "msg", "", "double_coupon_status", coupon(user));
            case "deadline_gift/get_list":
                for (int listedGiftId = 1; listedGiftId <= GIFTS.length; listedGiftId++) {
                    list.add(gift(listedGiftId, user));
                }
                return json("status", OK, "gift_list", list);
            case "deadline_gift/participate_v2": {
                int entryCount = number(fields, "enter_entry_num", 1);
                int myEntries = user.gifts.getOrDefault(giftId, 0);
                if (giftId == CLOSED_GIFT) {
                    return json("status", "CLOSED", "msg", "closed");
                }
                if (giftId < 1 || giftId > GIFTS.length || entryCount < 1 || entryCount > user.entries || myEntries + entryCount > GIFT_LIMIT) {
                    return fail("not_enough_entries");
                }
                user.entries -= entryCount;
                user.gifts.put(giftId, myEntries + entryCount);
                user.participations++;
                return json("status", OK, "entered_times", user.participations, "free_entry_limit", ENTRY_LIMIT, "limited_entry", ENTRY_LIMIT,
                        "entries_to_scratchoff", 0, "remain_refill_time", 0, "refill_period", 0, "player_status", player(user));
            }
            case "deadline_gift/get_shipping_address": {
                Map<String, String> address = user.addresses.getOrDefault(giftId, Collections.emptyMap());
                JsonObject shippingAddress = json("id", giftId, "status", number(address, "status", address.isEmpty() ? 0 : 1),
                        "birth_year", number(address, "birth_year", 0), "reply", "");
                for (String key : ADDRESS) {
                    shippingAddress.addProperty(key, address.getOrDefault(key, ""));
                }
                return json("status", OK, "shipping_address", shippingAddress, "address_needed", true);
            }
            case "deadline_gift/update_shipping_address":
                user.addresses.put(giftId, fields);
                return json("status", OK);
            case "user/get_hunt_history":
                for (Map.Entry<Integer, Integer> gift : user.gifts.entrySet()) {
                    list.add(json("gift_id", gift.getKey(), "gift_name", GIFTS[gift.getKey() - 1], "picture", pic("gift" + gift.getKey()), "entries", gift.getValue()));
                }
                return json("status", OK, "list", list);
            case "user/get_lucky_history":
                user.unreadLucky = -1;
                for (int wonGiftId : user.wins) {
                    list.add(json("gift_id", wonGiftId, "gift_name", GIFTS[wonGiftId - 1], "picture", pic("gift" + wonGiftId)));
                }
                return json("status", OK, "list", list);
            case "winner/get_list":
                for (User winner : users) {
                    for (int wonGiftId : winner.wins) {
                        list.add(json("nickname", winner.nickname, "avatar", pic("avatar" + winner.id), "gift_name", GIFTS[wonGiftId - 1]));
                    }
                }
                return json("status", OK, "list", list);
            case "ranking/get_list": {
                List<User> sorted = new ArrayList<>(users);
                sorted.sort((first, second) -> score(second) - score(first));
                for (User ranked : sorted) {
                    list.add(json("rank", list.size() + 1, "nickname", ranked.nickname, "score", score(ranked)));
                }
                return json("status", OK, "list", list);
            }
            case "theme/get_available":
                return json("status", OK, "available_theme_ids", user.wins.isEmpty() ? Arrays.asList(0) : Arrays.asList(0, 1));
            case "individual_page/remote_button":
                return json("btn_vis", remoteButtonVisible, "btn_text", remoteButtonText, "connect_url", remoteButtonUrl, "connect_url2", remoteButtonUrl);
            case "user/set_adid":
            case "user/set_extra":
            case "user/update_utm":
            case "log/banner":
            case "log/send":
            case "log/kibana":
            case "event/easter_find_egg":
            case "quiz/get_reward":
                return ok();
            default:
                return null;
        }
    }

    private User newUser(String username, String password) {
        User user = new User();
        user.id = 1000 + users.size() + 1;
        user.username = username;
        user.password = password;
        user.nickname = DEFAULT_NICKNAME + user.id;
        users.add(user);
        return user;
    }

    private User user(String username) {
        return find(candidate -> candidate.username.equals(username));
    }

    private User find(Predicate<User> predicate) {
        for (User user : users) {
            if (predicate.test(user)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject login(User user) {
        if (user == null || loginRefused) {
            return fail("login_failed");
        }
        lastUser = user;
        newSession = UUID.randomUUID().toString();
        sessions.put(newSession, user);
        return state(user);
    }

    private JsonObject state(User user) {
        JsonArray none = new JsonArray();
        List<JsonObject> configList = new ArrayList<>();
        configs.forEach((name, value) -> configList.add(json("name", name, "value", value)));
        JsonObject result = json("status", OK, "uid", user.id, "nickname", user.nickname, "avatar_picture", pic("avatar" + user.id),
                "timestamp", System.currentTimeMillis() / 1000,
                "is_in_jp_server", false, "player_status", player(user), "entered_times", user.participations, "free_entry_limit", ENTRY_LIMIT,
                "limited_entry", ENTRY_LIMIT, "validation_check", hash(user), "double_coupon_status", coupon(user), "unread_lucky", user.unreadLucky,
                "configs", configList,
                "in_app_docs_urls", Collections.singletonList(json("name", "news", "value", base + "news")),
                "quiz", json("limited_chances", MAX_LIVES, "refill_period", REFILL_SECONDS),
                "continuous_login_days_pic", Collections.nCopies(4, pic("day")), "strings", none, "drawables", none, "forms", none,
                "ccr_configs", none, "stinky_tanner_configs", none);
        loginFields.forEach((name, value) -> result.add(name, GSON.toJsonTree(value)));
        return result;
    }

    private JsonObject social(JsonObject result, User user) {
        result.addProperty("avatar", pic("avatar" + user.id));
        result.addProperty("enable_event_tab", 1);
        return result;
    }

    private JsonObject gift(int giftId, User user) {
        String deadline = time(startTime + (giftId == CLOSED_GIFT ? -1 : giftId) * 86400000L);
        int total = 0;
        for (User entrant : users) {
            total += entrant.gifts.getOrDefault(giftId, 0);
        }
        return json("id", giftId, "name", GIFTS[giftId - 1], "picture", pic("gift" + giftId), "deadline", deadline, "total_entry", total,
                "my_entry", user.gifts.getOrDefault(giftId, 0), "entry_limit", GIFT_LIMIT, "status", giftId == CLOSED_GIFT ? "CLOSED" : "OPEN");
    }

    private void sync(User user) {
        long now = System.currentTimeMillis();
        long refills = (now - user.refillStart) / (REFILL_SECONDS * 1000L);
        if (user.lives >= MAX_LIVES || refills == 0) {
            return;
        }
        user.lives = (int) Math.min(MAX_LIVES, user.lives + refills);
        user.refillStart += refills * REFILL_SECONDS * 1000L;
    }

    private boolean spend(User user, int chanceCount) {
        sync(user);
        if (user.lives < chanceCount) {
            return false;
        }
        if (user.lives >= MAX_LIVES) {
            user.refillStart = System.currentTimeMillis();
        }
        user.lives -= chanceCount;
        return true;
    }

    private JsonObject player(User user) {
        sync(user);
        int remain = user.lives >= MAX_LIVES ? 0 : REFILL_SECONDS - (int) ((System.currentTimeMillis() - user.refillStart) / 1000);
        return json("total_entry", user.entries, "remain_chances", user.lives, "remain_refill_time", remain, "refill_period", REFILL_SECONDS,
                "limited_chances", MAX_LIVES);
    }

    private static int score(User user) {
        int total = 0;
        for (int entryCount : user.gifts.values()) {
            total += entryCount;
        }
        return total;
    }

    private static JsonObject hash(User user) {
        return json("begin_idx", 0, "end_idx", 16, "hash", user.hash);
    }

    private static JsonObject coupon(User user) {
        return json("activated", user.coupon, "has_coupon", !user.coupon);
    }

    private static String time(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
    }

    private static String sha256(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException exception) {
            throw new RuntimeException(exception);
        }
    }

    private String pic(String name) {
        return base + "pic/" + name + ".png";
    }

    private static JsonObject ok() {
        return json("status", OK, "msg", "");
    }

    private static JsonObject fail(String message) {
        return json("status", "FAIL", "msg", message);
    }

    private static int number(Map<String, String> fields, String key, int defaultValue) {
        String value = fields.get(key);
        return value == null || value.isEmpty() ? defaultValue : (int) Double.parseDouble(value);
    }

    private static JsonObject json(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            json.add((String) keysAndValues[index], GSON.toJsonTree(keysAndValues[index + 1]));
        }
        return json;
    }

    private byte[] png() {
        if (png == null) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int pixel = 0; pixel < 64; pixel++) {
                image.setRGB(pixel % 8, pixel / 8, 0x3399ff);
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", output);
            } catch (IOException exception) {
                throw new RuntimeException(exception);
            }
            png = output.toByteArray();
        }
        return png;
    }
}
