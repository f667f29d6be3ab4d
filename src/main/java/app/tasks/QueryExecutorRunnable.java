/*
 * Runs one of two tasks chosen by kind. Any kind other than 0 hands a command, wrapped together
 * with a future completer, to the executor that a DelegatingExecutor wraps.
 */
package app.tasks;

import androidx.fragment.app.FutureCompletingTask;
import androidx.sqlite.db.SupportSQLiteQuery;

import concurrent.DelegatingExecutor;
import concurrent.DelegatingFuture;

// Runs one of several small tasks; kind picks which one.
public final class QueryExecutorRunnable implements java.lang.Runnable {

    public final int kind;
    public final java.lang.Object first;
    public final java.lang.Object second;
    public final java.lang.Object third;

    public QueryExecutorRunnable(java.lang.Object first, java.lang.Object second, java.lang.Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SupportSQLiteQuery query = (SupportSQLiteQuery) this.second;
                query.getSql();
                // This path always fails with a NullPointerException.
                throw null;
            }
            default: {
                DelegatingExecutor executor = (DelegatingExecutor) this.first;
                java.lang.Runnable command = (java.lang.Runnable) this.second;
                DelegatingFuture.Completer completer = (DelegatingFuture.Completer) this.third;
                // The wrapper goes to executor.delegate rather than back through the
                // DelegatingExecutor, so it reaches the underlying executor directly, inside a
                // FutureCompletingTask built with the completer.
                FutureCompletingTask task = new FutureCompletingTask(command, 4, completer);
                executor.delegate.execute(task);
                return;
            }
        }
    }
}
