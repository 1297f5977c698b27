/*
 * Implements the Room database for one CommentHistoryEntry table at schema version 1, keyed by a
 * thread text with an integer last column. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates that table and forwards open events to registered callbacks. It
 * then builds the SQLite open helper from the configuration's factory. The DAO is created lazily
 * and cached, and clearAllTables empties the table in a transaction before checkpointing and
 * vacuuming.
 */
package co.selmelio.genesis.posts.commentHistory;

import android.content.Context;

import dao.CommentHistoryDao;
import dao.CommentHistoryDaoInterface;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CommentHistoryDatabase_Impl extends CommentHistoryDatabase {
    /**
     * Volatile so the unlocked first check in getCommentHistoryDao sees a DAO published by another
     * thread.
     */
    public volatile CommentHistoryDaoInterface _commentHistoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) carries the schema version. The two strings after the delegate are the
        // identity hash and the legacy hash that RoomOpenHelper compares with room_master_table
        // when an existing file is opened.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            // Creates the entry table and writes the schema hash into row 42 of room_master_table.
            // The same hash string is passed to RoomOpenHelper below, so the two must be changed
            // together.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CommentHistoryEntry` (`thread` TEXT NOT NULL, `last` INTEGER NOT NULL, PRIMARY KEY(`thread`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a9c5c82a3b7eada1d8fd6eacde3ab961\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the entity table; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `CommentHistoryEntry`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables on a new file; each registered callback is checked
                // for null, and no callback method is invoked here.
                List<? extends RoomDatabase.Callback> _callbacks = CommentHistoryDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(CommentHistoryDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored before the invalidation tracker is initialised on
                // it and before each callback's onOpen runs, in list order.
                CommentHistoryDatabase_Impl.this.mDatabase = _db;
                CommentHistoryDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = CommentHistoryDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        CommentHistoryDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected shape: thread is TEXT, not null, primary-key position 1; last is
                // INTEGER, not null, key position 0 (not in the key). Neither column has a
                // default, and the table has no foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsCommentHistoryEntry = new HashMap<String, TableInfo.Column>(2);
                _columnsCommentHistoryEntry.put("thread", new TableInfo.Column("thread", "TEXT", true, 1, null, 0));
                _columnsCommentHistoryEntry.put("last", new TableInfo.Column("last", "INTEGER", true, 0, null, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCommentHistoryEntry = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCommentHistoryEntry = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCommentHistoryEntry = new TableInfo("CommentHistoryEntry", _columnsCommentHistoryEntry, _foreignKeysCommentHistoryEntry, _indicesCommentHistoryEntry);
                // TableInfo.read inspects the table as it exists in the file. Any difference from
                // the expected description throws, stopping a migration that left the table in
                // another shape.
                final TableInfo _existingCommentHistoryEntry = TableInfo.read(_db, "CommentHistoryEntry");
                if (!_infoCommentHistoryEntry.equals(_existingCommentHistoryEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle CommentHistoryEntry(co.selmelio.genesis.posts.commentHistory.CommentHistoryEntry).\n"
                            + " Expected:\n" + _infoCommentHistoryEntry + "\n"
                            + " Found:\n" + _existingCommentHistoryEntry);
                }
            }
        }, "a9c5c82a3b7eada1d8fd6eacde3ab961", "abaefc1aeeb80837eabce7067a74c978");
        final Context _context = config.context;
        final String _name = config.name;
        // A null context fails here with IllegalArgumentException before any helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // config.name is passed through unchanged; for SupportSQLiteOpenHelper a null name means
        // an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>();
        final Map<String, Set<String>> _viewTables = Collections.emptyMap();
        // Only CommentHistoryEntry is observed; with no shadow tables or views, writes to that one
        // table are what notify observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"CommentHistoryEntry"});
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because clearing runs blocking SQL.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CommentHistoryEntry`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended whether or not the DELETE succeeded. A full WAL checkpoint
            // then flushes the log, and VACUUM runs only outside a transaction, since SQLite
            // rejects VACUUM inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CommentHistoryDaoInterface getCommentHistoryDao() {
        // Double-checked locking: once the DAO exists the fast path skips the lock, and the second
        // check inside the lock stops two threads from each creating an instance.
        if (_commentHistoryDao != null)
            return _commentHistoryDao;

        synchronized (this) {
            if (_commentHistoryDao == null) {
                _commentHistoryDao = new CommentHistoryDao(this);
            }
            return _commentHistoryDao;
        }
    }
}
