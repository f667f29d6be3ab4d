/*
 * Runs a search screen for mic posts: submitting a query of two or more characters resets the
 * stored paging positions, cancels earlier work and enqueues a unique WorkManager refresh request
 * that carries the query. The list is a paged query from the local DAO, built in onViewCreated
 * with a boundary callback and copied into the view model's mediator, which the adapter's observer
 * renders. Separate observers follow the refresh and load-more work tags. onCreateView must run
 * before onViewCreated, and performSearch needs both, because it uses viewModel and notFoundView.
 * Tapping a post turns it into a Bundle with postToBundle, and openPost picks the activity to
 * launch.
 */
package mic.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.HashMaps;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.ads.ps1;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import com.normevel.app.R;
import com.normevel.app.model.modules.mic.ModuleMic;
import com.normevel.app.service.modules.mic.MicPostSearchWorker;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;
import com.normevel.app.ui.activities.modules.mic.MicPlayerExoActivity;
import com.normevel.app.ui.activities.modules.mic.MicPlayerWebActivity;
import com.normevel.app.ui.activities.modules.mic.MicPlayerYoutubeWebActivity;
import com.normevel.app.ui.view.AutoFitGridRecyclerView;

import host.HostActivity;
import host.RetryClickListener;

import app.auth.token.AppPrefs;
import app.auth.token.ItemBundleBuilder;

import java.util.HashMap;
import java.util.concurrent.Executor;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import androidx.paging.DataSource;
import androidx.paging.PagedList;

import net.InterstitialClosedListener;

import androidx.paging.LivePagedListBuilder;

import app.playback.LoadMoreWorkObserver;
import app.playback.MediatorCopyObserver;
import app.playback.PagedListObserver;
import app.playback.FirstPageWorkObserver;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import base.BaseFragment;

import adapters.MicPostAdapter;
import entity.MicPostEntity;
import history.SearchHistory;
import viewmodel.MicPostBoundaryCallback;
import viewmodel.MicPostSearchViewModel;
import app.work.WorkDataBuilder;

public class MicPostSearchFragment extends BaseFragment implements MicPostAdapter.Callback {

    public AutoFitGridRecyclerView recyclerView;
    public ProgressBar progressBar, loadMoreBar;
    public MicPostSearchViewModel viewModel;
    public View notFoundView;
    /**
     * Cleared to null at the end of openPost, after the activity has been launched.
     */
    public Bundle clickBundle = null;

    public MicPostAdapter adapter;
    public SearchView searchView;

    /**
     * Holds the last accepted query of two or more characters. It is saved and restored with
     * instance state and put back into the SearchView when the menu is prepared.
     */
    public String searchQuery;

    public static final int ZERO = 0;

    /**
     * When true, the next accepted search clears it and calls HostActivity.onRetry, so the retry
     * runs once.
     */
    public boolean pendingRetry;

    /**
     * Registered in onResume and unregistered in onDestroyView. Keep the two calls paired so the
     * listener is not left attached after onDestroyView.
     */
    public final InterstitialClosedListener interstitialListener = new InterstitialClosedListener(1, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        final View root = inflater.inflate(R.layout.fragment_mic_post_search, container, false);

        recyclerView = root.findViewById(R.id.rvMicList);
        progressBar = root.findViewById(R.id.progress);
        loadMoreBar = root.findViewById(R.id.loadMoreBar);
        notFoundView = root.findViewById(R.id.result_not_found);
        notFoundView.findViewById(R.id.retrySearchButton).setOnClickListener(new RetryClickListener(this, 3));

        adapter = new MicPostAdapter(requireContext(), this);
        // With PREVENT_WHEN_EMPTY, a scroll position restored in onViewStateRestored is held until
        // pages arrive, so it is not applied to an empty list.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);

        return root;
    }

    @Override
    public final void onDestroy() {
        // Depends on viewModel, which is assigned only in onViewCreated.
        viewModel.cancelWork();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        AppPrefs.unregisterPreferenceListener(requireContext(), interstitialListener);
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the load-more bar on every pause; the null check covers a pause before any view
        // was created.
        if (null != loadMoreBar)
            loadMoreBar.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppPrefs.registerPreferenceListener(requireContext(), interstitialListener);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // A null query may be stored here. onViewStateRestored reads it back with an empty default,
        // so a missing or null value comes back as an empty query.
        outState.putString("search_query", searchQuery);
        // Read back under the same key in onViewStateRestored.
        if (null != recyclerView && null != recyclerView.getLayoutManager())
            outState.putParcelable("parcelable.recycler.layout",
                    recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PostScrollListener(this));

        // Scoped to this fragment, so the same view model, query and work handles survive
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(MicPostSearchViewModel.class);

        // Page size comes from the module settings, but never below 15
        final ModuleMic mic = ItemBundleBuilder.getModuleMic(viewModel.getApplication().getApplicationContext());
        // Traced: a postPerPage of 10 gives 15, a postPerPage of 25 gives 25, and a null module
        // gives 15.
        int pageSize = 15;
        if (mic != null) {
            int postPerPage = mic.postPerPage;
            if (postPerPage >= 15) {
                pageSize = postPerPage;
            }
        }

        final PagedList.Config.Builder configBuilder = new PagedList.Config.Builder();
        // Placeholders let the adapter know the full count from the database query; a prefetch
        // distance of 10 starts the next page load when the user is within 10 items of the loaded
        // edge.
        configBuilder.setEnablePlaceholders(true);
        configBuilder.setPrefetchDistance(10);
        configBuilder.setPageSize(pageSize);
        final DataSource.Factory<Integer, MicPostEntity> dataSourceFactory = viewModel.repository.database.micSearchPostDao().getPagedPosts();
        final PagedList.Config config = configBuilder.build();
        final Executor fetchExecutor = viewModel.executors.diskIO;
        // The paging library calls this when the query returns no rows or the end of the loaded
        // rows is reached, which is how the view model learns to fetch more.
        final MicPostBoundaryCallback boundaryCallback = new MicPostBoundaryCallback(viewModel);
        final LiveData<PagedList<MicPostEntity>> pagedList = new LivePagedListBuilder<>(dataSourceFactory, config)
                .setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchExecutor).build();
        final MediatorLiveData<PagedList<MicPostEntity>> posts = viewModel.posts;
        // Each new PagedList from the builder passes through the copy observer into
        // viewModel.posts, the LiveData the UI observes.
        posts.addSource(pagedList, new MediatorCopyObserver(posts, 9));

        // Bound to the view lifecycle, so the observer is dropped in onDestroyView and added again
        // on the next onViewCreated.
        viewModel.posts.observe(getViewLifecycleOwner(), new PagedListObserver(this, 8));

        final WorkManager workManager = viewModel.workManager;

        // Removes records of finished work before the tag observers attach, so they are less
        // likely to replay finished runs from earlier searches.
        workManager.pruneWork();

        // The tag matches the one performSearch adds to each refresh request.
        workManager.getWorkInfosByTagLiveData("mic_post_search_refresh_work").observe(getViewLifecycleOwner(), new FirstPageWorkObserver(this, 6));

        workManager.getWorkInfosByTagLiveData("mic_post_search_load_more_work").observe(getViewLifecycleOwner(), new LoadMoreWorkObserver(this, 5));

        // Without this call onPrepareOptionsMenu is not invoked and the SearchView is never set
        // up.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (null != savedInstanceState) {
            searchQuery = savedInstanceState.getString("search_query", "");

            if (null != recyclerView && null != recyclerView.getLayoutManager()) {
                final Parcelable lmState = savedInstanceState.getParcelable(
                        "parcelable.recycler.layout");
                // The restored layout state is deferred by the adapter's restoration policy until
                // items exist.
                recyclerView.getLayoutManager().onRestoreInstanceState(lmState);
            }
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.action_search_view);

        final MenuItem.OnActionExpandListener onActionExpandListener = new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                requireActivity().onBackPressed();
                // Returning false stops the action view from collapsing; collapsing the search
                // instead leaves the screen through the back action.
                return false;
            }
        };

        if (searchItem != null) {
            // Expanded before the listener is attached, so this expansion made by the code does
            // not reach onMenuItemActionExpand.
            searchItem.expandActionView();
            searchItem.setOnActionExpandListener(onActionExpandListener);

            searchView = (SearchView) searchItem.getActionView();
            if (null != searchView) {
                final String search = getString(R.string.search),
                        section = getString(R.string.title_mic);
                // Joins the two strings with an em dash, for example "Search — Mic".
                searchView.setQueryHint(String.format("%s \u2014 %s", search, section));

                final SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) { return false; }
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        try {
                            // Trimmed first, so "  ab " becomes "ab" and passes the two-character
                            // check in performSearch.
                            query = query.trim();
                            performSearch(MicPostSearchFragment.this, query);
                        }
                        catch (Exception e) {
                            // A failure such as requireContext on a detached fragment is printed
                            // and dropped; the keyboard is still hidden and the submit is still
                            // reported as handled.
                            e.printStackTrace();
                        }

                        /*hide the keyboard*/
                        if (null != searchView) {
                            searchView.clearFocus();
                        }
                        // True tells SearchView that the submit was handled, so it runs no default
                        // action.
                        return true;
                    }
                };

                searchView.setOnQueryTextListener(listener);
                searchView.setOnQueryTextFocusChangeListener(new SearchFocusChangeListener(this));

                // The restored query is shown without being submitted again, and focus is cleared
                // so the keyboard does not open.
                if (!TextUtils.isEmpty(searchQuery)) {
                    searchView.setQuery(searchQuery, false);
                    if (null != searchView)
                        searchView.clearFocus();
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false leaves every menu item for other handlers.
        return false;
    }

    @Override
    public final void onOptionsMenuClosed(Menu menu) {  }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) { }

    /**
     * Empty and one-character queries are ignored: "a" does nothing, "ab" starts a search.
     */
    public static void performSearch(MicPostSearchFragment fragment, String query) {
        if (!TextUtils.isEmpty(query)) {
            if (query.length() > 1) {
                fragment.searchQuery = query;

                // Both stored paging positions go back to the first page before the new work
                // starts, so the worker does not continue from the previous query's position.
                AppPrefs.setBloggerMicSearchPageToken(fragment.requireContext(), "");
                AppPrefs.setWpMicSearchPageNumber(fragment.requireContext(), 1);
                fragment.notFoundView.setVisibility(View.GONE);

                // Running work is stopped before the new request is enqueued.
                fragment.viewModel.cancelWork();

                final MicPostSearchViewModel viewModel = fragment.viewModel;
                viewModel.query = query;
                final Context applicationContext = viewModel.getApplication().getApplicationContext();
                final HashMap map = HashMaps.of("search_query", query);
                // is_load_more set to FALSE marks this request as a first-page refresh rather than
                // a next-page fetch.
                final androidx.work.Data inputData = WorkDataBuilder.build(map, "is_load_more", Boolean.FALSE, map);
                final OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(MicPostSearchWorker.class);
                requestBuilder.setInputData(inputData);
                final OneTimeWorkRequest request = requestBuilder.addTag("mic_post_search_refresh_work").build();
                // With REPLACE, a second submit while a refresh is still pending or running
                // cancels the older request, so only the latest query keeps running.
                WorkManager.getInstance(applicationContext).enqueueUniqueWork("name_mic_post_search_refresh_work", ExistingWorkPolicy.REPLACE, request);

                SearchHistory.save(fragment.requireContext(), query);

                // Reached only after a search was accepted and enqueued.
                if (fragment.pendingRetry) {
                    fragment.pendingRetry = false;
                    ((HostActivity) fragment.requireActivity()).onRetry();
                }
            }
        }
    }

    /**
     * Requires a non-null "format" entry in the bundle, because equalsIgnoreCase is called on it
     * directly. isGoHome is inherited and passed along as an extra.
     */
    public final void openPost(Bundle bundle) {
        Intent intent = ps1.intentWithBundle("i_bundle", bundle);
        intent.putExtra("is_go_home", isGoHome);

        if (bundle.getString("format").equalsIgnoreCase("video")) {
            String player = bundle.getString("m_module_player", "");
            // Matching ignores case, so "yt" also opens MicPlayerYoutubeWebActivity. Any other
            // value, including the "" default for a missing player, falls through to
            // MicPlayerExoActivity.
            if ("WEB".equalsIgnoreCase(player)) {
                launchActivity(intent, MicPlayerWebActivity.class,
                        bundle);
            }
            else if ("WEB_FS".equalsIgnoreCase(player)) {
                launchActivity(intent, ModuleWebViewActivity.class,
                        bundle);
            }
            else if ("YT".equalsIgnoreCase(player)) {
                launchActivity(intent, MicPlayerYoutubeWebActivity.class,
                        bundle);
            }
            else {
                launchActivity(intent, MicPlayerExoActivity.class,
                        bundle);
            }
        }
        else {
            // Any format other than "video" opens the detail screen.
            launchActivity(intent, PostDetailActivity.class, bundle);
        }

        clickBundle = null;
    }

    /**
     * Writes the keys that openPost reads, "format" and "m_module_player" among them; the date is
     * stored twice, as display text and as milliseconds.
     */
    public static Bundle postToBundle(MicPostEntity post) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post.postId);

        bundle.putString("m_module", post.module);
        bundle.putString("m_module_player", post.modulePlayer);

        bundle.putString("title", post.title);
        bundle.putString("duration", post.duration);
        bundle.putString("date", post.date);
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
