/*
 * Routes shared preference changes to a web view activity or a saved-items fragment, chosen by
 * kind and cast from target. In the web activity the temporary hide flag swaps banner sets, and
 * the interstitial keys drive its cycle. Opening the ad blanks or stops the page; closing it
 * either posts a reload task or resumes a pending link or download, or reloads the page. A failure
 * only ends the interstitial. The fragment branch reacts only to an interstitial close while
 * attached, and all deferred steps go through a main looper Handler.
 */
package app.ui.support;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.widget.AdSignalTask;
import androidx.appcompat.widget.WebFullscreenBannerTask;

import com.normevel.app.ui.activities.MyWebViewActivity;

import app.mub.ui.MubSavedFragment;
import utils.AdDefaults;
import app.auth.token.AppPrefs;
import app.auth.token.AppUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Preference listener for web and saved screens:
 *
 *   kind 0  →  MyWebViewActivity
 *   other   →  MubSavedFragment (only while attached)
 */
public final class WebPrefChangeDispatcher implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final int kind;
    public final Object target;

    public WebPrefChangeDispatcher(final Object target, final int kind) {
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        switch (kind) {

            // -------------------------------------------------------------------
            // MyWebViewActivity
            // -------------------------------------------------------------------
            case 0: {
                final MyWebViewActivity activity = (MyWebViewActivity) target;
                final String[] keys = new String[]{
                        "is_temporary_hide_ad",
                        "on_interstitial_ad_opened",
                        "on_interstitial_ad_closed",
                        "on_interstitial_ad_failed"
                };
                // A null or unlisted key is dropped here before the string switch.
                if (Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "is_temporary_hide_ad": {
                            // Hide on destroys the bottom and inline banners, then posts a
                            // WebFullscreenBannerTask: delayed by reloadDelayMillis() when
                            // isIronSourceFullscreen() is true, otherwise with 0 ms.
                            if (AppPrefs.isTemporaryHideAd(activity)) {
                                activity.destroyBottomBanners();
                                activity.destroyInlineBanners();

                                final boolean ironSourceFullscreen = activity.isIronSourceFullscreen();
                                final long delay = AdDefaults.reloadDelayMillis();
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new WebFullscreenBannerTask(activity, 4),
                                        ironSourceFullscreen ? TimeUnit.MILLISECONDS.toMillis(delay) : 0L);
                            } else {
                                // Hide off destroys the fullscreen banners at once and posts an
                                // AdSignalTask after the reload delay.
                                activity.destroyFullscreenBanners();
                                final long delay = AdDefaults.reloadDelayMillis();
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new AdSignalTask(activity, 7),
                                        TimeUnit.MILLISECONDS.toMillis(delay));
                            }
                            break;
                        }
                        case "on_interstitial_ad_opened": {
                            // With a null webView there is no page to act on.
                            if (activity.webView != null) {
                                // With reloadOnAdClosed set, the page is replaced by about:blank;
                                // otherwise loading only stops and the current page stays.
                                if (activity.reloadOnAdClosed) {
                                    activity.webView.loadUrl("about:blank");
                                } else {
                                    activity.webView.stopLoading();
                                }
                            }
                            break;
                        }
                        case "on_interstitial_ad_closed": {
                            // With reloadOnAdClosed set, all follow-up goes to a ScreenAdTask 50
                            // ms later, and the pending URLs below are not read.
                            if (activity.reloadOnAdClosed) {
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new androidx.activity.ScreenAdTask(activity, 6), TimeUnit.MILLISECONDS.toMillis(50L));
                            } else {
                                // onInterstitialFinished runs before any pending link or download
                                // is handled.
                                activity.onInterstitialFinished(activity);
                                // open a link or download that was waiting for the interstitial
                                if (!TextUtils.isEmpty(activity.pendingUrl)) {
                                    final String url = activity.pendingUrl;
                                    // If another interstitial is due, the same URL stays pending
                                    // and a new interstitial shows. The URL opens and is cleared
                                    // only on a later close when no interstitial is due.
                                    if (activity.shouldShowInterstitial()) {
                                        activity.pendingUrl = url;
                                        activity.showInterstitial(activity);
                                    } else {
                                        AppUtils.openUrl(activity, url);
                                        activity.pendingUrl = null;
                                    }
                                } else if (!TextUtils.isEmpty(activity.downloadUrl)) {
                                    AppUtils.openUrl(activity, activity.downloadUrl);
                                    activity.downloadUrl = null;
                                } else {
                                    // With neither a link nor a download pending, the page itself
                                    // is loaded again through loadPage(true).
                                    activity.loadPage(true);
                                }
                            }
                            break;
                        }
                        case "on_interstitial_ad_failed":
                            // A failed interstitial only ends the interstitial; pending link and
                            // download URLs are left untouched.
                            activity.onInterstitialFinished(activity);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }

            // -------------------------------------------------------------------
            // MubSavedFragment (only while attached)
            // -------------------------------------------------------------------
            default: {
                final MubSavedFragment fragment = (MubSavedFragment) target;
                final String[] keys = {"on_interstitial_ad_closed"};
                // Every key is ignored unless fragment.isAdded() is true and fragment.isDetached() and
                // fragment.isRemoving() are both false.
                if (fragment.isAdded()) {
                    if (!fragment.isDetached() && !fragment.isRemoving()) {
                        if (Arrays.asList(keys).contains(key)) {
                            if ("on_interstitial_ad_closed".equals(key)) {
                                // Same pattern as the FeedFragment branch of PrefChangeDispatcher:
                                // with a non-empty pendingBundle, setPremium(true) runs first and
                                // a HeldCardOpenTask is posted with zero delay.
                                if (fragment.pendingBundle != null && !fragment.pendingBundle.isEmpty()) {
                                    AppPrefs.setPremium(fragment.requireContext(), true);
                                    new Handler(Looper.getMainLooper()).postDelayed(
                                            new androidx.activity.HeldCardOpenTask(fragment, 9),
                                            TimeUnit.MILLISECONDS.toMillis(0L));
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
