package host;

import android.view.View;

import mic.search.MicPostSearchFragment;

/**
 * The retry button of a search that found nothing or failed (kind 3, the mic search): searches the
 * query again, and the host is told once the search is under way.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public RetryClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MicPostSearchFragment fragment = (MicPostSearchFragment) target;
        fragment.pendingRetry = true;
        MicPostSearchFragment.performSearch(fragment, fragment.searchQuery);
    }
}
