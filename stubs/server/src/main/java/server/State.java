package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state: users with their passwords and tokens, items, posts, contests,
 * tag families and notifications, seeded from server/seed.json and changed by the endpoints.
 */
public final class State {

    public static final class User {
        public int id;
        public String username;
        public String password;
        public String email;
        public String token;
        public boolean disabled;
        public int points;
        public int recentPoints;
        public int balance;
        public int impressions;
        public int impressionsToday;
        public String avatarPath;
        public JSONObject data = new JSONObject();
        public List<Integer> devices = new ArrayList<>();
        /** Backlog entries: item id to status. */
        public Map<Integer, String> backlog = new LinkedHashMap<>();
        public boolean notificationSettingsSeen;
        public int failedLogins;
        public String resetKey;
    }

    public static final class Item {
        public int id;
        public String name;
        public String type;
        public String releaseDate;
        public double score;
        public double oldScore;
        public int scoreChangedDaysAgo;
        public String image;
        public List<Integer> platforms = new ArrayList<>();
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final JSONArray posts = new JSONArray();
    public final JSONArray contests = new JSONArray();
    public final JSONObject tagFamilies = new JSONObject();
    public final JSONArray notifications = new JSONArray();
    /** Every path served, in order. */
    public final List<String> requests = new ArrayList<>();
    /** Mail the server sent: one object per message (to, subject, body). */
    public final List<JSONObject> outbox = new ArrayList<>();
    /** Today, as the server sees it; a test may move it. */
    public LocalDate today = LocalDate.now();
    private final SecureRandom random = new SecureRandom();

    /** A state seeded from the bundled data file. */
    public static State seeded() throws IOException {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new State(new JSONObject(out.toString(StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    State(JSONObject seed) {
        JSONArray u = seed.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject o = u.getJSONObject(i);
            User user = new User();
            user.id = o.getInt("id");
            user.username = o.getString("username");
            user.password = o.getString("password");
            user.email = o.optString("email", "");
            user.disabled = o.optBoolean("disabled", false);
            user.points = o.optInt("points", 0);
            user.recentPoints = o.optInt("recentPoints", 0);
            user.balance = o.optInt("balance", 0);
            user.impressions = o.optInt("impressions", 0);
            user.impressionsToday = o.optInt("impressionsToday", 0);
            user.avatarPath = o.optString("avatarPath", "");
            user.data = o.optJSONObject("data") != null ? o.getJSONObject("data") : new JSONObject();
            JSONArray devices = o.optJSONArray("devices");
            for (int d = 0; devices != null && d < devices.length(); d++) {
                user.devices.add(devices.getInt(d));
            }
            JSONObject backlog = o.optJSONObject("backlog");
            if (backlog != null) {
                for (String key : backlog.keySet()) {
                    user.backlog.put(Integer.parseInt(key), backlog.getString(key));
                }
            }
            user.token = newToken();
            users.put(user.id, user);
        }
        JSONArray it = seed.getJSONArray("items");
        for (int i = 0; i < it.length(); i++) {
            JSONObject o = it.getJSONObject(i);
            Item item = new Item();
            item.id = o.getInt("id");
            item.name = o.getString("name");
            item.type = o.getString("type");
            item.image = o.optString("image", "");
            item.score = o.optDouble("score", 0);
            item.oldScore = o.optDouble("oldScore", item.score);
            item.scoreChangedDaysAgo = o.optInt("scoreChangedDaysAgo", 365);
            // Release dates are kept as offsets from today, so the seed stays current.
            if (o.has("releaseInDays")) {
                item.releaseDate = today.plusDays(o.getInt("releaseInDays")).toString();
            }
            JSONArray platforms = o.optJSONArray("platforms");
            for (int p = 0; platforms != null && p < platforms.length(); p++) {
                item.platforms.add(platforms.getInt(p));
            }
            items.put(item.id, item);
        }
        copy(seed.optJSONArray("posts"), posts);
        copy(seed.optJSONArray("contests"), contests);
        copy(seed.optJSONArray("notifications"), notifications);
        JSONObject families = seed.optJSONObject("tagFamilies");
        if (families != null) {
            for (String key : families.keySet()) {
                tagFamilies.put(key, families.get(key));
            }
        }
    }

    private static void copy(JSONArray from, JSONArray to) {
        for (int i = 0; from != null && i < from.length(); i++) {
            to.put(from.get(i));
        }
    }

    public String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The user whose id and token match, or null. */
    public User authenticate(String userId, String token) {
        if (userId == null || token == null) {
            return null;
        }
        try {
            User user = users.get(Integer.parseInt(userId.trim()));
            return user != null && !user.disabled && user.token.equals(token) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public User byName(String name) {
        for (User user : users.values()) {
            if (user.username.equalsIgnoreCase(name) || (!user.email.isEmpty() && user.email.equalsIgnoreCase(name))) {
                return user;
            }
        }
        return null;
    }

    /** Whether the item is released after today (an upcoming release). */
    public boolean upcoming(Item item) {
        return item.releaseDate != null && LocalDate.parse(item.releaseDate).isAfter(today);
    }
}
