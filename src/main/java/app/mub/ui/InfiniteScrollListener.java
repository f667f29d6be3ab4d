package app.mub.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.normevel.app.R;
import com.normevel.app.model.modules.mub.ModuleMub;

import app.auth.token.ItemBundleBuilder;
import app.auth.token.NetworkUtils;

/**
 * RecyclerView scroll listener that triggers infinite pagination.
 *
 * <p>When the user scrolls to the bottom of a vertical grid and neither an initial
 * loader nor a pagination footer is currently visible, the loader is asked for the
 * next page.</p>
 */
public final class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The fragment's loader views and postLoader are read on every idle scroll.
     */
    public final MubPostsFragment fragment;

    public InfiniteScrollListener(MubPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) is false at the bottom. Checking only on idle means one fling
        // triggers at most one request.
        if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {

            // Check if loading is already in progress (either initial load or recall)
            boolean isInitialLoading = fragment.loadingView != null && fragment.loadingView.getVisibility() == View.VISIBLE;
            boolean isRecallLoading = fragment.loadMoreView != null && fragment.loadMoreView.getVisibility() == View.VISIBLE;

            // The visible loader views are the only guard against requesting a page that is
            // already in flight.
            if (!isInitialLoading && !isRecallLoading) {
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();

                if (adapter != null) {
                    int totalItemCount = adapter.getItemCount();
                    int postPage;

                    // Posts per page, never less than 15
                    ModuleMub mub = ItemBundleBuilder.getModuleMub(fragment.requireActivity());
                    if (mub != null) {
                        // The page size is at least 15. For example, postPerPage 10 gives 15, and
                        // 20 gives 20.
                        postPage = mub.postPerPage >= 15 ? mub.postPerPage : 15;
                    } else {
                        postPage = 15;
                    }

                    // A list shorter than one page counts as complete, so no next page is
                    // requested.
                    if (totalItemCount >= postPage) {
                        if (fragment.postLoader != null) {

                            if (NetworkUtils.isConnected(fragment.requireActivity())) {
                                // Passes the loader's own page field.
                                fragment.postLoader.loadMore(fragment.postLoader.page);

                            } else {
                                // When offline, only a toast is shown and no request is made.
                                String msg = fragment.getString(R.string.error_msg_not_network_connection);
                                Toast.makeText(fragment.requireActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
    }
}
