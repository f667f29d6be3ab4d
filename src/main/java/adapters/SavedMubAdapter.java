/*
 * Binds saved posts as cards; MubSavedFragment's postToBundle builds each card's open bundle and
 * the post_id the differ compares.
 */
package adapters;

import androidx.fragment.app.FragmentActivity;

import app.mub.ui.MubSavedFragment;
import entity.MubSavedPostItem;

/**
 * Cards of the saved mub posts.
 */
public final class SavedMubAdapter extends PostCardAdapter<MubSavedPostItem> {

    public interface SavedMubAdapterListener extends CardListener {
    }

    public SavedMubAdapter(FragmentActivity activity, SavedMubAdapterListener listener) {
        super(activity, MubSavedFragment::postToBundle, listener);
    }
}
