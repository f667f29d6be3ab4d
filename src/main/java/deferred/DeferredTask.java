package deferred;

import com.normevel.app.ui.activities.feed.EntryDetailsActivity;

/**
 * Runs one of several small tasks on a screen; kind picks which one.
 */
public final class DeferredTask implements Runnable {

    /**
     * kind 8: an interstitial closed over the entry details screen, which is reloaded.
     */
    public final int kind;
    public final Object target;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 8) {
            EntryDetailsActivity activity = (EntryDetailsActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.recreate();
            }
        }
    }
}
