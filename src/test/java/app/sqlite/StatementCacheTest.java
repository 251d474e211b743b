/*
 * Checks two pieces of app.sqlite against Robolectric's database: the static PooledArgs pool of
 * recycled argument holders, and StatementCache's single cached statement, which hands out extra
 * statements while it is busy.
 */
package app.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqliteimpl.CompiledStatement;
import sqliteimpl.OpenHelper;

@RunWith(RobolectricTestRunner.class)
public class StatementCacheTest {
    private final DatabaseHolder holder = new DatabaseHolder(new OpenHelper(RuntimeEnvironment.getApplication(), null));
    /**
     * Overriding buildSql makes each statement concatenate its two arguments, so bound values can
     * be read back as one string.
     */
    private final StatementCache cache = new StatementCache(holder) {
        @Override
        public String buildSql() {
            return "SELECT ? || ?";
        }
    };

    @Test
    public void pooledArgsAreRecycledTrimmedAndBoundIntoAStatement() {
        // The pool is static, so it is cleared first to keep releases from other tests out.
        PooledArgs.pool.clear();
        for (int capacity = 1; capacity <= 16; capacity++) {
            new PooledArgs(capacity).release();
        }
        // Releasing capacities 1 to 16 leaves ten entries whose largest key is 10, so holders
        // above that size are not kept.
        assertEquals(10, PooledArgs.pool.size());
        assertEquals(10, (int) PooledArgs.pool.lastKey());
        PooledArgs args = PooledArgs.obtain(2, "SELECT ? || ?");
        assertEquals(2, args.capacity);
        args.bindLong(1, 7);
        args.bindString(2, "up");
        CompiledStatement statement = cache.acquire();
        args.bindTo(statement);
        // 7 is bound as a long and concatenated as text, giving "7up".
        assertEquals("7up", statement.statement.simpleQueryForString());
        args.release();
        // Recycling matches on capacity, not on the SQL.
        assertSame(args, PooledArgs.obtain(2, "SELECT 1"));
    }

    @Test
    public void busySlotGivesAnUncachedStatementAndReleaseFreesIt() {
        // The first acquire takes the cached slot.
        CompiledStatement cached = cache.acquire();
        CompiledStatement extra = cache.acquire();
        assertNotSame(cached, extra);
        assertSame(cached, cache.statement);
        cache.release(extra);
        // Releasing the extra statement does not free the slot, because cached is still out.
        assertNotSame(cached, cache.acquire());
        cache.release(cached);
        // Only releasing the cached statement makes it available again.
        assertSame(cached, cache.acquire());
    }
}
