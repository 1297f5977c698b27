package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Endpoints of posts, the post screen, discussions, tags and the rich editor's uploads. */
final class PostEndpoints {

    /** Comments a page of comments/thread.php holds. */
    static final int COMMENTS_PER_PAGE = 20;

    private PostEndpoints() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        // Tag words get ids in the order the server first meets them.
        List<String> tagWords = new ArrayList<>();

        server.on("post/view.php", request -> {
            JSONObject post = post(state, request.param("postId"));
            if (post == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "This post could not be found.");
            }
            return view(state, post, request.user, tagWords);
        });
        server.on("post/rating.php", request -> {
            JSONObject post = post(state, request.param("postId"));
            if (post == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "This post could not be found.");
            }
            return rating(state, post, request.user);
        });
        server.on("posting/quick/vote.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject post = post(state, request.param("postId"));
            int points = request.intParam("points", Integer.MIN_VALUE);
            if (post == null || points < -100 || points > 100) {
                return new JSONObject().put("status", "false").put("errorMessage", "Could not save your reaction.");
            }
            State.Item item = state.items.get(Integer.parseInt(post.getString("itemId")));
            JSONObject reactions = post.optJSONObject("reactions");
            if (reactions == null) {
                reactions = new JSONObject();
                post.put("reactions", reactions);
            }
            reactions.put(String.valueOf(request.user.id), points);
            double score = item == null ? 0 : item.score;
            if (item != null) {
                // A reaction counts toward the item's score as a rating of (points + 100) / 2 points.
                ItemEndpoints.history(state, server.itemData, item);
                item.oldScore = score;
                item.score = ItemEndpoints.scoreWith(server.itemData, item, (points + 100) / 2.0);
                item.scoreChangedDaysAgo = 0;
                server.itemData.history.get(item.id).add(new Object[] {ItemEndpoints.today(state), item.score, null});
            }
            return new JSONObject().put("status", "true")
                    .put("oldMetaScore", new JSONObject().put("itemId", post.getString("itemId")).put("score", score))
                    .put("metaScore", new JSONObject().put("data", new JSONObject().put("score", item == null ? 0 : item.score)))
                    .put("newRating", new JSONObject().put("percent", points).put("average", average(reactions)));
        });

        server.on("comments/thread.php", request -> {
            String thread = request.param("thread", "");
            int page = Math.max(1, request.intParam("pageNo", 1));
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < state.comments.length(); i++) {
                JSONObject c = state.comments.getJSONObject(i);
                if (thread.equals(c.getString("thread"))) {
                    found.add(c);
                }
            }
            // Replies follow their parents: the parent paths sort the thread.
            found.sort((a, b) -> a.getString("parent").compareTo(b.getString("parent")));
            JSONArray comments = new JSONArray();
            int from = Math.min((page - 1) * COMMENTS_PER_PAGE, found.size());
            for (JSONObject c : found.subList(from, Math.min(from + COMMENTS_PER_PAGE, found.size()))) {
                comments.put(comment(state, c));
            }
            return new JSONObject().put("comments", comments).put("count", comments.length())
                    .put("perPage", COMMENTS_PER_PAGE).put("serverTime", HomeEndpoints.now());
        });
        server.on("PostComment.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String text = request.param("text", "").trim();
            String parentParam = request.param("parent");
            JSONObject parent = null;
            if (parentParam != null && !parentParam.isEmpty() && !parentParam.equals("0")) {
                // A reply names its parent by comment id, or by the parent's path.
                for (int i = 0; i < state.comments.length(); i++) {
                    JSONObject c = state.comments.getJSONObject(i);
                    if (parentParam.equals(c.getString("commentId")) || parentParam.equals(c.getString("parent"))) {
                        parent = c;
                    }
                }
                if (parent == null) {
                    return new JSONObject().put("status", "false").put("errorMessage", "The comment you reply to is gone.");
                }
            }
            String thread = parent != null ? parent.getString("thread") : request.param("thread", "");
            if (text.replaceAll("<[^>]*>", "").trim().isEmpty() || thread.isEmpty()) {
                return new JSONObject().put("status", "false").put("errorMessage", "Write something first.");
            }
            String id = String.valueOf(nextCommentId(state));
            JSONObject c = new JSONObject().put("commentId", id).put("thread", thread).put("userId", String.valueOf(request.user.id))
                    .put("text", text).put("parent", (parent == null ? "." : parent.getString("parent")) + id + ".")
                    .put("up", 0).put("down", 0).put("timestamp", HomeEndpoints.now());
            state.comments.put(c);
            for (int i = 0; i < state.posts.length(); i++) {
                JSONObject post = state.posts.getJSONObject(i);
                if (thread.equals(post.optString("commentThread"))) {
                    post.put("commentCount", post.optInt("commentCount") + 1);
                }
            }
            return new JSONObject().put("status", "true").put("thread", thread).put("lastID", id).put("comment", comment(state, c));
        });
        server.on("comment/vote.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject c = commentById(state, request.param("commentId"));
            String type = request.param("type", "");
            if (c == null || !(type.equals("up") || type.equals("down"))) {
                return new JSONObject().put("status", "false").put("errorMessage", "Could not count your vote.");
            }
            JSONObject voters = c.optJSONObject("voters");
            if (voters == null) {
                voters = new JSONObject();
                c.put("voters", voters);
            }
            // A second vote replaces the first.
            String before = voters.optString(String.valueOf(request.user.id), null);
            if (before != null) {
                c.put(before, c.getInt(before) - 1);
            }
            voters.put(String.valueOf(request.user.id), type);
            c.put(type, c.getInt(type) + 1);
            return new JSONObject().put("status", "true").put("score", c.getInt("up") - c.getInt("down"));
        });
        server.on("comments/userReplies.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String me = String.valueOf(request.user.id);
            int page = Math.max(1, request.intParam("pageNo", 1));
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < state.comments.length(); i++) {
                JSONObject c = state.comments.getJSONObject(i);
                String path = c.getString("parent");
                String[] ids = path.substring(1, path.length() - 1).split("\\.");
                if (ids.length < 2 || me.equals(c.getString("userId"))) {
                    continue;
                }
                JSONObject parent = commentById(state, ids[ids.length - 2]);
                if (parent != null && me.equals(parent.getString("userId"))) {
                    JSONObject row = comment(state, c);
                    row.put("url", discussUrl(state, c.getString("thread")) + "#cid-" + c.getString("commentId"));
                    found.add(row);
                }
            }
            int from = Math.min((page - 1) * COMMENTS_PER_PAGE, found.size());
            JSONArray items = new JSONArray(found.subList(from, Math.min(from + COMMENTS_PER_PAGE, found.size())));
            return new JSONObject().put("items", items).put("count", items.length()).put("perPage", COMMENTS_PER_PAGE)
                    .put("serverTime", HomeEndpoints.now()).put("uServerTime", System.currentTimeMillis() / 1000)
                    .put("pageNo", page);
        });
        server.on("report/create.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String type = request.param("type", "");
            String entryId = request.param("entryId", "");
            boolean exists = type.equals("post") ? post(state, entryId) != null
                    : type.equals("comment") ? commentById(state, entryId) != null : !entryId.isEmpty();
            if (!exists) {
                return new JSONObject().put("status", "false").put("errorMessage", "Nothing to report.");
            }
            state.reports.put(new JSONObject().put("type", type).put("entryId", entryId)
                    .put("reason", request.param("reason", "")).put("userId", request.user.id));
            return new JSONObject().put("status", "true").put("toast", new JSONObject().put("message", "Thanks, a moderator will look at it."));
        });

        server.on("posting/tags/vote.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject post = post(state, request.param("postId"));
            int tagId = request.intParam("tagId", -1);
            String action = request.param("action", "");
            if (post == null || tagId < 0 || tagId >= tagWords.size() || !hasTag(post, tagWords.get(tagId))
                    || !(action.equals("up") || action.equals("down"))) {
                return new JSONObject().put("status", "false").put("errorMessage", "No such tag on this post.");
            }
            JSONObject votes = tagVotes(post, tagWords.get(tagId));
            votes.put(String.valueOf(request.user.id), action.equals("up") ? 1 : -1);
            return new JSONObject().put("status", "true").put("score", tagScore(post, tagWords.get(tagId)));
        });
        server.on("posting/tags/create.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject post = post(state, request.param("postId"));
            String word = request.param("tag", "").trim().toLowerCase(Locale.ROOT);
            if (post == null || !word.matches("[a-z0-9]{2,30}")) {
                return new JSONObject().put("status", "false").put("errorMessage", "A tag is 2 to 30 letters or digits.");
            }
            if (!hasTag(post, word)) {
                post.getJSONArray("tags").put(word);
            }
            tagVotes(post, word).put(String.valueOf(request.user.id), 1);
            return new JSONObject().put("status", "true").put("tagId", tagId(tagWords, word)).put("word", word);
        });
        server.on("post/tags/suggest.php", request -> {
            String q = request.param("q", "").trim().toLowerCase(Locale.ROOT);
            JSONArray items = new JSONArray();
            for (String word : allTags(state)) {
                if (!q.isEmpty() && word.startsWith(q) && items.length() < 10) {
                    items.put(new JSONObject().put("word", word).put("tagId", tagId(tagWords, word)));
                }
            }
            return new JSONObject().put("items", items);
        });
        server.on("post/tags/trending.php", request -> {
            // The tags of the newest page of posts, most used first (ties: the most recently used first).
            List<JSONObject> recent = new ArrayList<>();
            for (int i = 0; i < state.posts.length(); i++) {
                recent.add(state.posts.getJSONObject(i));
            }
            recent.sort(Comparator.comparing((JSONObject p) -> p.optString("posted")).reversed());
            Map<String, Integer> uses = new LinkedHashMap<>();
            for (JSONObject post : recent.subList(0, Math.min(HomeEndpoints.POSTS_PER_PAGE, recent.size()))) {
                JSONArray words = post.optJSONArray("tags");
                for (int t = 0; words != null && t < words.length(); t++) {
                    uses.merge(words.getString(t), 1, Integer::sum);
                }
            }
            List<String> trending = new ArrayList<>(uses.keySet());
            trending.sort(Comparator.comparingInt((String w) -> -uses.get(w)));
            JSONArray tags = new JSONArray();
            for (String word : trending) {
                tags.put(new JSONObject().put("tag", word).put("tagId", tagId(tagWords, word)).put("count", uses.get(word)));
            }
            return new JSONObject().put("tags", tags);
        });
        // The posts with the tagName tag: browsePosts filters by it before paging.
        server.on("post/tags/browse.php", request -> HomeEndpoints.browsePosts(state, request));

        server.on("posting/quick/create.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            String title = request.param("title", "").trim();
            if (request.flag("draft")) {
                int id = 1;
                for (int i = 0; i < state.drafts.length(); i++) {
                    id = Math.max(id, state.drafts.getJSONObject(i).getInt("id") + 1);
                }
                state.drafts.put(new JSONObject().put("id", id).put("userId", request.user.id).put("title", title)
                        .put("itemId", request.param("itemId", "")).put("url", request.param("url", ""))
                        .put("description", request.param("description", "")).put("posted", HomeEndpoints.now()));
                return new JSONObject().put("status", "true").put("draftId", id);
            }
            State.Item item = state.items.get(request.intParam("itemId", -1));
            JSONObject markDirty = new JSONObject();
            if (title.length() <= 5) {
                markDirty.put("title", "The title needs more than 5 characters.");
            }
            if (item == null) {
                markDirty.put("itemId", "Choose the game this post is about.");
            }
            if (markDirty.length() > 0) {
                return new JSONObject().put("status", "false").put("markDirty", markDirty);
            }
            JSONObject post = null;
            // Sending again a post the user made before (the preview) updates it.
            JSONObject earlier = post(state, request.param("postId"));
            if (earlier != null && earlier.getString("userId").equals(String.valueOf(request.user.id))) {
                post = earlier;
            } else {
                int id = 1;
                for (int i = 0; i < state.posts.length(); i++) {
                    id = Math.max(id, state.posts.getJSONObject(i).getInt("postId") + 1);
                }
                post = new JSONObject().put("postId", String.valueOf(id)).put("userId", String.valueOf(request.user.id))
                        .put("fullUrl", "post/" + id).put("commentCount", 0).put("commentThread", "post-" + id)
                        .put("tags", new JSONArray()).put("posted", HomeEndpoints.now());
                state.posts.put(post);
            }
            String url = request.param("url", "");
            post.put("itemId", String.valueOf(item.id)).put("name", item.name).put("title", title)
                    .put("reviewText", request.param("description", "")).put("url", url)
                    .put("reviewType", request.param("reviewType", url.isEmpty() ? "post" : "news"))
                    .put("privacy", request.param("privacy", "public")).put("rating", request.param("postRating", "everyone"));
            JSONObject files = request.body.optJSONObject("files");
            JSONArray images = new JSONArray();
            if (files != null) {
                for (String key : files.keySet()) {
                    JSONObject file = files.optJSONObject(key);
                    if (file != null) {
                        images.put(new JSONObject().put("key", key).put("name", file.optString("name")));
                        if (key.equals("image")) {
                            post.put("mainImagePathThumb", "uploads/" + post.getString("postId") + "/" + file.optString("name"));
                        }
                    }
                }
            }
            post.put("images", images);
            JSONArray imported = request.body.optJSONArray("importedImages");
            if (imported != null) {
                post.put("importedImages", imported);
            }
            return new JSONObject().put("status", "true").put("postId", post.getString("postId"));
        });
        server.on("post/drafts/load.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < state.drafts.length(); i++) {
                JSONObject d = state.drafts.getJSONObject(i);
                if (d.getInt("userId") == request.user.id) {
                    items.put(new JSONObject().put("id", d.getInt("id")).put("title", d.getString("title")).put("posted", d.getString("posted")));
                }
            }
            return new JSONObject().put("items", items);
        });
        server.on("post/drafts/get.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject d = draft(state, request.user, request.intParam("draftId", -1));
            if (d == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "This draft is gone.");
            }
            State.Item item = state.items.get(d.optString("itemId").isEmpty() ? -1 : Integer.parseInt(d.getString("itemId")));
            return new JSONObject().put("title", d.getString("title")).put("itemId", d.getString("itemId"))
                    .put("item", new JSONObject().put("name", item == null ? "" : item.name))
                    .put("reviewText", d.getString("description")).put("url", d.getString("url"));
        });
        server.on("posting/drafts/delete.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            int id = request.intParam("draftId", -1);
            for (int i = 0; i < state.drafts.length(); i++) {
                JSONObject d = state.drafts.getJSONObject(i);
                if (d.getInt("id") == id && d.getInt("userId") == request.user.id) {
                    state.drafts.remove(i);
                    return new JSONObject().put("status", "true");
                }
            }
            return new JSONObject().put("status", "false").put("errorMessage", "This draft is gone.");
        });
        server.on("posting/edit.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject post = post(state, request.param("postId"));
            if (post == null || !post.getString("userId").equals(String.valueOf(request.user.id))) {
                return new JSONObject().put("status", "false").put("errorMessage", "You can only edit your own posts.");
            }
            post.put("reviewText", request.param("description", post.optString("reviewText")));
            post.put("url", request.param("url", post.optString("url")));
            post.put("status", request.param("status", "ok"));
            return new JSONObject().put("status", "true").put("toast", new JSONObject().put("message", "Your post was saved."));
        });
        server.on("ajaxUpload.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            JSONObject files = request.body.optJSONObject("files");
            JSONObject upload = files == null ? null : files.optJSONObject("upload");
            if (upload == null || upload.optString("base64").isEmpty()) {
                return new JSONObject().put("status", "false").put("errorMessage", "No image came with the upload.");
            }
            String path = "//cdn.mediahost.example/uploads/" + (state.uploads.length() + 1) + "-" + upload.optString("name", "upload.jpg");
            state.uploads.put(new JSONObject().put("path", path).put("name", upload.optString("name")).put("userId", request.user.id)
                    .put("size", upload.getString("base64").length()));
            // The post editors read the path without a scheme; the editor sheet reads the url.
            return new JSONObject().put("status", "true").put("path", path).put("url", "https:" + path);
        });
        server.on("pointrev/newsAuto.php", request -> {
            // The app sends the link URL-encoded inside its JSON body.
            String url = java.net.URLDecoder.decode(request.param("url", ""), java.nio.charset.StandardCharsets.UTF_8);
            if (!url.matches("https?://.+")) {
                return new JSONObject().put("status", "false").put("errorMessage", "That is not a link.");
            }
            // The linked page's title, description and first image; a game named in its title is the guess.
            JSONObject page = link(state, url);
            if (page == null) {
                return new JSONObject();
            }
            String title = page.getString("title");
            JSONObject reply = new JSONObject().put("data", new JSONObject().put("title", title)
                    .put("description", page.getString("description")).put("image", page.getJSONArray("images").optString(0, "")));
            for (State.Item item : state.items.values()) {
                if (title.toLowerCase(Locale.ROOT).contains(item.name.toLowerCase(Locale.ROOT))) {
                    reply.put("itemGuess", new JSONObject().put("itemId", String.valueOf(item.id))
                            .put("data", new JSONObject().put("name", item.name)));
                    break;
                }
            }
            return reply;
        });
        server.on("post/make/getImages.php", request -> {
            String url = request.param("url", "");
            if (!url.matches("https?://.+")) {
                return new JSONObject().put("status", "false").put("errorMessage", "That is not a link.");
            }
            // The linked page's images; a page the server doesn't know has none.
            JSONObject page = link(state, url);
            JSONArray images = new JSONArray();
            for (int i = 0; page != null && i < page.getJSONArray("images").length(); i++) {
                images.put(new JSONObject().put("originalUrl", page.getJSONArray("images").getString(i)));
            }
            return new JSONObject().put("media", new JSONObject().put("images", images));
        });
        // The video embed dialog's lists: the uploads of the user's linked channel, or a search of all.
        server.on("user/link/get/youtube/recent.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            if (request.user.ytLink == null) {
                return new JSONObject().put("status", "false").put("errorMessage", "Link a YouTube channel first.");
            }
            return new JSONObject().put("status", "true").put("videos", videos(request.user.ytLink, ""));
        });
        server.on("user/link/get/youtube/search.php", request -> {
            if (request.user == null) {
                return requireLogin();
            }
            return new JSONObject().put("status", "true").put("videos", videos(null, request.param("q", "").trim()));
        });
    }

    /** Stand-in for the video site's uploads: channel id, video id, title. */
    static final String[][] YOUTUBE_VIDEOS = {
            {"UC-cartridge-cave", "cc0001", "Boxed Pixel Tennis unboxing"},
            {"UC-cartridge-cave", "cc0002", "Ten rare cartridges"},
            {"UC-speedrun-lab", "sl0001", "Pixel Tennis any% world record"}};

    /** The videos of a channel (all when null) whose title holds q. */
    static JSONArray videos(String channelId, String q) {
        JSONArray videos = new JSONArray();
        for (String[] v : YOUTUBE_VIDEOS) {
            if ((channelId == null || channelId.equals(v[0])) && v[2].toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                videos.put(new JSONObject().put("videoId", v[1]).put("title", v[2]).put("description", "From " + v[0])
                        .put("thumbnail", "https://i.ytimg.com/vi/" + v[1] + "/maxresdefault.jpg"));
            }
        }
        return videos;
    }

    static JSONObject requireLogin() {
        return new JSONObject().put("requireLogin", true).put("status", "false");
    }

    static JSONObject post(State state, String postId) {
        for (int i = 0; postId != null && i < state.posts.length(); i++) {
            JSONObject post = state.posts.getJSONObject(i);
            if (postId.trim().equals(post.getString("postId"))) {
                return post;
            }
        }
        return null;
    }

    /** A linked page the server keeps (url, title, description, images), or null. */
    static JSONObject link(State state, String url) {
        for (int i = 0; i < state.links.length(); i++) {
            if (state.links.getJSONObject(i).getString("url").equals(url)) {
                return state.links.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject commentById(State state, String id) {
        for (int i = 0; id != null && i < state.comments.length(); i++) {
            if (id.equals(state.comments.getJSONObject(i).getString("commentId"))) {
                return state.comments.getJSONObject(i);
            }
        }
        return null;
    }

    private static int nextCommentId(State state) {
        int id = 1;
        for (int i = 0; i < state.comments.length(); i++) {
            id = Math.max(id, Integer.parseInt(state.comments.getJSONObject(i).getString("commentId")) + 1);
        }
        return id;
    }

    private static JSONObject draft(State state, State.User user, int id) {
        for (int i = 0; i < state.drafts.length(); i++) {
            JSONObject d = state.drafts.getJSONObject(i);
            if (d.getInt("id") == id && d.getInt("userId") == user.id) {
                return d;
            }
        }
        return null;
    }

    /** A comment as the app reads it: the stored one with its author's name and avatar. */
    static JSONObject comment(State state, JSONObject c) {
        JSONObject row = new JSONObject(c.toString());
        row.remove("voters");
        State.User author = state.users.get(Integer.parseInt(c.getString("userId")));
        String path = c.getString("parent");
        String[] ids = path.substring(1, path.length() - 1).split("\\.");
        row.put("username", author == null ? "" : author.username).put("parentId", ids.length < 2 ? "0" : ids[ids.length - 2])
                .put("up", String.valueOf(c.getInt("up"))).put("down", String.valueOf(c.getInt("down")));
        if (author != null && !author.avatarPath.isEmpty()) {
            row.put("posterAvatar", author.avatarPath);
        }
        return row;
    }

    /** The discussion address of a thread's post, as links to it stand in the app. */
    private static String discussUrl(State state, String thread) {
        for (int i = 0; i < state.posts.length(); i++) {
            JSONObject post = state.posts.getJSONObject(i);
            if (thread.equals(post.optString("commentThread"))) {
                State.Item item = state.items.get(Integer.parseInt(post.getString("itemId")));
                return (item == null ? "game" : item.type) + "/" + HomeEndpoints.slug(post.optString("name")) + "/"
                        + post.optString("reviewType") + "/discuss/" + post.getString("postId");
            }
        }
        return thread;
    }

    /** post/view.php's answer: the post with its author, item, score, reactions and tags. */
    static JSONObject view(State state, JSONObject post, State.User user, List<String> tagWords) {
        JSONObject row = new JSONObject(post.toString());
        row.remove("reactions");
        row.remove("tagVotes");
        State.User author = state.users.get(Integer.parseInt(post.getString("userId")));
        State.Item item = state.items.get(Integer.parseInt(post.getString("itemId")));
        row.put("username", author == null ? "" : author.username)
                .put("typeUrl", item == null ? "game" : item.type).put("itemKey", HomeEndpoints.slug(post.optString("name")))
                .put("titleKey", HomeEndpoints.slug(post.optString("title"))).put("serverTime", HomeEndpoints.now())
                .put("status", post.optString("status", "ok")).put("url", post.optString("url", ""))
                .put("urlEmbed", post.optString("urlEmbed", ""));
        if (author != null && !author.avatarPath.isEmpty()) {
            row.put("avatarPath", author.avatarPath);
        }
        if (item != null) {
            row.put("itemScore", new JSONObject().put("score", item.score).put("itemId", String.valueOf(item.id)));
            if (!item.image.isEmpty()) {
                row.put("itemImage", item.image);
            }
        }
        JSONObject reactions = post.optJSONObject("reactions");
        row.put("postRating", new JSONObject().put("percent", reactions == null || reactions.length() == 0 ? JSONObject.NULL : average(reactions))
                .put("given", reactions == null ? 0 : reactions.length()));
        JSONArray tags = new JSONArray();
        JSONArray words = post.optJSONArray("tags");
        for (int i = 0; words != null && i < words.length(); i++) {
            String word = words.getString(i);
            int[] updown = updown(post, word);
            tags.put(new JSONObject().put("tagId", tagId(tagWords, word)).put("word", word).put("up", updown[0]).put("down", updown[1]));
        }
        row.put("tags", tags);
        return row;
    }

    /** post/rating.php's answer: the item's score and this user's reaction to the post. */
    static JSONObject rating(State state, JSONObject post, State.User user) {
        State.Item item = state.items.get(Integer.parseInt(post.getString("itemId")));
        JSONObject reactions = post.optJSONObject("reactions");
        int mine = user == null || reactions == null ? 0 : reactions.optInt(String.valueOf(user.id), 0);
        return new JSONObject()
                .put("itemScore", new JSONObject().put("score", item == null ? 0 : item.score).put("itemId", post.getString("itemId")))
                .put("itemData", new JSONObject().put("name", post.optString("name")))
                .put("effectScore", reactions == null || reactions.length() == 0 ? 50 : (average(reactions) + 100) / 2)
                .put("percent", mine).put("given", reactions == null ? 0 : reactions.length());
    }

    private static double average(JSONObject reactions) {
        double sum = 0;
        for (String key : reactions.keySet()) {
            sum += reactions.getInt(key);
        }
        return reactions.length() == 0 ? 0 : sum / reactions.length();
    }

    static boolean hasTag(JSONObject post, String word) {
        JSONArray tags = post.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            Object tag = tags.get(i);
            String w = tag instanceof JSONObject ? ((JSONObject) tag).optString("word") : String.valueOf(tag);
            if (w.equalsIgnoreCase(word)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject tagVotes(JSONObject post, String word) {
        JSONObject all = post.optJSONObject("tagVotes");
        if (all == null) {
            all = new JSONObject();
            post.put("tagVotes", all);
        }
        if (!all.has(word)) {
            // A tag nobody voted on yet counts its adder's up vote, the post's author for seeded ones.
            all.put(word, new JSONObject().put(post.getString("userId"), 1));
        }
        return all.getJSONObject(word);
    }

    /** Up and down votes of a tag on a post; a tag nobody voted on counts one up (its adder). */
    static int[] updown(JSONObject post, String word) {
        JSONObject all = post.optJSONObject("tagVotes");
        if (all == null || !all.has(word)) {
            return new int[] {1, 0};
        }
        int up = 0, down = 0;
        JSONObject votes = all.getJSONObject(word);
        for (String key : votes.keySet()) {
            if (votes.getInt(key) > 0) {
                up++;
            } else {
                down++;
            }
        }
        return new int[] {up, down};
    }

    static int tagScore(JSONObject post, String word) {
        int[] updown = updown(post, word);
        return updown[0] - updown[1];
    }

    private static int tagId(List<String> tagWords, String word) {
        int i = tagWords.indexOf(word);
        if (i < 0) {
            tagWords.add(word);
            i = tagWords.size() - 1;
        }
        return i;
    }

    private static List<String> allTags(State state) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < state.posts.length(); i++) {
            JSONArray tags = state.posts.getJSONObject(i).optJSONArray("tags");
            for (int t = 0; tags != null && t < tags.length(); t++) {
                if (!words.contains(tags.getString(t))) {
                    words.add(tags.getString(t));
                }
            }
        }
        return words;
    }
}
