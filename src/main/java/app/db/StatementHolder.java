/*
 * Shares one compiled statement per holder across callers, with the SQL supplied by the subclass
 * through getSql. acquire hands out the shared statement when it is free and otherwise compiles a
 * fresh one. release frees the shared one only when given that same instance.
 */
package app.db;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class StatementHolder {
    public final RoomDatabase database;
    public volatile SupportSQLiteStatement statement;
    public final AtomicBoolean inUse = new AtomicBoolean(false);

    public StatementHolder(RoomDatabase db) {
        this.database = db;
    }

    public abstract String getSql();

    public SupportSQLiteStatement acquire() {
        database.assertNotMainThread();
        // Only one caller at a time gets the shared statement; others get a fresh one.
        if (inUse.compareAndSet(false, true)) {
            if (statement == null) {
                // The statement is compiled lazily on the first exclusive acquire and then reused.
                statement = database.compileStatement(getSql());
            }
            return statement;
        }
        return database.compileStatement(getSql());
    }

    public void release(SupportSQLiteStatement stmt) {
        // A statement compiled for a concurrent caller is not the shared one, so releasing it
        // leaves the flag untouched.
        if (stmt == statement) {
            inUse.set(false);
        }
    }
}
