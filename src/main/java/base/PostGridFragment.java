package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.internal.ads.ps1;
import com.normevel.app.R;
import com.normevel.app.ui.view.AutoFitGridRecyclerView;

import adapters.PostCardAdapter;
import app.playback.LoadMoreWorkObserver;
import app.playback.PagedListObserver;
import app.playback.FirstPageWorkObserver;
import app.work.ModuleWork;
import entity.PostColumns;

/**
 * A grid of stored posts: cards open the post's screen (the module's players, see players()), a
 * spinner shows while the list's first-page work runs, a bar while a next page loads, and the empty
 * view while there is no post.
 */
public abstract class PostGridFragment<T extends PostColumns> extends BaseFragment {
    public AutoFitGridRecyclerView recyclerView;
    public View loadingView;
    public View loadMoreView;
    public View emptyView;
    public PostCardAdapter<T> adapter;

    public abstract Bundle toBundle(T post);

    /**
     * The prefix of the module's player screens (see openPostScreen).
     */
    public abstract String players();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_grid, container, false);
        recyclerView = view.findViewById(R.id.post_grid);
        loadingView = view.findViewById(R.id.progress_bar);
        loadMoreView = view.findViewById(R.id.load_more_bar);
        emptyView = view.findViewById(R.id.empty_view);
        adapter = new PostCardAdapter<>(requireContext(), this::toBundle, bundle -> openPostScreen(bundle, players()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        return view;
    }

    public void showPosts(LiveData<? extends PagedList<T>> posts) {
        posts.observe(getViewLifecycleOwner(), new PagedListObserver(this, 0));
    }

    /**
     * Follows the work of the tag: the spinner (first page) or the load-more bar (more) shows while
     * it runs.
     */
    public void watchWork(String tag, boolean more) {
        WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(tag)
                .observe(getViewLifecycleOwner(), more ? new LoadMoreWorkObserver(this, 0) : new FirstPageWorkObserver(this, 0));
    }

    /**
     * A boundary callback asking for the next page at the end of the list.
     */
    public PagedList.BoundaryCallback<T> atEnd(Runnable nextPage) {
        return new PagedList.BoundaryCallback<T>() {
            @Override
            public void onItemAtEndLoaded(@NonNull T itemAtEnd) {
                nextPage.run();
            }
        };
    }

    /**
     * A module's category list (ModuleWork.arguments) from its table: the first page is asked for
     * now, the next one at the end of the list.
     */
    public void showModulePosts(Bundle arguments, DataSource.Factory<Integer, T> posts) {
        Context context = requireContext().getApplicationContext();
        showPosts(new LivePagedListBuilder<>(posts, arguments.getInt("post_per_page"))
                .setBoundaryCallback(atEnd(() -> ModuleWork.enqueue(context, arguments, true))).build());
        ModuleWork.enqueue(context, arguments, false);
        watchWork(ModuleWork.tag(arguments, false), false);
        watchWork(ModuleWork.tag(arguments, true), true);
    }

    /**
     * A stored list's refresh, as the mub grids run theirs: until the worker has set the flag, the
     * worker is enqueued (replacing one still pending) when the list opens.
     */
    public void refreshOnce(String flag, Class<? extends ListenableWorker> worker, String tag, String name) {
        if (!ps1.i(requireContext(), 0, flag, false)) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).addTag(tag).build();
            WorkManager.getInstance(requireContext()).enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request);
        }
        watchWork(tag, false);
    }
}
