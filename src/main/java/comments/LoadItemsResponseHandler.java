/*
 * Handles a page of "items". It clears loading at once, then on a new thread reads the serverTime,
 * paging and first-page uServerTime fields and builds a Comment from each item. The parsed
 * comments go back through the manager's main-looper handler, which appends them, notifies the
 * adapter and calls the loaded and empty listeners, so the list and adapter change only on that
 * thread.
 */
package comments;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import app.comments.Comment;
import app.comments.ConfigCallback;

public class LoadItemsResponseHandler implements ApiClient.ResponseListener {
    public final CommentsManager manager;
    public final int position;

    public LoadItemsResponseHandler(CommentsManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Cleared before parsing starts, so another page can be requested while this one is still
        // being parsed.
        manager.loading = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray items = response.getJSONArray("items");
                    try {
                        if (response.has("serverTime")) {
                            // The "serverTime" string is stored in adapter.currentUserName.
                            manager.adapter.currentUserName = response.getString("serverTime");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing count ends paging, and count 3 with perPage 10 does too. If
                        // count exists but perPage does not, getInt throws and hasMore stays as it
                        // was.
                        if (!response.has("count") || response.getInt("count") < response.getInt("perPage")) {
                            manager.hasMore = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (manager.serverTimeListener != null) {
                            // Only pages numbered 1 or lower deliver uServerTime, and only these
                            // set maxNestLevel to the position given at construction.
                            if (response.has("uServerTime") && response.getInt("pageNo") <= 1) {
                                ((ConfigCallback) manager.serverTimeListener).onServerTime(response.getInt("uServerTime"));
                                manager.adapter.maxNestLevel = position;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse failure stops the loop but keeps the comments already built, and
                    // those are still posted.
                    final List<Comment> loaded = new ArrayList<Comment>();
                    try {
                        for (int i1 = 0; i1 < items.length(); i1++) {
                            Comment c = new Comment(items.getJSONObject(i1));
                            c.pending = true;
                            loaded.add(c);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // The handler runs on the main looper, so comments and the adapter change on
                    // the UI thread.
                    manager.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final int oldSize = manager.comments.size();
                            manager.comments.addAll(loaded);
                            manager.adapter.notifyItemRangeInserted(oldSize, loaded.size());
                            if (manager.onCommentsLoadedListener != null)
                                manager.onCommentsLoadedListener.onCommentsLoaded();
                            // The check uses the raw item count, so a page whose items all failed
                            // to parse calls onCommentsLoaded but not onNoComments.
                            if (items.length() == 0 && manager.onNoCommentsListener != null) {
                                manager.onNoCommentsListener.onNoComments();
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Without an "items" array nothing is posted and no listener runs, though
                    // loading was already cleared.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onFailure(JSONObject response) {

    }
}
