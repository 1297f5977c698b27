/*
 * Holds store and entry from construction. doInBackground passes entry to the comment-history
 * DAO's insert through store's database and returns null, since the task produces no result.
 */
package history;

import android.os.AsyncTask;

import co.selmelio.genesis.posts.commentHistory.CommentHistoryEntry;

/**
 * Writes one comment-history row off the main thread.
 */
public class CommentPostTask extends AsyncTask<Void, Void, Void> {
    public final CommentStore store;
    public final CommentHistoryEntry entry;

    public CommentPostTask(CommentStore store, CommentHistoryEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    @Override
    public Void doInBackground(Void... voids) {
        store.database.getCommentHistoryDao().insert(entry);
        return null;
    }
}
