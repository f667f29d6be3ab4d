package news;

import base.PageFragment;

/**
 * A page of the news.
 */
public class NewsPageFragment extends PageFragment {
}
