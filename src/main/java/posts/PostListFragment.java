package posts;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import app.auth.token.InterstitialAds;
import utils.AppConfig;

/**
 * A post list; it shows a banner in the screen's bottom slot.
 */
public class PostListFragment extends Fragment {

    public void loadBannerAd() {
        InterstitialAds.loadAdmobBanner(requireActivity(), new AdView(requireContext()), AppConfig.getAdmobBannerId(), true);
    }
}
