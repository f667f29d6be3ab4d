/*
 * Lists article search result cards with PostCardAdapter's behaviour unchanged; the constructor
 * only forwards the context, the post-to-bundle function and the card listener to it.
 */
package articleadapters;

import android.content.Context;
import android.os.Bundle;

import androidx.arch.core.util.Function;

import adapters.PostCardAdapter;
import entity.PostColumns;

/**
 * Cards of the article-results list, paged through differ.
 */
public class ArticleResultsAdapter<T extends PostColumns> extends PostCardAdapter<T> {
    public ArticleResultsAdapter(Context context, Function<T, Bundle> toBundle, CardListener listener) {
        super(context, toBundle, listener);
    }
}
