package tasks;

import com.normevel.app.ui.activities.MyMainActivity;

/**
 * Runs one of several small tasks on the main screen; kind picks which one.
 */
public final class MainTask implements Runnable {

    /**
     * kind 1: ads are shown again; the top and bottom banners are loaded anew.
     */
    public final int kind;
    public final Object target;

    public MainTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            MyMainActivity activity = (MyMainActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.loadTopBanner();
                activity.loadBottomBanner();
            }
        }
    }
}
