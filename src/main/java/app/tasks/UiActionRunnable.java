/*
 * Runs one of many small UI steps chosen by kind, each casting target to the type its case
 * expects, so a wrong type throws ClassCastException. Most steps touch views, which Android allows
 * only on the main thread. Several first check that the fragment is added or the activity still
 * alive before acting.
 */
package app.tasks;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.normevel.app.R;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.feed.EntrySearchActivity;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;
import com.smaato.sdk.core.openmeasurement.OMViewabilityPlugin;

import entries.EntriesFragment;
import entrydata.EntriesViewModel;
import feed.FeedFragment;
import news.NewsFragment;
import news.NewsListFragment;
import posts.PostsFragment;
import posts.SavedPostsFragment;
import app.auth.token.AppPrefs;
import app.auth.token.NetworkUtils;
import videos.VideoListFragment;

// Runs one of several small UI tasks; kind picks which one.
public final class UiActionRunnable implements java.lang.Runnable {

    public final int kind;
    public final java.lang.Object target;

    public UiActionRunnable(java.lang.Object target, int kind) {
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
            case 1: {
                // The layout's edit text must be an AutoCompleteTextView: another type throws
                // ClassCastException, and a layout with no edit text throws NullPointerException.
                TextInputLayout layout = (TextInputLayout) this.target;
                // The end icon's activated state mirrors whether the dropdown popup is showing
                // right now.
                boolean popupShowing = ((AutoCompleteTextView) layout.getEditText()).isPopupShowing();
                layout.setEndIconActivated(popupShowing);
                return;
            }
            case 2: {
                ((MyMainActivity) this.target).backPressedOnce = false;
                return;
            }
            case 3: {
                EntrySearchActivity activity = (EntrySearchActivity) this.target;
                // The banner is shown only while the activity is alive and the remote config key
                // default_banner_ads_entry_search is exactly ironSource; with the constant on the
                // left of equals, any other value skips the banner.
                if (!activity.isDestroyed() && !activity.isFinishing()
                        && "ironSource".equals(FirebaseRemoteConfig.getInstance().getString("default_banner_ads_entry_search"))) {
                    activity.showIronSourceBanner();
                }
                return;
            }
            case 4: {
                Context context = (ModuleWebViewActivity) this.target;
                try {
                    // The message is looked up before the connectivity check, and the toast
                    // appears only when NetworkUtils reports no connection; any exception is
                    // swallowed.
                    String message = context.getString(R.string.error);
                    if (!NetworkUtils.isConnected(context)) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {}
                return;
            }
            case 5: {
                EntriesFragment fragment = (EntriesFragment) this.target;
                // The refresh runs on the view model's disk executor, not on this thread, and is
                // skipped when the fragment is not added or has no view model yet.
                if (fragment.isAdded()) {
                    EntriesViewModel viewModel = fragment.viewModel;
                    if (viewModel != null) {
                        viewModel.appExecutors.diskIO.execute(new w1.EntriesRefreshTask(viewModel, 12));
                    }
                }
                return;
            }
            case 6: {
                FeedFragment fragment = (FeedFragment) this.target;
                // The banner loads only while the fragment is attached and the user has no
                // subscription according to AppPrefs; case 10 applies the same rule to
                // NewsFragment.
                if (fragment.isAdded() && !fragment.isDetached() && !AppPrefs.hasSubscription(fragment.requireContext())) {
                    fragment.loadBannerAd();
                }
                return;
            }
            case 7: {
                // Case 7 stops the refresh spinner of PostsFragment, while case 8 starts the one
                // of SavedPostsFragment; both do nothing while the layout field is unset.
                SwipeRefreshLayout swipeRefreshLayout = ((PostsFragment) this.target).swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            case 8: {
                SwipeRefreshLayout swipeRefreshLayout = ((SavedPostsFragment) this.target).swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                return;
            }
            case 9: {
                VideoListFragment fragment = (VideoListFragment) this.target;
                View loadingView = fragment.loadingView;
                if (loadingView != null) {
                    // GONE rather than INVISIBLE, so the loading view also gives up its layout
                    // space.
                    loadingView.setVisibility(View.GONE);
                }
                return;
            }
            case 10: {
                NewsFragment fragment = (NewsFragment) this.target;
                if (fragment.isAdded() && !fragment.isDetached() && !AppPrefs.hasSubscription(fragment.requireContext())) {
                    fragment.loadBannerAd();
                }
                return;
            }
            case 11: {
                NewsListFragment fragment = (NewsListFragment) this.target;
                View loadingView = fragment.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                // Every kind not matched above, including negative ones, ends here, so target must
                // then be a Context.
                OMViewabilityPlugin.activate((Context) this.target);
                return;
            }
        }
    }
}
