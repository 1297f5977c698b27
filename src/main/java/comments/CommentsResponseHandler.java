/*
 * Handles the reply to a thread load. It tells the listeners whether any comments came back,
 * decides from count and perPage whether more pages exist, then builds a Comment for each entry
 * and appends it to the manager's list. The adapter is notified of the appended range and loading
 * is cleared, whatever parsing failures occurred along the way.
 */
package comments;

import android.util.Log;

import org.json.JSONObject;

import app.api.ApiClient;
import logging.ErrorLogger;
import app.comments.Comment;
import reporting.ErrorReporter;

public class CommentsResponseHandler implements ApiClient.ResponseListener {
    public final CommentsManager manager;
    public final String url;

    public CommentsResponseHandler(CommentsManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i("COMMENTS", "Loaded comments from server");
        try {
            // An empty array calls onNoComments and a non-empty one calls onCommentsLoaded when it
            // is set; both fire before the comments are appended.
            if (response.getJSONArray("comments").length() == 0) {
                manager.onNoCommentsListener.onNoComments();
            } else if (manager.onCommentsLoadedListener != null) {
                manager.onCommentsLoadedListener.onCommentsLoaded();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            // With count 7 and perPage 20, hasMore turns false; with 20 and 20 it stays true. If
            // only one of the keys is present, getInt throws and hasMore is left unchanged; with
            // neither, this is treated as the last page.
            if (response.has("count") || response.has("perPage")) {
                if (response.getInt("count") < response.getInt("perPage"))
                    manager.hasMore = false;

            } else {
                manager.hasMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Taken before appending so the insert range covers only new entries: 10 old plus 5 new
        // notifies positions 10 to 14.
        int oldSize = manager.comments.size();
        try {
            for (int i = 0; i < response.getJSONArray("comments").length(); i++) {
                JSONObject object = response.getJSONArray("comments").getJSONObject(i);
                // Every key is read with getString, so a missing one throws and ends the loop;
                // comments added before it stay in the list.
                Comment c = new Comment(
                        object.getString("text"),
                        object.getString("commentId"),
                        object.getString("userId"),
                        object.getString("username"),
                        object.getString("timestamp"),
                        object.getString("parentId"),
                        object.getString("up"),
                        object.getString("down"),
                        object.getString("parent")
                );
                c.pending = manager.allowVotes;
                if (object.has("posterAvatar"))
                    c.description = object.getString("posterAvatar");
                if (object.has("thread"))
                    c.url = object.getString("thread");

                // A comment named in a "#cid-" suffix starts out hidden.
                if (manager.shownCommentIds.contains(object.getString("commentId")))
                    c.hidden = true;
                manager.comments.add(c);
            }
        } catch (Exception e) {
            // Attaches the thread URL to the error report.
            ErrorReporter.getInstance().core.setCustomKey("thread", url);
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
        }
        manager.adapter.notifyItemRangeInserted(oldSize, manager.comments.size() - oldSize);
        manager.loading = false;
    }

    @Override
    public void onFailure(JSONObject response) {
        // Treated as an empty thread: only onNoComments runs, and hasMore and loading are left as
        // they were.
        Log.i("COMMENTS", "none found");
        if (manager.onNoCommentsListener != null)
            manager.onNoCommentsListener.onNoComments();

    }
}
