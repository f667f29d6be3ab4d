package app.viewmodel;

import app.entity.SearchResultEntity;

import androidx.paging.PagedList;

/**
 * Each call to a queues another search page for the view model's current query; b is ignored.
 */
public final class SearchCallback extends PagedList.BoundaryCallback<SearchResultEntity> {
    public final SearchViewModel viewModel;

    public SearchCallback(SearchViewModel searchViewModel) {
        this.viewModel = searchViewModel;
    }

    @Override
    public final void onItemAtEndLoaded(SearchResultEntity item) {
        SearchResultEntity searchResultEntity = (SearchResultEntity) item;
        SearchViewModel searchViewModel = this.viewModel;
        searchViewModel.searchPosts(searchViewModel.query);
    }

    @Override
    public final void onZeroItemsLoaded() {
    }
}
