package pending;

import app.ui.support.EntryDetailBaseActivity;

/**
 * Runs one of several small tasks on a screen; kind picks which one. kind 4: a detail screen that
 * came back to the front loads its banner anew.
 */
public final class PendingTask implements Runnable {
    public final Object target;
    public final int kind;

    public PendingTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            EntryDetailBaseActivity activity = (EntryDetailBaseActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.destroyBottomBanners();
                activity.loadBanner();
            }
        }
    }
}
