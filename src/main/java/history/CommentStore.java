package history;

import android.content.Context;

import androidx.room.Room;

import co.selmelio.genesis.posts.commentHistory.CommentHistoryDatabase;

/**
 * Opens the comment-history database ("selmelio", the same one the post list reads).
 */
public class CommentStore {
    public final CommentHistoryDatabase database;

    public CommentStore(Context context) {
        database = Room.databaseBuilder(context, CommentHistoryDatabase.class, "selmelio").build();
    }
}
