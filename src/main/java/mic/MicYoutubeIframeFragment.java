package mic;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a mic post under its YouTube player; a picked related post opens in its own player.
 */
public class MicYoutubeIframeFragment extends ModuleDetailFragment {

    @Override
    public String players() {
        return "mic.Mic";
    }
}
