// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members the app
// calls. No ad is ever served unless a test asks for one (nextLoadFills).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /**
     * Test hook, set by tests only: the next load reports an ad (then the switch is off again).
     */
    public static boolean nextLoadFills;

    /**
     * Every load ends, on the main thread, in onAdFailedToLoad with "no fill" (code 3), unless a
     * test has set nextLoadFills: then in onAdLoaded with an ad whose show only reports it shown.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        if (nextLoadFills) {
            nextLoadFills = false;
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new Shown()));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(3, "No fill")));
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    private static final class Shown extends InterstitialAd {
        private FullScreenContentCallback callback;

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return callback;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        }
    }
}
