package co.selmelio.genesis.posts.commentHistory;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the comment history: the comment thread and the last time (epoch seconds) its
 * comments were seen.
 */
@Entity
public class CommentHistoryEntry {
    @PrimaryKey
    @NonNull
    public String thread;
    public int last;

    public CommentHistoryEntry(@NonNull String thread, int last) {
        this.thread = thread;
        this.last = last;
    }
}
