package media;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a mav post under its YouTube player; a picked related post opens in its own player.
 */
public class MavYoutubeFragment extends ModuleDetailFragment {

    @Override
    public String players() {
        return "mav.Mav";
    }
}
