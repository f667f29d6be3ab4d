package work;

import fragments.NativeAdsFragment;

/**
 * Runs one of several small tasks on a screen part; kind picks which one. kind 11: ads shown
 * again, the native ad slot is loaded anew.
 */
public final class WorkTask implements Runnable {
    public final Object target;
    public final int kind;

    public WorkTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 11) {
            NativeAdsFragment fragment = (NativeAdsFragment) target;
            if (fragment.isAdded()) {
                fragment.refreshNativeAd();
            }
        }
    }
}
