package videos;

import android.view.View;

import base.BaseListFragment;
import videoadapters.VideoListAdapter;

/**
 * The video list; loadingView shows while it loads or refreshes.
 */
public class VideoListFragment extends BaseListFragment {
    public VideoListAdapter<?> adapter;

    public void showRefreshIndicator() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideRefreshIndicator() {
        loadingView.setVisibility(View.GONE);
    }
}
