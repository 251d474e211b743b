// Stand-in for the database library's database wrapper around a real SQLiteDatabase.
package sqliteimpl;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper {
    public final SQLiteDatabase sqliteDatabase;

    public DatabaseWrapper(SQLiteDatabase sqliteDatabase) {
        this.sqliteDatabase = sqliteDatabase;
    }
}
