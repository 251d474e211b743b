// Stand-in for the database library's open helper: an android SQLiteOpenHelper handing out its database wrapped.
package sqliteimpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
    public DatabaseWrapper database;

    /** A null name opens an in-memory database. */
    public OpenHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized DatabaseWrapper getDatabase() {
        if (database == null) {
            database = new DatabaseWrapper(getWritableDatabase());
        }
        return database;
    }
}
