package mic.search;

import androidx.fragment.app.Fragment;

import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.mic.MicPostListSavedActivity;
import com.normevel.app.ui.activities.modules.mic.MicPostListSearchActivity;

import app.mub.ui.MubFragment;
import mic.MicPostsFragment;
import mic.MicRecentFragment;

/**
 * The mic module's screen in the drawer: tabs, as the mub screen's, over its category posts
 * (MicPostsFragment) and the recent posts (MicRecentFragment); the menu's search and favorite items
 * open the mic search and saved screens.
 */
public class MicFragment extends MubFragment {

    public MicFragment() {
        searchScreen = MicPostListSearchActivity.class;
        savedScreen = MicPostListSavedActivity.class;
        tabTitles = new int[]{R.string.tab_posts, R.string.tab_recent};
    }

    @Override
    public Fragment tabScreen(int position) {
        return position == 0 ? new MicPostsFragment() : new MicRecentFragment();
    }
}
