/*
 * Adapts a channel's feed to post cards; it adds no behavior of its own, so all card binding and
 * paging come from PostCardAdapter.
 */
package channeladapters;

import android.content.Context;
import android.os.Bundle;

import androidx.arch.core.util.Function;

import adapters.PostCardAdapter;
import entity.PostColumns;

/**
 * Cards of a channel's feed, paged through differ.
 */
public class ChannelFeedAdapter<T extends PostColumns> extends PostCardAdapter<T> {
    /**
     * Each argument goes straight to PostCardAdapter, which decides how toBundle and listener are
     * used.
     */
    public ChannelFeedAdapter(Context context, Function<T, Bundle> toBundle, CardListener listener) {
        super(context, toBundle, listener);
    }
}
