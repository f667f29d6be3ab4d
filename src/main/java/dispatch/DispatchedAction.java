package dispatch;

import android.widget.Toast;

import com.normevel.app.R;

import articles.ArticleFeedFragment;
import channels.ChannelListFragment;
import videos.VideoFeedFragment;

/**
 * Runs one of several small UI steps; kind picks which one. kind 12 / 13: the video / article
 * feed's refresh spinner stops; kind 14: the channel list, failed or empty, says so.
 */
public final class DispatchedAction implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 12) {
            ((VideoFeedFragment) target).swipeRefreshLayout.setRefreshing(false);
        } else if (kind == 13) {
            ((ArticleFeedFragment) target).swipeRefreshLayout.setRefreshing(false);
        } else if (kind == 14 && ((ChannelListFragment) target).isAdded()) {
            Toast.makeText(((ChannelListFragment) target).requireContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
