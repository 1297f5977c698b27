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
        /** Views of the user's posts per day (yyyy-MM-dd), oldest first; the last day is today. */
        public Map<String, Integer> hits = new LinkedHashMap<>();
        public String avatarPath;
        public JSONObject data = new JSONObject();
        public List<Integer> devices = new ArrayList<>();
        /** Backlog entries: item id to status. */
        public Map<Integer, String> backlog = new LinkedHashMap<>();
        public boolean notificationSettingsSeen;
        public int failedLogins;
        public String resetKey;
        /** The push token the app last registered for this user. */
        public String pushToken;
        /** An admin may switch to other accounts (admin/user/alts.php). */
        public boolean admin;
        /** Ids of the users this one follows. */
        public List<Integer> following = new ArrayList<>();
        /** Linked accounts: a YouTube channel id, a Twitch channel {channelId, name}; null when not linked. */
        public String ytLink;
        public JSONObject twitchLink;
        /** Settings: private (backlog), regions (release regions, lower case), notify (statuses whose posts notify),
         *  disabled ({nType: [statuses]}), emailForward, weeklyDigest, appForward, appNotifications. */
        public JSONObject settings = new JSONObject();
    }

    /** A user's ranked list: item ids in rank order, each rank's caption, and votes (user id to +1 or -1). */
    public static final class RankedList {
        public int id;
        public int userId;
        public String name;
        public String nameKey;
        public String description = "";
        public String created;
        public String modified;
        public List<Integer> items = new ArrayList<>();
        public List<String> captions = new ArrayList<>();
        public Map<Integer, Integer> votes = new LinkedHashMap<>();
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
        /** A game's details by id: publisher, developer, na/eu/jpLocalizerItemId; website, demoPath, esrb. */
        public JSONObject gameData = new JSONObject();
        /** Per-region release dates: consoleId, region, release (yyyy-MM-dd). */
        public JSONArray releases = new JSONArray();
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final JSONArray posts = new JSONArray();
    public final JSONArray contests = new JSONArray();
    public final JSONObject tagFamilies = new JSONObject();
    public final JSONArray notifications = new JSONArray();
    /** Users' ranked lists by id. */
    public final Map<Integer, RankedList> lists = new LinkedHashMap<>();
    /** Users' descriptions of items: id, itemId, userId, text, score. */
    public final JSONArray descriptions = new JSONArray();
    /** Contest categories: id, contestId, name, description, userId, nominations {itemId: score}, votes {"userId:itemId": 1 or -1}. */
    public final JSONArray contestCategories = new JSONArray();
    /** Comments of every thread (thread, commentId, userId, text, parent path, up, down, timestamp). */
    public final JSONArray comments = new JSONArray();
    /** Reports users sent (reason, type, entryId, userId). */
    public final JSONArray reports = new JSONArray();
    /** Post drafts kept on the server (id, userId, title, itemId, url, description, posted). */
    public final JSONArray drafts = new JSONArray();
    /** Linked pages the server knows, as the post composer's link fill reads them: url, title, description, images. */
    public final JSONArray links = new JSONArray();
    /** Images uploaded through ajaxUpload.php (path, name, userId, size of the data). */
    public final JSONArray uploads = new JSONArray();
    /** Every path served, in order. */
    public final List<String> requests = new ArrayList<>();
    /** Mail the server sent: one object per message (to, subject, body). */
    public final List<JSONObject> outbox = new ArrayList<>();
    /** Messages sent to the admins (contact.php) and direct-message replies (dm/send.php): userId, message... */
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> directMessages = new ArrayList<>();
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
            user.admin = o.optBoolean("admin", false);
            JSONArray following = o.optJSONArray("following");
            for (int f = 0; following != null && f < following.length(); f++) {
                user.following.add(following.getInt(f));
            }
            user.points = o.optInt("points", 0);
            user.recentPoints = o.optInt("recentPoints", 0);
            user.balance = o.optInt("balance", 0);
            user.impressions = o.optInt("impressions", 0);
            // Daily views are kept as a list ending today, so the seed stays current.
            JSONArray hits = o.optJSONArray("hitsByDay");
            for (int d = 0; hits != null && d < hits.length(); d++) {
                user.hits.put(today.minusDays(hits.length() - 1 - d).toString(), hits.getInt(d));
            }
            user.impressionsToday = user.hits.getOrDefault(today.toString(), o.optInt("impressionsToday", 0));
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
            user.settings = o.optJSONObject("settings") != null ? o.getJSONObject("settings") : new JSONObject();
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
            item.gameData = o.optJSONObject("gameData") != null ? o.getJSONObject("gameData") : new JSONObject();
            item.releases = o.optJSONArray("releases") != null ? o.getJSONArray("releases") : new JSONArray();
            // A game seeded without per-region dates is out in North America on each of its platforms that day.
            for (int p = 0; !o.has("releases") && item.type.equals("game") && item.releaseDate != null && p < item.platforms.size(); p++) {
                item.releases.put(new JSONObject().put("consoleId", item.platforms.get(p)).put("region", "na").put("release", item.releaseDate));
            }
            items.put(item.id, item);
        }
        JSONArray rl = seed.optJSONArray("lists");
        for (int i = 0; rl != null && i < rl.length(); i++) {
            JSONObject o = rl.getJSONObject(i);
            RankedList list = new RankedList();
            list.id = o.getInt("id");
            list.userId = o.getInt("userId");
            list.name = o.getString("name");
            list.nameKey = o.getString("nameKey");
            list.description = o.optString("description", "");
            list.created = o.getString("created");
            list.modified = o.optString("modified", list.created);
            JSONArray entries = o.optJSONArray("items");
            for (int e = 0; entries != null && e < entries.length(); e++) {
                list.items.add(entries.getJSONObject(e).getInt("itemId"));
                list.captions.add(entries.getJSONObject(e).optString("caption", ""));
            }
            JSONObject votes = o.optJSONObject("votes");
            for (String key : votes == null ? new java.util.HashSet<String>() : votes.keySet()) {
                list.votes.put(Integer.parseInt(key), votes.getInt(key));
            }
            lists.put(list.id, list);
        }
        copy(seed.optJSONArray("posts"), posts);
        copy(seed.optJSONArray("contests"), contests);
        copy(seed.optJSONArray("notifications"), notifications);
        copy(seed.optJSONArray("descriptions"), descriptions);
        copy(seed.optJSONArray("contestCategories"), contestCategories);
        copy(seed.optJSONArray("comments"), comments);
        copy(seed.optJSONArray("links"), links);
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

    /** A game's details as item/get.php answers them: the stored ids and texts, with each named item's name. */
    public JSONObject gameDataOf(Item item) {
        JSONObject out = new JSONObject(item.gameData.toString());
        String[][] named = {{"publisher", "publisherName"}, {"developer", "developerName"}, {"naLocalizerItemId", "naLocalizerName"},
                {"euLocalizerItemId", "euLocalizerName"}, {"jpLocalizerItemId", "jpLocalizerName"}};
        for (String[] pair : named) {
            Item other = items.get(out.optInt(pair[0], -1));
            out.put(pair[1], other == null ? JSONObject.NULL : other.name);
        }
        for (String text : new String[] {"website", "demoPath"}) {
            out.put(text, out.optString(text, ""));
        }
        return out;
    }

    /** Whether the item is released after today (an upcoming release). */
    public boolean upcoming(Item item) {
        return item.releaseDate != null && LocalDate.parse(item.releaseDate).isAfter(today);
    }
}
