/*
 * Builds an empty frame as the fragment's whole view and loads a native ad into it as soon as it
 * is made. The preference dispatcher set up in the constructor later refills or empties that same
 * frame through the two public methods.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import app.auth.token.InterstitialAds;
import app.ui.support.PrefChangeDispatcher;
import base.BaseFragment;

/**
 * A native ad slot (nativeAdView). PrefChangeDispatcher kind 2 hides it while ads are hidden and
 * reloads it on request.
 */
public class NativeAdsFragment extends BaseFragment {
    public ViewGroup nativeAdView;

    public NativeAdsFragment() {
        prefListener = new PrefChangeDispatcher(this, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refreshNativeAd reads nativeAdView, so the frame must exist before the first load is
        // asked for.
        nativeAdView = new FrameLayout(requireContext());
        refreshNativeAd();
        return nativeAdView;
    }

    public void refreshNativeAd() {
        InterstitialAds.loadNativeAd(nativeAdView);
    }

    public void hideAds() {
        nativeAdView.removeAllViews();
    }
}
