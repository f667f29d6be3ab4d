package feed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import app.auth.token.AppPrefs;
import app.auth.token.InterstitialAds;
import app.ui.detail.PrefChangeListener;
import app.ui.support.PrefChangeDispatcher;
import utils.AppConfig;

/**
 * The feed list; it shows a banner in the screen's bottom slot and a native ad slot
 * (nativeAdView). pendingBundle holds an entry opened while an interstitial shows. Its signals: a
 * toolbar click scrolls the list to the top and a closed interstitial opens the held entry
 * (PrefChangeDispatcher), hidden ads empty the native slot and a refresh reloads it
 * (PrefChangeListener kind 3); both are registered on every onResume and removed in onDestroy.
 */
public class FeedFragment extends Fragment {
    public RecyclerView recyclerView;
    public ViewGroup nativeAdView;
    public Bundle pendingBundle;
    public final SharedPreferences.OnSharedPreferenceChangeListener[] prefListeners = {
            new PrefChangeDispatcher(this, 3), new PrefChangeListener(3, this)};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : prefListeners) {
            AppPrefs.registerPreferenceListener(requireContext(), listener);
        }
    }

    @Override
    public void onDestroy() {
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : prefListeners) {
            AppPrefs.unregisterPreferenceListener(requireContext(), listener);
        }
        super.onDestroy();
    }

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
