/*
 * Hands the recent grid's progressBar and view model to RefreshWorkObserver; progressBar is read
 * once here, so it must already be set.
 */
package observers;

import app.mub.ui.MubRecentFragment;
import viewmodels.RecentMubViewModel;

/**
 * Follows the recent grid's refresh (RefreshWorkObserver).
 */
public final class RecentMubWorkObserver extends RefreshWorkObserver {

    public RecentMubWorkObserver(MubRecentFragment fragment, RecentMubViewModel viewModel) {
        super(fragment.progressBar, viewModel);
    }
}
