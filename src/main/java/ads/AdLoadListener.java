/*
 * Writes the load outcome onto the entry detail activity's fields and records it in AppPrefs, so
 * other code can follow whether an interstitial is ready.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.normevel.app.ui.activities.feed.EntryDetailActivity;

import app.auth.token.AppPrefs;

/**
 * The entry detail screen's AdMob interstitial load: a loaded ad is kept for its back key.
 */
public final class AdLoadListener extends InterstitialAdLoadCallback {
    public final EntryDetailActivity activity;

    public AdLoadListener(EntryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.adMobInterstitial = interstitialAd;
        // Set only on success; a failed load clears the ad but leaves this flag as it was.
        activity.interstitialLoaded = true;
        AppPrefs.refreshInterstitialAdLoaded(activity);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Cleared so an ad from an earlier load is not shown after a failed reload.
        activity.adMobInterstitial = null;
        AppPrefs.refreshInterstitialAdFailed(activity);
    }
}
