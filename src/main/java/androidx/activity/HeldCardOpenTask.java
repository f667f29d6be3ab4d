package androidx.activity;

import app.mub.ui.MubSavedFragment;

/**
 * The app's small steps on a screen part, picked by kind: 9, an interstitial closed over the mub
 * saved grid, opens the card held back for it.
 */
public final class HeldCardOpenTask implements Runnable {
    public final Object target;
    public final int kind;

    public HeldCardOpenTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 9) {
            MubSavedFragment fragment = (MubSavedFragment) target;
            if (fragment.isAdded() && fragment.pendingBundle != null) {
                fragment.onCardItemClick(fragment.pendingBundle);
            }
        }
    }
}
