package androidx.appcompat.widget;

import core.AppContainer;
import feed.FeedFragment;

/**
 * The app's background steps on a target, picked by kind: 16 clears the stored related posts of the
 * container's database; 12, ads shown again, reloads the feed's native ad.
 */
public final class ReloadTask implements Runnable {
    public final Object target;
    public final int kind;

    public ReloadTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 16) {
            ((AppContainer) target).database.relatedPostDao().deleteAll();
        } else if (kind == 12) {
            FeedFragment fragment = (FeedFragment) target;
            if (fragment.isAdded()) {
                fragment.refreshNativeAd();
            }
        }
    }
}
