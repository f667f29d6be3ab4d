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
import androidx.fragment.app.d1;
import androidx.lifecycle.l0_2;

import com.google.android.gms.internal.ads.ps1;
import com.google.android.gms.internal.ads.qk;
import com.normevel.app.R;
import com.normevel.app.db.AppDatabase;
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
import prefs.ModuleStore;

import java.util.HashMap;
import java.util.concurrent.Executor;

import m4.b0_2;

import dao.MicPostFactory;

import net.HttpClientFactory;

import q3.t0_2;

import app.playback.a0_2;
import app.playback.j0_2;
import app.playback.y_2;
import app.playback.z_2;

import yg.o0_2;
import yg.p0_2;

import base.BaseFragment;

import adapters.MicPostAdapter;
import entity.MicPostEntity;
import history.SearchHistory;
import viewmodel.MicPostBoundaryCallback;
import viewmodel.MicPostSearchViewModel;
import work.InputData;

/**
 * Search screen for mic posts. Results are paged from the app database and refreshed by background
 * work keyed to the submitted query.
 */
public class MicPostSearchFragment extends BaseFragment implements MicPostAdapter.Callback, p0.r_2 {

    public AutoFitGridRecyclerView recyclerView;
    public ProgressBar progressBar, loadMoreBar;
    public MicPostSearchViewModel viewModel;
    public View notFoundView;
    public Bundle clickBundle = null;

    public MicPostAdapter adapter;
    public SearchView searchView;

    public String searchQuery;

    public static final int ZERO = 0;

    public boolean pendingRetry;

    /**
     * Registered in V and unregistered in P. Keep the two calls paired so the listener is not left
     * attached after P.
     */
    public final HttpClientFactory refreshListener = new HttpClientFactory(1, this);

    @Override
    public final View N(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_mic_post_search, container, false);

        recyclerView = root.findViewById(R.id.rvMicList);
        progressBar = root.findViewById(R.id.progress);
        loadMoreBar = root.findViewById(R.id.loadMoreBar);
        notFoundView = root.findViewById(R.id.result_not_found);
        notFoundView.findViewById(R.id.retrySearchButton).setOnClickListener(new RetryClickListener(this, 3));

        adapter = new MicPostAdapter(e0(), this);
        adapter.w();

        return root;
    }

    @Override
    public final void O() {
        // Search work still pending is cancelled before the base class runs its own teardown.
        viewModel.cancelWork();
        super.O();
    }

    @Override
    public final void P() {
        AppPrefs.unregisterPreferenceListener(e0(), refreshListener);
        F = true;
    }

    @Override
    public final void T() {
        F = true;
        if (null != loadMoreBar)
            loadMoreBar.setVisibility(View.GONE);
    }

    @Override
    public final void V() {
        super.V();
        AppPrefs.registerPreferenceListener(e0(), refreshListener);
    }

    @Override
    public final void W(Bundle outState) {
        // A null query may be stored here. a0 reads it back with an empty default, so a missing or
        // null value comes back as an empty query.
        outState.putString("search_query", searchQuery);
        if (null != recyclerView && null != recyclerView.getLayoutManager())
            outState.putParcelable("parcelable.recycler.layout",
                    recyclerView.getLayoutManager().i0());
    }

    @Override
    public final void Z(Bundle savedInstanceState, View view) {
        final MicPostAdapter adapter = this.adapter;

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.o_2());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.j(new PostScrollListener(this));

        viewModel = new l0_2(this).a(MicPostSearchViewModel.class);

        // Page size comes from the module settings, but never below 15
        final ModuleMic mic = ModuleStore.loadMic(viewModel.c().getApplicationContext());
        // Example: postPerPage 10 gives 15, postPerPage 25 gives 25, and a missing module config
        // also gives 15.
        int pageSize = 15;
        if (mic != null) {
            int postPerPage = mic.postPerPage;
            if (postPerPage >= 15) {
                pageSize = postPerPage;
            }
        }

        final q3.f0_2.c_2.a_2 configBuilder = new q3.f0_2.c_2.a_2();
        configBuilder.d = true;
        configBuilder.b = 10;
        configBuilder.b(pageSize);
        final MicPostFactory dataSourceFactory = ((AppDatabase) viewModel.repository.database).micPostDao().postsFactory();
        final q3.f0_2.c_2 config = configBuilder.a();
        final p0_2 scope = p0_2.a;
        qk.h(n.c_2.e);
        final Executor fetchExecutor = viewModel.executors.io;
        final o0_2 fetchDispatcher = qk.h(fetchExecutor);
        final MicPostBoundaryCallback boundaryCallback = new MicPostBoundaryCallback(viewModel);
        final t0_2 pagingSourceFactory = new t0_2<>(fetchDispatcher, new q3.g_2(fetchDispatcher, dataSourceFactory));
        final q3.v_2 pagedList = new q3.v_2<>(scope, config, boundaryCallback, pagingSourceFactory,
                qk.h(n.c_2.d), fetchDispatcher);
        final androidx.lifecycle.r_2<q3.f0_2<MicPostEntity>> posts = viewModel.posts;
        posts.k(pagedList, new j0_2(posts, 9));

        viewModel.posts.d(D(), new y_2(this, 8));

        final b0_2 workManager = viewModel.workManager;

        workManager.k();

        // The name observed here is the tag given to the request in performSearch, so rename both
        // together.
        workManager.h("mic_post_search_refresh_work").d(D(), new z_2(this, 6));

        workManager.h("mic_post_search_load_more_work").d(D(), new a0_2(this, 5));

        c0().E(this, D());
    }

    @Override
    public final void a0(Bundle savedInstanceState) {
        F = true;

        if (null != savedInstanceState) {
            searchQuery = savedInstanceState.getString("search_query", "");

            if (null != recyclerView && null != recyclerView.getLayoutManager()) {
                final Parcelable lmState = savedInstanceState.getParcelable(
                        "parcelable.recycler.layout");
                // Layout state is restored only when the recycler view and its layout manager
                // already exist at this point.
                recyclerView.getLayoutManager().h0(lmState);
            }
        }
    }

    @Override
    public final void o(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.action_search_view);

        final MenuItem.OnActionExpandListener onActionExpandListener = new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returning false vetoes the collapse. Closing the search box leaves the screen
                // through a back press instead.
                c0().onBackPressed();
                return false;
            }
        };

        if (searchItem != null) {
            // The item is expanded before the listener is attached, so this first expansion never
            // reaches it.
            searchItem.expandActionView();
            searchItem.setOnActionExpandListener(onActionExpandListener);

            searchView = (SearchView) searchItem.getActionView();
            if (null != searchView) {
                final String search = B(R.string.search),
                        section = B(R.string.title_mic);
                // The hint reads as the search string, an em dash, then the section title.
                searchView.setQueryHint(String.format("%s \u2014 %s", search, section));

                final SearchView.m_2 listener = new SearchView.m_2() {
                    @Override
                    public void a(String newText) { }
                    @Override
                    public void b(String query) {
                        try {
                            // Surrounding spaces are dropped, so "  ab " searches for "ab". Any
                            // exception is printed and swallowed, and focus is cleared either way.
                            query = query.trim();
                            performSearch(MicPostSearchFragment.this, query);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        /*hide the keyboard*/
                        if (null != searchView) {
                            searchView.clearFocus();
                        }
                    }
                };

                searchView.setOnQueryTextListener(listener);
                searchView.setOnQueryTextFocusChangeListener(new SearchFocusChangeListener(this));

                // Runs only for a non-empty query kept from saved state or from an earlier search.
                if (!TextUtils.isEmpty(searchQuery)) {
                    searchView.r(searchQuery, false);
                    if (null != searchView)
                        searchView.clearFocus();
                }
            }
        }
    }

    @Override
    public final boolean g(MenuItem menuItem) {
        return false;
    }

    @Override
    public final void l(Menu menu) {  }

    @Override
    public final void m(Menu menu, MenuInflater menuInflater) { }

    /**
     * Empty and one-character queries are ignored: "a" does nothing, "ab" starts a search. The
     * first argument is the fragment itself.
     */
    public static void performSearch(MicPostSearchFragment context, String query) {
        if (!TextUtils.isEmpty(query)) {
            if (query.length() > 1) {
                context.searchQuery = query;

                // Paging state is reset, so a new query starts at page 1 with an empty page token.
                AppPrefs.setSearchPageToken(context.e0(), "");
                AppPrefs.setWpMicSearchPageNumber(context.e0(), 1);
                context.notFoundView.setVisibility(View.GONE);

                // Work for the previous query is cancelled before the new request is enqueued.
                context.viewModel.cancelWork();

                final MicPostSearchViewModel viewModel = context.viewModel;
                viewModel.query = query;
                final Context applicationContext = viewModel.c().getApplicationContext();
                final HashMap map = d1.d("search_query", query);
                // Worker input holds the query and is_load_more set to false.
                final androidx.work.b_2 inputData = InputData.build(map, "is_load_more", Boolean.FALSE, map);
                final l4.o_2.a_2 requestBuilder = new l4.i_2.a_2(MicPostSearchWorker.class);
                requestBuilder.b.e = inputData;
                final l4.i_2 request = (l4.i_2) ((l4.i_2.a_2) requestBuilder.a("mic_post_search_refresh_work")).b();
                // With REPLACE, a newer search supersedes any refresh still queued under the same
                // unique name.
                b0_2.g(applicationContext).a("name_mic_post_search_refresh_work", l4.c_2.REPLACE, request).q();

                // Only queries that passed the length check reach the history.
                SearchHistory.save(context.e0(), query);

                // This is one-shot: the flag is cleared before onRetry, so a later search does not
                // retry again. The cast requires the host activity to be a HostActivity.
                if (context.pendingRetry) {
                    context.pendingRetry = false;
                    ((HostActivity) context.c0()).onRetry();
                }
            }
        }
    }

    /**
     * The bundle must carry a non-null "format", for example one built by postToBundle.
     */
    public final void openPost(Bundle bundle) {
        Intent intent = ps1.f("i_bundle", bundle);
        intent.putExtra("is_go_home", isGoHome);

        // Video posts pick a player from m_module_player, compared ignoring case. Any other or
        // missing value falls back to MicPlayerExoActivity.
        if (bundle.getString("format").equalsIgnoreCase("video")) {
            String player = bundle.getString("m_module_player", "");
            if ("WEB".equalsIgnoreCase(player)) {
                startActivityWith(intent, MicPlayerWebActivity.class,
                        bundle);
            }
            else if ("WEB_FS".equalsIgnoreCase(player)) {
                startActivityWith(intent, ModuleWebViewActivity.class,
                        bundle);
            }
            else if ("YT".equalsIgnoreCase(player)) {
                startActivityWith(intent, MicPlayerYoutubeWebActivity.class,
                        bundle);
            }
            else {
                startActivityWith(intent, MicPlayerExoActivity.class,
                        bundle);
            }
        }
        else {
            startActivityWith(intent, PostDetailActivity.class, bundle);
        }

        // Cleared after every launch, whether or not the post is a video.
        clickBundle = null;
    }

    /**
     * Copies a post into the keys openPost reads ("format", "m_module_player") along with the
     * display fields. Null fields are stored as null.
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
        bundle.putString("b_url", post.url);
        bundle.putString("b_categories", post.categories);
        bundle.putString("b_tags", post.tags);

        bundle.putString("badge1", post.badge1);
        bundle.putString("badge2", post.badge2);
        bundle.putString("badge3", post.badge3);

        return bundle;
    }
}
