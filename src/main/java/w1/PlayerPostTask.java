package w1;

import android.text.TextUtils;

import com.normevel.app.ui.activities.modules.PostPlayerExoActivity;

import base.BaseFragment;
import entity.MuvPostEntry;

/**
 * Runs one of several small screen steps with a value; kind picks which one (the app's own
 * runnable). kind 2: the stored muv post read for a player opened without its stream data is loaded
 * into the player (nothing when none is stored or it has none either).
 */
public final class PlayerPostTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object value;

    public PlayerPostTask(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        if (kind == 2 && value != null) {
            PostPlayerExoActivity activity = (PostPlayerExoActivity) target;
            MuvPostEntry post = (MuvPostEntry) value;
            if (!TextUtils.isEmpty(post.streamData) && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.onPostReady(BaseFragment.postBundle(post, post.postId, post.module, post.postUrl, post.postCategories, post.postTags));
            }
        }
    }
}
