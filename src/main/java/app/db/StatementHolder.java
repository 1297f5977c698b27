package app.db;

import java.util.concurrent.atomic.AtomicBoolean;

import sqliteframework.SqliteStatement;

public abstract class StatementHolder {
    public final SqliteDatabase database;
    public volatile SqliteStatement statement;
    public final AtomicBoolean inUse = new AtomicBoolean(false);

    public StatementHolder(SqliteDatabase db) {
        this.database = db;
    }

    public abstract String getSql();

    public SqliteStatement acquire() {
        database.ensureOpen();
        // Only one caller at a time gets the shared statement; others get a fresh one.
        if (inUse.compareAndSet(false, true)) {
            if (statement == null) {
                statement = database.compileStatement(getSql());
            }
            return statement;
        }
        return database.compileStatement(getSql());
    }

    public void release(SqliteStatement stmt) {
        // Only releasing the shared statement clears the flag. Statements compiled for other
        // callers leave it untouched.
        if (stmt == statement) {
            inUse.set(false);
        }
    }
}
