// Stand-in for the database library's statement binder (1-based indexes; blob takes the value first).
package sqliteimpl;

public interface StatementBinder {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(byte[] value, int index);
}
