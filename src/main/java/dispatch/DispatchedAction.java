package dispatch;

import articles.ArticleFeedFragment;

/**
 * Runs one of several small UI steps; kind picks which one. kind 13: the article feed's refresh
 * spinner stops.
 */
public final class DispatchedAction implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 13) {
            ((ArticleFeedFragment) target).swipeRefreshLayout.setRefreshing(false);
        }
    }
}
