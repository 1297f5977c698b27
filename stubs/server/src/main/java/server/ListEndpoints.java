/*
 * Registers JSON handlers on a StandInServer for users' ranked lists, backlog statuses, backlog
 * and notification settings, and account e-mail, each reading or changing the State passed in.
 * Handlers that need a signed-in user return requireLogin() when request.user is null, and
 * rejected requests get status "false" with an errorMessage built by failure(). Lists and items
 * are turned into JSON by listJson and itemJson. The browse and profile routes go through page(),
 * which sorts newest-modified first and returns LISTS_PER_PAGE lists at a time. The import route
 * records per-tag progress in a map local to register, which progress/getMessage.php reads, and
 * calls state.wait between entries.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of user lists, the backlog and the settings. */
final class ListEndpoints {

    /** Lists a page of item/list/browse.php and item/list/viewUser.php holds. */
    static final int LISTS_PER_PAGE = 10;
    /** The statuses an item can have on a backlog. */
    static final List<String> BACKLOG_TYPES = Arrays.asList("following", "playing", "completed", "dropped");
    /** The notification types a backlog status can mute (backlog/settings/notifySet.php). */
    static final List<String> NOTIFICATION_TYPES = Arrays.asList("postComment", "itemRate", "postReact", "itemContestNom", "itemDesc", "listAdd");
    /** Regions a release can be followed in. */
    static final List<String> REGIONS = Arrays.asList("eu", "na", "jp", "ww");

    private ListEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        // Progress of running imports by tag: message and percent.
        Map<String, JSONObject> progress = new HashMap<>();

        // ---- ranked lists ----
        server.on("item/list/userLists.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONArray existing = new JSONArray();
            JSONArray itemOn = new JSONArray();
            int itemId = request.intParam("itemId", -1);
            for (State.RankedList list : state.lists.values()) {
                if (list.userId == request.user.id) {
                    existing.put(listJson(state, list));
                    if (list.items.contains(itemId)) {
                        itemOn.put(list.id);
                    }
                }
            }
            JSONObject reply = new JSONObject().put("existing", existing);
            return itemId < 0 ? reply : reply.put("itemOn", itemOn);
        });
        server.on("item/list/get.php", request -> {
            State.RankedList list = state.lists.get(request.intParam("listId", -1));
            if (list == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "That list could not be found.");
            }
            JSONArray items = new JSONArray();
            for (int rank = 0; rank < list.items.size(); rank++) {
                State.Item item = state.items.get(list.items.get(rank));
                items.put(itemJson(item).put("subText", list.captions.get(rank)).put("rank", rank + 1));
            }
            return new JSONObject().put("items", items);
        });
        // Creates a list from listName alone; with a listId, saves that list whole (order, captions, name, description).
        server.on("pointrev/lists/create.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String name = request.param("listName", "").trim();
            if (request.param("listId") == null) {
                if (name.length() <= 5) {
                    return failure("A list name must be longer than 5 characters.");
                }
                String key = HomeEndpoints.slug(name);
                for (State.RankedList other : state.lists.values()) {
                    if (other.userId == request.user.id && other.nameKey.equals(key)) {
                        return failure("You already have a list by that name.");
                    }
                }
                State.RankedList list = new State.RankedList();
                list.id = state.lists.keySet().stream().max(Integer::compare).orElse(0) + 1;
                list.userId = request.user.id;
                list.name = name;
                list.nameKey = key;
                list.created = HomeEndpoints.now();
                list.modified = list.created;
                state.lists.put(list.id, list);
                return new JSONObject().put("status", "true").put("listData", listJson(state, list));
            }
            State.RankedList list = state.lists.get(request.intParam("listId", -1));
            if (list == null || list.userId != request.user.id) {
                return failure("That list is not yours.");
            }
            JSONArray itemIds = request.body.optJSONArray("itemIds");
            JSONObject captions = request.body.optJSONObject("descriptions");
            List<Integer> items = new ArrayList<>();
            List<String> notes = new ArrayList<>();
            for (int rank = 0; itemIds != null && rank < itemIds.length(); rank++) {
                int itemId = Integer.parseInt(itemIds.get(rank).toString());
                if (!state.items.containsKey(itemId)) {
                    return failure("Unknown item " + itemId + ".");
                }
                if (items.contains(itemId)) {
                    return failure(state.items.get(itemId).name + " is on the list twice.");
                }
                items.add(itemId);
                Object note = captions == null ? null : captions.opt(String.valueOf(rank));
                notes.add(note == null || note == JSONObject.NULL ? "" : note.toString());
            }
            list.items = items;
            list.captions = notes;
            if (!name.isEmpty()) {
                list.name = name;
            }
            list.description = request.param("listDescription", list.description);
            list.modified = HomeEndpoints.now();
            return new JSONObject().put("status", "true").put("listData", listJson(state, list));
        });
        server.on("pointrev/lists/delete.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            State.RankedList list = state.lists.get(request.intParam("listId", -1));
            if (list == null || list.userId != request.user.id) {
                return failure("That list is not yours.");
            }
            state.lists.remove(list.id);
            return new JSONObject().put("status", "true");
        });
        server.on("item/list/browse.php", request -> page(state, request, null));
        server.on("item/list/viewUser.php", request -> {
            // The profile's Lists tab sends the user's name here.
            State.User owner = state.users.get(request.intParam("userId", -1));
            owner = owner != null ? owner : state.byName(request.param("userId", ""));
            if (owner == null) {
                return failure("No user by that id.");
            }
            if (owner.settings.optBoolean("private") && (request.user == null || request.user.id != owner.id)) {
                return new JSONObject().put("lists", new JSONArray());
            }
            return page(state, request, owner);
        });
        server.on("item/list/info.php", request -> {
            State.RankedList list = state.lists.get(request.intParam("listId", -1));
            if (request.param("listId") == null) {
                State.User owner = state.byName(request.param("username", ""));
                for (State.RankedList other : state.lists.values()) {
                    if (owner != null && other.userId == owner.id && other.nameKey.equals(request.param("listKey"))) {
                        list = other;
                    }
                }
            }
            if (list == null) {
                return failure("That list could not be found.");
            }
            State.User owner = state.users.get(list.userId);
            JSONObject info = new JSONObject().put("id", String.valueOf(list.id)).put("userId", String.valueOf(list.userId))
                    .put("name", list.name).put("nameKey", list.nameKey).put("description", list.description)
                    .put("score", score(list)).put("username", owner.username).put("avatarPath", owner.avatarPath);
            JSONArray images = new JSONArray();
            for (int itemId : list.items) {
                State.Item item = state.items.get(itemId);
                if (item.image != null && !item.image.isEmpty()) {
                    images.put(new JSONObject().put("image", item.image));
                }
            }
            return new JSONObject().put("info", info).put("images", images);
        });
        server.on("pointrev/lists/voteUp.php", request -> vote(state, request, 1));
        server.on("pointrev/lists/voteDown.php", request -> vote(state, request, -1));
        server.on("pointrev/lists/quickAdd.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            State.RankedList list = state.lists.get(request.intParam("listId", -1));
            int itemId = request.intParam("itemId", -1);
            if (list == null || list.userId != request.user.id) {
                return failure("That list is not yours.");
            }
            if (!state.items.containsKey(itemId)) {
                return failure("Unknown item.");
            }
            if (list.items.contains(itemId)) {
                return failure("That is on the list already.");
            }
            list.items.add(itemId);
            list.captions.add("");
            list.modified = HomeEndpoints.now();
            return new JSONObject().put("status", "true");
        });

        // ---- backlog ----
        server.on("pointrev/subscriptions/get.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String status = request.user.backlog.get(request.intParam("itemId", -1));
            return new JSONObject().put("backlog", status == null ? "Not On Backlog" : status);
        });
        // type is one of the statuses, or "delete" to take the item off the backlog.
        server.on("pointrev/subscriptions/multi.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            int itemId = request.intParam("itemId", -1);
            String type = request.param("type", "");
            if (!state.items.containsKey(itemId)) {
                return failure("Unknown item.");
            }
            if (type.equals("delete")) {
                if (request.user.backlog.remove(itemId) == null) {
                    return failure("That's not on your backlog.");
                }
                return new JSONObject().put("status", "true");
            }
            if (!BACKLOG_TYPES.contains(type)) {
                return failure("Unknown backlog type " + type + ".");
            }
            request.user.backlog.put(itemId, type);
            return new JSONObject().put("status", "true");
        });
        server.on("item/backlog/settings/get.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject settings = request.user.settings;
            JSONObject backlog = new JSONObject();
            JSONArray notify = settings.optJSONArray("notify");
            for (String type : BACKLOG_TYPES) {
                backlog.put(type, contains(notify, type) ? "1" : "0");
            }
            JSONArray disabled = new JSONArray();
            JSONObject muted = settings.optJSONObject("disabled");
            for (String nType : muted == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(muted.keySet())) {
                disabled.put(new JSONObject().put("nType", nType).put("blTypes", muted.getJSONArray(nType)));
            }
            return new JSONObject().put("privacy", settings.optBoolean("private") ? "private" : "public")
                    .put("regions", new JSONObject().put("regions", regions(settings)))
                    .put("backlog", backlog).put("notificationsDisabled", disabled);
        });
        server.on("backlog/settings/all.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String privacy = request.param("privacy", "");
            if (!privacy.equals("private") && !privacy.equals("public")) {
                return failure("Privacy is private or public.");
            }
            JSONObject settings = request.user.settings;
            settings.put("private", privacy.equals("private"));
            settings.put("regions", regionsFrom(request.body.optJSONObject("region")));
            JSONArray notify = new JSONArray();
            for (String type : BACKLOG_TYPES) {
                if (request.flag("notify" + Character.toUpperCase(type.charAt(0)) + type.substring(1))) {
                    notify.put(type);
                }
            }
            settings.put("notify", notify);
            return new JSONObject().put("status", "true");
        });
        // Mutes (no "enabled") or unmutes one notification type for the items of one backlog status.
        server.on("backlog/settings/notifySet.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String nType = request.param("nType", "");
            String blType = request.param("blType", "");
            if (!NOTIFICATION_TYPES.contains(nType) || !BACKLOG_TYPES.contains(blType)) {
                return failure("Unknown notification " + nType + " / " + blType + ".");
            }
            JSONObject muted = request.user.settings.optJSONObject("disabled");
            if (muted == null) {
                muted = new JSONObject();
                request.user.settings.put("disabled", muted);
            }
            JSONArray types = new JSONArray();
            for (String type : BACKLOG_TYPES) {
                boolean off = type.equals(blType) ? !request.flag("enabled") : contains(muted.optJSONArray(nType), type);
                if (off) {
                    types.put(type);
                }
            }
            muted.put(nType, types);
            return new JSONObject().put("status", "true");
        });
        // Copies another user's backlog into the caller's, one item at a time, reporting progress under tag.
        server.on("backlog/import.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            State.User from = state.byName(request.param("username", "").trim());
            String tag = request.param("tag", "");
            if (from == null || from.id == request.user.id) {
                return failure("No other user by that name.");
            }
            if (from.settings.optBoolean("private")) {
                return failure(from.username + "'s backlog is private.");
            }
            List<Map.Entry<Integer, String>> entries = new ArrayList<>(from.backlog.entrySet());
            int added = 0;
            for (int i = 0; i < entries.size(); i++) {
                Map.Entry<Integer, String> entry = entries.get(i);
                if (!request.user.backlog.containsKey(entry.getKey())) {
                    request.user.backlog.put(entry.getKey(), entry.getValue());
                    added++;
                }
                progress.put(tag, new JSONObject().put("message", "Imported " + (i + 1) + " of " + entries.size() + " games")
                        .put("percent", (i + 1) * 100 / entries.size()));
                // Each game takes a moment; the state's lock is let go meanwhile so progress can be asked.
                state.wait(400);
            }
            return new JSONObject().put("status", "true").put("added", added);
        });
        server.on("progress/getMessage.php", request -> {
            JSONObject now = progress.get(request.param("tag", ""));
            return now != null ? now : new JSONObject().put("message", "Waiting...").put("percent", JSONObject.NULL);
        });

        // ---- settings ----
        server.on("user/notifications/getSettings.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject settings = request.user.settings;
            JSONArray regions = new JSONArray();
            for (int i = 0; i < regions(settings).length(); i++) {
                regions.put(new JSONObject().put("region", regions(settings).getString(i)));
            }
            return new JSONObject().put("email", request.user.email)
                    .put("notifications", new JSONObject().put("enableEmailForwarding", bit(settings, "emailForward"))
                            .put("weeklyDigest", bit(settings, "weeklyDigest")).put("appForward", bit(settings, "appForward")))
                    .put("releases", new JSONObject().put("regions", regions));
        });
        // Saves the keys sent and leaves the others as they were.
        server.on("notifications/saveSettings.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            if (request.param("email") != null && !request.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return failure("That e-mail address is not valid.");
            }
            for (String key : new String[] {"emailForward", "weeklyDigest", "appForward"}) {
                if (request.param(key) != null) {
                    request.user.settings.put(key, request.flag(key));
                }
            }
            if (request.body.optJSONObject("region") != null) {
                request.user.settings.put("regions", regionsFrom(request.body.getJSONObject("region")));
            }
            if (request.param("email") != null) {
                request.user.email = request.param("email");
            }
            return new JSONObject().put("status", "true");
        });
        server.on("AccountChangeEmail.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String email = request.param("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return failure("That e-mail address is not valid.");
            }
            request.user.email = email;
            return new JSONObject().put("status", "true");
        });
        server.on("notifications/appNotifications.php", request -> request.user == null ? requireLogin()
                : new JSONObject().put("enabled", request.user.settings.optBoolean("appNotifications", true)));
        server.on("notifications/appNotificationsSave.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            if (request.param("enabled") == null) {
                return failure("Say whether app notifications are enabled.");
            }
            request.user.settings.put("appNotifications", request.flag("enabled"));
            return new JSONObject().put("status", "true").put("enabled", request.flag("enabled"));
        });
    }

    /** A list as UserList reads it, in its key order. */
    static JSONObject listJson(State state, State.RankedList list) {
        State.User owner = state.users.get(list.userId);
        int up = 0, down = 0;
        for (int vote : list.votes.values()) {
            if (vote > 0) {
                up++;
            } else {
                down++;
            }
        }
        return new JSONObject().put("listId", String.valueOf(list.id)).put("userId", String.valueOf(list.userId))
                .put("name", list.name).put("nameKey", list.nameKey).put("description", list.description)
                .put("created", list.created).put("modified", list.modified).put("username", owner.username)
                .put("avatarPath", owner.avatarPath).put("up", up).put("down", down).put("itemCount", list.items.size());
    }

    /** An item as GameItem reads it. */
    static JSONObject itemJson(State.Item item) {
        return new JSONObject().put("itemId", String.valueOf(item.id)).put("name", item.name).put("typeUrl", item.type)
                .put("itemKey", HomeEndpoints.slug(item.name)).put("image", item.image == null ? "" : item.image)
                .put("metaScore", String.valueOf(item.score));
    }

    static int score(State.RankedList list) {
        return list.votes.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** One page of lists, last modified first, with their first three items; of one owner when given. */
    static JSONObject page(State state, StandInServer.Request request, State.User owner) {
        List<State.RankedList> all = new ArrayList<>();
        for (State.RankedList list : state.lists.values()) {
            if (owner == null ? !state.users.get(list.userId).settings.optBoolean("private") : list.userId == owner.id) {
                all.add(list);
            }
        }
        all.sort(Comparator.comparing((State.RankedList l) -> l.modified).reversed().thenComparing(l -> -l.id));
        int page = Math.max(1, request.intParam("pageNo", 1));
        int from = Math.min((page - 1) * LISTS_PER_PAGE, all.size());
        JSONArray lists = new JSONArray();
        for (State.RankedList list : all.subList(from, Math.min(from + LISTS_PER_PAGE, all.size()))) {
            JSONArray itemsShort = new JSONArray();
            for (int itemId : list.items.subList(0, Math.min(3, list.items.size()))) {
                itemsShort.put(itemJson(state.items.get(itemId)));
            }
            lists.put(listJson(state, list).put("itemsShort", itemsShort));
        }
        return new JSONObject().put("lists", lists).put("total", all.size());
    }

    /** One vote a user on someone else's list; the same vote again changes nothing. */
    static JSONObject vote(State state, StandInServer.Request request, int value) {
        if (request.user == null) {
            return requireLogin();
        }
        State.RankedList list = state.lists.get(request.intParam("listId", -1));
        if (list == null) {
            return failure("That list could not be found.");
        }
        if (list.userId == request.user.id) {
            return failure("You can't vote on your own list.");
        }
        list.votes.put(request.user.id, value);
        return new JSONObject().put("status", "true").put("score", String.valueOf(score(list)));
    }

    static JSONArray regions(JSONObject settings) {
        return settings.optJSONArray("regions") != null ? settings.getJSONArray("regions") : new JSONArray();
    }

    /** The regions set true in {eu: true, NA: true, ...}, lower case. */
    static JSONArray regionsFrom(JSONObject region) {
        JSONArray regions = new JSONArray();
        for (String key : REGIONS) {
            if (region != null && (region.optBoolean(key) || region.optBoolean(key.toUpperCase()))) {
                regions.put(key);
            }
        }
        return regions;
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    static String bit(JSONObject settings, String key) {
        return settings.optBoolean(key) ? "1" : "0";
    }

    static JSONObject requireLogin() {
        return new JSONObject().put("requireLogin", true).put("status", "false");
    }

    static JSONObject failure(String message) {
        return new JSONObject().put("status", "false").put("errorMessage", message);
    }
}
