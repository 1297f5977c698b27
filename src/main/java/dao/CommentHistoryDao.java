/*
 * Turns a CommentHistoryEntry into one SQLite row. The constructor builds an insertion adapter
 * whose statement replaces any row that conflicts on a key instead of failing, and insert runs
 * that adapter inside a transaction of its own, so each call either commits its row or rolls it
 * back.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.selmelio.genesis.posts.commentHistory.CommentHistoryEntry;

/**
 * Room DAO for CommentHistoryEntry. database is public because the post list queries the table
 * through it directly.
 */
public final class CommentHistoryDao implements CommentHistoryDaoInterface {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<CommentHistoryEntry> insertionAdapter;

    public CommentHistoryDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CommentHistoryEntry>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CommentHistoryEntry` (`thread`,`last`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommentHistoryEntry value) {
                // A null thread is bound as SQL NULL, so bindString is only ever given a non-null
                // string.
                if (value.thread == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.thread);
                }
                stmt.bindLong(2, value.last);
            }
        };
    }

    @Override
    public void insert(CommentHistoryEntry entry) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(entry);
            // A success mark set before endTransaction commits the row; if insert throws, this
            // line is skipped and endTransaction rolls the write back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
