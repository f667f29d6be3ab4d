package adapters;

import android.content.Context;
import android.os.Bundle;

import entity.MicPostEntity;
import mic.search.MicPostSearchFragment;

/**
 * Cards of the mic search hits; a click opens the post through the callback.
 */
public final class MicPostAdapter extends PostCardAdapter<MicPostEntity> {

    public interface Callback {
        void openPost(Bundle bundle);
    }

    public MicPostAdapter(Context context, Callback callback) {
        super(context, MicPostSearchFragment::postToBundle, callback::openPost);
    }
}
