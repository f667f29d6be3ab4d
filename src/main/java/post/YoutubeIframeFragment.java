package post;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a post post under its YouTube player; a picked related post opens in its own player.
 */
public class YoutubeIframeFragment extends ModuleDetailFragment {

    @Override
    public String players() {
        return "Post";
    }
}
