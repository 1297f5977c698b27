/*
 * Loads the next page of a user's replies when the list reaches its bottom. On each scroll state
 * change it checks that the view cannot scroll further down and that the shared manager is not
 * loading and has more, then requests comments/userReplies.php.
 */
package comments;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

public class UserRepliesScrollListener extends RecyclerView.OnScrollListener {
    public final CommentsManager comments;

    public UserRepliesScrollListener(CommentsManager comments) {
        this.comments = comments;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (!recyclerView.canScrollVertically(1) && !comments.loading && comments.hasMore) {
            // Reached bottom, load more iff we have more and we're not already loading
            JSONObject params = new JSONObject();
            try {
                // The pre-increment stores the next page on the manager before it is sent, so
                // after page 1 the request asks for page 2.
                params.put("pageNo", ++comments.page);
                comments.readUserParams(comments.appContext, "comments/userReplies.php", params);
            } catch (Exception e) { e.printStackTrace(); }
        }
        // Otherwise we reached an end
    }
}
