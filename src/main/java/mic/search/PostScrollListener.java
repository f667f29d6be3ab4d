package mic.search;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When the user starts scrolling the hits, the search box gives up its focus (and the keyboard
 * goes).
 */
public final class PostScrollListener extends RecyclerView.OnScrollListener {
    public final MicPostSearchFragment fragment;

    public PostScrollListener(MicPostSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && fragment.searchView != null) {
            fragment.searchView.clearFocus();
        }
    }
}
