package mub;

import android.os.Bundle;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a mub post under its Exo or web player. A picked related post goes to the host
 * (openExoPlayer), and so does the retry (reloadContent).
 */
public class MubPostDetailFragment extends ModuleDetailFragment {

    public interface DetailListener {
        void openExoPlayer(Bundle post);

        void reloadContent();
    }

    @Override
    public String players() {
        return "mub.Mub";
    }

    @Override
    public void play(Bundle related) {
        ((DetailListener) requireActivity()).openExoPlayer(related);
    }

    @Override
    public void retry() {
        ((DetailListener) requireActivity()).reloadContent();
    }
}
