/*
 * Tests TaskResultHandler, an observer of WorkInfo lists bound to a list fragment and an integer,
 * by feeding it hand-built work states and checking the fragment's views and toasts. Each fragment
 * is first attached to a running activity so its views exist. Each work state carries its failure
 * flag in its output data under is_has_failed.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.normevel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import channels.ChannelListFragment;
import videos.VideoFeedFragment;
import videos.VideoListFragment;

/**
 * The work-state observers of the list screens: progress follows the first WorkInfo's state, and a
 * finished run that failed shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskResultHandlerTest {

    /**
     * Builds and fully starts a bare FragmentActivity, then adds the fragment with commitNow, so
     * its view hierarchy exists before the test reads loadingView or recyclerView.
     */
    private static <T extends Fragment> T shown(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Wraps one WorkInfo in a single-element list, the shape a LiveData of unique work delivers;
     * only the state and the output flag vary between calls.
     */
    private static List<WorkInfo> state(WorkInfo.State state, boolean failed) {
        return Collections.singletonList(new WorkInfo(UUID.randomUUID(), state, new HashSet<>(),
                new Data.Builder().putBoolean("is_has_failed", failed).build()));
    }

    @Test
    public void progressShowsWhileTheWorkRunsAndHidesWhenItEnds() {
        VideoListFragment list = shown(new VideoListFragment());
        TaskResultHandler observer = new TaskResultHandler(list, 7);

        observer.onChanged(state(WorkInfo.State.RUNNING, false));
        assertEquals(View.VISIBLE, list.loadingView.getVisibility());
        observer.onChanged(state(WorkInfo.State.SUCCEEDED, false));
        assertEquals(View.GONE, list.loadingView.getVisibility());
        // An empty list, as for work never enqueued, leaves the view hidden and is handled without
        // an error.
        observer.onChanged(Collections.emptyList());
        assertEquals(View.GONE, list.loadingView.getVisibility());
    }

    @Test
    public void failedRunShowsTheErrorInPlaceOfTheList() {
        VideoFeedFragment feed = shown(new VideoFeedFragment());
        // A SUCCEEDED state with the failure flag set still counts as a failed run: the list is
        // hidden and the error panel shows the error string.
        new TaskResultHandler(feed, 8).onChanged(state(WorkInfo.State.SUCCEEDED, true));
        assertEquals(View.GONE, feed.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, feed.errorView.getVisibility());
        assertEquals(feed.getString(R.string.error), ((TextView) feed.errorView.findViewById(R.id.error_msg)).getText().toString());

        ChannelListFragment channels = shown(new ChannelListFragment());
        new TaskResultHandler(channels, 10).onChanged(state(WorkInfo.State.FAILED, true));
        // Advances the main looper's clock by 500 ms so the toast posted for the channel list is
        // shown before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(channels.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
