package videos;

import base.FeedGridFragment;
import videoadapters.VideoFeedAdapter;

/**
 * The video feed; its adapter pages the feed.
 */
public class VideoFeedFragment extends FeedGridFragment {
    public VideoFeedAdapter<?> adapter;
}
