/*
 * Each paged list of saved mub posts that arrives replaces what the saved grid's adapter shows,
 * through submitList.
 */
package observers;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.mub.ui.MubSavedFragment;
import entity.MubSavedPostItem;

/**
 * Hands the saved mub posts to the saved grid's adapter (kind 8).
 */
public final class SavedMubPostsObserver implements Observer<PagedList<MubSavedPostItem>> {
    public final Object target;
    public final int kind;

    public SavedMubPostsObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * target must be a MubSavedFragment whose adapter is set before the first list arrives; kind
     * is kept but not read here.
     */
    @Override
    public void onChanged(PagedList<MubSavedPostItem> posts) {
        ((MubSavedFragment) target).adapter.submitList(posts);
    }
}
