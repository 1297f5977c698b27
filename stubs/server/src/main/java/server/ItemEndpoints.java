package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Endpoints of item browsing, search and the item screen. */
final class ItemEndpoints {

    /** Rows a page of item/search/index.php holds. */
    static final int ITEMS_PER_PAGE = 20;

    /** Item type names, in the order of their itemTypeId (1 game ... 5 site). */
    static final String[] TYPES = {"game", "platform", "publisher", "developer", "site"};

    /** One tag on one item, with the users who voted it up or down. */
    static final class ItemTag {
        int tagId;
        String tag;
        final Map<Integer, String> votes = new LinkedHashMap<>();
        int up;
        int down;
    }

    /** Area state kept beside State: tags, rating options and property votes per item. */
    static final class ItemData {
        final Map<Integer, List<ItemTag>> tags = new LinkedHashMap<>();
        int nextTagId = 1;
        /** Rating options: id to {title, description}; votes per item, option and user. */
        final JSONArray ratingOptions = new JSONArray();
        final Map<String, Integer> ratings = new LinkedHashMap<>();
        /** The day each of those votes was cast, by the same key. */
        final Map<String, String> ratedOn = new LinkedHashMap<>();
        /** Property votes per item, property key and user: the level chosen. */
        final JSONObject propertyFamilies = new JSONObject();
        final Map<String, Integer> propertyVotes = new LinkedHashMap<>();
        /** Every score item/rate and the tag votes gave, per item: history of (date, score). */
        final Map<Integer, List<Object[]>> history = new LinkedHashMap<>();

        List<ItemTag> of(int itemId) {
            return tags.computeIfAbsent(itemId, k -> new ArrayList<>());
        }

        ItemTag find(int itemId, String name) {
            for (ItemTag t : of(itemId)) {
                if (t.tag.equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    private ItemEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        ItemData data = server.itemData;
        server.on("item/search/index.php", request -> search(state, data, request));
        server.on("item/search/getTypes.php", request -> {
            String q = request.param("q", "").toLowerCase(Locale.ROOT);
            JSONObject types = new JSONObject();
            for (int t = 0; t < TYPES.length; t++) {
                int count = 0;
                for (State.Item item : state.items.values()) {
                    if (item.type.equals(TYPES[t]) && item.name.toLowerCase(Locale.ROOT).contains(q)) {
                        count++;
                    }
                }
                if (count > 0) {
                    types.put(TYPES[t], new JSONObject().put("count", count).put("itemTypeId", t + 1));
                }
            }
            // People whose name matches: the search's "People" tab (bType 19).
            int people = ProfileEndpoints.searchUsers(state, request).getInt("total");
            if (people > 0) {
                types.put("user", new JSONObject().put("count", people));
            }
            int posts = 0;
            for (int i = 0; i < state.posts.length(); i++) {
                JSONObject post = state.posts.getJSONObject(i);
                if ((post.optString("title") + " " + post.optString("reviewText")).toLowerCase(Locale.ROOT).contains(q)) {
                    posts++;
                }
            }
            if (posts > 0) {
                types.put("posts", new JSONObject().put("count", posts));
            }
            JSONObject reply = new JSONObject().put("types", types).put("posts", posts);
            // itemChooser reads the counts at the top level, by plural type name.
            for (String t : new String[] {"game", "platform", "publisher", "site"}) {
                reply.put(t + "s", types.has(t) ? types.getJSONObject(t).getInt("count") : 0);
            }
            return reply;
        });
        server.on("item/get.php", request -> {
            State.Item item = find(state, request);
            if (item == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such item.");
            }
            return full(state, data, item, request);
        });
        server.on("item/browse/releases.php", request -> {
            // One row per release of a game (platform and region), newest game first; a game on two platforms comes twice.
            List<State.Item> games = new ArrayList<>();
            for (State.Item item : state.items.values()) {
                if (item.type.equals("game") && item.releaseDate != null) {
                    games.add(item);
                }
            }
            games.sort(Comparator.comparing((State.Item i) -> i.releaseDate).reversed());
            JSONArray items = new JSONArray();
            for (State.Item game : games) {
                for (int r = 0; r < game.releases.length(); r++) {
                    JSONObject release = game.releases.getJSONObject(r);
                    State.Item platform = state.items.get(release.getInt("consoleId"));
                    items.put(row(state, data, game, request.user).put("released", release.getString("release"))
                            .put("platformName", platform == null ? "" : platform.name).put("region", release.getString("region"))
                            .put("auxId", String.valueOf(release.getInt("consoleId")))
                            .put("releasedG", release.getString("release")).put("regionG", release.getString("region")));
                }
            }
            return new JSONObject().put("items", items);
        });
        server.on("item/tags/trending.php", request -> {
            // Tags by their up votes over all items, most first.
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (List<ItemTag> list : data.tags.values()) {
                for (ItemTag t : list) {
                    counts.merge(t.tag, t.up, Integer::sum);
                }
            }
            List<String> names = new ArrayList<>(counts.keySet());
            names.sort(Comparator.comparingInt((String n) -> -counts.get(n)));
            JSONArray tags = new JSONArray();
            for (String name : names.subList(0, Math.min(10, names.size()))) {
                tags.put(new JSONObject().put("tag", name).put("count", counts.get(name)));
            }
            return new JSONObject().put("tags", tags);
        });
        server.on("item/tags/searchWithType.php", request -> {
            String q = request.param("q", "").toLowerCase(Locale.ROOT);
            String type = type(request.param("itemTypeId"));
            Set<String> names = new java.util.TreeSet<>();
            for (Map.Entry<Integer, List<ItemTag>> e : data.tags.entrySet()) {
                State.Item item = state.items.get(e.getKey());
                for (ItemTag t : e.getValue()) {
                    if (t.tag.contains(q) && (type == null || item != null && item.type.equals(type))) {
                        names.add(t.tag);
                    }
                }
            }
            JSONArray tags = new JSONArray();
            for (String name : names) {
                tags.put(new JSONObject().put("tag", name));
            }
            return new JSONObject().put("tags", tags);
        });
        server.on("item/tags/suggest.php", request -> {
            String q = request.param("q", "").toLowerCase(Locale.ROOT);
            Map<String, Integer> ids = new java.util.TreeMap<>();
            for (List<ItemTag> list : data.tags.values()) {
                for (ItemTag t : list) {
                    if (!q.isEmpty() && t.tag.startsWith(q)) {
                        ids.putIfAbsent(t.tag, t.tagId);
                    }
                }
            }
            JSONArray items = new JSONArray();
            for (Map.Entry<String, Integer> e : ids.entrySet()) {
                items.put(new JSONObject().put("tag", e.getKey()).put("id", e.getValue()));
            }
            return new JSONObject().put("items", items);
        });
        server.on("item/score/get.php", request -> {
            State.Item item = state.items.get(request.intParam("itemId", 0));
            return item == null ? new JSONObject().put("status", "false").put("errorMessage", "No such item.")
                    : new JSONObject().put("score", item.score).put("confidence", confidence(data, item));
        });
        server.on("item/score/history.php", request -> {
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such item.");
            }
            List<Object[]> history = history(state, data, item);
            history = history.subList(Math.max(0, history.size() - request.intParam("limit", 10)), history.size());
            JSONArray score = new JSONArray(), dates = new JSONArray(), points = new JSONArray(), confidence = new JSONArray();
            int percent = (int) confidence(data, item);
            for (Object[] h : history) {
                dates.put(h[0]);
                score.put((Double) h[1] / 100.0);
                points.put(h[2] == null ? JSONObject.NULL : h[2]);
                confidence.put(percent);
            }
            return new JSONObject().put("total", history.size()).put("score", score).put("dates", dates)
                    .put("points", points).put("confidence", confidence);
        });
        server.on("item/score/tagBreakdown.php", request -> {
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such item.");
            }
            JSONObject breakdown = new JSONObject();
            for (ItemTag t : data.of(item.id)) {
                int votes = t.up + t.down;
                double share = votes == 0 ? 0.5 : (double) t.up / votes;
                breakdown.put(t.tag, new JSONObject().put("metaEffect", share * item.score / 100.0)
                        .put("average", (int) Math.round(share * 100)).put("count", votes));
            }
            return new JSONObject().put("breakdown", breakdown)
                    .put("item", new JSONObject().put("metaScore", new JSONObject().put("score", item.score)));
        });
        server.on("item/rate/get.php", request -> {
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such item.");
            }
            JSONArray ratings = new JSONArray();
            for (int i = 0; i < data.ratingOptions.length(); i++) {
                JSONObject option = data.ratingOptions.getJSONObject(i);
                int optionId = option.getInt("id");
                double sum = 0;
                int total = 0;
                Integer mine = null;
                String cast = null;
                for (Map.Entry<String, Integer> r : data.ratings.entrySet()) {
                    String[] key = r.getKey().split(":");
                    if (Integer.parseInt(key[0]) == item.id && Integer.parseInt(key[1]) == optionId) {
                        sum += r.getValue();
                        total++;
                        if (request.user != null && Integer.parseInt(key[2]) == request.user.id) {
                            mine = r.getValue();
                            cast = data.ratedOn.get(r.getKey());
                        }
                    }
                }
                JSONObject rating = new JSONObject().put("id", String.valueOf(optionId)).put("title", option.getString("title"))
                        .put("description", option.getString("description")).put("total", total)
                        .put("average", total == 0 ? 0 : sum / total / 100.0).put("score", mine == null ? 0 : mine / 100.0);
                if (mine != null) {
                    rating.put("voteCast", cast);
                }
                ratings.put(rating);
            }
            return new JSONObject().put("ratings", ratings);
        });
        server.on("item/rate/preview.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("requireLogin", true).put("status", "false");
            }
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such item.");
            }
            double points = Double.parseDouble(request.param("points", "0")) * 100;
            return new JSONObject().put("score", item.score).put("confidence", confidence(data, item))
                    .put("newScore", scoreWith(data, item, points));
        });
        server.on("pointrev/itemRate.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("requireLogin", true).put("status", "false");
            }
            State.Item item = state.items.get(request.intParam("itemId", 0));
            int optionId = request.intParam("optionId", 0);
            String key = request.param("itemId") + ":" + optionId + ":" + request.user.id;
            if (item == null || optionId <= 0 || optionId > data.ratingOptions.length()) {
                return new JSONObject().put("status", "false").put("errorMessage", "Nothing to rate.");
            }
            if (data.ratings.containsKey(key)) {
                return new JSONObject().put("status", "false").put("errorMessage", "You already rated this.");
            }
            double points = Double.parseDouble(request.param("score", "0")) * 100;
            if (points < 0 || points > 100) {
                return new JSONObject().put("status", "false").put("errorMessage", "A rating is 0 to 5 stars.");
            }
            double oldScore = item.score;
            history(state, data, item);
            item.score = scoreWith(data, item, points);
            data.ratings.put(key, (int) Math.round(points));
            data.ratedOn.put(key, today(state));
            item.oldScore = oldScore;
            item.scoreChangedDaysAgo = 0;
            data.history.get(item.id).add(new Object[] {today(state), item.score, (int) Math.round(points)});
            request.user.points += 5;
            int total = 0;
            for (String k : data.ratings.keySet()) {
                if (k.startsWith(item.id + ":")) {
                    total++;
                }
            }
            return new JSONObject().put("oldScore", oldScore).put("newScore", item.score).put("total", String.valueOf(total));
        });
        server.on("item/properties/get.php", request -> {
            int itemId = request.intParam("itemId", 0);
            JSONObject families = new JSONObject();
            JSONObject properties = new JSONObject();
            for (String fam : data.propertyFamilies.keySet()) {
                JSONObject family = data.propertyFamilies.getJSONObject(fam);
                families.put(fam, family.getString("label"));
                JSONObject levels = family.getJSONObject("levels");
                for (String level : levels.keySet()) {
                    properties.put(fam + "_" + level, new JSONObject().put("name", levels.getString(level))
                            .put("votes", propertyVotes(data, itemId, fam, level)));
                }
            }
            return new JSONObject().put("families", families).put("properties", properties);
        });
        server.on("properties/set.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("requireLogin", true).put("status", "false");
            }
            int itemId = request.intParam("itemId", 0);
            String fam = request.param("fam", "");
            String level = request.param("level", "");
            JSONObject family = data.propertyFamilies.optJSONObject(fam);
            if (!state.items.containsKey(itemId) || family == null || !family.getJSONObject("levels").has(level)) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such property.");
            }
            // One level per family and user: the same level again takes the vote back.
            String key = itemId + ":" + fam + ":" + request.user.id;
            Integer before = data.propertyVotes.get(key);
            String chosen = before == null ? null : family.getJSONObject("levels").names().getString(before);
            JSONArray names = family.getJSONObject("levels").names();
            int index = 0;
            for (int i = 0; i < names.length(); i++) {
                if (names.getString(i).equals(level)) {
                    index = i;
                }
            }
            if (level.equals(chosen)) {
                data.propertyVotes.remove(key);
            } else {
                data.propertyVotes.put(key, index);
            }
            return new JSONObject().put(fam + "_" + level, String.valueOf(propertyVotes(data, itemId, fam, level)));
        });
        server.on("item/tags/forItem.php", request -> {
            JSONArray tags = new JSONArray();
            for (ItemTag t : data.of(request.intParam("itemId", 0))) {
                tags.put(new JSONObject().put("tag", t.tag).put("tagId", t.tagId).put("up", t.up).put("down", t.down));
            }
            return new JSONObject().put("tags", tags);
        });
        server.on("pointrev/tagVote.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("requireLogin", true).put("status", "false");
            }
            int itemId = request.intParam("itemId", 0);
            int tagId = request.intParam("id", request.intParam("eid", 0));
            String type = request.param("type", "");
            ItemTag tag = null;
            for (ItemTag t : data.of(itemId)) {
                if (t.tagId == tagId) {
                    tag = t;
                }
            }
            if (tag == null || !(type.equals("up") || type.equals("down"))) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such tag.");
            }
            // One vote per user and tag: a new vote replaces the old one.
            String before = tag.votes.put(request.user.id, type);
            if ("up".equals(before)) {
                tag.up--;
            } else if ("down".equals(before)) {
                tag.down--;
            }
            if (type.equals("up")) {
                tag.up++;
            } else {
                tag.down++;
            }
            return new JSONObject().put("score", tag.up - tag.down);
        });
        server.on("pointrev/tagCreate.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("requireLogin", true).put("status", "false");
            }
            int itemId = request.intParam("itemId", 0);
            String name = request.param("tag", "").trim().toLowerCase(Locale.ROOT).replaceFirst("^#", "");
            if (!state.items.containsKey(itemId) || !name.matches("[a-z0-9][a-z0-9 -]{1,30}")) {
                return new JSONObject().put("status", "false").put("errorMessage", "A tag is 2 to 31 letters or digits.");
            }
            ItemTag tag = data.find(itemId, name);
            if (tag == null) {
                tag = new ItemTag();
                tag.tagId = data.nextTagId++;
                tag.tag = name;
                data.of(itemId).add(tag);
            }
            if (tag.votes.put(request.user.id, "up") == null) {
                tag.up++;
            }
            return new JSONObject().put("tagId", tag.tagId).put("tag", tag.tag).put("score", tag.up - tag.down);
        });
        server.on("item/search/similar.php", request -> {
            State.Item of = state.items.get(request.intParam("itemId", 0));
            JSONArray items = new JSONArray();
            if (of != null) {
                Set<String> mine = new HashSet<>();
                for (ItemTag t : data.of(of.id)) {
                    mine.add(t.tag);
                }
                for (State.Item item : state.items.values()) {
                    if (item.id == of.id || !item.type.equals(of.type)) {
                        continue;
                    }
                    boolean shared = item.platforms.stream().anyMatch(of.platforms::contains)
                            || data.of(item.id).stream().anyMatch(t -> mine.contains(t.tag));
                    if (shared) {
                        items.put(row(state, data, item, request.user));
                    }
                }
            }
            return new JSONObject().put("items", items);
        });
    }

    /** The bundled tags, rating options and property families. */
    static ItemData seed() {
        ItemData data = new ItemData();
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONObject seed = new JSONObject(out.toString(StandardCharsets.UTF_8));
            JSONObject tags = seed.optJSONObject("itemTags");
            if (tags != null) {
                for (String itemId : tags.keySet()) {
                    JSONObject perTag = tags.getJSONObject(itemId);
                    for (String name : perTag.keySet()) {
                        ItemTag tag = new ItemTag();
                        tag.tagId = data.nextTagId++;
                        tag.tag = name;
                        tag.up = perTag.getJSONArray(name).getInt(0);
                        tag.down = perTag.getJSONArray(name).getInt(1);
                        data.of(Integer.parseInt(itemId)).add(tag);
                    }
                }
            }
            JSONArray options = seed.optJSONArray("ratingOptions");
            for (int i = 0; options != null && i < options.length(); i++) {
                data.ratingOptions.put(options.get(i));
            }
            JSONObject families = seed.optJSONObject("propertyFamilies");
            if (families != null) {
                for (String key : families.keySet()) {
                    data.propertyFamilies.put(key, families.get(key));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        return data;
    }

    /** The type name a bType stands for (a name, a plural or an itemTypeId), or null for any. */
    static String type(String bType) {
        if (bType == null || bType.isEmpty() || bType.equals("*")) {
            return null;
        }
        if (bType.matches("\\d+")) {
            int id = Integer.parseInt(bType);
            return id >= 1 && id <= TYPES.length ? TYPES[id - 1] : bType;
        }
        if (bType.equals("localization")) {
            return "publisher";
        }
        return bType.endsWith("s") ? bType.substring(0, bType.length() - 1) : bType;
    }

    static int typeId(String type) {
        for (int t = 0; t < TYPES.length; t++) {
            if (TYPES[t].equals(type)) {
                return t + 1;
            }
        }
        return 0;
    }

    /** The item an itemId names, or the one bType and itemKey name. */
    static State.Item find(State state, StandInServer.Request request) {
        State.Item item = state.items.get(request.intParam("itemId", 0));
        if (item == null && request.param("itemKey") != null) {
            for (State.Item i : state.items.values()) {
                if (HomeEndpoints.slug(i.name).equals(request.param("itemKey")) && i.type.equals(type(request.param("bType")))) {
                    return i;
                }
            }
        }
        return item;
    }

    /** A list row: the keys ItemParseTask and GameItem read. */
    static JSONObject row(State state, ItemData data, State.Item item, State.User user) {
        JSONObject row = new JSONObject().put("itemId", item.id).put("name", item.name).put("typeUrl", item.type)
                .put("itemTypeId", typeId(item.type)).put("itemKey", HomeEndpoints.slug(item.name))
                .put("imageThumb", item.image).put("metaScore", new JSONObject().put("score", String.valueOf(item.score)))
                .put("confidence", String.valueOf(confidence(data, item)))
                .put("summary", EditorEndpoints.current(state, item).replaceAll("<[^>]*>", ""));
        if (!item.image.isEmpty()) {
            row.put("image", item.image);
        }
        int children = children(state, item).size();
        if (children > 0) {
            row.put("childCount", children);
        }
        if (user != null && user.backlog.containsKey(item.id)) {
            row.put("backlogType", user.backlog.get(item.id));
        }
        return row;
    }

    /** The games on a platform or of a publisher. */
    static List<State.Item> children(State state, State.Item parent) {
        List<State.Item> children = new ArrayList<>();
        for (State.Item item : state.items.values()) {
            if (item.platforms.contains(parent.id)) {
                children.add(item);
            }
        }
        return children;
    }

    /** item/get.php: the item under data, with its score, tags and game data at the top. */
    static JSONObject full(State state, ItemData data, State.Item item, StandInServer.Request request) {
        JSONObject row = row(state, data, item, request.user);
        row.put("description", EditorEndpoints.current(state, item));
        JSONObject reply = new JSONObject().put("data", row).put("metaScore", row.get("metaScore"));
        // The item card (SelmeLioItemView) also reads the item's id and image from data.
        row.put("id", String.valueOf(item.id)).put("image", item.image);
        JSONArray tags = new JSONArray();
        for (ItemTag t : data.of(item.id)) {
            tags.put(new JSONObject().put("tag", t.tag).put("tagId", t.tagId).put("up", t.up).put("down", t.down));
        }
        reply.put("tags", tags);
        if (item.type.equals("game") && (request.flag("extendedGame") || item.gameData.length() > 0)) {
            // A game's own details (pointrev/edit.php writes them), as GameEditDetails and the item header read them.
            reply.put("gameData", state.gameDataOf(item));
            State.Item publisher = state.items.get(item.gameData.optInt("publisher", -1));
            if (request.flag("extendedGame") && publisher != null) {
                reply.put("publisher", new JSONObject().put("image", publisher.image).put("itemId", publisher.id));
            }
        }
        return reply;
    }

    static JSONObject search(State state, ItemData data, StandInServer.Request request) {
        if ("19".equals(request.param("bType"))) {
            return ProfileEndpoints.searchUsers(state, request);
        }
        String type = type(request.param("bType"));
        String q = request.param("q", "").toLowerCase(Locale.ROOT);
        State.User user = request.user;
        List<State.Item> found = new ArrayList<>();
        Set<Integer> onlyIds = null;
        String backlogUserId = request.param("backlogUserId");
        if (backlogUserId != null || request.param("backlogTypes") != null) {
            State.User owner = backlogUserId != null ? ProfileEndpoints.find(state, backlogUserId) : user;
            if (owner == null) {
                return new JSONObject().put("requireLogin", true).put("status", "false");
            }
            if (owner.backlog.isEmpty()) {
                return new JSONObject().put("items", new JSONArray()).put("error", "no_backlog");
            }
            onlyIds = new HashSet<>(owner.backlog.keySet());
        }
        Set<Integer> onPlatforms = null;
        if (request.flag("userPlatforms")) {
            if (user == null) {
                return new JSONObject().put("requireLogin", true).put("status", "false");
            }
            if (user.devices.isEmpty()) {
                return new JSONObject().put("items", new JSONArray()).put("error", "no_consoles");
            }
            onPlatforms = new HashSet<>(user.devices);
        }
        JSONArray platformIds = array(request.param("platformItemIds"));
        if (platformIds.length() > 0) {
            onPlatforms = new HashSet<>();
            for (int i = 0; i < platformIds.length(); i++) {
                onPlatforms.add(platformIds.optInt(i));
            }
        }
        JSONArray publisherIds = array(request.param("publisherItemIds"));
        JSONArray parentIds = array(request.param("parentIds"));
        JSONArray tags = array(request.param("tags"));
        String start = request.param("startRelease");
        String end = request.param("endRelease");
        String day = request.param("releaseDay");
        for (State.Item item : state.items.values()) {
            if (type != null && !item.type.equals(type)) {
                continue;
            }
            if (!q.isEmpty() && !item.name.toLowerCase(Locale.ROOT).contains(q)) {
                continue;
            }
            if (onlyIds != null && !onlyIds.contains(item.id)) {
                continue;
            }
            if (onPlatforms != null && item.platforms.stream().noneMatch(onPlatforms::contains)) {
                continue;
            }
            if (publisherIds.length() > 0 && (!item.type.equals("game") || !anyOf(publisherIds, List.of(item.gameData.optInt("publisher", -1))))) {
                continue;
            }
            if (parentIds.length() > 0 && !anyOf(parentIds, item.platforms)) {
                continue;
            }
            if (!tagsMatch(data, item, tags)) {
                continue;
            }
            if ((start != null && !start.isEmpty() || end != null && !end.isEmpty() || day != null) && item.releaseDate == null) {
                continue;
            }
            if (start != null && !start.isEmpty() && item.releaseDate.compareTo(start) < 0
                    || end != null && !end.isEmpty() && item.releaseDate.compareTo(end) > 0
                    || day != null && !item.releaseDate.equals(day)) {
                continue;
            }
            found.add(item);
        }
        Comparator<State.Item> order;
        String sort = request.param("sort", "");
        switch (sort) {
            case "best":
                order = Comparator.comparingDouble(i -> -i.score);
                break;
            case "worst":
                order = Comparator.comparingDouble(i -> i.score);
                break;
            case "allRelease":
                order = Comparator.comparing((State.Item i) -> i.releaseDate == null ? "" : i.releaseDate).reversed();
                break;
            case "relevant":
                order = Comparator.comparingInt(i -> i.name.toLowerCase(Locale.ROOT).indexOf(q));
                break;
            default:
                order = Comparator.comparingInt(i -> -i.id);
        }
        found.sort(request.flag("sortAsc") ? order.reversed() : order);
        int page = Math.max(1, request.intParam("pageNo", 1));
        int from = Math.min((page - 1) * ITEMS_PER_PAGE, found.size());
        JSONArray items = new JSONArray();
        for (State.Item item : found.subList(from, Math.min(from + ITEMS_PER_PAGE, found.size()))) {
            items.put(request.flag("idsOnly") ? new JSONObject().put("itemId", item.id) : row(state, data, item, user));
        }
        return new JSONObject().put("items", items).put("total", found.size());
    }

    /** A tag filter: "+tag" must be on the item, "-tag" must not, a bare tag must be. */
    static boolean tagsMatch(ItemData data, State.Item item, JSONArray tags) {
        for (int i = 0; i < tags.length(); i++) {
            String tag = tags.optString(i);
            boolean exclude = tag.startsWith("-");
            String name = tag.replaceFirst("^[+-]", "");
            if ((data.find(item.id, name) != null) == exclude) {
                return false;
            }
        }
        return true;
    }

    static boolean anyOf(JSONArray ids, List<Integer> have) {
        for (int i = 0; i < ids.length(); i++) {
            if (have.contains(ids.optInt(i))) {
                return true;
            }
        }
        return false;
    }

    /** A JSON array parameter (as sent in a body or as text), or an empty one. */
    static JSONArray array(String value) {
        if (value == null || !value.trim().startsWith("[")) {
            return value == null || value.isEmpty() ? new JSONArray() : new JSONArray().put(value);
        }
        return new JSONArray(value);
    }

    /** How sure the score is, as a percentage: more ratings, more confidence (50 to 95). */
    static double confidence(ItemData data, State.Item item) {
        long ratings = data.ratings.keySet().stream().filter(k -> k.startsWith(item.id + ":")).count();
        return Math.min(95, 50 + ratings * 5);
    }

    /**
     * An item card's data (SelmeLioItemView): the score as a number, beside the object at the top;
     * with the itemId and itemKey that GameItem also reads from data.
     */
    static JSONObject card(ItemData data, State.Item item) {
        return new JSONObject().put("id", String.valueOf(item.id)).put("itemId", item.id).put("itemKey", HomeEndpoints.slug(item.name))
                .put("name", item.name).put("image", item.image).put("typeUrl", item.type)
                .put("metaScore", item.score).put("confidence", confidence(data, item));
    }

    /** The score once one more rating of the given points (0-100) is counted in. */
    static double scoreWith(ItemData data, State.Item item, double points) {
        long ratings = data.ratings.keySet().stream().filter(k -> k.startsWith(item.id + ":")).count();
        double weight = 10 + ratings;
        return Math.round((item.score * weight + points) / (weight + 1) * 100) / 100.0;
    }

    /** The item's score history, oldest first: its old score, then today's, then each rating. */
    static List<Object[]> history(State state, ItemData data, State.Item item) {
        return data.history.computeIfAbsent(item.id, k -> {
            List<Object[]> h = new ArrayList<>();
            h.add(new Object[] {state.today.minusDays(item.scoreChangedDaysAgo + 1).toString(), item.oldScore, null});
            h.add(new Object[] {state.today.minusDays(item.scoreChangedDaysAgo).toString(), item.score, null});
            return h;
        });
    }

    static int propertyVotes(ItemData data, int itemId, String fam, String level) {
        JSONArray names = data.propertyFamilies.getJSONObject(fam).getJSONObject("levels").names();
        int votes = 0;
        for (Map.Entry<String, Integer> v : data.propertyVotes.entrySet()) {
            if (v.getKey().startsWith(itemId + ":" + fam + ":") && names.getString(v.getValue()).equals(level)) {
                votes++;
            }
        }
        return votes;
    }

    static String today(State state) {
        return LocalDate.from(state.today).toString();
    }
}
