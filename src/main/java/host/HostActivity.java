package host;

/**
 * A screen hosting a search list: told when the user retries a search that failed.
 */
public interface HostActivity {
    void onRetry();
}
