package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Endpoints of landing screen's drawer, notifications, push, onboarding, release timeline, FAQ and deep links. */
final class NavigationEndpoints {

    /** Releases a page of item/releases/timeline.php holds (pages count from 0). */
    static final int RELEASES_PER_PAGE = 2;
    /** Notifications a page of user/notifications/get.php holds (pages count from 0). */
    static final int NOTIFICATIONS_PER_PAGE = 3;

    private NavigationEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.on("notifications/registerAndroidToken.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String token = request.param("token", "").trim();
            if (token.isEmpty()) {
                return new JSONObject().put("status", "false").put("errorMessage", "No token given.");
            }
            request.user.pushToken = token;
            return new JSONObject().put("status", "true");
        });
        server.on("contact.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String message = request.param("message", "").trim();
            if (message.isEmpty()) {
                return new JSONObject().put("status", "false").put("errors", new JSONArray().put("Write a message first."));
            }
            state.feedback.add(new JSONObject().put("userId", request.user.id).put("message", message));
            return new JSONObject().put("status", "true");
        });
        server.on("item/releases/timeline.php", request -> {
            String type = request.param("type", "");
            if (!type.isEmpty() && request.user == null) {
                return requireLogin();
            }
            LocalDate from = state.today;
            try {
                from = LocalDate.parse(request.param("date", state.today.toString()));
            } catch (Exception e) {
                // an unreadable date counts from today
            }
            List<State.Item> releases = new ArrayList<>();
            for (State.Item item : state.items.values()) {
                if (!"game".equals(item.type) || item.releaseDate == null || LocalDate.parse(item.releaseDate).isBefore(from)) {
                    continue;
                }
                if (type.equals("platforms") && item.platforms.stream().noneMatch(request.user.devices::contains)) {
                    continue;
                }
                if (type.equals("backlog") && !request.user.backlog.containsKey(item.id)) {
                    continue;
                }
                releases.add(item);
            }
            releases.sort(Comparator.comparing((State.Item i) -> i.releaseDate).thenComparingInt(i -> i.id));
            int page = Math.max(0, request.intParam("pageNo", 0));
            int start = Math.min(page * RELEASES_PER_PAGE, releases.size());
            JSONArray items = new JSONArray();
            for (State.Item item : releases.subList(start, Math.min(start + RELEASES_PER_PAGE, releases.size()))) {
                // One line per release of the game: its platform and region.
                List<String> consoles = new ArrayList<>();
                List<String> regions = new ArrayList<>();
                for (int r = 0; r < item.releases.length(); r++) {
                    State.Item console = state.items.get(item.releases.getJSONObject(r).getInt("consoleId"));
                    if (console != null) {
                        consoles.add(console.name);
                        regions.add(item.releases.getJSONObject(r).getString("region"));
                    }
                }
                // The item card reads the score as an object at the top and as a number under data.
                items.put(new JSONObject().put("released", item.releaseDate).put("itemId", String.valueOf(item.id)).put("itemName", item.name)
                        .put("metaScore", new JSONObject().put("score", String.valueOf(item.score)))
                        .put("consoleNames", String.join(",", consoles)).put("regions", String.join(",", regions))
                        .put("data", ItemEndpoints.card(server.itemData, item)));
            }
            return new JSONObject().put("pageNo", page).put("total", releases.size()).put("items", items);
        });
        server.on("user/notifications/get.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            List<JSONObject> mine = mine(state, request.user);
            int page = Math.max(0, request.intParam("pageNo", 0));
            int start = Math.min(page * NOTIFICATIONS_PER_PAGE, mine.size());
            JSONArray rows = new JSONArray();
            for (JSONObject n : mine.subList(start, Math.min(start + NOTIFICATIONS_PER_PAGE, mine.size()))) {
                String type = n.optString("type");
                rows.put(new JSONObject().put("id", String.valueOf(n.getInt("id"))).put("type", type)
                        .put("title", n.optString("title", type)).put("text", n.optString("text"))
                        .put("url", n.optString("url", "")).put("auxId", n.optString("auxId", "0"))
                        .put("senderId", n.optString("senderId", "0")).put("senderName", n.optString("senderName", "null"))
                        .put("posterAvatar", n.optString("posterAvatar", "")).put("timestamp", n.optString("timestamp", HomeEndpoints.now()))
                        .put("viewed", n.optBoolean("read") ? "1" : "0"));
                n.put("read", true);
            }
            return new JSONObject().put("serverTime", HomeEndpoints.now()).put("notifications", rows);
        });
        server.on("NotificationDelete.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            if (!request.flag("all")) {
                return new JSONObject().put("status", "false").put("errorMessage", "Nothing to remove.");
            }
            for (int i = state.notifications.length() - 1; i >= 0; i--) {
                if (state.notifications.getJSONObject(i).getInt("userId") == request.user.id) {
                    state.notifications.remove(i);
                }
            }
            return new JSONObject().put("status", "true");
        });
        server.on("dm/send.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String message = request.param("message", "").trim();
            JSONObject original = null;
            for (JSONObject n : mine(state, request.user)) {
                if ("directMessage".equals(n.optString("type")) && n.optString("auxId").equals(request.param("messageId", ""))) {
                    original = n;
                }
            }
            if (original == null || message.isEmpty()) {
                return new JSONObject().put("status", "false").put("errorMessage", original == null ? "No such message." : "Write a message first.");
            }
            state.directMessages.add(new JSONObject().put("from", request.user.id).put("to", Integer.parseInt(original.getString("senderId")))
                    .put("replyTo", original.getString("auxId")).put("message", message));
            return new JSONObject().put("status", "true");
        });
        server.on("item/lookup.php", request -> {
            String key = request.param("key", "");
            String type = request.param("bType", "");
            for (State.Item item : state.items.values()) {
                if (HomeEndpoints.slug(item.name).equals(key) && (type.isEmpty() || type.startsWith(item.type))) {
                    return new JSONObject().put("data", String.valueOf(item.id));
                }
            }
            return new JSONObject().put("status", "false").put("errorMessage", "No item by that address.");
        });
    }

    /** The user's notifications, newest first. */
    static List<JSONObject> mine(State state, State.User user) {
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < state.notifications.length(); i++) {
            JSONObject n = state.notifications.getJSONObject(i);
            if (n.getInt("userId") == user.id) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparingInt((JSONObject n) -> -n.getInt("id")));
        return mine;
    }

    private static JSONObject requireLogin() {
        return new JSONObject().put("requireLogin", true).put("status", "false");
    }
}
