package delayed;

import com.normevel.app.ui.activities.feed.EntryDetailsActivity;

/**
 * Runs one of several small tasks on a screen shortly after a signal; kind picks which one. kind
 * 4: an interstitial closed over the entry details screen, which is reloaded.
 */
public final class DelayedTask implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            EntryDetailsActivity activity = (EntryDetailsActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.recreate();
            }
        }
    }
}
