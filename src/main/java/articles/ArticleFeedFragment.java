package articles;

import android.os.Bundle;
import android.view.View;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.normevel.app.service.feed.FeedSyncWorker;

import app.playback.FullscreenCallback;
import articleadapters.ArticleFeedAdapter;
import base.FeedGridFragment;

/**
 * The article feed; it starts the feed sync.
 */
public class ArticleFeedFragment extends FeedGridFragment {
    // Shows while the feed's sync runs (TaskResultHandler kind 9).
    public View loadingView;
    public ArticleFeedAdapter<?> adapter;

    /**
     * The feed's articles are synced (FeedSyncWorker, once at a time) while the screen follows the
     * sync's state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WorkManager workManager = WorkManager.getInstance(requireContext());
        workManager.enqueueUniqueWork("feed_sync_work", ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(FeedSyncWorker.class).build());
        workManager.getWorkInfosForUniqueWorkLiveData("feed_sync_work").observe(getViewLifecycleOwner(), new FullscreenCallback(this, 5));
    }
}
