package app.viewmodel;

import app.entity.SearchResultEntity;

import androidx.paging.PagedList;

/**
 * Each call to onItemAtEndLoaded queues another search page for the view model's current query;
 * onZeroItemsLoaded does nothing.
 */
public final class SearchCallback extends PagedList.BoundaryCallback<SearchResultEntity> {
    public final SearchViewModel viewModel;

    public SearchCallback(SearchViewModel searchViewModel) {
        this.viewModel = searchViewModel;
    }

    @Override
    public final void onItemAtEndLoaded(SearchResultEntity item) {
        viewModel.searchPosts(viewModel.query);
    }

    @Override
    public final void onZeroItemsLoaded() {
    }
}
