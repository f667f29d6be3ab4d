package articles;

import androidx.fragment.app.Fragment;

import articleadapters.ArticleResultsAdapter;

/**
 * The article search results; its adapter pages them.
 */
public class ArticleResultsFragment extends Fragment {
    public ArticleResultsAdapter<?> adapter;
}
