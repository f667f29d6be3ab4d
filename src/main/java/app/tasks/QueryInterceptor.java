/*
 * Records bound query arguments in a list by position, for reporting alongside the SQL.
 */
package app.tasks;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the arguments a query binds (index 1 first) so they can be reported with it.
 */
public final class QueryInterceptor implements SupportSQLiteProgram {
    public final List<Object> args = new ArrayList<>();

    private void bind(int index, Object value) {
        // Pads with nulls up to the index so out-of-order binds work: binding "a" at 3 into an
        // empty list gives [null, null, "a"]. Rebinding an index overwrites it, and index 0 or
        // below throws IndexOutOfBoundsException.
        while (args.size() < index) {
            args.add(null);
        }
        args.set(index - 1, value);
    }

    @Override
    public void bindNull(int index) {
        bind(index, null);
    }

    @Override
    public void bindLong(int index, long value) {
        bind(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        bind(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        bind(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bind(index, value);
    }

    @Override
    public void clearBindings() {
        args.clear();
    }

    @Override
    public void close() {
    }
}
