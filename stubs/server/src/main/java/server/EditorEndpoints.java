/*
 * Registers the description, item editor, contest and census handlers on the server; each reads or
 * changes the shared State, while uploaded images live only in a map local to register. Every
 * handler that changes state first answers refused() when request.user is null. Descriptions,
 * contests and categories are JSON rows found by linear scans, and their new ids come from nextId
 * as the largest id plus one. Votes are kept per user, so voting again swaps that user's earlier
 * +1 or -1 instead of adding to it. The row, created and census helpers shape the answers from an
 * item and ItemData.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of the item editors, census and contests. */
final class EditorEndpoints {

    private EditorEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        ItemEndpoints.ItemData data = server.itemData;
        // Uploaded images by path.
        Map<String, byte[]> uploads = new LinkedHashMap<>();

        // Descriptions: one per user and item.
        server.on("item/description/getUser.php", request -> {
            JSONObject mine = description(state, request.intParam("itemId", 0), request.intParam("userId", -1));
            return new JSONObject().put("description", mine == null ? JSONObject.NULL : mine);
        });
        server.on("pointrev/descriptionEdit.php", request -> {
            if (request.user == null) {
                return refused();
            }
            State.Item item = state.items.get(request.intParam("itemId", 0));
            String text = request.param("text", "").trim();
            if (item == null) {
                return new JSONObject().put("errorMessage", "No such item.");
            }
            if (text.replaceAll("<[^>]*>", "").trim().isEmpty()) {
                return new JSONObject().put("errorMessage", "Write something before you save.");
            }
            JSONObject mine = description(state, item.id, request.user.id);
            if (mine == null) {
                mine = new JSONObject().put("id", nextId(state.descriptions, "id")).put("itemId", item.id)
                        .put("userId", request.user.id).put("score", 0);
                state.descriptions.put(mine);
            }
            mine.put("text", text);
            return new JSONObject().put("descriptionId", String.valueOf(mine.getInt("id")));
        });
        // All descriptions of an item, best first; "current" is the best one.
        server.on("item/description/get.php", request -> {
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null) {
                return new JSONObject().put("errorMessage", "No such item.");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < state.descriptions.length(); i++) {
                JSONObject d = state.descriptions.getJSONObject(i);
                if (d.getInt("itemId") == item.id) {
                    State.User author = state.users.get(d.getInt("userId"));
                    rows.add(new JSONObject().put("id", d.getInt("id")).put("text", d.getString("text")).put("userId", d.getInt("userId"))
                            .put("username", author == null ? "" : author.username).put("avatarPath", author == null ? "" : author.avatarPath)
                            .put("up", up(d)).put("down", down(d)));
                }
            }
            rows.sort(Comparator.comparingInt((JSONObject d) -> d.getInt("down") - d.getInt("up")));
            return new JSONObject().put("current", new JSONObject().put("name", item.name)
                            .put("description", rows.isEmpty() ? "" : rows.get(0).getString("text")))
                    .put("userDescriptions", new JSONArray(rows))
                    .put("default", new JSONObject().put("description", item.gameData.optString("description", "")));
        });
        // One vote per user and description; a second vote replaces the first.
        server.on("pointrev/descriptionVote.php", request -> {
            if (request.user == null) {
                return refused();
            }
            JSONObject target = null;
            for (int i = 0; i < state.descriptions.length(); i++) {
                if (state.descriptions.getJSONObject(i).getInt("id") == request.intParam("id", 0)) {
                    target = state.descriptions.getJSONObject(i);
                }
            }
            String type = request.param("type", "");
            if (target == null || !type.equals("up") && !type.equals("down")) {
                return new JSONObject().put("errorMessage", "No such description or vote.");
            }
            int up = up(target), down = down(target);
            JSONObject votes = target.optJSONObject("votes") == null ? new JSONObject() : target.getJSONObject("votes");
            int before = votes.optInt(String.valueOf(request.user.id), 0);
            int now = type.equals("up") ? 1 : -1;
            up += (now == 1 ? 1 : 0) - (before == 1 ? 1 : 0);
            down += (now == -1 ? 1 : 0) - (before == -1 ? 1 : 0);
            votes.put(String.valueOf(request.user.id), now);
            target.put("votes", votes).put("up", up).put("down", down).put("score", up - down);
            return new JSONObject().put("score", String.valueOf(up - down));
        });

        // An item's main image: a JPEG sent as files.f, kept under uploads/ in the area's state.
        server.on("pointrev/itemEdit.php", request -> {
            if (request.user == null) {
                return refused();
            }
            State.Item item = state.items.get(request.intParam("itemId", request.intParam("id", 0)));
            if (item == null) {
                return new JSONObject().put("errorMessage", "No such item.");
            }
            JSONObject files = request.body.optJSONObject("files");
            JSONObject file = files == null ? null : files.optJSONObject("f");
            byte[] image = file == null ? new byte[0] : Base64.getMimeDecoder().decode(file.optString("base64", ""));
            if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
                return new JSONObject().put("errorMessage", "Choose a picture first.");
            }
            String path = "uploads/items/" + item.id + "-" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, image);
            item.image = path;
            return new JSONObject().put("image", path);
        });

        // A game's details: publisher, developer and localizers by item id, website, demo, rating.
        server.on("pointrev/edit.php", request -> {
            if (request.user == null) {
                return refused();
            }
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null || !item.type.equals("game")) {
                return new JSONObject().put("errorMessage", "Only a game has these details.");
            }
            String[][] named = {{"publisher", "publisher"}, {"developer", "developer"}, {"nalocalizer", "naLocalizerItemId"},
                    {"eulocalizer", "euLocalizerItemId"}, {"jplocalizer", "jpLocalizerItemId"}};
            JSONObject changed = new JSONObject();
            for (String[] pair : named) {
                String id = request.param(pair[0]);
                if (id == null) {
                    continue;
                }
                State.Item company = state.items.get(request.intParam(pair[0], 0));
                if (company == null || !company.type.equals("publisher")) {
                    return new JSONObject().put("errorMessage", "No company with the id " + id + ".");
                }
                changed.put(pair[1], company.id);
            }
            String esrb = request.param("esrb");
            if (esrb != null && !esrb.matches("ec|e|e10|t|m|ao")) {
                return new JSONObject().put("errorMessage", "Unknown rating " + esrb + ".");
            }
            for (String key : changed.keySet()) {
                item.gameData.put(key, changed.get(key));
            }
            item.gameData.put("website", request.param("website", item.gameData.optString("website")))
                    .put("demoPath", request.param("demoPath", item.gameData.optString("demoPath")));
            if (esrb != null) {
                item.gameData.put("esrb", esrb);
            }
            return new JSONObject().put("gameData", state.gameDataOf(item));
        });

        // An item's platforms and its release dates per platform and region.
        server.on("item/browse/itemPlatforms.php", request -> {
            State.Item item = state.items.get(request.intParam("itemId", 0));
            JSONArray items = new JSONArray();
            if (item != null && request.intParam("pageNo", 1) <= 1) {
                for (int platformId : item.platforms) {
                    State.Item platform = state.items.get(platformId);
                    if (platform == null) {
                        continue;
                    }
                    List<String> dates = new ArrayList<>();
                    List<String> regions = new ArrayList<>();
                    for (int i = 0; i < item.releases.length(); i++) {
                        JSONObject release = item.releases.getJSONObject(i);
                        if (release.getInt("consoleId") == platformId) {
                            dates.add(release.getString("release"));
                            regions.add(release.getString("region"));
                        }
                    }
                    JSONObject row = row(data, platform).put("id", platform.id).put("itemName", platform.name).put("auxId", String.valueOf(platform.id))
                            .put("releasedG", dates.isEmpty() ? JSONObject.NULL : String.join(",", dates))
                            .put("regionG", regions.isEmpty() ? JSONObject.NULL : String.join(",", regions))
                            .put("data", ItemEndpoints.card(data, platform));
                    items.put(row);
                }
            }
            return new JSONObject().put("items", items);
        });
        server.on("edit/platforms.php", request -> {
            if (request.user == null) {
                return refused();
            }
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null) {
                return new JSONObject().put("errorMessage", "No such item.");
            }
            JSONArray console = request.body.optJSONArray("console");
            List<Integer> platforms = new ArrayList<>();
            for (int i = 0; console != null && i < console.length(); i++) {
                State.Item platform = state.items.get(console.optInt(i, -1));
                if (platform == null || !platform.type.equals("platform")) {
                    return new JSONObject().put("errorMessage", "No platform with the id " + console.opt(i) + ".");
                }
                if (!platforms.contains(platform.id)) {
                    platforms.add(platform.id);
                }
            }
            item.platforms = platforms;
            // Release dates of platforms the item is no longer on go with them.
            JSONArray kept = new JSONArray();
            for (int i = 0; i < item.releases.length(); i++) {
                if (platforms.contains(item.releases.getJSONObject(i).getInt("consoleId"))) {
                    kept.put(item.releases.getJSONObject(i));
                }
            }
            item.releases = kept;
            return new JSONObject().put("platforms", new JSONArray(platforms));
        });
        server.on("pointrev/releasesLinear.php", request -> {
            if (request.user == null) {
                return refused();
            }
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (item == null) {
                return new JSONObject().put("errorMessage", "No such item.");
            }
            JSONArray sent = request.body.optJSONArray("releases");
            JSONArray releases = new JSONArray();
            String first = null;
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONObject release = sent.getJSONObject(i);
                int consoleId = release.optInt("consoleId", -1);
                String region = release.optString("region");
                String date = release.optString("release");
                if (!item.platforms.contains(consoleId)) {
                    return new JSONObject().put("errorMessage", item.name + " is not on the platform " + release.opt("consoleId") + ".");
                }
                if (!region.matches("na|eu|jp|ww") || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return new JSONObject().put("errorMessage", "A release needs a region and a date.");
                }
                releases.put(new JSONObject().put("consoleId", consoleId).put("region", region).put("release", date));
                first = first == null || date.compareTo(first) < 0 ? date : first;
            }
            item.releases = releases;
            if (first != null) {
                item.releaseDate = first;
            }
            return new JSONObject().put("releases", releases);
        });

        // A new item by name: a game, or a company (type 11 publisher, 12 localizer). A name that is
        // already taken answers with that item, as a failure.
        server.on("pointrev/itemCreate.php", request -> {
            if (request.user == null) {
                return refused();
            }
            String name = request.param("gameName", "").trim();
            int typeId = request.intParam("type", 1);
            String type = typeId == 11 || typeId == 12 ? "publisher" : "game";
            if (name.length() < 2) {
                return new JSONObject().put("errorMessage", "Enter a longer name.");
            }
            for (State.Item item : state.items.values()) {
                if (item.type.equals(type) && item.name.equalsIgnoreCase(name)) {
                    return created(item).put("status", "false").put("errorMessage", item.name + " is already here.");
                }
            }
            State.Item item = new State.Item();
            item.id = state.items.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            item.name = name;
            item.type = type;
            item.image = "";
            state.items.put(item.id, item);
            return created(item);
        });

        // Contests: categories, their nominations and votes.
        server.on("contest/categories/get.php", request -> {
            JSONObject contest = contest(state, request.intParam("contestId", -1));
            if (contest == null) {
                return new JSONObject().put("errorMessage", "No such contest.");
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < state.contestCategories.length(); i++) {
                JSONObject category = state.contestCategories.getJSONObject(i);
                if (category.getInt("contestId") == contest.getInt("id")) {
                    items.put(new JSONObject().put("id", String.valueOf(category.getInt("id"))).put("name", category.getString("name"))
                            .put("description", category.getString("description"))
                            .put("nominations", category.getJSONObject("nominations").length()));
                }
            }
            return new JSONObject().put("contest", new JSONObject().put("id", contest.getInt("id")).put("name", contest.getString("name")))
                    .put("items", items);
        });
        server.on("contest/category/create.php", request -> {
            if (request.user == null) {
                return refused();
            }
            JSONObject contest = contest(state, request.intParam("contestId", -1));
            String name = request.param("name", "").trim();
            String description = request.param("description", "").trim();
            if (contest == null || !contest.optBoolean("active")) {
                return new JSONObject().put("errorMessage", "This contest is not open.");
            }
            if (name.length() < 10 || description.length() < 20) {
                return new JSONObject().put("errorMessage", "The name needs 10 characters and the description 20.");
            }
            JSONObject category = new JSONObject().put("id", nextId(state.contestCategories, "id")).put("contestId", contest.getInt("id"))
                    .put("name", name).put("description", description).put("userId", request.user.id)
                    .put("nominations", new JSONObject()).put("votes", new JSONObject());
            state.contestCategories.put(category);
            return new JSONObject().put("categoryId", String.valueOf(category.getInt("id")));
        });
        server.on("contest/items/get.php", request -> {
            JSONObject category = category(state, request.intParam("categoryId", -1));
            if (category == null) {
                return new JSONObject().put("errorMessage", "No such category.");
            }
            JSONObject nominations = category.getJSONObject("nominations");
            List<State.Item> nominated = new ArrayList<>();
            for (String itemId : nominations.keySet()) {
                State.Item item = state.items.get(Integer.parseInt(itemId));
                if (item != null) {
                    nominated.add(item);
                }
            }
            nominated.sort(Comparator.comparingInt((State.Item i) -> -nominations.getInt(String.valueOf(i.id))));
            JSONArray items = new JSONArray();
            // The list is one page; later pages are empty.
            if (request.intParam("pageNo", 1) <= 1) {
                for (State.Item item : nominated) {
                    items.put(row(data, item).put("contestScore", String.valueOf(nominations.getInt(String.valueOf(item.id)))));
                }
            }
            State.User author = state.users.get(category.getInt("userId"));
            JSONObject user = new JSONObject().put("username", author == null ? "" : author.username)
                    .put("avatarPath", author == null ? "" : author.avatarPath);
            return new JSONObject().put("items", items).put("category", new JSONObject().put("id", String.valueOf(category.getInt("id")))
                    .put("name", category.getString("name")).put("description", category.getString("description")).put("user", user));
        });
        server.on("contest/item/add.php", request -> {
            if (request.user == null) {
                return refused();
            }
            JSONObject category = category(state, request.intParam("categoryId", -1));
            State.Item item = state.items.get(request.intParam("itemId", 0));
            if (category == null || item == null) {
                return new JSONObject().put("errorMessage", "No such category or item.");
            }
            if (!contest(state, category.getInt("contestId")).optBoolean("active")) {
                return new JSONObject().put("errorMessage", "This contest is not open.");
            }
            JSONObject nominations = category.getJSONObject("nominations");
            if (nominations.has(String.valueOf(item.id))) {
                return new JSONObject().put("errorMessage", item.name + " is already nominated.");
            }
            nominations.put(String.valueOf(item.id), 0);
            return new JSONObject().put("item", row(data, item).put("contestScore", "0"));
        });
        server.on("contest/item/vote.php", request -> {
            if (request.user == null) {
                return refused();
            }
            JSONObject category = category(state, request.intParam("categoryId", -1));
            String itemId = String.valueOf(request.intParam("itemId", 0));
            String type = request.param("type", "");
            if (category == null || !category.getJSONObject("nominations").has(itemId)) {
                return new JSONObject().put("errorMessage", "That game is not nominated here.");
            }
            if (!type.equals("up") && !type.equals("down")) {
                return new JSONObject().put("errorMessage", "A vote is up or down.");
            }
            // One vote per user and nomination: voting again replaces it.
            JSONObject votes = category.getJSONObject("votes");
            String key = request.user.id + ":" + itemId;
            int before = votes.optInt(key, 0);
            int now = type.equals("up") ? 1 : -1;
            votes.put(key, now);
            JSONObject nominations = category.getJSONObject("nominations");
            nominations.put(itemId, nominations.getInt(itemId) - before + now);
            return new JSONObject().put("voteScore", String.valueOf(nominations.getInt(itemId)));
        });

        // Census: the best (or worst) games of a year or of a platform.
        server.on("item/census/year.php", request -> {
            String year = request.param("year", "");
            List<State.Item> games = new ArrayList<>();
            for (State.Item item : state.items.values()) {
                if (item.type.equals("game") && item.releaseDate != null && item.releaseDate.startsWith(year + "-")) {
                    games.add(item);
                }
            }
            return census(data, games, request);
        });
        server.on("item/census/platform.php", request -> {
            int platform = request.intParam("platformItemIds[0]", -1);
            List<State.Item> games = new ArrayList<>();
            for (State.Item item : state.items.values()) {
                if (item.type.equals("game") && item.platforms.contains(platform)) {
                    games.add(item);
                }
            }
            return census(data, games, request);
        });
    }

    /** A created (or found) item as both item creators read it: at the top and under itemData. */
    static JSONObject created(State.Item item) {
        return new JSONObject().put("id", String.valueOf(item.id)).put("url", item.type).put("name", item.name)
                .put("itemData", new JSONObject().put("itemId", String.valueOf(item.id)).put("typeUrl", item.type)
                        .put("itemKey", HomeEndpoints.slug(item.name)).put("name", item.name).put("imageThumb", item.image));
    }

    static JSONObject refused() {
        return new JSONObject().put("requireLogin", true).put("status", "false");
    }

    /** A list row with the keys ItemParseTask and GameItem read. */
    static JSONObject row(ItemEndpoints.ItemData data, State.Item item) {
        return new JSONObject().put("itemId", item.id).put("name", item.name).put("typeUrl", item.type)
                .put("itemKey", HomeEndpoints.slug(item.name)).put("imageThumb", item.image).put("image", item.image)
                .put("metaScore", new JSONObject().put("score", String.valueOf(item.score)))
                .put("confidence", String.valueOf(ItemEndpoints.confidence(data, item)));
    }

    /** Games best first, or worst first with worst=1; one page. */
    static JSONObject census(ItemEndpoints.ItemData data, List<State.Item> games, StandInServer.Request request) {
        Comparator<State.Item> best = Comparator.comparingDouble((State.Item i) -> -i.score);
        games.sort(request.flag("worst") ? best.reversed() : best);
        JSONArray items = new JSONArray();
        if (request.intParam("pageNo", 1) <= 1) {
            for (State.Item item : games) {
                items.put(row(data, item));
            }
        }
        return new JSONObject().put("items", items).put("total", games.size());
    }

    /** The item's description: its best voted one (as item/description/get.php's current), else the game's default. */
    static String current(State state, State.Item item) {
        JSONObject best = null;
        for (int i = 0; i < state.descriptions.length(); i++) {
            JSONObject d = state.descriptions.getJSONObject(i);
            if (d.getInt("itemId") == item.id && (best == null || up(d) - down(d) > up(best) - down(best))) {
                best = d;
            }
        }
        return best != null ? best.getString("text") : item.gameData.optString("description", "");
    }

    /** Up and down votes; a row with only a score counts it as that many up (or down) votes. */
    static int up(JSONObject d) {
        return d.optInt("up", Math.max(d.optInt("score", 0), 0));
    }

    static int down(JSONObject d) {
        return d.optInt("down", Math.max(-d.optInt("score", 0), 0));
    }

    static JSONObject description(State state, int itemId, int userId) {
        for (int i = 0; i < state.descriptions.length(); i++) {
            JSONObject d = state.descriptions.getJSONObject(i);
            if (d.getInt("itemId") == itemId && d.getInt("userId") == userId) {
                return d;
            }
        }
        return null;
    }

    static JSONObject contest(State state, int contestId) {
        for (int i = 0; i < state.contests.length(); i++) {
            if (state.contests.getJSONObject(i).getInt("id") == contestId) {
                return state.contests.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject category(State state, int categoryId) {
        for (int i = 0; i < state.contestCategories.length(); i++) {
            if (state.contestCategories.getJSONObject(i).getInt("id") == categoryId) {
                return state.contestCategories.getJSONObject(i);
            }
        }
        return null;
    }

    static int nextId(JSONArray rows, String key) {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).getInt(key));
        }
        return max + 1;
    }
}
