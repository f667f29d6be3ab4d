package app.playback;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

import base.PostGridFragment;
import mic.search.MicPostSearchFragment;

/**
 * Follows a list's first-page work (the app's observer, kinds as in TaskResultHandler): 6 the mic
 * search (spinner while it runs; when it ends without hits, or fails, the not-found view with its
 * retry button); any other kind a post grid's spinner (loadingView).
 */
public final class FirstPageWorkObserver implements Observer<List<WorkInfo>> {
    public final Object target;
    public final int kind;

    public FirstPageWorkObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Whether any of the works is still queued or running.
     */
    public static boolean isRunning(List<WorkInfo> works) {
        if (works != null) {
            for (WorkInfo work : works) {
                if (!work.getState().isFinished()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onChanged(List<WorkInfo> works) {
        boolean running = isRunning(works);
        if (kind == 6) {
            MicPostSearchFragment fragment = (MicPostSearchFragment) target;
            fragment.progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
            if (!running && works != null && !works.isEmpty()) {
                WorkInfo last = works.get(works.size() - 1);
                boolean found = last.getState() == WorkInfo.State.SUCCEEDED || last.getState() == WorkInfo.State.CANCELLED;
                fragment.notFoundView.setVisibility(found ? View.GONE : View.VISIBLE);
            }
        } else {
            ((PostGridFragment<?>) target).loadingView.setVisibility(running ? View.VISIBLE : View.GONE);
        }
    }
}
