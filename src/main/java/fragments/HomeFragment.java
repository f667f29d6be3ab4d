package fragments;

import articles.ArticleFeedFragment;

/**
 * The home screen of the drawer: the article feed, under its pull-to-refresh (swipeRefreshLayout).
 */
public class HomeFragment extends ArticleFeedFragment {
}
