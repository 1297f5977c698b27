package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/** Endpoints of profiles, follows, leaderboards, devices and the admin account switch. */
final class ProfileEndpoints {

    /** Where uploaded profile images are served from. */
    static final String UPLOADS = "https://cdn.mediahost.example/profile/";

    /** Profile fields as profile/save.php numbers them and user/profile/get.php names them. */
    static final String[][] FIELDS = {
            {"i1", "Title"}, {"i3", "About Me"}, {"i231", "Disclosures"}, {"i240", "Twitch Description"},
            {"i237", "YouTube Description"}, {"i233", "Twitter"}, {"i226", "Xbox Live ID"},
            {"i229", "Playstation Network ID"}, {"i230", "Miiverse"}, {"i4", "First Gaming Device"}};

    /** The fields the profile tab lists, with their kind. */
    static final String[][] INFO_FIELDS = {
            {"First Gaming Device", "text"}, {"Twitter", "text"}, {"Xbox Live ID", "text"},
            {"Playstation Network ID", "text"}, {"Miiverse", "text"}, {"YouTube Description", "bbcode"},
            {"Twitch Description", "bbcode"}};

    /** Stand-in for the video sites' channel directories the link searches ask: id, name, description. */
    static final String[][] YOUTUBE_CHANNELS = {
            {"UC-cartridge-cave", "Cartridge Cave", "Retro collecting every week."},
            {"UC-speedrun-lab", "Speedrun Lab", "Routes, splits and world records."}};
    static final String[][] TWITCH_CHANNELS = {
            {"4711", "retrocollector", "Live unboxings of old games."},
            {"4712", "speedrunlive", "Speedruns every night."}};

    /** Points a level takes. */
    static final int POINTS_PER_LEVEL = 500;

    private ProfileEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.on("admin/user/alts.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            if (!request.user.admin) {
                return new JSONObject().put("status", "false").put("errorMessage", "Only an admin can switch accounts.");
            }
            // An admin may act as any other active account.
            JSONArray users = new JSONArray();
            for (State.User user : state.users.values()) {
                if (user != request.user && !user.disabled) {
                    users.put(new JSONObject().put("name", user.username).put("uid", String.valueOf(user.id)).put("token", user.token));
                }
            }
            return new JSONObject().put("users", users);
        });
        server.on("user/data.php", request -> {
            State.User user = find(state, request.param("userId"));
            if (user == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such user.");
            }
            int inLevel = user.points % POINTS_PER_LEVEL;
            return new JSONObject().put("avatar", user.avatarPath)
                    .put("userLevel", new JSONObject().put("level", user.points / POINTS_PER_LEVEL + 1)
                            .put("exp", user.points).put("expToNext", POINTS_PER_LEVEL - inLevel)
                            .put("levelPercent", inLevel * 100.0 / POINTS_PER_LEVEL));
        });
        server.on("user/follow/get.php", request -> {
            State.User user = find(state, request.param("id"));
            // A guest sees the button as "Follow"; following asks for a login.
            boolean following = request.user != null && user != null && request.user.following.contains(user.id);
            return new JSONObject().put("currentUserSubscription", following ? "follow" : "none");
        });
        server.on("user/follow/toggle.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            State.User user = find(state, request.param("id"));
            if (user == null || user == request.user) {
                return new JSONObject().put("status", "false").put("errorMessage", "You can't follow that user.");
            }
            boolean following = !request.user.following.remove((Integer) user.id);
            if (following) {
                request.user.following.add(user.id);
            }
            return new JSONObject().put("currentUserSubscription", following ? "follow" : "none");
        });
        server.on("user/follow/followed.php", request -> {
            State.User user = find(state, request.param("userId"));
            List<State.User> found = new ArrayList<>();
            for (State.User other : state.users.values()) {
                if (user != null && user.following.contains(other.id) && !other.disabled) {
                    found.add(other);
                }
            }
            return userRows(found, request.user);
        });
        server.on("user/follow/following.php", request -> {
            State.User user = find(state, request.param("userId"));
            List<State.User> found = new ArrayList<>();
            for (State.User other : state.users.values()) {
                if (user != null && other.following.contains(user.id) && !other.disabled) {
                    found.add(other);
                }
            }
            return userRows(found, request.user);
        });
        server.on("user/achievements/get.php", request -> {
            State.User user = find(state, request.param("userId"));
            if (user == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such user.");
            }
            int posts = 0;
            for (int i = 0; i < state.posts.length(); i++) {
                if (String.valueOf(user.id).equals(state.posts.getJSONObject(i).optString("userId"))) {
                    posts++;
                }
            }
            int followers = 0;
            for (State.User other : state.users.values()) {
                if (other.following.contains(user.id)) {
                    followers++;
                }
            }
            // Families in order, each with rising targets: an entry is awarded once its value reaches the target.
            JSONArray achievements = new JSONArray();
            achievement(achievements, 1, "Point Collector", "Earn %d points.", user.points, 100, 1000, 5000);
            achievement(achievements, 2, "Writer", "Write %d posts.", posts, 1, 5, 10);
            achievement(achievements, 3, "Followed", "Be followed by %d users.", followers, 1, 10);
            return new JSONObject().put("achievements", achievements);
        });
        server.on("comments/user.php", request -> {
            State.User user = find(state, request.param("user"));
            JSONArray comments = new JSONArray();
            for (int i = 0; user != null && i < state.comments.length(); i++) {
                JSONObject c = state.comments.getJSONObject(i);
                if (String.valueOf(user.id).equals(c.optString("userId"))) {
                    comments.put(PostEndpoints.comment(state, c));
                }
            }
            return new JSONObject().put("comments", comments).put("count", comments.length())
                    .put("perPage", Math.max(1, comments.length())).put("serverTime", HomeEndpoints.now());
        });
        server.on("user/profile/getFields.php", request -> {
            State.User user = find(state, request.param("user"));
            if (user == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such user.");
            }
            JSONArray fields = new JSONArray();
            for (String[] field : INFO_FIELDS) {
                fields.put(new JSONObject().put("name", field[0]).put("type", field[1]).put("value", user.data.optString(field[0], "")));
            }
            return new JSONObject().put("fields", fields);
        });
        server.on("profile/save.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            State.User user = request.user;
            String email = request.param("email", user.email).trim();
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return new JSONObject().put("status", "false").put("errors", new JSONArray().put("That e-mail address is not valid."));
            }
            user.email = email;
            for (String[] field : FIELDS) {
                String value = request.param(field[0]);
                if (value != null) {
                    user.data.put(field[1], value);
                }
            }
            JSONObject files = request.body.optJSONObject("files");
            if (files != null && files.has("201")) {
                user.avatarPath = upload(user, "avatar", files.getJSONObject("201"));
            }
            if (files != null && files.has("234")) {
                user.data.put("Header Image", upload(user, "header", files.getJSONObject("234")));
            }
            return new JSONObject().put("status", "true");
        });
        server.on("user/link/youtubeBySearch.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONArray channels = new JSONArray();
            for (String[] channel : matching(YOUTUBE_CHANNELS, request.param("q", ""))) {
                channels.put(new JSONObject().put("channelId", channel[0]).put("title", channel[1])
                        .put("description", channel[2]).put("thumbnail", UPLOADS + "yt/" + channel[0] + ".jpg"));
            }
            return new JSONObject().put("channels", channels);
        });
        server.on("user/link/youtubeByUsername.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String id = request.param("ytUsername", "");
            for (String[] channel : YOUTUBE_CHANNELS) {
                if (channel[0].equals(id)) {
                    request.user.ytLink = id;
                    return new JSONObject().put("status", "true").put("ytLink", id);
                }
            }
            return new JSONObject().put("status", "false").put("errorMessage", "No YouTube channel " + id + ".");
        });
        server.on("user/link/twitchBySearch.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONArray channels = new JSONArray();
            for (String[] channel : matching(TWITCH_CHANNELS, request.param("q", ""))) {
                channels.put(new JSONObject().put("_id", channel[0]).put("name", channel[1])
                        .put("description", channel[2]).put("logo", UPLOADS + "twitch/" + channel[0] + ".png"));
            }
            return new JSONObject().put("channels", channels);
        });
        server.on("user/link/twitch.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String name = request.param("twitchName", "");
            for (String[] channel : TWITCH_CHANNELS) {
                if (channel[1].equalsIgnoreCase(name)) {
                    request.user.twitchLink = new JSONObject().put("channelId", channel[0]).put("name", channel[1]);
                    if (request.flag("importBio")) {
                        request.user.data.put("Twitch Description", channel[2]);
                    }
                    return new JSONObject().put("status", "true");
                }
            }
            return new JSONObject().put("status", "false").put("errorMessage", "No Twitch channel " + name + ".");
        });
        server.on("user/stats/postHitsHistory.php", request -> {
            State.User user = find(state, request.param("userId"));
            if (user == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such user.");
            }
            // The running total at the end of each stored day; the last one is today's, all the views.
            int total = user.impressions - user.hits.values().stream().mapToInt(Integer::intValue).sum();
            JSONArray history = new JSONArray();
            for (java.util.Map.Entry<String, Integer> day : user.hits.entrySet()) {
                total += day.getValue();
                history.put(new JSONObject().put("date", day.getKey()).put("total", total));
            }
            return new JSONObject().put("total", history.length()).put("history", history);
        });
        server.on("console/getUser.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONArray consoles = new JSONArray();
            for (State.Item item : state.items.values()) {
                if ("platform".equals(item.type)) {
                    consoles.put(new JSONObject().put("name", item.name).put("consoleItemId", String.valueOf(item.id))
                            .put("image", item.image)
                            .put("userId", request.user.devices.contains(item.id) ? String.valueOf(request.user.id) : "null"));
                }
            }
            return new JSONObject().put("consoles", consoles);
        });
        server.on("platforms/toggle.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            State.Item item = state.items.get(request.intParam("itemId", -1));
            if (item == null || !"platform".equals(item.type)) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such platform.");
            }
            boolean removed = request.user.devices.remove((Integer) item.id);
            if (!removed) {
                request.user.devices.add(item.id);
            }
            return new JSONObject().put("action", removed ? "remove" : "add");
        });
    }

    /** A user by id or by name (or e-mail), as profile links name them either way; null when none. */
    static State.User find(State state, String nameOrId) {
        if (nameOrId == null || nameOrId.trim().isEmpty()) {
            return null;
        }
        if (nameOrId.trim().matches("\\d+")) {
            return state.users.get(Integer.parseInt(nameOrId.trim()));
        }
        return state.byName(nameOrId.trim());
    }

    /** The users search of item/search/index.php (bType 19): items {name, creatorId, image, currentUserSubscription}. */
    static JSONObject searchUsers(State state, StandInServer.Request request) {
        String q = request.param("q", "").toLowerCase(Locale.ROOT);
        JSONArray items = new JSONArray();
        for (State.User user : state.users.values()) {
            if (!user.disabled && user.username.toLowerCase(Locale.ROOT).contains(q)) {
                boolean following = request.user != null && request.user.following.contains(user.id);
                items.put(new JSONObject().put("name", user.username).put("creatorId", String.valueOf(user.id))
                        .put("image", user.avatarPath).put("currentUserSubscription", following ? "follow" : "none"));
            }
        }
        return new JSONObject().put("items", items).put("total", items.length());
    }

    private static JSONObject userRows(List<State.User> users, State.User viewer) {
        JSONArray rows = new JSONArray();
        for (State.User user : users) {
            boolean following = viewer != null && viewer.following.contains(user.id);
            rows.put(new JSONObject().put("name", user.username).put("userId", String.valueOf(user.id))
                    .put("avatarPath", user.avatarPath).put("currentUserSubscription", following ? "follow" : "none"));
        }
        return new JSONObject().put("users", rows);
    }

    private static void achievement(JSONArray into, int family, String name, String description, int value, int... targets) {
        for (int i = 0; i < targets.length; i++) {
            into.put(new JSONObject().put("family", family).put("name", name + " " + (i + 1))
                    .put("description", String.format(Locale.ROOT, description, targets[i]))
                    .put("value", value).put("target", targets[i]).put("timeAwarded", value >= targets[i] ? 1 : 0));
        }
    }

    private static List<String[]> matching(String[][] channels, String q) {
        List<String[]> found = new ArrayList<>();
        for (String[] channel : channels) {
            if ((channel[1] + " " + channel[2]).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT).trim())) {
                found.add(channel);
            }
        }
        return found;
    }

    /** Takes an uploaded image ({name, type, base64}) and answers the address it is served at. */
    private static String upload(State.User user, String kind, JSONObject file) {
        byte[] bytes = Base64.getMimeDecoder().decode(file.optString("base64", ""));
        return UPLOADS + kind + "-" + user.id + "-" + bytes.length + "." + file.optString("type", "jpg");
    }

    static JSONObject requireLogin() {
        return new JSONObject().put("requireLogin", true).put("status", "false");
    }
}
