package scheduling;

import android.widget.Toast;

import com.normevel.app.R;

import videos.VideoListFragment;

/**
 * Runs one of several small UI steps later; kind picks which one. kind 10: the video list, loaded
 * empty or failed, says there is nothing to show.
 */
public final class ScheduledAction implements Runnable {
    public final Object target;
    public final int kind;

    public ScheduledAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 10) {
            VideoListFragment fragment = (VideoListFragment) target;
            if (fragment.isAdded()) {
                Toast.makeText(fragment.requireContext(), R.string.empty_posts, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
