package concurrent;

import java.util.concurrent.Executor;

/**
 * An executor that hands its work on to another one (delegate); QueryExecutorRunnable runs a
 * command there and then completes the command's future.
 */
public final class DelegatingExecutor {
    public final Executor delegate;

    public DelegatingExecutor(Executor delegate) {
        this.delegate = delegate;
    }
}
