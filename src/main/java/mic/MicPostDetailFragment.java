package mic;

import android.os.Bundle;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a mic post under its Exo or web player. A picked related post goes to the host
 * (openExoPlayer), and so does the retry (reloadContent).
 */
public class MicPostDetailFragment extends ModuleDetailFragment {

    public interface DetailListener {
        void openExoPlayer(Bundle post);

        void reloadContent();
    }

    @Override
    public String players() {
        return "mic.Mic";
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
