package queued;

import com.normevel.app.ui.activities.feed.EntryDetailsActivity;

/**
 * Runs one of several small tasks on a screen; kind picks which one.
 */
public final class QueuedTask implements Runnable {

    /**
     * kind 7: ads are shown again on the entry details screen, which is rebuilt with them.
     */
    public final int kind;
    public final Object target;

    public QueuedTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            EntryDetailsActivity activity = (EntryDetailsActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.recreate();
            }
        }
    }
}
