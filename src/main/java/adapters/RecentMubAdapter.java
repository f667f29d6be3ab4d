/*
 * Binds cached recent posts as cards; MubRecentFragment's postToBundle builds each card's open
 * bundle and the post_id the differ compares.
 */
package adapters;

import androidx.fragment.app.FragmentActivity;

import app.mub.ui.MubRecentFragment;
import entity.CachedPost;

/**
 * Cards of the recent mub posts.
 */
public final class RecentMubAdapter extends PostCardAdapter<CachedPost> {

    public interface RecentMubAdapterListener extends CardListener {
    }

    public RecentMubAdapter(FragmentActivity activity, RecentMubAdapterListener listener) {
        super(activity, MubRecentFragment::postToBundle, listener);
    }
}
