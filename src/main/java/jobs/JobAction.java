package jobs;

import articles.ArticleFeedFragment;

/**
 * Runs one of several small UI steps; kind picks which one. kind 8: the article feed's refresh
 * spinner starts.
 */
public final class JobAction implements Runnable {
    public final Object target;
    public final int kind;

    public JobAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 8) {
            ((ArticleFeedFragment) target).swipeRefreshLayout.setRefreshing(true);
        }
    }
}
