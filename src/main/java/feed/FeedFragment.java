package feed;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import app.auth.token.InterstitialAds;
import utils.AppConfig;

/**
 * The feed list; it shows a banner in the screen's bottom slot and a native ad slot
 * (nativeAdView). pendingBundle holds an entry opened while an interstitial shows.
 */
public class FeedFragment extends Fragment {
    public RecyclerView recyclerView;
    public ViewGroup nativeAdView;
    public Bundle pendingBundle;

    public void loadBannerAd() {
        InterstitialAds.loadAdmobBanner(requireActivity(), new AdView(requireContext()), AppConfig.getAdmobBannerId(), true);
    }

    public void refreshNativeAd() {
        InterstitialAds.loadNativeAd(nativeAdView);
    }

    public void hideNativeAd() {
        if (nativeAdView != null) {
            nativeAdView.removeAllViews();
        }
    }
}
