package app.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;

// Handles loading the title, name and time values from PostItem objects asynchronously from rendering the rest of the viewholder on the UI thread
public final class PostContentLoader implements Runnable {
    public final PostAdapter adapter;
    public final PostItem post;
    public final PostAdapter.PostViewHolder holder;

    public PostContentLoader(PostAdapter adapter, PostItem post, PostAdapter.PostViewHolder holder) {
        this.adapter = adapter;
        this.post = post;
        this.holder = holder;
    }

    /**
     * Runs on a worker thread. Only HTML parsing and the time description happen here, and every
     * view change is posted to the main looper.
     */
    @Override
    public final void run() {
        // Load the PostViewHolder object for the current post
        final PostItem post = this.post;
        final PostAdapter.PostViewHolder holder = this.holder;

        // load a formatted spanned object for the title and name properties assigned to the post
        final Spanned title = Html.fromHtml(post.name);
        final Spanned name = Html.fromHtml(post.title);

        // compute the amount of time that has elapsed between the post date and the current date/time
        String postTime = null;
        // postTime stays null when the layout has no date view or the adapter has no currentDate,
        // and that null is passed on to SpannedUpdateRunnable.
        if (holder.dateView != null && adapter.currentDate != null) {
            postTime = adapter.cache.describeTimeDifference(adapter.currentDate, post.posted);
        }
        // Update text views in the post holder within the UI thread
        Handler Updater = new Handler(Looper.getMainLooper());
        Updater.post(new SpannedUpdateRunnable(holder, title, name, postTime));
    }
}
