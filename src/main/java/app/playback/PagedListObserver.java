package app.playback;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import base.PostGridFragment;
import mic.search.MicPostSearchFragment;

/**
 * Hands each page list to a grid's adapter (kind 8 the mic search, any other kind a post grid).
 */
public final class PagedListObserver implements Observer<PagedList> {
    public final Object target;
    public final int kind;

    public PagedListObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(PagedList posts) {
        if (kind == 8) {
            ((MicPostSearchFragment) target).adapter.submitList(posts);
        } else {
            ((PostGridFragment) target).adapter.submitList(posts);
        }
    }
}
