/*
 * Wraps a compiled statement so that each run is reported to the RoomQueryCallback that created
 * it. Every bind call is first recorded in a QueryInterceptor and then passed to the delegate, so
 * the reported arguments match what the delegate holds. Every execute method reports the SQL and
 * those arguments first, then runs the delegate.
 */
package app.tasks;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * A compiled statement of a RoomQueryCallback database: it runs on its delegate and is reported,
 * with the arguments bound to it, each time it runs.
 */
public final class CallbackHolder implements SupportSQLiteStatement {
    public final SupportSQLiteStatement delegate;
    public final String sql;
    public final RoomQueryCallback database;
    /**
     * Mirror of the delegate's bindings, kept only to build the argument list that each run
     * reports.
     */
    public final QueryInterceptor bound = new QueryInterceptor();

    public CallbackHolder(SupportSQLiteStatement delegate, String sql, RoomQueryCallback database) {
        this.delegate = delegate;
        this.sql = sql;
        this.database = database;
    }

    @Override
    public void execute() {
        // Reporting comes before running, so a run that throws is still reported; report copies
        // bound.args, so later rebinding does not change an earlier report.
        database.report(sql, bound.args);
        delegate.execute();
    }

    @Override
    public int executeUpdateDelete() {
        database.report(sql, bound.args);
        return delegate.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        database.report(sql, bound.args);
        return delegate.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        database.report(sql, bound.args);
        return delegate.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        database.report(sql, bound.args);
        return delegate.simpleQueryForString();
    }

    @Override
    public void bindNull(int index) {
        bound.bindNull(index);
        delegate.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        bound.bindLong(index, value);
        delegate.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        bound.bindDouble(index, value);
        delegate.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        bound.bindString(index, value);
        delegate.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bound.bindBlob(index, value);
        delegate.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        // Both sides are cleared so the next run reports only the arguments bound after this call.
        bound.clearBindings();
        delegate.clearBindings();
    }

    @Override
    public void close() throws java.io.IOException {
        delegate.close();
    }
}
