/*
 * Adapts one target to several callback roles. It forwards track or cue changes to player
 * listeners, runs a repository clean-up, feeds paged lists and WorkManager progress to list
 * fragments, attaches an installations auth token header to a connection, copies a task's outcome
 * into a TaskCompletionSource and names tabs from a list of titles. Which role runs depends on the
 * interface method called and, within invoke and onChanged, on kind. The other methods always cast
 * target to one fixed type.
 */
package app.playback;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;

import java.net.HttpURLConnection;
import java.util.List;

import articleadapters.ArticleFeedAdapter;
import articles.ArticleFeedFragment;
import articles.ArticleListFragment;
import base.BaseListFragment;
import guard.ExecutionGuard;
import installations.AuthTokenResult;
import com.google.android.exoplayer2.Player;
import androidx.paging.PagedList;
import com.google.android.exoplayer2.text.CueGroup;
import tracking.EventRepository;
import com.google.android.exoplayer2.util.ListenerSet;
import videoadapters.VideoListAdapter;
import videos.VideoListFragment;
import androidx.work.WorkInfo;

// One callback object shared by several call sites; kind selects the branch that runs.
public final class ResultDispatcher implements ListenerSet.Event, ExecutionGuard.GuardedSection, Continuation,
        SuccessContinuation, com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy, androidx.lifecycle.Observer {

    public final int kind;
    public final Object target;

    public ResultDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void invoke(Object listener) {
        // Kind 0 reads the tracks from a PlaybackSnapshot target. Every other kind treats the
        // target as a CueGroup.
        switch (kind) {
            case 0:
                PlaybackSnapshot snapshot = ((PlaybackSnapshot) target);
                ((Player.Listener) listener).onTracksChanged(snapshot.trackSelection.tracks);
                break;
            default:
                CueGroup cues = ((CueGroup) target);
                ((Player.Listener) listener).onCues(cues);
                break;
        }
    }

    @Override
    public Object execute() {
        return ((EventRepository) target).cleanUp();
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 6:
                final VideoListFragment videoList = (VideoListFragment) target;
                final PagedList videos = (PagedList) value;

                if (videos == null) {
                    return;
                }

                final VideoListAdapter adapter = videoList.adapter;

                if (adapter == null) {
                    return;
                }

                adapter.differ.submitList(videos);

                break;
            case 7:
                // Only the first WorkInfo's state matters: a non-terminal state shows progress and
                // a terminal one hides it; a null or empty list does nothing.
                final BaseListFragment listFragment = (ArticleListFragment) target;
                final List<WorkInfo> list = (List<WorkInfo>) value;

                if (list != null && !list.isEmpty()) {
                    if (!list.get(0).getState().isFinished()) {
                        listFragment.showProgress();
                    } else {
                        listFragment.hideProgress();
                    }
                }

                break;
            // Every kind other than 6 and 7, including unused numbers, expects an
            // ArticleFeedFragment target and a PagedList value.
            default:
                final ArticleFeedFragment feed = (ArticleFeedFragment) target;
                final PagedList items = (PagedList) value;

                if (items == null) {
                    return;
                }

                final ArticleFeedAdapter feedAdapter = feed.adapter;

                if (feedAdapter == null) {
                    return;
                }

                feedAdapter.differ.submitList(items);

                break;
        }
    }

    @Override
    public Task then(Object result) {
        // The token goes into the X-Goog-Firebase-Installations-Auth request header; the returned
        // task is already complete with null, so the chain continues at once.
        AuthTokenResult installations = (AuthTokenResult) result;
        ((HttpURLConnection) target).setRequestProperty(
                "X-Goog-Firebase-Installations-Auth", installations.getToken());
        return Tasks.forResult(null);
    }

    @Override
    public Object then(Task task) {
        TaskCompletionSource tcs = (TaskCompletionSource) target;

        // The trySet calls do nothing if the source is already complete, so a second completion
        // does not throw; a failed task with no exception leaves the source incomplete.
        if (task.isSuccessful())
            tcs.trySetResult(task.getResult());
        else {
            if (task.getException() != null) {
                tcs.trySetException(task.getException());
            }
        }

        return null;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int pos) {
        // pos indexes the title list directly, so there must be at least as many titles as tabs,
        // or get throws IndexOutOfBoundsException.
        List titles = (List) target;
        tab.setText((CharSequence) titles.get(pos));
    }
}
