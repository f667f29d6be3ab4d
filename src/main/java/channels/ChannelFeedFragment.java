package channels;

import androidx.fragment.app.Fragment;

import channeladapters.ChannelFeedAdapter;

/**
 * A channel's feed; its adapter pages it.
 */
public class ChannelFeedFragment extends Fragment {
    public ChannelFeedAdapter<?> adapter;
}
