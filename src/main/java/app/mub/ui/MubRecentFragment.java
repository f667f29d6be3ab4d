/*
 * Displays posts held by RecentMubViewModel in a staggered grid and opens a player or detail
 * screen when a card is clicked. onCreateView inflates the layout and builds the adapter.
 * onViewCreated then attaches the adapter and, depending on a stored flag, either loads posts
 * directly or enqueues a unique WorkManager refresh. It then subscribes to both the posts LiveData
 * and that work's status by tag. A preference listener is registered on each resume and removed in
 * onDestroy, and the grid's scroll state round-trips through the saved instance state.
 */
package app.mub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.internal.ads.ps1;
import com.normevel.app.R;
import com.normevel.app.service.modules.mub.MubPostRecentWorker;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerExoActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerWebActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerYoutubeWebActivity;
import com.normevel.app.ui.view.AutoFitStagGridRecyclerView;

import adapters.RecentMubAdapter;
import base.BaseFragment;
import entity.CachedPost;
import listeners.RecentMubRefreshReceiver;
import observers.RecentMubWorkObserver;
import playback.RecentMubPostsObserver;
import app.auth.token.AppPrefs;
import viewmodels.RecentMubViewModel;

public class MubRecentFragment extends BaseFragment implements RecentMubAdapter.RecentMubAdapterListener {

    public static final int DEFAULT_INT = 0;
    public AutoFitStagGridRecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;
    public RecentMubViewModel recentViewModel;
    public RecentMubAdapter adapter;
    public Bundle pendingBundle = null;
    /**
     * One instance lives for the whole fragment, so the object passed to
     * registerPreferenceListener is the same one later passed to unregisterPreferenceListener.
     */
    public final RecentMubRefreshReceiver refreshReceiver = new RecentMubRefreshReceiver(this, 2);

    public MubRecentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_mub_stag_grid, container, false);

        // Handling recycler view
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_mub);
        recyclerView = view.findViewById(R.id.mub_stag_grid);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.empty_view);

        // Pull-to-refresh is turned off for this grid even though the layout contains the swipe
        // container.
        swipeRefreshLayout.setEnabled(false);

        // Empty View
        ImageView imageView = view.findViewById(R.id.empty_icon);
        if (imageView != null) {
            imageView.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_mub_96dp));
        }

        // 2. Initialize the Adapter
        adapter = new RecentMubAdapter(requireActivity(), this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Counterpart to the registration in onResume. The listener is not removed in onPause, so
        // it stays registered from the first resume until the fragment is destroyed.
        AppPrefs.unregisterPreferenceListener(requireActivity(), refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBar != null) {
            // The progress bar is hidden whenever the fragment leaves the foreground, and nothing
            // in onResume shows it again.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPrefs.registerPreferenceListener(requireActivity(), refreshReceiver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // Stores the layout manager's scroll state under the key that onViewStateRestored
            // reads back.
            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("parcelable.recycler.layout", listState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter was created in onCreateView, which runs before this method, so it is
        // non-null here.
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        recentViewModel = new ViewModelProvider(this).get(RecentMubViewModel.class);

        // The stored boolean for is_recent_mub_refreshed chooses the path. When it is set, the
        // view model loads posts itself; otherwise a refresh worker is enqueued.
        if (ps1.i(requireActivity(), 0, "is_recent_mub_refreshed", false)) {
            recentViewModel.loadPosts();
        } else {
            if (recentViewModel != null) {
                Context context = recentViewModel.getApplication().getApplicationContext();

                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MubPostRecentWorker.class)
                        .addTag("recent_mub_post_refresh_work")
                        .build();

                // Unique name with REPLACE means that a refresh still pending or running under
                // this name is cancelled and replaced, so repeated view creation does not stack
                // refresh jobs.
                WorkManager.getInstance(context)
                        .enqueueUniqueWork(
                                "name_recent_mub_refresh_work",
                                ExistingWorkPolicy.REPLACE,
                                request);
            }
        }

        // Bound to the view lifecycle, so the observers stop when the view is destroyed and are
        // added again on the next onViewCreated.
        recentViewModel.postsLiveData.observe(getViewLifecycleOwner(), new RecentMubPostsObserver(this, 7));

        WorkManager workManager = recentViewModel.workManager;
        // Clears finished work records from WorkManager before the tag observer is attached.
        workManager.pruneWork();

        // The tag matches the one added to the request above, which is how this observer sees the
        // fragment's own refresh work.
        workManager.getWorkInfosByTagLiveData("recent_mub_post_refresh_work")
                .observe(getViewLifecycleOwner(), new RecentMubWorkObserver(this, recentViewModel));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable savedState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
            }
        }
    }

    @Override
    public void onCardItemClick(Bundle bundle) {

        // The whole card bundle travels under i_bundle to whichever activity is chosen below.
        Intent intent = ps1.intentWithBundle("i_bundle", bundle);

        // format must be present. A missing key returns null, and this call then throws
        // NullPointerException.
        if (bundle.getString("format").equalsIgnoreCase("video")) {

            // Example: m_module_player "yt" matches YT case-insensitively and opens the YouTube
            // web player. A missing key yields "", which matches no case and falls through to the
            // Exo player.
            String playerType = bundle.getString("m_module_player", "");

            if ("WEB".equalsIgnoreCase(playerType)) {
                launchActivity(intent, MubPlayerWebActivity.class, bundle);
            } else if ("WEB_FS".equalsIgnoreCase(playerType)) {
                launchActivity(intent, ModuleWebViewActivity.class, bundle);
            } else if ("YT".equalsIgnoreCase(playerType)) {
                launchActivity(intent, MubPlayerYoutubeWebActivity.class, bundle);
            } else {
                launchActivity(intent, MubPlayerExoActivity.class, bundle);
            }

        } else {
            launchActivity(intent, PostDetailActivity.class, bundle);
        }
        // Cleared after every launch, whichever activity was chosen.
        pendingBundle = null;
    }


    // --- TRANSFORMATION LOGIC ---

    /**
     * Converts a CachedPost entity into a Bundle for UI navigation.
     */
    public static Bundle postToBundle(CachedPost post) {
        // A fresh Bundle is built on each call. Its keys are the ones onCardItemClick reads back,
        // notably format and m_module_player, and a null field is stored as a null string.
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post.id);
        bundle.putString("m_module", post.moduleName);
        bundle.putString("m_module_player", post.modulePlayer);
        bundle.putString("title", post.title);
        bundle.putString("duration", post.duration);
        bundle.putString("date", post.date);
        // date_millis is the only long entry; every other value is a string.
        bundle.putLong("date_millis", post.dateMillis);
        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("poster", post.poster);
        bundle.putString("thumb", post.thumb);
        bundle.putString("thumbFull", post.thumbFull);
        bundle.putString("stream_data", post.streamData);
        bundle.putString("b_url", post.bUrl);
        bundle.putString("b_categories", post.bCategories);
        bundle.putString("b_tags", post.bTags);
        bundle.putString("badge1", post.badge1);
        bundle.putString("badge2", post.badge2);
        bundle.putString("badge3", post.badge3);
        return bundle;
    }
}
