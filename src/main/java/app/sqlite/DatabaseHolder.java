/*
 * Guards use of a database reached through an OpenHelper: checkAccess tests the closed flag, which
 * is set from outside, and checkReady tests the live open state of the underlying database.
 */
package app.sqlite;

import sqliteimpl.OpenHelper;

/** Owns the open helper that StatementCache compiles its statements through. */
public class DatabaseHolder {
    public final OpenHelper openHelper;
    /**
     * Volatile, so a close marked on one thread is seen by checkAccess on another.
     */
    public volatile boolean closed;

    public DatabaseHolder(OpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /** Throws once the owner has marked the holder closed. */
    public void checkAccess() {
        if (closed) {
            throw new IllegalStateException("database holder is closed");
        }
    }

    /** Throws unless the database is open. */
    public void checkReady() {
        // Reads the open state on every call, so a database closed elsewhere fails here at once.
        if (!openHelper.getDatabase().sqliteDatabase.isOpen()) {
            throw new IllegalStateException("database is not open");
        }
    }
}
