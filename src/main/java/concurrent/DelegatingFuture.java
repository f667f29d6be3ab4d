package concurrent;

/**
 * A future completed from outside: its Completer is told the result or the failure.
 */
public final class DelegatingFuture {

    public interface Completer {
        void set(Object value);

        void setException(Throwable failure);
    }
}
