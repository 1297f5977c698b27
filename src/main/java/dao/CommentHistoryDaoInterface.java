package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import co.selmelio.genesis.posts.commentHistory.CommentHistoryEntry;

@Dao
public interface CommentHistoryDaoInterface {
    // A thread seen again replaces its earlier row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CommentHistoryEntry entry);
}
