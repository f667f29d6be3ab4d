package androidx.fragment.app;

import concurrent.DelegatingFuture;

/**
 * Runs one of several small steps with a value; kind picks which one (the app's own runnable). kind
 * 4: runs the command, then completes its future with no value, or with the command's failure.
 */
public final class FutureCompletingTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object value;

    public FutureCompletingTask(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            DelegatingFuture.Completer completer = (DelegatingFuture.Completer) value;
            try {
                ((Runnable) target).run();
            } catch (RuntimeException e) {
                completer.setException(e);
                return;
            }
            completer.set(null);
        }
    }
}
