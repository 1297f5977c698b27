/*
 * Passes to server.on one handler for each landing-screen endpoint, and each handler builds its
 * JSONObject reply from the shared State and the request's user and parameters. Counts and lists
 * are recomputed from State on every call. Of these handlers, only app/feature/check.php changes
 * State, by setting the user's notificationSettingsSeen. leaderboard ranks enabled users by their
 * recent points. browsePosts filters the posts, sorts them and returns one page of POSTS_PER_PAGE
 * rows, each joined with its author's and item's fields.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * What the landing screen and its drawer load at start: time, the active contest, release counts,
 * score changes, the leaderboard, tag families, the feature nudge, the post list, the wallet, the
 * unread count and a profile.
 */
final class HomeEndpoints {

    /** Posts a page of post/browse.php holds. */
    static final int POSTS_PER_PAGE = 20;

    private HomeEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.on("time.php", request -> new JSONObject().put("unix", System.currentTimeMillis() / 1000));
        server.on("contest/active.php", request -> {
            JSONArray active = new JSONArray();
            for (int i = 0; i < state.contests.length(); i++) {
                JSONObject contest = state.contests.getJSONObject(i);
                if (contest.optBoolean("active")) {
                    active.put(new JSONObject().put("id", contest.getInt("id")).put("name", contest.getString("name")));
                }
            }
            return new JSONObject().put("items", active);
        });
        server.on("item/releases/counts.php", request -> {
            int total = 0, platforms = 0, backlog = 0;
            for (State.Item item : state.items.values()) {
                if (!"game".equals(item.type) || !state.upcoming(item)) {
                    continue;
                }
                total++;
                if (request.user != null && item.platforms.stream().anyMatch(request.user.devices::contains)) {
                    platforms++;
                }
                if (request.user != null && request.user.backlog.containsKey(item.id)) {
                    backlog++;
                }
            }
            // Negative counts are status codes: -1 no user, -2 nothing set up yet.
            if (request.user == null) {
                platforms = -1;
                backlog = -1;
            } else {
                if (request.user.devices.isEmpty()) {
                    platforms = -2;
                }
                if (request.user.backlog.isEmpty()) {
                    backlog = -2;
                }
            }
            return new JSONObject().put("total", total).put("platforms", platforms).put("backlog", backlog);
        });
        server.on("item/score/changed.php", request -> {
            int days = request.intParam("days", 5);
            int limit = request.intParam("limit", 15);
            List<State.Item> changed = new ArrayList<>();
            for (State.Item item : state.items.values()) {
                if (item.scoreChangedDaysAgo <= days && item.score != item.oldScore) {
                    changed.add(item);
                }
            }
            changed.sort(Comparator.comparingDouble((State.Item i) -> -Math.abs(i.score - i.oldScore)));
            JSONArray items = new JSONArray();
            for (State.Item item : changed.subList(0, Math.min(limit, changed.size()))) {
                items.put(new JSONObject().put("itemId", String.valueOf(item.id)).put("name", item.name)
                        .put("currentScore", item.score).put("oldScore", item.oldScore));
            }
            return new JSONObject().put("items", items);
        });
        server.on("user/leaderboard/get.php", request -> {
            List<State.User> ranked = leaderboard(state);
            JSONArray users = new JSONArray();
            for (State.User user : ranked.subList(0, Math.min(request.intParam("limit", 15), ranked.size()))) {
                users.put(new JSONObject().put("userId", String.valueOf(user.id)).put("name", user.username)
                        .put("avatarPath", user.avatarPath).put("points", user.recentPoints));
            }
            return new JSONObject().put("users", users);
        });
        server.on("post/tags/families.php", request -> new JSONObject().put("items", state.tagFamilies));
        server.on("app/feature/check.php", request -> {
            if (request.user == null || request.user.notificationSettingsSeen) {
                return new JSONObject();
            }
            request.user.notificationSettingsSeen = true;
            return new JSONObject().put("action", "notificationSettings").put("title", "Notifications")
                    .put("message", "Choose which notifications you get.");
        });
        server.on("post/browse.php", request -> browsePosts(state, request));
        server.on("user/wad/balance.php", request -> request.user == null
                ? new JSONObject().put("requireLogin", true).put("status", "false")
                : new JSONObject().put("balance", request.user.balance));
        server.on("user/notifications/newCount.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("count", 0);
            }
            int lastId = request.intParam("lastId", 0);
            int count = 0;
            for (int i = 0; i < state.notifications.length(); i++) {
                JSONObject n = state.notifications.getJSONObject(i);
                if (n.getInt("userId") == request.user.id && n.getInt("id") > lastId) {
                    count++;
                }
            }
            return new JSONObject().put("count", count);
        });
        server.on("user/profile/get.php", request -> {
            State.User user = ProfileEndpoints.find(state, request.param("user", ""));
            if (user == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No user by that name.");
            }
            JSONObject reply = new JSONObject().put("username", user.username).put("userId", String.valueOf(user.id))
                    .put("status", "true").put("data", user.data).put("avatarPath", user.avatarPath);
            if (request.flag("ytLink") && user.ytLink != null) {
                reply.put("ytLink", user.ytLink);
            }
            if (request.flag("twitchLink") && user.twitchLink != null) {
                reply.put("twitchLink", user.twitchLink);
            }
            if (request.flag("stats")) {
                int pos = leaderboard(state).indexOf(user) + 1;
                reply.put("points", new JSONObject().put("existing", user.points).put("recent", user.recentPoints))
                        .put("hits", new JSONObject().put("impressions", user.impressions)
                                .put("today", new JSONObject().put("impressions", user.impressionsToday)))
                        .put("rank", new JSONObject().put("pos", user.recentPoints > 0 ? (Object) pos : "unranked"));
            }
            return reply;
        });
    }

    /** Users with points, most recent points first. */
    static List<State.User> leaderboard(State state) {
        List<State.User> ranked = new ArrayList<>();
        for (State.User user : state.users.values()) {
            if (user.recentPoints > 0 && !user.disabled) {
                ranked.add(user);
            }
        }
        ranked.sort(Comparator.comparingInt((State.User u) -> -u.recentPoints));
        return ranked;
    }

    static JSONObject browsePosts(State state, StandInServer.Request request) {
        List<JSONObject> matching = new ArrayList<>();
        String query = request.param("q", "").toLowerCase(Locale.ROOT);
        String itemId = request.param("itemId");
        String userId = request.param("userId");
        // A profile names its user by name or by id.
        if (userId != null && !userId.isEmpty() && ProfileEndpoints.find(state, userId) != null) {
            userId = String.valueOf(ProfileEndpoints.find(state, userId).id);
        }
        String tags = request.param("tags");
        String tagName = request.param("tagName");
        String types = request.param("postType");
        State.User me = request.user;
        for (int i = 0; i < state.posts.length(); i++) {
            JSONObject post = state.posts.getJSONObject(i);
            State.Item item = state.items.get(Integer.parseInt(post.getString("itemId")));
            if (itemId != null && !itemId.isEmpty() && !itemId.equals(post.optString("itemId"))) {
                continue;
            }
            if (userId != null && !userId.isEmpty() && !userId.equals(post.optString("userId"))) {
                continue;
            }
            if (!query.isEmpty() && !(post.optString("title") + " " + post.optString("reviewText")).toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            if (tags != null && tags.startsWith("[") && new JSONArray(tags).length() > 0
                    && !anyIn(new JSONArray(tags), post.optJSONArray("tags"))) {
                continue;
            }
            if (types != null && types.startsWith("[") && new JSONArray(types).length() > 0
                    && !anyIn(new JSONArray(types), new JSONArray().put(post.optString("reviewType")))) {
                continue;
            }
            if (request.flag("discussions") && post.optInt("commentCount") == 0) {
                continue;
            }
            // post/tags/browse.php's tag, and the user's own filters: games in the backlog, on the user's platforms, followed authors.
            if (tagName != null && !PostEndpoints.hasTag(post, tagName)
                    || request.flag("backlog") && (me == null || item == null || !me.backlog.containsKey(item.id))
                    || request.flag("platforms") && (me == null || item == null
                            || !me.devices.contains(item.id) && item.platforms.stream().noneMatch(me.devices::contains))
                    || request.flag("followed") && (me == null || !me.following.contains(Integer.parseInt(post.getString("userId"))))) {
                continue;
            }
            matching.add(post);
        }
        // Newest first; trending by reactions and comments, discussion by comments, relevant by the query in the title.
        Comparator<JSONObject> order = Comparator.comparing((JSONObject p) -> p.optString("posted")).reversed();
        switch (request.param("sort", "")) {
            case "trending":
                order = Comparator.comparingInt((JSONObject p) -> -(p.optInt("commentCount")
                        + (p.optJSONObject("reactions") == null ? 0 : p.getJSONObject("reactions").length()))).thenComparing(order);
                break;
            case "discussion":
                order = Comparator.comparingInt((JSONObject p) -> -p.optInt("commentCount")).thenComparing(order);
                break;
            case "relevant":
                order = Comparator.comparing((JSONObject p) -> !p.optString("title").toLowerCase(Locale.ROOT).contains(query)).thenComparing(order);
                break;
        }
        matching.sort(order);
        int page = Math.max(1, request.intParam("pageNo", 1));
        int from = Math.min((page - 1) * POSTS_PER_PAGE, matching.size());
        JSONArray items = new JSONArray();
        for (JSONObject post : matching.subList(from, Math.min(from + POSTS_PER_PAGE, matching.size()))) {
            JSONObject row = new JSONObject(post.toString());
            State.User author = state.users.get(Integer.parseInt(post.getString("userId")));
            row.put("username", author == null ? "" : author.username);
            State.Item item = state.items.get(Integer.parseInt(post.getString("itemId")));
            row.put("typeUrl", item == null ? "game" : item.type).put("itemKey", slug(post.optString("name")))
                    .put("titleKey", slug(post.optString("title")));
            // The post's item's score, which the list compares a post's reactions with.
            if (item != null) {
                row.put("metaScore", new JSONObject().put("score", item.score));
            }
            if (author != null && !author.avatarPath.isEmpty()) {
                row.put("avatarPath", author.avatarPath);
            }
            items.put(row);
        }
        return new JSONObject().put("serverTime", now()).put("total", matching.size()).put("items", items);
    }

    /** The server's clock as the app parses it. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date());
    }

    /** A name as it stands in an address: lower case, words joined by dashes. */
    static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    private static boolean anyIn(JSONArray wanted, JSONArray have) {
        for (int i = 0; have != null && i < have.length(); i++) {
            for (int j = 0; j < wanted.length(); j++) {
                if (wanted.optString(j).equalsIgnoreCase(have.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
