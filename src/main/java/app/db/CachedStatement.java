/*
 * Pools query objects that hold SQL text and per-index bind values in parallel arrays. Callers
 * take one from obtain, record values with the bind methods, and the object replays them onto a
 * real program through bindTo. The class implements both SupportSQLiteQuery and
 * SupportSQLiteProgram, so it both collects binds and supplies them. recycle returns an instance
 * to the shared TreeMap pool, which is keyed by capacity. Every pool access is synchronized on
 * that map.
 */
package app.db;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class CachedStatement implements SupportSQLiteQuery, SupportSQLiteProgram {
    /**
     * Holds at most one instance per capacity, because put replaces any instance already stored
     * under the same capacity.
     */
    public static final TreeMap<Integer, CachedStatement> CACHE = new TreeMap<>();

    public final int capacity;

    // Bind-type codes per index: 1 null, 2 long, 3 double, 4 string, 5 blob.
    public final int[] types;
    public final long[] longValues;
    public final double[] doubleValues;
    public final String[] stringValues;
    public final byte[][] blobValues;
    public volatile String sql;
    public int bindCount;

    public CachedStatement(int capacity) {
        this.capacity = capacity;
        // Bind indexes start at 1, so each array gets one extra slot and index 0 is never read by
        // bindTo.
        int size = capacity + 1;
        types = new int[size];
        longValues = new long[size];
        doubleValues = new double[size];
        stringValues = new String[size];
        blobValues = new byte[size][];
    }

    public void recycle() {
        synchronized (CACHE) {
            CACHE.put(capacity, this);
            // Once more than 15 are pooled, drop the largest ones until 10 remain.
            if (CACHE.size() > 15) {
                // With 16 pooled entries, remaining is 6, so the six highest capacities are
                // dropped and the ten smallest stay.
                int remaining = CACHE.size() - 10;
                Iterator<Integer> iterator = CACHE.descendingKeySet().iterator();
                while (remaining-- > 0) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
    }

    public static CachedStatement obtain(String sql, int count) {
        synchronized (CACHE) {
            // ceilingEntry picks the smallest capacity that is at least count. For example, count
            // 3 with pools of capacity 2, 5 and 8 returns the capacity-5 instance. Removing the
            // entry keeps two callers from holding the same instance.
            Map.Entry<Integer, CachedStatement> entry = CACHE.ceilingEntry(count);
            if (entry != null) {
                CACHE.remove(entry.getKey());
                CachedStatement stmt = entry.getValue();
                stmt.sql = sql;
                // bindCount, not capacity, limits replay, so values left in higher indexes by an
                // earlier use are never bound.
                stmt.bindCount = count;
                return stmt;
            }
        }
        // Allocation happens outside the lock when no pooled instance is large enough.
        CachedStatement stmt = new CachedStatement(count);
        stmt.sql = sql;
        stmt.bindCount = count;
        return stmt;
    }

    @Override
    public void bindTo(SupportSQLiteProgram binder) {
        // An index whose type is 0, as on a freshly allocated instance that was never bound,
        // reaches the default branch and binds nothing.
        for (int i = 1; i <= bindCount; i++) {
            switch (types[i]) {
                case 1:
                    binder.bindNull(i);
                    break;
                case 2:
                    binder.bindLong(i, longValues[i]);
                    break;
                case 3:
                    binder.bindDouble(i, doubleValues[i]);
                    break;
                case 4:
                    binder.bindString(i, stringValues[i]);
                    break;
                case 5:
                    binder.bindBlob(i, blobValues[i]);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each bind method takes an index from 1 to capacity, since the arrays throw
     * ArrayIndexOutOfBoundsException outside that range. It stores a type code that bindTo
     * dispatches on.
     */
    public void bindNull(int i) {
        types[i] = 1;
    }

    public void bindLong(int i, long value) {
        types[i] = 2;
        longValues[i] = value;
    }

    @Override
    public void bindDouble(int i, double value) {
        types[i] = 3;
        doubleValues[i] = value;
    }

    public void bindString(int i, String value) {
        types[i] = 4;
        stringValues[i] = value;
    }

    @Override
    public void bindBlob(int i, byte[] value) {
        types[i] = 5;
        blobValues[i] = value;
    }

    @Override
    public void clearBindings() {
        // Every type becomes null, so bindTo binds null at each index until it is rebound. The
        // long and double arrays keep old values, which are ignored while the type is null.
        java.util.Arrays.fill(types, 1);
        java.util.Arrays.fill(stringValues, null);
        java.util.Arrays.fill(blobValues, null);
    }

    @Override
    public int getArgCount() {
        return bindCount;
    }

    @Override
    public void close() {
    }

    @Override
    public String getSql() {
        return sql;
    }
}
