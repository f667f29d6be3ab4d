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
 * Cards of the video-feed list, paged through differ.
 */
public class VideoFeedAdapter<T extends PostColumns> extends PostCardAdapter<T> {
    public VideoFeedAdapter(Context context, Function<T, Bundle> toBundle, CardListener listener) {
        super(context, toBundle, listener);
    }
}
