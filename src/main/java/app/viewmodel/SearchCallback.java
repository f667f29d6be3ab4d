package app.viewmodel;

import app.entity.SearchResultEntity;

import q3.f0_2;

/**
 * Each call to a queues another search page for the view model's current query; b is ignored.
 */
public final class SearchCallback extends f0_2.a_2 {
    public final SearchViewModel viewModel;

    public SearchCallback(SearchViewModel searchViewModel) {
        this.viewModel = searchViewModel;
    }

    @Override
    public final void a(Object item) {
        SearchResultEntity searchResultEntity = (SearchResultEntity) item;
        SearchViewModel searchViewModel = this.viewModel;
        searchViewModel.searchPosts(searchViewModel.query);
    }

    @Override
    public final void b() {
    }
}
