package actions;

import videos.VideoFeedFragment;

/**
 * Runs one of several small UI steps; kind picks which one. kind 4: the video feed's refresh
 * spinner starts.
 */
public final class UiAction implements Runnable {
    public final Object target;
    public final int kind;

    public UiAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            ((VideoFeedFragment) target).swipeRefreshLayout.setRefreshing(true);
        }
    }
}
