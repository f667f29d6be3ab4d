package observers;

import app.mub.ui.MubSavedFragment;
import viewmodels.SavedMubViewModel;

/**
 * Follows the saved grid's refresh (RefreshWorkObserver).
 */
public final class FacebookOpenListener extends RefreshWorkObserver {

    public FacebookOpenListener(MubSavedFragment fragment, SavedMubViewModel viewModel) {
        super(fragment.progressBar, viewModel);
    }
}
