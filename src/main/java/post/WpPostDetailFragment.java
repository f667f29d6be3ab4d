package post;

import android.os.Bundle;

import app.ui.detail.ModuleDetailFragment;

/**
 * The detail of a post under its Exo or web player. A picked related post goes to the host
 * (onPostReady), and so does the retry (onRetry).
 */
public class WpPostDetailFragment extends ModuleDetailFragment {

    public interface Callback {
        void onPostReady(Bundle post);

        void onRetry();
    }

    @Override
    public String players() {
        return "Post";
    }

    @Override
    public void play(Bundle related) {
        ((Callback) requireActivity()).onPostReady(related);
    }

    @Override
    public void retry() {
        ((Callback) requireActivity()).onRetry();
    }
}
