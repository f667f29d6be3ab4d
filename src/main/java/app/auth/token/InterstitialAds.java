package app.auth.token;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.normevel.app.R;

/**
 * Loads the ads of the screens. A banner goes into the screen's bottom slot
 * (R.id.bannerLayoutBottom) when bottom is true, else into its top slot (R.id.bannerLayoutTop);
 * a screen without that slot gets no banner.
 */
public final class InterstitialAds {

    public static void loadAdmobBanner(Activity activity, AdView adView, String adUnitId, boolean bottom) {
        if (addToSlot(activity, adView, bottom)) {
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void loadFacebookBanner(Activity activity, com.facebook.ads.AdView adView, boolean bottom) {
        if (addToSlot(activity, adView, bottom)) {
            adView.loadAd();
        }
    }

    public static void loadIronSourceBanner(Activity activity, IronSourceBannerLayout banner, String placementName, boolean bottom) {
        if (addToSlot(activity, banner, bottom)) {
            IronSource.loadBanner(banner, placementName);
        }
    }

    public static void loadFacebookInterstitial(Activity activity, InterstitialAd interstitialAd) {
        interstitialAd.loadAd();
    }

    public static void loadIronSourceInterstitial(Activity activity) {
        IronSource.loadInterstitial();
    }

    private static boolean addToSlot(Activity activity, View adView, boolean bottom) {
        ViewGroup slot = activity.findViewById(bottom ? R.id.bannerLayoutBottom : R.id.bannerLayoutTop);
        if (slot == null) {
            return false;
        }
        slot.removeAllViews();
        slot.addView(adView);
        return true;
    }
}
