/*
 * Hands out a compiled statement for the SQL a subclass builds, and keeps one reusable instance
 * per cache object. acquire claims the slot with a compare-and-set on inUse and compiles into
 * statement on first use. Callers that find the slot busy get a freshly compiled statement
 * instead. release must be given the statement acquire returned, and it frees the slot only when
 * that statement is the cached one.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import sqliteimpl.CompiledStatement;
import sqliteimpl.DatabaseWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-instance one-slot cache of a {@link CompiledStatement}.
 *
 * <h3>Lifecycle</h3>
 * <ol>
 *   <li>{@link #acquire()} with the slot free returns the cached statement,
 *       compiling it on first use, and marks the slot busy.</li>
 *   <li>{@link #release(CompiledStatement)}: if it's the cached statement,
 *       mark the slot free; otherwise the call is a no-op.</li>
 *   <li>Next acquire after a release returns the SAME cached statement,
 *       no recompile.</li>
 * </ol>
 *
 * <h3>Concurrency</h3>
 * {@link #acquire()} is lock-free: if the slot is busy, a separate statement
 * is compiled for the caller and never cached. {@code release} only flips the
 * busy flag.
 */
public abstract class StatementCache {

    /** SQL source of truth — subclasses build the string. */
    public abstract String buildSql();

    public final DatabaseHolder helper;
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    /** Slot. {@code volatile} for safe cross-thread visibility on hand-off. */
    public volatile CompiledStatement statement;

    public StatementCache(DatabaseHolder helper) {
        this.helper = helper;
    }

    /**
     * Acquire the cached statement, compiling on first use. If it is
     * already in use, compile an uncached statement instead.
     */
    public final CompiledStatement acquire() {
        helper.checkAccess();
        // Only the caller that flips the flag from false to true may touch the slot, so the first
        // compile into statement is never raced.
        if (inUse.compareAndSet(false, true)) {
            if (statement == null) {
                String sql = buildSql();
                DatabaseHolder h = helper;
                h.checkAccess(); h.checkReady();
                DatabaseWrapper db = (DatabaseWrapper) h.openHelper.getDatabase();
                SQLiteStatement stmt = db.sqliteDatabase.compileStatement(sql);
                statement = new CompiledStatement(stmt);
            }
            return statement;
        }
        // The slot is busy, so this statement is never stored, and passing it to release leaves
        // inUse unchanged.
        String sql = buildSql();
        DatabaseHolder h = helper;
        h.checkAccess(); h.checkReady();
        DatabaseWrapper db = (DatabaseWrapper) h.openHelper.getDatabase();
        SQLiteStatement stmt = db.sqliteDatabase.compileStatement(sql);
        return new CompiledStatement(stmt);
    }

    /**
     * Free the slot if {@code stmt} is the cached statement; statements
     * compiled on the uncached path are ignored.
     */
    public final void release(CompiledStatement stmt) {
        // Comparison is by identity: an uncached statement never equals the field, so only the
        // cached instance can free the slot.
        if (stmt == statement) inUse.set(false);
    }
}
