// Stand-in for the database library's bindable query: its SQL and how it binds its arguments.
package sqliteapi;

import sqliteimpl.StatementBinder;

public interface Bindable {
    String getSql();

    void bindTo(StatementBinder binder);
}
