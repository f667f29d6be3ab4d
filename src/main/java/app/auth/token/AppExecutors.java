package app.auth.token;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background executors for database and disk work.
 */
public final class AppExecutors {
    public final Executor diskIO = Executors.newSingleThreadExecutor();
}
