/*
 * Runs one of several small view and data steps chosen by kind, casting target to the type its
 * case expects. There is no case 1, so kind 1, like any kind above 11, falls to the default and
 * needs an OMWebViewViewabilityTracker target.
 */
package app.tasks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ironsource.mediationsdk.testSuite.ui.UiLifeCycleListener;
import com.smaato.sdk.core.locationaware.LocationAwareLgpdImpl;
import com.smaato.sdk.core.openmeasurement.OMWebViewViewabilityTracker;

import core.AppContainer;
import feed.FeedPageFragment;
import feed.FeedSearchFragment;
import fragments.HomeFragment;
import news.NewsFragment;
import news.NewsPageFragment;
import newsdata.NewsViewModel;
import posts.PostListFragment;
import app.auth.token.AppPrefs;
import videos.VideoPageFragment;

// Runs one of several small view updates; kind picks which one.
public final class ViewUpdateRunnable implements java.lang.Runnable {

    public final int kind;
    public final java.lang.Object target;

    public ViewUpdateRunnable(java.lang.Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // This path always fails with a NullPointerException.
                throw null;
            }
            case 2: {
                UiLifeCycleListener listener = (UiLifeCycleListener) this.target;
                listener.onUIReady();
                return;
            }
            case 3: {
                // Stops the home refresh spinner; an unset layout field makes this a no-op.
                SwipeRefreshLayout layout = ((HomeFragment) this.target).swipeRefreshLayout;
                if (layout != null) {
                    layout.setRefreshing(false);
                }
                return;
            }
            case 4: {
                FeedPageFragment fragment = (FeedPageFragment) this.target;
                // Kinds 4, 5, 7 and 9 redraw each fragment from its own content field, and only
                // while the fragment is added and not detached, so a task that arrives after the
                // fragment has left does nothing.
                if (fragment.isAdded() && !fragment.isDetached()) {
                    fragment.displayContent(fragment.content);
                }
                return;
            }
            case 5: {
                FeedSearchFragment fragment = (FeedSearchFragment) this.target;
                if (fragment.isAdded() && !fragment.isDetached()) {
                    fragment.displayContent(fragment.content);
                }
                return;
            }
            case 6: {
                PostListFragment fragment = (PostListFragment) this.target;
                // The banner loads only for users without a subscription, according to AppPrefs,
                // and only while the fragment is attached.
                if (fragment.isAdded() && !fragment.isDetached() && !AppPrefs.hasSubscription(fragment.requireContext())) {
                    fragment.loadBannerAd();
                }
                return;
            }
            case 7: {
                VideoPageFragment fragment = (VideoPageFragment) this.target;
                if (fragment.isAdded() && !fragment.isDetached()) {
                    fragment.displayContent(fragment.content);
                }
                return;
            }
            case 8: {
                NewsFragment fragment = (NewsFragment) this.target;
                if (fragment.isAdded()) {
                    NewsViewModel viewModel = fragment.viewModel;
                    if (viewModel != null) {
                        // The refresh is moved to the view model's disk executor; nothing happens
                        // if the fragment is not added or has no view model yet.
                        viewModel.appExecutors.diskIO.execute(new androidx.activity.NewsRefreshTask(viewModel, 12));
                    }
                }
                return;
            }
            case 9: {
                NewsPageFragment fragment = (NewsPageFragment) this.target;
                if (fragment.isAdded() && !fragment.isDetached()) {
                    fragment.displayContent(fragment.content);
                }
                return;
            }
            // The DAO call runs on whatever thread runs this task; Room rejects database access on
            // the main thread unless the database was built to allow it.
            case 10: {
                ((AppContainer) this.target).database.cachedPostDao().clear();
                return;
            }
            case 11: {
                ((LocationAwareLgpdImpl) this.target).checkConsentCountry();
                return;
            }
            default: {
                // The tracker is both the target and the argument of the static startTracking
                // call.
                OMWebViewViewabilityTracker.startTracking((OMWebViewViewabilityTracker) this.target);
                return;
            }
        }
    }
}
