package base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread of a player screen: its tasks run one after the other.
 */
public final class TaskRunner {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
