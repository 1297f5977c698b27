package comments;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

public class ThreadScrollListener extends RecyclerView.OnScrollListener {
    public final CommentsManager comments;
    public final String endpoint;

    public ThreadScrollListener(CommentsManager comments, String endpoint) {
        this.comments = comments;
        this.endpoint = endpoint;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Same three checks as the user-replies listener: bottom edge, nothing in flight, more
        // pages left.
        if (!recyclerView.canScrollVertically(1) && !comments.loading && comments.hasMore) {
            // Reached bottom, load more iff we have more and we're not already loading
            JSONObject params = new JSONObject();
            try {
                Log.i("COMMENTS", "Load more pages");
                // Set before the request so further scroll events at the bottom skip this branch
                // while it is pending.
                comments.loading = true; // We are now "loading" - i.e. making a request
                params.put("pageNo", ++comments.page);
                comments.readApiParams(comments.appContext, endpoint, params);
                return;
            } catch (Exception e) { e.printStackTrace(); return; }
        }
        // Any failed check falls through here, including a load already running.
        Log.i("COMMENTS", "Reached end of thread");
        // Otherwise we reached an end
    }
}
