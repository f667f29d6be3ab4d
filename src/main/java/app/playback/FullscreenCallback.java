/*
 * Adapts one target object to several callback roles: ExoPlayer listener-set events, LiveData
 * observers, a web chrome client's fullscreen listener and a page-loaded hook. The kind and target
 * fixed at construction pick what runs. invoke forwards player metadata or device info, and
 * onChanged turns WorkManager status lists into refresh and error UI, feeds paged lists to
 * adapters or reposts values. onFullscreenChanged switches a ModuleWebViewActivity's window in and
 * out of immersive mode, storing the window state on the activity when entering and reading it
 * back when leaving, so the two calls are meant to alternate. Each branch casts target, so a kind
 * paired with the wrong target type throws ClassCastException.
 */
package app.playback;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import articleadapters.ArticleFeedAdapter;
import articleadapters.ArticleResultsAdapter;
import articles.ArticleFeedFragment;
import articles.ArticleResultsFragment;
import channeladapters.ChannelListAdapter;
import channels.ChannelListFragment;
import app.auth.token.AppPrefs;
import app.auth.token.NetworkUtils;
import dispatch.DispatchedAction;
import jobs.JobAction;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Player;
import androidx.paging.PagedList;
import scheduling.ScheduledAction;
import com.google.android.exoplayer2.util.ListenerSet;
import videoadapters.VideoFeedAdapter;
import videos.VideoFeedFragment;
import videos.VideoListFragment;
import web.FullscreenChromeClient;
import androidx.work.WorkInfo;

import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

// One callback object shared by several call sites; kind selects the branch that runs.
public final class FullscreenCallback implements ListenerSet.Event, FullscreenChromeClient.FullscreenListener,
        androidx.lifecycle.Observer {

    /**
     * Selects the branch in invoke and onChanged; onFullscreenChanged and onContentLoaded ignore
     * it and always cast target the same way.
     */
    public final int kind;
    /**
     * Object every branch casts to its expected type; it must match the kind, and a mismatch only
     * fails when the callback fires.
     */
    public final Object target;
    // The web view a page is loaded into (ContentTask kind 1).
    public WebView webView;

    public FullscreenCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void invoke(Object listener) {

        // Kind 0 forwards a MediaMetadata target. Every other kind forwards the target as a
        // DeviceInfo.
        switch (kind) {
            case 0:
                MediaMetadata metadata = ((MediaMetadata) target);
                ((Player.Listener) listener).onMediaMetadataChanged(metadata);
                break;
            default:
                DeviceInfo deviceInfo = ((DeviceInfo) target);
                ((Player.Listener) listener).onDeviceInfoChanged(deviceInfo);
                break;
        }
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 3:
                final VideoListFragment videoList = ((VideoListFragment) target);
                final List<WorkInfo> list = (List<WorkInfo>) value;

                // Only the first WorkInfo is consulted; a null or empty list leaves the fragment
                // as it is.
                if (list != null && !list.isEmpty()) {
                    final WorkInfo complete = list.get(0);
                    // isFinished is true for any terminal state (succeeded, failed or cancelled),
                    // so this flag means the work has ended rather than that it succeeded.
                    final boolean isSuccess = complete.getState().isFinished();
                    // Defaults to false when the output data has no such key.
                    final boolean hasFailed = complete.getOutputData().getBoolean("is_has_failed", false);

                    if (!isSuccess) {
                        videoList.showRefreshIndicator();
                    } else {
                        videoList.hideRefreshIndicator();
                        // && binds tighter than ||, so the ScheduledAction is posted when the work
                        // flagged failure, or when the adapter exists and holds no items. Example:
                        // no failure flag and 0 items posts it; 3 items posts nothing; a null
                        // adapter without the flag posts nothing.
                        if (hasFailed || videoList.adapter != null && videoList.adapter.getItemCount() == 0) {
                            // The handler is bound to the main looper, so the action runs on the
                            // UI thread whichever thread delivered the change.
                            Handler handler = new Handler(Looper.getMainLooper());
                            Runnable action = new ScheduledAction(videoList, 10);
                            // Converting milliseconds to milliseconds leaves 500, so the action
                            // runs half a second later.
                            handler.postDelayed(action, TimeUnit.MILLISECONDS.toMillis(500));
                        }
                    }
                }

                break;
            // A null list or a fragment whose adapter is not yet set returns early; otherwise the
            // list goes to the adapter's differ field. Kinds 6 and 7 follow the same path for
            // other fragments.
            case 4:
                final VideoFeedFragment videoFeed = (VideoFeedFragment) target;
                final PagedList videos = (PagedList) value;

                if (videos == null) {
                    return;
                }

                final VideoFeedAdapter adapter = videoFeed.adapter;

                if (adapter == null) {
                    return;
                }

                adapter.differ.submitList(videos);

                break;
            case 5:
                final ArticleFeedFragment feed = (ArticleFeedFragment) target;
                final List<WorkInfo> statuses = (List<WorkInfo>) value;

                // Same first-element rule as kind 3; here the fragment's swipe layout, recycler
                // view and error view are each null-checked before use.
                if (statuses != null && !statuses.isEmpty()) {
                    final WorkInfo latest = statuses.get(0);
                    final boolean finished = latest.getState().isFinished();
                    final boolean failed = latest.getOutputData().getBoolean("is_has_failed", false);

                    if (!finished) {
                        // The 150 ms action is posted only while the layout's refreshing flag is false. The
                        // empty state is refreshed either way.
                        if (feed.swipeRefreshLayout != null && !feed.swipeRefreshLayout.isRefreshing()) feed.swipeRefreshLayout.postOnAnimationDelayed(new JobAction(feed, 8), 150);
                        if (feed.recyclerView != null) feed.recyclerView.updateEmptyState();
                    } else {
                        // Once the work has ended, a DispatchedAction is posted 250 ms later
                        // whether or not the layout reports refreshing.
                        if (feed.swipeRefreshLayout != null) feed.swipeRefreshLayout.postOnAnimationDelayed(new DispatchedAction(feed, 13), 250);

                        if (feed.recyclerView != null) {
                            // With the failure flag set, the recycler view is marked errored, its
                            // progress and empty views are hidden and the error view is shown;
                            // without the flag, only the empty state is recomputed.
                            if (failed) {
                                feed.recyclerView.hasError = true;
                                feed.recyclerView.hideProgressView();
                                feed.recyclerView.hideEmptyView();
                                feed.recyclerView.showErrorView();

                                if (feed.errorView != null) {
                                    TextView errorText = feed.errorView.findViewById(R.id.error_msg);
                                    // Connectivity is checked when the status arrives, not when
                                    // the work failed: no network picks the not-connected message,
                                    // otherwise the generic error text.
                                    if (!NetworkUtils.isConnected(feed.requireContext())) {
                                        errorText.setText(feed.getString(R.string.error_msg_not_network_connection));
                                    } else {
                                        errorText.setText(feed.getString(R.string.error));
                                    }
                                }
                            } else
                                feed.recyclerView.updateEmptyState();
                        }
                    }
                }

                break;
            case 6:
                final ArticleResultsFragment results = (ArticleResultsFragment) target;
                final PagedList resultItems = (PagedList) value;

                if (resultItems == null) {
                    return;
                }

                final ArticleResultsAdapter resultsAdapter = results.adapter;

                if (resultsAdapter == null) {
                    return;
                }

                resultsAdapter.differ.submitList(resultItems);

                break;
            case 7:
                final ChannelListFragment channelList = (ChannelListFragment) target;
                final PagedList channelItems = (PagedList) value;

                if (channelItems == null) {
                    return;
                }

                final ChannelListAdapter channelAdapter = channelList.adapter;

                if (channelAdapter == null) {
                    return;
                }

                channelAdapter.differ.submitList(channelItems);

                break;
            // Every kind not listed above passes the value straight to the target's postValue.
            default:
                ((androidx.lifecycle.MediatorLiveData) target).postValue(value);
                break;
        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        final ModuleWebViewActivity activity = (ModuleWebViewActivity) target;

        if (fullscreen) {
            // The current decor visibility, navigation bar colour and requested orientation are
            // stored before anything changes, because the exit branch restores exactly these
            // fields; an exit with no prior entry applies whatever the fields already hold.
            activity.savedSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.savedNavigationBarColor = activity.getWindow().getNavigationBarColor();
            activity.savedOrientation = activity.getRequestedOrientation();
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // OR-ing adds the two flags while keeping any other window flags already set.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            // Replaces the whole decor visibility with these three flags; with IMMERSIVE, a swipe
            // from the screen edge brings the bars back.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
            activity.getWindow().setNavigationBarColor(Color.BLACK);
            // Full sensor lets the screen rotate to any of the four orientations as the device
            // turns.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // AND-ing with the complement clears only these two flags and leaves the rest
            // untouched.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(activity.savedSystemUiVisibility);
            activity.getWindow().setNavigationBarColor(activity.savedNavigationBarColor);
            activity.setRequestedOrientation(activity.savedOrientation);
        }

        // The same boolean goes to AppPrefs.setTemporaryHideAd, so entering passes true and
        // leaving passes false.
        activity.isFullscreen = fullscreen;
        AppPrefs.setTemporaryHideAd(activity, fullscreen);
    }

    /**
     * A page was loaded into webView: it is shown.
     */
    public void onContentLoaded() {
        // webView must be assigned before this call; the field is read with no null check.
        webView.setVisibility(View.VISIBLE);
    }
}
