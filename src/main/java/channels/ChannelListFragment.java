package channels;

import androidx.fragment.app.Fragment;

import channeladapters.ChannelListAdapter;

/**
 * The channel list; its adapter pages it.
 */
public class ChannelListFragment extends Fragment {
    public ChannelListAdapter<?> adapter;
}
