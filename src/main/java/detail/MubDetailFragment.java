package detail;

import android.os.Bundle;
import android.widget.Toast;

import com.normevel.app.R;

import app.ui.detail.PrefChangeListener;
import web.MubWebFragment;

/**
 * A mub post's page with its stream data read from it (see MubWebFragment); a page that can't be
 * read says so. A post opened while an interstitial shows waits in pendingArgs until the ad closes
 * (PrefChangeListener); after a failed ad, posts open at once (interstitialFailed).
 */
public class MubDetailFragment extends MubWebFragment {
    public Bundle pendingArgs;
    public boolean interstitialFailed;
    public boolean htmlFailed;

    public MubDetailFragment() {
        prefListener = new PrefChangeListener(5, this);
    }

    @Override
    public int readerKind() {
        return 1;
    }

    public void onHtmlFailed() {
        htmlFailed = true;
        if (isAdded()) {
            Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
