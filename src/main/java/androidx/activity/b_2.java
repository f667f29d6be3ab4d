package androidx.activity;

import app.auth.token.AppPrefs;
import newsdata.NewsViewModel;

/**
 * Runs one of several small view-model tasks; kind picks which one (the app's own runnable, placed
 * in this package by the build that shrank the app). kind 12: on the disk executor, the news lists
 * are told to refresh (the "global_refresh" flag flips, which their listeners follow).
 */
public final class b_2 implements Runnable {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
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
