/*
 * Boundary callback for related posts whose two hooks do nothing, so paging never starts a fetch.
 */
package app.viewmodel;

import app.entity.RelatedPostEntity;

import androidx.paging.PagedList;

public final class PagedCallback extends PagedList.BoundaryCallback<RelatedPostEntity> {
    @Override
    public final void onItemAtEndLoaded(RelatedPostEntity item) {
    }

    @Override
    public final void onZeroItemsLoaded() {
    }
}
