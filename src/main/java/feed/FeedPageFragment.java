package feed;

import base.PageFragment;

/**
 * A page of the feed.
 */
public class FeedPageFragment extends PageFragment {
}
