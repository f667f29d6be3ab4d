package runnables;

import com.normevel.app.ui.activities.MyMainActivity;

/**
 * Runs one of several small tasks on an activity; kind picks which one.
 */
public final class ActivityTaskRunnable implements Runnable {

    /**
     * kind 7: MyMainActivity is back on screen; a new interstitial is requested.
     */
    public final int kind;
    public final Object target;

    public ActivityTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            MyMainActivity activity = (MyMainActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.loadInterstitial(activity);
            }
        }
    }
}
