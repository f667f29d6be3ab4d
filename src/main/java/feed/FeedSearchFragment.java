package feed;

import base.PageFragment;

/**
 * A page of the feed's search.
 */
public class FeedSearchFragment extends PageFragment {
}
