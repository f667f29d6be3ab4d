/*
 * Hands the saved grid's progressBar and view model to RefreshWorkObserver; progressBar is read
 * once here, so it must already be set.
 */
package observers;

import app.mub.ui.MubSavedFragment;
import viewmodels.SavedMubViewModel;

/**
 * Follows the saved grid's refresh (RefreshWorkObserver).
 */
public final class SavedMubWorkObserver extends RefreshWorkObserver {

    public SavedMubWorkObserver(MubSavedFragment fragment, SavedMubViewModel viewModel) {
        super(fragment.progressBar, viewModel);
    }
}
