package videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import videoadapters.VideoListAdapter;

/**
 * The video list; loadingView shows while it loads or refreshes.
 */
public class VideoListFragment extends Fragment {
    public View loadingView;
    public VideoListAdapter<?> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingView = new ProgressBar(requireContext());
        return loadingView;
    }

    public void showRefreshIndicator() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideRefreshIndicator() {
        loadingView.setVisibility(View.GONE);
    }
}
