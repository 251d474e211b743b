/*
 * Holds SQL bind values in parallel arrays indexed by 1-based slot, with a type code per slot that
 * bindTo later replays onto a StatementBinder. obtain takes the smallest pooled instance whose
 * capacity covers the requested count, or builds a new one. release puts the instance back into a
 * static TreeMap keyed on capacity. That map is the only shared state, and both static methods
 * lock on it; an instance's arrays belong to whoever obtained it until it is released.
 */
package app.sqlite;

import sqliteapi.Bindable;
import sqliteimpl.StatementBinder;

import java.io.Closeable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reusable bind-args container. The caller stashes values into typed arrays
 * (one slot per argument, no autoboxing), and instances are recycled across
 * calls so a fresh container isn't allocated per query.
 *
 * <h3>Lifecycle</h3>
 * <pre>{@code
 *   PooledArgs a = PooledArgs.obtain(3, sql);
 *   a.bindLong(1, id);
 *   a.bindString(2, name);
 *   a.bindLong(3, ts);
 *   // ... run the query ...
 *   a.release();
 * }</pre>
 *
 * {@link #release()} returns the instance to a pool keyed on its capacity
 * (number of bind slots), one instance per capacity. Once the pool holds more
 * than {@link #MAX_POOL_SIZE} entries it is trimmed, widest instances first.
 *
 * <h3>Thread-safety</h3>
 * obtain/release synchronize on the pool. Fields are NOT synchronized — a
 * single PooledArgs instance must be used by one thread at a time.
 */
public final class PooledArgs implements Bindable, Closeable {

    /**
     * Trimming starts only once the map holds more than 15 entries, and it then cuts the map back
     * to POOL_TRIM_SIZE, so with 16 entries 6 are removed.
     */
    private static final int MAX_POOL_SIZE  = 15;
    private static final int POOL_TRIM_SIZE = 10;

    /**
     * Because the map is keyed on capacity, two released instances of equal capacity can't both be
     * kept: put replaces the earlier one, which is then simply dropped.
     */
    public static final TreeMap<Integer, PooledArgs> pool = new TreeMap<>();

    /**
     * Type code per slot: 0 unset, 1 NULL, 2 long, 3 double, 4 string, 5 blob. Only this array is
     * reset between uses, so stale values left in the other arrays are ignored because their code
     * is back to 0.
     */
    public final int[]    types;
    public final long[]   longs;
    public final double[] doubles;
    public final String[] strings;
    public final byte[][] blobs;

    /** Number of bind slots this instance can hold (max arg index). */
    public final int capacity;

    public volatile String sql;
    public int argCount;

    public PooledArgs(int capacity) {
        this.capacity = capacity;
        int arr = capacity + 1; // 1-indexed: slot i maps to array[i]
        this.types   = new int[arr];
        this.longs   = new long[arr];
        this.doubles = new double[arr];
        this.strings = new String[arr];
        this.blobs   = new byte[arr][];
    }

    /**
     * Grab a recycled instance whose capacity is at least {@code argCount},
     * or a new one if the pool has none.
     *
     * @param argCount number of bind slots — 0..N, 1-indexed
     * @param sql      SQL template
     */
    public static PooledArgs obtain(int argCount, String sql) {
        synchronized (pool) {
            // Smallest pooled instance that is wide enough.
            Map.Entry<Integer, PooledArgs> entry = pool.ceilingEntry(argCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                PooledArgs p = entry.getValue();
                // the previous query's slots start unset again
                Arrays.fill(p.types, 0);
                p.sql = sql;
                p.argCount = argCount;
                return p;
            }
        }
        // Built outside the lock with capacity exactly argCount, so once released it serves later
        // requests of that size or smaller.
        PooledArgs p = new PooledArgs(argCount);
        p.sql = sql;
        p.argCount = argCount;
        return p;
    }

    /**
     * Return this instance to the pool. When the pool grows past
     * {@link #MAX_POOL_SIZE} entries it is cut back to {@link #POOL_TRIM_SIZE}.
     */
    public void release() {
        synchronized (pool) {
            pool.put(capacity, this);
            if (pool.size() > MAX_POOL_SIZE) {
                // Drop the widest instances first.
                int excess = pool.size() - POOL_TRIM_SIZE;
                // Removal runs over descending keys, so the widest go first: 16 entries with
                // capacities 1 to 16 give excess 6, which removes 16 down to 11 and keeps 1 to 10.
                for (Iterator<Integer> it = pool.descendingKeySet().iterator(); it.hasNext() && excess-- > 0; ) {
                    it.next();
                    it.remove();
                }
            }
        }
    }

    @Override
    public String getSql() { return sql; }

    /** Bind directly into the wrapped statement — no allocation. */
    @Override
    public void bindTo(StatementBinder b) {
        // Slots are visited in index order up to argCount, not capacity, and a slot still at code
        // 0 is skipped so the binder is never called for it.
        for (int i = 1; i <= argCount; i++) {
            switch (types[i]) {
                case 0: break;                                  // unset
                case 1: b.bindNull(i); break;                   // NULL
                case 2: b.bindLong(i, longs[i]); break;         // INTEGER
                case 3: b.bindDouble(i, doubles[i]); break;     // REAL
                case 4: b.bindString(i, strings[i]); break;     // TEXT
                case 5: b.bindBlob(blobs[i], i); break;         // BLOB
            }
        }
    }

    @Override
    public void close() {
        // No-op; the instance goes back to the pool through release().
    }

    // ── Typed setters ────────────────────────────────────────────────────
    // 1-indexed to match SQLite. Caller responsibility to not pass slot > capacity.

    public void bindNull(int slot) { types[slot] = 1; }
    public void bindLong(int slot, long v) { types[slot] = 2; longs[slot] = v; }
    public void bindString(int slot, String v) { types[slot] = 4; strings[slot] = v; }
}
