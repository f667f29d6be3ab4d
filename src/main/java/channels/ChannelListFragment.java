/*
 * Hosts the channel list inside a SwipeRefreshLayout built in code, with no layout file; the two
 * indicator methods switch its spinner on and off.
 */
package channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import channeladapters.ChannelListAdapter;

/**
 * The channel list; its adapter pages it, under a pull-to-refresh spinner.
 */
public class ChannelListFragment extends Fragment {
    public ChannelListAdapter<?> adapter;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * swipeRefreshLayout is set only here, so the indicator methods throw NullPointerException if
     * they are called before the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        swipeRefreshLayout = new SwipeRefreshLayout(requireContext());
        return swipeRefreshLayout;
    }

    public void showRefreshIndicator() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void hideRefreshIndicator() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
