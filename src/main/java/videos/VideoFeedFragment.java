package videos;

import androidx.fragment.app.Fragment;

import videoadapters.VideoFeedAdapter;

/**
 * The video feed; its adapter pages the feed.
 */
public class VideoFeedFragment extends Fragment {
    public VideoFeedAdapter<?> adapter;
}
