package w1;

import entrydata.EntriesViewModel;

import app.auth.token.AppPrefs;

/**
 * Runs one of several small view-model tasks; kind picks which one (the app's own runnable).
 */
public final class EntriesRefreshTask implements Runnable {

    /**
     * kind 12: on the disk executor, the entry lists are told to refresh (the "global_refresh"
     * flag flips, which their listeners follow).
     */
    public final int kind;
    public final Object target;

    public EntriesRefreshTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 12) {
            AppPrefs.toggleGlobalRefresh(((EntriesViewModel) target).getApplication());
        }
    }
}
