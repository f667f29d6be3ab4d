package articles;

import android.os.Bundle;
import android.view.View;

import androidx.paging.LivePagedListBuilder;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.normevel.app.MyApplication;
import com.normevel.app.R;
import com.normevel.app.service.feed.FeedSyncWorker;

import app.playback.FullscreenCallback;
import app.playback.ResultDispatcher;
import app.playback.TaskResultHandler;
import articleadapters.ArticleFeedAdapter;
import base.FeedGridFragment;

/**
 * The article feed: the stored articles, last stored first; it starts the feed sync, and a pull starts it
 * again.
 */
public class ArticleFeedFragment extends FeedGridFragment {
    // Shows while the feed's sync runs (TaskResultHandler kind 9).
    public View loadingView;
    public ArticleFeedAdapter adapter;

    /**
     * The feed's articles are synced (FeedSyncWorker, once at a time) while the screen follows the
     * sync's state and lists the articles stored.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingView = view.findViewById(R.id.progress_bar);
        adapter = new ArticleFeedAdapter(requireContext());
        recyclerView.setAdapter(adapter);
        new LivePagedListBuilder<>(((MyApplication) requireActivity().getApplication()).getAppContainer().database.articleDao().getPagedArticles(), 20)
                .build().observe(getViewLifecycleOwner(), new ResultDispatcher(this, 8));
        swipeRefreshLayout.setOnRefreshListener(this::syncFeed);
        syncFeed();
        WorkManager.getInstance(requireContext()).getWorkInfosForUniqueWorkLiveData("feed_sync_work").observe(getViewLifecycleOwner(), new FullscreenCallback(this, 5));
        WorkManager.getInstance(requireContext()).getWorkInfosForUniqueWorkLiveData("feed_sync_work").observe(getViewLifecycleOwner(), new TaskResultHandler(this, 9));
    }

    public void syncFeed() {
        WorkManager.getInstance(requireContext()).enqueueUniqueWork("feed_sync_work", ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(FeedSyncWorker.class).build());
    }
}
