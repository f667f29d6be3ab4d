package mub;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a mub post under its YouTube player; a picked related post opens in its own player.
 */
public class MubYoutubeIframeFragment extends ModuleDetailFragment {

    @Override
    public String players() {
        return "mub.Mub";
    }
}
