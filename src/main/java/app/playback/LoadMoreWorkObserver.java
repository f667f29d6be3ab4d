package app.playback;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

import base.PostGridFragment;
import mic.search.MicPostSearchFragment;

/**
 * Follows a list's next-page work: the load-more bar shows while it runs (kind 5 the mic search,
 * any other kind a post grid).
 */
public final class LoadMoreWorkObserver implements Observer<List<WorkInfo>> {
    public final Object target;
    public final int kind;

    public LoadMoreWorkObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(List<WorkInfo> works) {
        View bar = kind == 5 ? ((MicPostSearchFragment) target).loadMoreBar : ((PostGridFragment<?>) target).loadMoreView;
        bar.setVisibility(FirstPageWorkObserver.isRunning(works) ? View.VISIBLE : View.GONE);
    }
}
