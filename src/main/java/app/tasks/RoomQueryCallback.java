/*
 * Wraps a SQLite database and its open helper so that queries and transaction steps are reported
 * to a Room query callback. factory wraps an open-helper factory, and each helper it makes wraps
 * every database it hands out in a new RoomQueryCallback. That wrapper passes calls to the real
 * database and, for reported calls, first sends the SQL and a copy of its arguments to the
 * callback through the executor. Compiled statements come back as CallbackHolder objects, which
 * report on each run through report. Calls that read or change settings, and insert, delete and
 * update, pass through without a report.
 */
package app.tasks;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * A database that runs everything on its delegate and reports each query, with its arguments, to
 * a query callback on an executor. The database builder wraps its databases in it through
 * factory() when a query callback is set (AppContainer.queryCallback).
 */
public final class RoomQueryCallback implements SupportSQLiteDatabase {
    public final SupportSQLiteDatabase delegate;
    public final RoomDatabase.QueryCallback callback;
    public final Executor executor;

    public RoomQueryCallback(SupportSQLiteDatabase delegate, RoomDatabase.QueryCallback callback, Executor executor) {
        this.delegate = delegate;
        this.callback = callback;
        this.executor = executor;
    }

    /**
     * An open-helper factory whose helpers hand out the delegate factory's databases wrapped.
     */
    public static SupportSQLiteOpenHelper.Factory factory(SupportSQLiteOpenHelper.Factory delegate, RoomDatabase.QueryCallback callback, Executor executor) {
        // Each create call wraps a fresh helper from the delegate factory; the callback and
        // executor are shared by every helper and database made this way.
        return configuration -> new Helper(delegate.create(configuration), callback, executor);
    }

    /**
     * The list is copied because the callback runs later on the executor, while the caller may
     * clear or rebind its own list, as CallbackHolder's QueryInterceptor does. onQuery therefore
     * runs asynchronously, possibly before or after the delegate has run the SQL.
     */
    void report(String sql, List<Object> args) {
        List<Object> copy = new ArrayList<>(args);
        executor.execute(() -> callback.onQuery(sql, copy));
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        // The delegate compiles the statement and the wrapper only adds reporting, so binding and
        // running must go through the returned CallbackHolder to be seen.
        return new CallbackHolder(delegate.compileStatement(sql), sql, this);
    }

    @Override
    public void beginTransaction() {
        // These strings are labels for the callback only; the delegate still gets its own begin
        // call. The listener and non-listener forms report EXCLUSIVE or DEFERRED to match which
        // delegate method they call.
        report("BEGIN EXCLUSIVE TRANSACTION", Collections.emptyList());
        delegate.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        report("BEGIN DEFERRED TRANSACTION", Collections.emptyList());
        delegate.beginTransactionNonExclusive();
    }

    @Override
    public void beginTransactionWithListener(SQLiteTransactionListener listener) {
        report("BEGIN EXCLUSIVE TRANSACTION", Collections.emptyList());
        delegate.beginTransactionWithListener(listener);
    }

    @Override
    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
        report("BEGIN DEFERRED TRANSACTION", Collections.emptyList());
        delegate.beginTransactionWithListenerNonExclusive(listener);
    }

    @Override
    public void endTransaction() {
        report("END TRANSACTION", Collections.emptyList());
        delegate.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        // Like the other transaction reports, this goes out before the delegate acts, so the
        // callback sees it even if the delegate throws.
        report("TRANSACTION SUCCESSFUL", Collections.emptyList());
        delegate.setTransactionSuccessful();
    }

    @Override
    public Cursor query(String query) {
        report(query, Collections.emptyList());
        return delegate.query(query);
    }

    @Override
    public Cursor query(String query, Object[] bindArgs) {
        // bindArgs must not be null: Arrays.asList rejects a null array, so the call fails before
        // reaching the delegate. The list is a view of the array and is copied inside report.
        report(query, Arrays.asList(bindArgs));
        return delegate.query(query, bindArgs);
    }

    @Override
    public Cursor query(SupportSQLiteQuery query) {
        // The query binds itself once into a QueryInterceptor just to collect its arguments; the
        // same query object is then passed unchanged to the delegate.
        QueryInterceptor program = new QueryInterceptor();
        query.bindTo(program);
        report(query.getSql(), program.args);
        return delegate.query(query);
    }

    @Override
    public Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal) {
        // Same capture as the query without a signal; the cancellation signal goes only to the
        // delegate.
        QueryInterceptor program = new QueryInterceptor();
        query.bindTo(program);
        report(query.getSql(), program.args);
        return delegate.query(query, cancellationSignal);
    }

    @Override
    public void execSQL(String sql) {
        report(sql, Collections.emptyList());
        delegate.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        report(sql, Arrays.asList(bindArgs));
        delegate.execSQL(sql, bindArgs);
    }

    @Override
    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return delegate.yieldIfContendedSafely();
    }

    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelayMillis) {
        return delegate.yieldIfContendedSafely(sleepAfterYieldDelayMillis);
    }

    @Override
    public int getVersion() {
        return delegate.getVersion();
    }

    @Override
    public void setVersion(int version) {
        delegate.setVersion(version);
    }

    @Override
    public long getMaximumSize() {
        return delegate.getMaximumSize();
    }

    @Override
    public long setMaximumSize(long numBytes) {
        return delegate.setMaximumSize(numBytes);
    }

    @Override
    public long getPageSize() {
        return delegate.getPageSize();
    }

    @Override
    public void setPageSize(long numBytes) {
        delegate.setPageSize(numBytes);
    }

    @Override
    public long insert(String table, int conflictAlgorithm, ContentValues values) {
        // insert, delete and update are not reported even though they change data; only SQL sent
        // through query, execSQL, compiled statements and transaction calls reaches the callback.
        return delegate.insert(table, conflictAlgorithm, values);
    }

    @Override
    public int delete(String table, String whereClause, Object[] whereArgs) {
        return delegate.delete(table, whereClause, whereArgs);
    }

    @Override
    public int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs) {
        return delegate.update(table, conflictAlgorithm, values, whereClause, whereArgs);
    }

    @Override
    public boolean isReadOnly() {
        return delegate.isReadOnly();
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public boolean needUpgrade(int newVersion) {
        return delegate.needUpgrade(newVersion);
    }

    @Override
    public String getPath() {
        return delegate.getPath();
    }

    @Override
    public void setLocale(Locale locale) {
        delegate.setLocale(locale);
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        delegate.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public void setForeignKeyConstraintsEnabled(boolean enabled) {
        delegate.setForeignKeyConstraintsEnabled(enabled);
    }

    @Override
    public boolean enableWriteAheadLogging() {
        return delegate.enableWriteAheadLogging();
    }

    @Override
    public void disableWriteAheadLogging() {
        delegate.disableWriteAheadLogging();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return delegate.isWriteAheadLoggingEnabled();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return delegate.getAttachedDbs();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        return delegate.isDatabaseIntegrityOk();
    }

    @Override
    public void close() throws java.io.IOException {
        delegate.close();
    }

    /**
     * An open helper handing out its delegate's databases wrapped in RoomQueryCallback.
     */
    public static final class Helper implements SupportSQLiteOpenHelper {
        public final SupportSQLiteOpenHelper delegate;
        public final RoomDatabase.QueryCallback callback;
        public final Executor executor;

        public Helper(SupportSQLiteOpenHelper delegate, RoomDatabase.QueryCallback callback, Executor executor) {
            this.delegate = delegate;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public String getDatabaseName() {
            return delegate.getDatabaseName();
        }

        @Override
        public void setWriteAheadLoggingEnabled(boolean enabled) {
            delegate.setWriteAheadLoggingEnabled(enabled);
        }

        @Override
        public SupportSQLiteDatabase getWritableDatabase() {
            // Every call builds a new wrapper, so two calls return distinct RoomQueryCallback
            // objects around whatever the delegate returns.
            return new RoomQueryCallback(delegate.getWritableDatabase(), callback, executor);
        }

        @Override
        public SupportSQLiteDatabase getReadableDatabase() {
            return new RoomQueryCallback(delegate.getReadableDatabase(), callback, executor);
        }

        @Override
        public void close() {
            // Closing the helper closes the delegate helper; the wrappers hold no resources of
            // their own.
            delegate.close();
        }
    }
}
