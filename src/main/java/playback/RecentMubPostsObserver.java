/*
 * Each paged list of recent mub posts that arrives replaces what the recent grid's adapter shows,
 * through submitList.
 */
package playback;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.mub.ui.MubRecentFragment;
import entity.CachedPost;

/**
 * Hands the recent mub posts to the recent grid's adapter (kind 7).
 */
public final class RecentMubPostsObserver implements Observer<PagedList<CachedPost>> {
    public final Object target;
    public final int kind;

    public RecentMubPostsObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * target must be a MubRecentFragment whose adapter is set before the first list arrives; kind
     * is not read.
     */
    @Override
    public void onChanged(PagedList<CachedPost> posts) {
        ((MubRecentFragment) target).adapter.submitList(posts);
    }
}
