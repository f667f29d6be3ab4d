/*
 * Displays posts from SavedMubViewModel in an auto-fit grid and launches a player or detail
 * activity for a clicked card. The adapter is built in onCreateView and attached in onViewCreated.
 * That method then, depending on a stored flag, either loads posts directly or enqueues a unique
 * refresh worker, and observes both the posts LiveData and the worker's status by tag. A
 * preference listener is added on every resume and removed in onDestroy, and the grid's layout
 * state is saved and restored under one bundle key.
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
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.internal.ads.ps1;
import com.normevel.app.R;
import com.normevel.app.service.modules.mub.MubPostSavedWorker;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerExoActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerWebActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerYoutubeWebActivity;
import com.normevel.app.ui.view.AutoFitGridRecyclerView;

import adapters.SavedMubAdapter;
import base.BaseFragment;
import entity.MubSavedPostItem;
import observers.SavedMubWorkObserver;
import observers.SavedMubPostsObserver;
import app.ui.support.WebPrefChangeDispatcher;
import app.auth.token.AppPrefs;
import viewmodels.SavedMubViewModel;

public class MubSavedFragment  extends BaseFragment implements SavedMubAdapter.SavedMubAdapterListener {

    public static final int DEFAULT_INT = 0;
    public AutoFitGridRecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;
    public SavedMubAdapter adapter;
    public Bundle pendingBundle = null;
    /**
     * Kept as one instance for the fragment's life, so the same object is handed to both register
     * and unregister.
     */
    public final WebPrefChangeDispatcher refreshReceiver = new WebPrefChangeDispatcher(this, 1);

    public MubSavedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mub_post_search, container, false);

        // --- 1. Handling Recycler View ---
        recyclerView = view.findViewById(R.id.rvMubList);
        // This layout is searched for no swipe container, and no onPause hides progressBar.
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.empty_view);

        // Empty View
        ImageView imageView = view.findViewById(R.id.empty_icon);
        if (imageView != null) {
            imageView.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_mub_96dp));
        }

        // 2. Initialize the Adapter
        adapter = new SavedMubAdapter(requireActivity(), this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Counterpart to onResume. The listener is not removed on pause, so it stays active
        // between pause and destroy.
        AppPrefs.unregisterPreferenceListener(requireActivity(), refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPrefs.registerPreferenceListener(requireActivity(), refreshReceiver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
            // Saved under the key that onViewStateRestored reads back to restore scroll position.
            outState.putParcelable("parcelable.recycler.layout", listState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        // The adapter comes from onCreateView, which always runs before this method.
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        // Held only in this local. The work observer receives it directly as a constructor
        // argument rather than through a field.
        SavedMubViewModel viewModel = new ViewModelProvider(this).get(SavedMubViewModel.class);

        // The stored boolean for is_saved_mub_refreshed decides between loading posts now and
        // enqueuing the refresh worker.
        if (ps1.i(requireActivity(), 0, "is_saved_mub_refreshed", false)) {
            viewModel.loadPosts();
        } else {
            Context context = viewModel.getApplication().getApplicationContext();

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MubPostSavedWorker.class)
                    .addTag("saved_mub_post_refresh_work")
                    .build();

            // REPLACE under a unique name cancels any pending or running refresh with this name,
            // so only the newest request proceeds.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                            "name_saved_mub_refresh_work",
                            ExistingWorkPolicy.REPLACE,
                            request);
        }

        // Observers follow the view lifecycle and are attached again each time the view is
        // recreated.
        viewModel.postsLiveData.observe(getViewLifecycleOwner(), new SavedMubPostsObserver(this, 8));

        WorkManager workManager = viewModel.workManager;
        // Finished work records are pruned before the tag LiveData is observed.
        workManager.pruneWork();

        // Same tag as the request above, so this observer tracks the saved-posts refresh.
        workManager.getWorkInfosByTagLiveData("saved_mub_post_refresh_work")
                .observe(getViewLifecycleOwner(), new SavedMubWorkObserver(this, viewModel));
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

        Intent intent = ps1.intentWithBundle("i_bundle", bundle);
        // isGoHome is inherited from BaseFragment and is added beside the bundle extra, so every
        // activity launched below receives it.
        intent.putExtra("is_go_home", isGoHome);

        // format is required, because a missing key yields null and this call throws
        // NullPointerException.
        if (bundle.getString("format").equalsIgnoreCase("video")) {

            String playerType = bundle.getString("m_module_player", "");

            // Player type is compared case-insensitively. For example, "web_fs" opens
            // ModuleWebViewActivity, and an absent key defaults to "" and falls through to the Exo
            // player.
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
        // Reset after every launch.
        pendingBundle = null;
    }


    // --- TRANSFORMATION LOGIC ---

    /**
     * Converts a Saved entity into a Bundle for UI navigation.
     */
    public static Bundle postToBundle(MubSavedPostItem post) {
        // A new Bundle is built on each call, using the keys that onCardItemClick reads, such as
        // format and m_module_player. Null fields are stored as null strings.
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post.id);
        bundle.putString("m_module", post.moduleName);
        bundle.putString("m_module_player", post.modulePlayer);
        bundle.putString("title", post.title);
        bundle.putString("duration", post.duration);
        bundle.putString("date", post.date);
        // The only long entry; every other value is stored with putString.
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
