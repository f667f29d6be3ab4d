package media;

import android.os.Bundle;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a mav item under its Exo or web player. A picked related item goes to the host
 * (onMediaReady), and so does the retry (onRetry).
 */
public class MavDetailFragment extends ModuleDetailFragment {

    public interface Callback {
        void onMediaReady(Bundle item);

        void onRetry();
    }

    @Override
    public String players() {
        return "mav.Mav";
    }

    @Override
    public void play(Bundle related) {
        ((Callback) requireActivity()).onMediaReady(related);
    }

    @Override
    public void retry() {
        ((Callback) requireActivity()).onRetry();
    }
}
