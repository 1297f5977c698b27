package co.selmelio.genesis.posts.commentHistory;

import android.content.Context;

import dao.CommentHistoryDao;
import dao.CommentHistoryDaoInterface;

import app.db.g_2;
import app.db.j_2;
import app.db.k_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds one table, CommentHistoryEntry, keyed by the thread text, with an integer last column.
 */
public final class CommentHistoryDatabase_Impl extends CommentHistoryDatabase {
    public volatile CommentHistoryDaoInterface _commentHistoryDao;

    @Override
    public k1.c_2 g(h1.a_2 config) {
        final k_2 _openCallback = new k_2(config, new k_2.a_2(1) {
            // Creates the entry table and writes the schema hash into row 42 of room_master_table.
            // The same hash string is passed to k_2 below, so the two must be changed together.
            @Override
            public void a(k1.b_2 _db) {
                ((l1.a_2) _db).r.execSQL("CREATE TABLE IF NOT EXISTS `CommentHistoryEntry` (`thread` TEXT NOT NULL, `last` INTEGER NOT NULL, PRIMARY KEY(`thread`))");
                ((l1.a_2) _db).r.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((l1.a_2) _db).r.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a9c5c82a3b7eada1d8fd6eacde3ab961\")");
            }

            // Drops only the entry table; room_master_table is left in place.
            @Override
            public void b(k1.b_2 _db) {
                ((l1.a_2) _db).r.execSQL("DROP TABLE IF EXISTS `CommentHistoryEntry`");
            }

            @Override
            public void c(k1.b_2 _db) {
                List<j_2.b_2> _callbacks = CommentHistoryDatabase_Impl.this.g;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Each registered callback is only checked for null here; none is invoked.
                        Objects.requireNonNull(CommentHistoryDatabase_Impl.this.g.get(_i));
                    }
                }
            }

            @Override
            public void d(k1.b_2 _db) {
                // The handle is stored before j(_db) and the callbacks run, so they already see it
                // set.
                CommentHistoryDatabase_Impl.this.a = _db;
                CommentHistoryDatabase_Impl.this.j(_db);
                List<j_2.b_2> _callbacks = CommentHistoryDatabase_Impl.this.g;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        CommentHistoryDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void h(k1.b_2 _db) {
                // Expected layout: thread is the only primary-key column (key position 1), and
                // last is outside the key. Both columns are NOT NULL, and there are no foreign
                // keys or indices.
                final HashMap<String, j1.c_2.a_2> _columnsCommentHistoryEntry = new HashMap<String, j1.c_2.a_2>(2);
                _columnsCommentHistoryEntry.put("thread", new j1.c_2.a_2("thread", "TEXT", true, 1, null, 0));
                _columnsCommentHistoryEntry.put("last", new j1.c_2.a_2("last", "INTEGER", true, 0, null, 0));
                final HashSet<j1.c_2.b_2> _foreignKeysCommentHistoryEntry = new HashSet<j1.c_2.b_2>(0);
                final HashSet<j1.c_2.d_2> _indicesCommentHistoryEntry = new HashSet<j1.c_2.d_2>(0);
                final j1.c_2 _infoCommentHistoryEntry = new j1.c_2("CommentHistoryEntry", _columnsCommentHistoryEntry, _foreignKeysCommentHistoryEntry, _indicesCommentHistoryEntry);
                final j1.c_2 _existingCommentHistoryEntry = j1.c_2.a(_db, "CommentHistoryEntry");
                // Any difference between the expected and the actual table throws, with both
                // layouts in the message.
                if (!_infoCommentHistoryEntry.equals(_existingCommentHistoryEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle CommentHistoryEntry(co.selmelio.genesis.posts.commentHistory.CommentHistoryEntry).\n"
                            + " Expected:\n" + _infoCommentHistoryEntry + "\n"
                            + " Found:\n" + _existingCommentHistoryEntry);
                }
            }
        }, "a9c5c82a3b7eada1d8fd6eacde3ab961", "abaefc1aeeb80837eabce7067a74c978");
        final Context _context = config.b;
        final String _name = config.c;
        // A null context is rejected before the SQLite configuration is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final k1.c_2.b_2 _sqliteConfig = new k1.c_2.b_2(_context, _name, _openCallback, false);
        return config.a.a(_sqliteConfig);
    }

    @Override
    public g_2 f() {
        final Object _unused = g_2.l;
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>();
        final Map<String, Set<String>> _viewTables = Collections.emptyMap();
        return new g_2(this, _shadowTablesMap, _viewTables, new String[]{"CommentHistoryEntry"});
    }

    @Override
    public CommentHistoryDaoInterface getCommentHistoryDao() {
        // Double-checked lazy creation. The volatile field lets the fast path skip the lock, and
        // the second check under the lock keeps one DAO instance when threads race.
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
