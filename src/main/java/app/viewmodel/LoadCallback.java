/*
 * Ties the paging of PostEntity rows to PostViewModel, so it requests posts when the list is empty
 * or reaches its end.
 */
package app.viewmodel;

import android.os.Bundle;

import entity.PostEntity;

import androidx.paging.PagedList;

/**
 * onItemAtEndLoaded calls loadMore and onZeroItemsLoaded calls loadInitial. Both use the arguments
 * given at construction.
 */
public final class LoadCallback extends PagedList.BoundaryCallback<PostEntity> {
    /**
     * The bundle is held by reference, so changes made to it later show up in every load call.
     */
    public final Bundle arguments;
    public final PostViewModel viewModel;

    public LoadCallback(PostViewModel postViewModel, Bundle bundle) {
        this.viewModel = postViewModel;
        this.arguments = bundle;
    }

    @Override
    public final void onItemAtEndLoaded(PostEntity item) {
        this.viewModel.loadMore(this.arguments);
    }

    @Override
    public final void onZeroItemsLoaded() {
        this.viewModel.loadInitial(this.arguments);
    }
}
