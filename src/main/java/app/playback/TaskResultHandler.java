/*
 * Binds one target to many callback roles: a player loading event, a web fullscreen listener for a
 * BaseWebFragment, and LiveData observers for video, article and channel screens. It is also a
 * Task continuation that either relays a result or finishes activating remote config, a cursor
 * function that records dropped events, and an extractors factory that builds a subtitle extractor
 * for a Format. onChanged and then branch on kind, while invoke, onFullscreenChanged, apply and
 * createExtractors always cast target to one type. Entering fullscreen saves window state on the
 * fragment and leaving restores it, so the two calls are meant to alternate.
 */
package app.playback;

import android.util.Log;
import android.net.Uri;
import android.database.Cursor;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.normevel.app.R;

import abt.ExperimentException;
import abt.ExperimentUpdater;
import actions.UiAction;
import articles.ArticleFeedFragment;
import base.BaseListFragment;
import base.BaseWebFragment;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import channeladapters.ChannelFeedAdapter;
import channels.ChannelFeedFragment;
import channels.ChannelListFragment;
import app.auth.token.AppPrefs;
import app.auth.token.NetworkUtils;
import configstore.ConfigCache;
import configstore.ConfigSnapshot;
import dispatch.DispatchedAction;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import fallback.FallbackExtractors;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Format;
import metrics.DroppedEvent;
import androidx.paging.PagedList;
import remote.RemoteConfigClient;
import com.google.android.exoplayer2.text.SubtitleExtractor;
import tracking.VideoTracker;
import com.google.android.exoplayer2.util.ListenerSet;
import videos.VideoFeedFragment;
import videos.VideoListFragment;
import web.FullscreenChromeClient;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

// One callback object shared by several call sites; kind selects the branch that runs.
public final class TaskResultHandler implements ListenerSet.Event, ExtractorsFactory,
        VideoTracker.CursorFunction, Continuation, FullscreenChromeClient.FullscreenListener, androidx.lifecycle.Observer {

    /**
     * Read only by onChanged and then; each value there implies a target type, and a mismatch
     * fails with ClassCastException when the callback fires.
     */
    public final int kind;
    public final Object target;

    public TaskResultHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void invoke(Object listener) {
        // The older onLoadingChanged and the newer onIsLoadingChanged both receive the same flag,
        // so listeners overriding either one are notified.
        PlaybackSnapshot snapshot = (PlaybackSnapshot) target;
        ((Player.Listener) listener).onLoadingChanged(snapshot.isLoading);
        ((Player.Listener) listener).onIsLoadingChanged(snapshot.isLoading);
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        final BaseWebFragment fragment = (BaseWebFragment) target;

        // State is saved on the fragment but applied to the window of the activity from requireActivity().
        // Unlike the activity variant, no fullscreen flag is recorded.
        final Activity activity = fragment.requireActivity();

        // Stores the current decor visibility, navigation bar colour and requested orientation on
        // the fragment before changing them; the exit branch restores these exact fields.
        if (fullscreen) {
            fragment.savedSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            fragment.savedNavigationBarColor = activity.getWindow().getNavigationBarColor();
            fragment.savedOrientation = activity.getRequestedOrientation();
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            // Replaces the whole visibility value with these three flags, while the window flags
            // above were added with OR so other flags survive.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
            activity.getWindow().setNavigationBarColor(Color.BLACK);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // AND with the complement removes only fullscreen and keep-screen-on from the window
            // flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(fragment.savedSystemUiVisibility);
            activity.getWindow().setNavigationBarColor(fragment.savedNavigationBarColor);
            activity.setRequestedOrientation(fragment.savedOrientation);
        }

        // Passes the new fullscreen state itself: true on entry, false on exit.
        AppPrefs.setTemporaryHideAd(activity, fullscreen);
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 7:
                // First WorkInfo only: a non-terminal state shows progress and a terminal one
                // hides it; a null or empty list changes nothing.
                final BaseListFragment listFragment = (VideoListFragment) target;
                final List<WorkInfo> list = (List<WorkInfo>) value;

                if (list != null && !list.isEmpty()) {
                    if (!list.get(0).getState().isFinished()) {
                        listFragment.showProgress();
                    } else {
                        listFragment.hideProgress();
                    }
                }

                break;
            case 8:
                final VideoFeedFragment videoFeed = (VideoFeedFragment) target;
                final List<WorkInfo> feedStatuses = (List<WorkInfo>) value;

                if (feedStatuses != null && !feedStatuses.isEmpty()) {
                    final WorkInfo complete = feedStatuses.get(0);
                    // isFinished holds for succeeded, failed and cancelled work alike, so this
                    // flag means the work has ended; failure is read separately from the output
                    // key, which defaults to false.
                    final boolean isSuccess = complete.getState().isFinished();
                    final boolean hasFailed = complete.getOutputData().getBoolean("is_has_failed", false);

                    if (!isSuccess) {
                        // The 150 ms action is posted only while the layout's refreshing flag is false.
                        if (videoFeed.swipeRefreshLayout != null && !videoFeed.swipeRefreshLayout.isRefreshing()) videoFeed.swipeRefreshLayout.postOnAnimationDelayed(new UiAction(videoFeed, 4), 150);
                        if (videoFeed.recyclerView != null) videoFeed.recyclerView.updateEmptyState();
                    } else {
                        // After the work ends, a DispatchedAction is posted 250 ms later
                        // regardless of the refreshing flag.
                        if (videoFeed.swipeRefreshLayout != null) videoFeed.swipeRefreshLayout.postOnAnimationDelayed(new DispatchedAction(videoFeed, 12), 250);

                        if (videoFeed.recyclerView != null) {
                            // With the failure flag set, the recycler view is marked errored and
                            // its progress, empty and list views are hidden before the error view
                            // is shown; without the flag, only the empty state is recomputed.
                            if (hasFailed) {
                                videoFeed.recyclerView.hasError = true;
                                videoFeed.recyclerView.hideProgressView();
                                videoFeed.recyclerView.hideEmptyView();
                                videoFeed.recyclerView.hideListView();
                                videoFeed.recyclerView.showErrorView();

                                if (videoFeed.errorView != null) {
                                    TextView errorText = videoFeed.errorView.findViewById(R.id.error_msg);
                                    // Connectivity is checked when the status arrives: no network
                                    // picks the not-connected message, otherwise the generic error
                                    // text.
                                    if (!NetworkUtils.isConnected(videoFeed.requireContext())) {
                                        errorText.setText(videoFeed.getString(R.string.error_msg_not_network_connection));
                                    } else {
                                        errorText.setText(videoFeed.getString(R.string.error));
                                    }
                                }
                            } else
                                videoFeed.recyclerView.updateEmptyState();
                        }
                    }
                }

                break;
            case 9:
                final ArticleFeedFragment articleFeed = (ArticleFeedFragment) target;
                final List<WorkInfo> articleStatuses = (List<WorkInfo>) value;

                // Only toggles the loading view: visible while the first WorkInfo is not in a
                // terminal state, gone once it is; no failure flag is read.
                if (articleStatuses != null && !articleStatuses.isEmpty()) {
                    final WorkInfo complete = articleStatuses.get(0);
                    final boolean isSuccess = complete.getState().isFinished();

                    if (!isSuccess) {
                        if (articleFeed.loadingView != null) articleFeed.loadingView.setVisibility(View.VISIBLE);
                    } else {
                        if (articleFeed.loadingView != null) articleFeed.loadingView.setVisibility(View.GONE);
                    }
                }

                break;
            case 10:
                final ChannelListFragment channelList = (ChannelListFragment) target;
                final List<WorkInfo> channelStatuses = (List<WorkInfo>) value;

                if (channelStatuses != null && !channelStatuses.isEmpty()) {
                    final WorkInfo complete = channelStatuses.get(0);
                    final boolean isSuccess = complete.getState().isFinished();
                    final boolean hasFailed = complete.getOutputData().getBoolean("is_has_failed", false);

                    if (!isSuccess) {
                        channelList.showRefreshIndicator();
                    } else {
                        channelList.hideRefreshIndicator();
                        // && binds tighter than ||, so the DispatchedAction is posted when failure
                        // was flagged, or when the adapter exists and is empty. Example: no
                        // failure flag and 0 items posts it after 500 ms; a null adapter without
                        // the flag posts nothing.
                        if (hasFailed || channelList.adapter != null && channelList.adapter.getItemCount() == 0) {
                            // Bound to the main looper so the action runs on the UI thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            Runnable action = new DispatchedAction(channelList, 14);
                            handler.postDelayed(action, TimeUnit.MILLISECONDS.toMillis(500));
                        }
                    }
                }

                break;
            case 11:
                final ChannelFeedFragment channelFeed = (ChannelFeedFragment) target;
                final PagedList channelItems = (PagedList) value;

                // A null list or an unset adapter returns early; otherwise the list goes to the
                // adapter's differ field.
                if (channelItems == null) {
                    return;
                }

                final ChannelFeedAdapter feedAdapter = channelFeed.adapter;

                if (feedAdapter == null) {
                    return;
                }

                feedAdapter.differ.submitList(channelItems);

                break;
            // Every kind not listed above passes the value straight to the target's postValue.
            default:
                ((androidx.lifecycle.MediatorLiveData) target).postValue(value);
                break;
        }
    }

    @Override
    public Object then(Task task) {
        // Only kind 3 relays a task; every other kind runs the remote-config activation below.
        switch (kind) {
            case 3:
                final TaskCompletionSource tcs = (TaskCompletionSource) target;

                // setResult and setException throw if the source is already complete; a failed
                // task with no exception leaves the source incomplete.
                if (task.isSuccessful())
                    tcs.setResult(task.getResult());
                else {
                    if (task.getException() != null) {
                        tcs.setException(task.getException());
                    }
                }

                return null;
        }

        // On this path the task must be a Task of ConfigSnapshot and target a RemoteConfigClient;
        // the Boolean returned is true exactly when that task succeeded.
        RemoteConfigClient config = (RemoteConfigClient) target;
        Task<ConfigSnapshot> activatedConfigsFetchTask = (Task<ConfigSnapshot>) task;
        boolean hasActivatedConfigs = false;

        if (activatedConfigsFetchTask.isSuccessful()) {
            ConfigCache activatedConfigsCache = config.activatedConfigs;
            // The cached task is swapped for a completed null task while holding the cache's
            // monitor; clear is then called on its storage.
            synchronized (activatedConfigsCache) {
                activatedConfigsCache.cachedTask = Tasks.forResult(null);
            }
            activatedConfigsCache.storage.clear();

            // A null snapshot is logged and the experiments are left as they are, yet the result
            // below is still true.
            if (activatedConfigsFetchTask.getResult() != null) {
                JSONArray jsonArray = activatedConfigsFetchTask.getResult().abtExperiments;
                ExperimentUpdater experimentUpdater = config.experimentUpdater;
                if (experimentUpdater != null) {
                    try {
                        // Parse and update errors are logged, not rethrown, so a successful fetch
                        // still returns true.
                        experimentUpdater.replaceAll(RemoteConfigClient.toExperimentInfoList(jsonArray));
                    } catch (JSONException e) {
                        Log.e(
                                "FirebaseRemoteConfig",
                                "Could not parse ABT experiments from the JSON response.",
                                e);
                    } catch (ExperimentException e) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e);
                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
            }
            hasActivatedConfigs = true;
        }

        return hasActivatedConfigs;
    }

    @Override
    public Object apply(Object value) {
        VideoTracker tracker = (VideoTracker) target;
        final Cursor cursor = (Cursor) value;

        // Reads from the cursor's current position to its end, taking column 0 as an int id and
        // column 1 as a URL string, and records each row as dropped with reason MESSAGE_TOO_OLD.
        while (cursor.moveToNext()) {
            final int id = cursor.getInt(0);
            final String url = cursor.getString(1);

            tracker.recordDropped(id, DroppedEvent.Reason.MESSAGE_TOO_OLD, url);
        }

        return null;
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map headers) {
        // The uri and headers are ignored; every call builds the same single extractor from the
        // target Format.
        return createExtractors();
    }

    public Extractor[] createExtractors() {
        Extractor[] extractors = new Extractor[1];

        Format format = (Format) target;

        SubtitleDecoderFactory decoderFactory = SubtitleDecoderFactory.DEFAULT;
        // If the default subtitle decoder factory supports the format, a SubtitleExtractor wraps a
        // decoder created for it; otherwise the array holds the unsupported fallback for that
        // format.
        extractors[0] = decoderFactory.supportsFormat(format) ? new SubtitleExtractor(decoderFactory.createDecoder(format), format) : new FallbackExtractors.Unsupported(format);

        return extractors;
    }
}
