/*
 * Puts banner ads of AdMob, Facebook, StartApp and ironSource into a screen's layout slots, and
 * passes load and show calls through to full-screen ad objects. Each banner path clears its slot
 * and then adds one view, through addToSlot or the same two steps inline, so a slot holds at most
 * one banner view after each call. loadFullscreenBanner, loadNativeAd and loadBanner skip
 * subscribers. loadBanner returns the view it built, so the caller can later hand it to
 * destroyBanner, which has the network release it and detaches it.
 */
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
import com.ironsource.mediationsdk.ISBannerSize;
import com.normevel.app.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import app.ui.support.EntryDetailBaseActivity;
import utils.AppConfig;

/**
 * Loads the ads of the screens. A banner goes into the screen's bottom slot
 * (R.id.bannerLayoutBottom) when bottom is true, else into its top slot (R.id.bannerLayoutTop);
 * a screen without that slot gets no banner.
 */
public final class InterstitialAds {

    /**
     * The view gets its unit id and is loaded only once addToSlot has attached it, so a screen
     * without the slot makes no request; AdMob needs the unit id and size set before loadAd.
     */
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

    public static void loadStartAppBanner(Activity activity, Banner banner, boolean bottom) {
        addToSlot(activity, banner, bottom);
    }

    /**
     * The banner of a detail screen's fullscreen slot (R.id.bannerLayoutFullscreen), from the
     * network of "default_banner_ads_fullscreen_feeds"; none for subscribers.
     */
    public static void loadFullscreenBanner(EntryDetailBaseActivity activity) {
        ViewGroup slot = activity.findViewById(R.id.bannerLayoutFullscreen);
        // Returning before removeAllViews means a subscriber's slot keeps whatever it already
        // held; a detail screen without the fullscreen slot gets nothing.
        if (slot == null || AppPrefs.hasSubscription(activity)) {
            return;
        }
        // Clearing first means a repeated call still leaves a single banner; for a setting value
        // other than the four cases below, the slot is left empty.
        slot.removeAllViews();
        switch (AppSettings.getInstance().getString("default_banner_ads_fullscreen_feeds")) {
            case "admob":
                // Each network's banner goes into its own field of the activity, so a call writes
                // only the field of the chosen network.
                activity.fullscreenAdMobBanner = new AdView(activity);
                slot.addView(activity.fullscreenAdMobBanner);
                activity.fullscreenAdMobBanner.setAdUnitId(AppConfig.getAdmobBannerId());
                activity.fullscreenAdMobBanner.setAdSize(AdSize.BANNER);
                activity.fullscreenAdMobBanner.loadAd(new AdRequest.Builder().build());
                break;
            case "facebook":
                activity.fullscreenFacebookBanner = new com.facebook.ads.AdView(activity, AppConfig.getFacebookBannerId(),
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                slot.addView(activity.fullscreenFacebookBanner);
                activity.fullscreenFacebookBanner.loadAd();
                break;
            case "startIO":
                activity.fullscreenStartAppBanner = new Banner(activity);
                slot.addView(activity.fullscreenStartAppBanner);
                break;
            case "ironSource":
                activity.fullscreenIronSourceBanner = IronSource.createBanner(activity, ISBannerSize.BANNER);
                slot.addView(activity.fullscreenIronSourceBanner);
                IronSource.loadBanner(activity.fullscreenIronSourceBanner, AppConfig.getIronSourceBannerId());
                break;
            default:
                break;
        }
    }

    /**
     * A native ad slot: an AdMob ad of the slot's width; none for subscribers or while ads are
     * hidden.
     */
    public static void loadNativeAd(ViewGroup slot) {
        // The slot's own context serves the preference checks, so no activity is needed; a
        // temporary hide skips the ad just as a subscription does.
        if (slot == null || AppPrefs.hasSubscription(slot.getContext()) || AppPrefs.isTemporaryHideAd(slot.getContext())) {
            return;
        }
        slot.removeAllViews();
        // The ad built here is an AdMob banner of AdSize.BANNER with the same unit id as the other
        // AdMob banners.
        AdView ad = new AdView(slot.getContext());
        slot.addView(ad);
        ad.setAdUnitId(AppConfig.getAdmobBannerId());
        ad.setAdSize(AdSize.BANNER);
        ad.loadAd(new AdRequest.Builder().build());
    }

    public static void loadStartIo(Activity activity, StartAppAd ad) {
        ad.loadAd();
    }

    /**
     * True when the ad was shown.
     */
    public static boolean showStartIo(Activity activity, StartAppAd ad) {
        return ad.showAd();
    }

    public static void loadFacebookInterstitial(Activity activity, InterstitialAd interstitialAd) {
        interstitialAd.loadAd();
    }

    /**
     * ironSource holds the interstitial inside its SDK, so no ad object is passed in.
     */
    public static void loadIronSourceInterstitial(Activity activity) {
        IronSource.loadInterstitial();
    }

    /**
     * A banner of the network ("admob", "facebook", "startIO" or "ironSource", ids of the settings'
     * defaults) in the screen's slot slotId; null for subscribers, another network or a screen
     * without that slot.
     */
    public static View loadBanner(Activity activity, String network, int slotId) {
        // Both checks run before any ad view is built; because the slot was found here, the
        // results of the addToSlot calls below are not checked.
        if (AppPrefs.hasSubscription(activity) || activity.findViewById(slotId) == null) {
            return null;
        }
        switch (network) {
            case "admob": {
                AdView banner = new AdView(activity);
                addToSlot(activity, banner, slotId);
                banner.setAdUnitId(AppConfig.getAdmobBannerId());
                banner.setAdSize(AdSize.BANNER);
                banner.loadAd(new AdRequest.Builder().build());
                return banner;
            }
            case "facebook": {
                com.facebook.ads.AdView banner = new com.facebook.ads.AdView(activity, AppConfig.getFacebookBannerId(),
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                addToSlot(activity, banner, slotId);
                banner.loadAd();
                return banner;
            }
            case "startIO": {
                Banner banner = new Banner(activity);
                addToSlot(activity, banner, slotId);
                return banner;
            }
            case "ironSource": {
                IronSourceBannerLayout banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
                addToSlot(activity, banner, slotId);
                IronSource.loadBanner(banner, AppConfig.getIronSourceBannerId());
                return banner;
            }
            default:
                // An unknown network returns null before the slot is cleared, so whatever the slot
                // already shows stays.
                return null;
        }
    }

    /**
     * Lets the banner's network release it and takes it out of its slot; null is ignored.
     */
    public static void destroyBanner(View banner) {
        // The network's own destroy runs before the view is detached. A StartApp Banner or any
        // other view is only detached, and null fails every check, so nothing happens.
        if (banner instanceof AdView) {
            ((AdView) banner).destroy();
        } else if (banner instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) banner).destroy();
        } else if (banner instanceof IronSourceBannerLayout) {
            IronSource.destroyBanner((IronSourceBannerLayout) banner);
        }
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    private static boolean addToSlot(Activity activity, View adView, boolean bottom) {
        return addToSlot(activity, adView, bottom ? R.id.bannerLayoutBottom : R.id.bannerLayoutTop);
    }

    private static boolean addToSlot(Activity activity, View adView, int slotId) {
        // Returns false when the screen's layout has no view with slotId, and callers then skip
        // configuring and loading the ad.
        ViewGroup slot = activity.findViewById(slotId);
        if (slot == null) {
            return false;
        }
        slot.removeAllViews();
        slot.addView(adView);
        return true;
    }
}
