package viewmodel;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import entity.MicPostEntity;

/**
 * At the end of the mic hits the next page of the query is asked for.
 */
public final class MicPostBoundaryCallback extends PagedList.BoundaryCallback<MicPostEntity> {
    public final MicPostSearchViewModel viewModel;

    public MicPostBoundaryCallback(MicPostSearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onItemAtEndLoaded(@NonNull MicPostEntity itemAtEnd) {
        viewModel.loadMore();
    }
}
