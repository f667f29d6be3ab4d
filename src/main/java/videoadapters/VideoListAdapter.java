/*
 * Passes the context, the row-to-Bundle function and the card listener straight to
 * PostCardAdapter; this subclass adds no behaviour.
 */
package videoadapters;

import android.content.Context;
import android.os.Bundle;

import androidx.arch.core.util.Function;

import adapters.PostCardAdapter;
import entity.PostColumns;

/**
 * Cards of the videos list, paged through differ.
 */
public class VideoListAdapter<T extends PostColumns> extends PostCardAdapter<T> {
    public VideoListAdapter(Context context, Function<T, Bundle> toBundle, CardListener listener) {
        super(context, toBundle, listener);
    }
}
