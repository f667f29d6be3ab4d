package media;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;

import com.normevel.app.R;
import com.normevel.app.service.modules.mav.MavPostSearchWorker;

import app.entity.SearchResultEntity;
import app.playback.MediatorCopyObserver;
import app.viewmodel.SearchCallback;
import app.viewmodel.SearchViewModel;
import base.SearchGridFragment;

/**
 * The mav search screen's list: the hits of the query (search_results, filled by
 * MavPostSearchWorker) through SearchViewModel; SearchCallback asks for the next page at the end.
 */
public class MavSearchFragment extends SearchGridFragment<SearchResultEntity> {
    public SearchViewModel viewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        if (viewModel.pagedResults.getValue() == null) {
            // Hits left from an earlier search go first (before the first page is read, on the same
            // executor): SearchCallback must not ask for more of a query this screen never had.
            viewModel.clearData();
            viewModel.pagedResults.addSource(new LivePagedListBuilder<>(viewModel.container.database.searchResultDao().getPagedPosts(), 15)
                    .setBoundaryCallback(new SearchCallback(viewModel)).setFetchExecutor(viewModel.executors.diskIO).build(),
                    new MediatorCopyObserver(viewModel.pagedResults, 9));
        }
        showPosts(viewModel.pagedResults);
        watchWork("mav_post_search_refresh_work", false);
        watchWork("mav_post_search_load_more_work", true);
    }

    /**
     * The stored hits and page cursors of the last query go, then the first page is asked for.
     */
    @Override
    public void performSearch(String query) {
        viewModel.query = query;
        viewModel.clearData();
        enqueueSearch(requireContext(), MavPostSearchWorker.class, "mav", query, false);
    }

    @Override
    public int title() {
        return R.string.title_mav;
    }

    @Override
    public Bundle toBundle(SearchResultEntity post) {
        return postBundle(post, post.id, post.moduleName, post.url, post.categories, post.tags);
    }

    @Override
    public String players() {
        return "mav.Mav";
    }
}
