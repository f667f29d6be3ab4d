/*
 * Adapts the channel list to post cards with no behavior of its own; binding and paging are all
 * inherited from PostCardAdapter.
 */
package channeladapters;

import android.content.Context;
import android.os.Bundle;

import androidx.arch.core.util.Function;

import adapters.PostCardAdapter;
import entity.PostColumns;

/**
 * Cards of the channel list, paged through differ.
 */
public class ChannelListAdapter<T extends PostColumns> extends PostCardAdapter<T> {
    /**
     * The three arguments pass unchanged to PostCardAdapter, which uses toBundle and listener.
     */
    public ChannelListAdapter(Context context, Function<T, Bundle> toBundle, CardListener listener) {
        super(context, toBundle, listener);
    }
}
