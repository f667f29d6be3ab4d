package articles;

import base.BaseListFragment;

/**
 * The article list; loadingView shows while its work runs.
 */
public class ArticleListFragment extends BaseListFragment {
}
