package androidx.activity;

import app.auth.token.AppPrefs;
import newsdata.NewsViewModel;

/**
 * Runs one of several small view-model tasks; kind picks which one (the app's own runnable). kind
 * 12: on the disk executor, the news lists are told to refresh (the "global_refresh" flag flips,
 * which their listeners follow).
 */
public final class NewsRefreshTask implements Runnable {
    public final Object target;
    public final int kind;

    public NewsRefreshTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 12) {
            AppPrefs.toggleGlobalRefresh(((NewsViewModel) target).getApplication());
        }
    }
}
