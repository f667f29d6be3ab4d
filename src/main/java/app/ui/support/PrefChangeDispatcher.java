/*
 * Routes shared preference changes to one host given at construction, casting target according to
 * kind. Each branch reacts only to its own fixed keys. The temporary ad hide flag swaps bottom and
 * fullscreen banners or hides ads and later reloads them. Interstitial close events post follow-up
 * tasks, while native ad refresh and toolbar taps act at once. Deferred work always goes to a
 * Handler on the main looper, with a delay of reloadDelayMillis(), 50 ms or zero, and the last
 * branch touches its fragment only while it is attached.
 */
package app.ui.support;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.AdSignalTask;

import app.auth.token.AppSettings;
import delayed.DelayedTask;
import com.normevel.app.ui.activities.feed.EntryDetailsActivity;
import feed.FeedFragment;
import fragments.NativeAdsFragment;
import utils.AdDefaults;
import app.auth.token.AppPrefs;
import work.WorkTask;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Preference listener shared by several hosts; {@code kind} selects the host:
 *
 *   kind 0  →  EntryDetailBaseActivity
 *   kind 1  →  EntryDetailsActivity
 *   kind 2  →  NativeAdsFragment
 *   other   →  FeedFragment
 */
public final class PrefChangeDispatcher implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set once; target must be an instance of the class that kind maps to, or the cast in that
     * branch throws ClassCastException.
     */
    public final int kind;
    /**
     * Typed as Object so one class can serve both activities and fragments.
     */
    public final Object target;

    public PrefChangeDispatcher(final Object target, final int kind) {
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        switch (kind) {

            // -------------------------------------------------------------------
            // EntryDetailBaseActivity
            // -------------------------------------------------------------------
            case 0: {
                final EntryDetailBaseActivity activity = (EntryDetailBaseActivity) target;
                // Only is_temporary_hide_ad matters for this host; any other key, including null,
                // leaves the banners alone.
                if (Arrays.asList(new String[]{"is_temporary_hide_ad"}).contains(key)
                        && "is_temporary_hide_ad".equals(key)) {
                    // Hide on: the bottom banners are destroyed and a ScreenAdTask is posted for
                    // this activity.
                    if (AppPrefs.isTemporaryHideAd(activity)) {
                        activity.destroyBottomBanners();
                        // the ironSource fullscreen banner is only reloaded after the configured delay
                        final boolean ironSourceFullscreen = "ironSource".equals(
                                AppSettings.getInstance().getString("default_banner_ads_fullscreen_feeds"));
                        // If default_banner_ads_fullscreen_feeds is ironSource, the task waits
                        // reloadDelayMillis(). For any other network it is posted with 0 ms, which
                        // still runs it on a later pass of the main loop rather than inside this
                        // callback.
                        final long delay = AdDefaults.reloadDelayMillis();
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new androidx.activity.ScreenAdTask(activity, 5),
                                ironSourceFullscreen ? TimeUnit.MILLISECONDS.toMillis(delay) : 0L);
                    } else {
                        // Hide off works the other way round: fullscreen banners are destroyed at
                        // once and an AdSignalTask follows after the reload delay.
                        activity.destroyFullscreenBanners();
                        final long delay = AdDefaults.reloadDelayMillis();
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new AdSignalTask(activity, 6),
                                TimeUnit.MILLISECONDS.toMillis(delay));
                    }
                }
                break;
            }

            // -------------------------------------------------------------------
            // EntryDetailsActivity
            // -------------------------------------------------------------------
            case 1: {
                final EntryDetailsActivity activity = (EntryDetailsActivity) target;
                final String[] keys = {
                        "on_interstitial_ad_closed",
                        "is_temporary_hide_ad"
                };
                // The membership check keeps a null key out of the string switch, which would
                // otherwise throw NullPointerException.
                if (Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "on_interstitial_ad_closed": {
                            // Closing an interstitial schedules a DelayedTask 50 ms later only
                            // when reloadOnAdClosed is set.
                            if (activity.reloadOnAdClosed) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(
                                        new DelayedTask(activity, 4),
                                        TimeUnit.MILLISECONDS.toMillis(50L));
                            }
                            break;
                        }
                        case "is_temporary_hide_ad": {
                            // Hide on calls hideAds() at once; hide off posts an AdSignalTask
                            // after the reload delay.
                            if (AppPrefs.isTemporaryHideAd(activity)) {
                                activity.hideAds();
                            } else {
                                final long delay = AdDefaults.reloadDelayMillis();
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(
                                        new AdSignalTask(activity, 9),
                                        TimeUnit.MILLISECONDS.toMillis(delay));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }

            // -------------------------------------------------------------------
            // NativeAdsFragment
            // -------------------------------------------------------------------
            case 2: {
                final NativeAdsFragment fragment = (NativeAdsFragment) target;
                final String[] keys = {
                        "is_temporary_hide_ad",
                        "refresh_native_ad"
                };
                if (Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "refresh_native_ad": {
                            // A refresh request runs immediately, with no delay and no check of
                            // the hide flag.
                            fragment.refreshNativeAd();
                            break;
                        }
                        case "is_temporary_hide_ad": {
                            // requireContext() needs the fragment to be attached and throws
                            // IllegalStateException otherwise.
                            if (AppPrefs.isTemporaryHideAd(fragment.requireContext())) {
                                fragment.hideAds();
                            } else {
                                final long delay = AdDefaults.reloadDelayMillis();
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(
                                        new WorkTask(fragment, 11),
                                        TimeUnit.MILLISECONDS.toMillis(delay));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }

            // -------------------------------------------------------------------
            // FeedFragment (only while attached)
            // -------------------------------------------------------------------
            default: {
                final FeedFragment fragment     = (FeedFragment) target;
                final String[] keys   = {
                        "pref_toolbar_clicked",
                        "on_interstitial_ad_closed"
                };
                // Every key is ignored unless fragment.isAdded() is true and fragment.isDetached() and
                // fragment.isRemoving() are both false.
                if (fragment.isAdded()) {
                    if (!fragment.isDetached() && !fragment.isRemoving()) {
                        if (Arrays.asList(keys).contains(key)) {
                            switch (key) {
                                case "pref_toolbar_clicked": {
                                    if (fragment.recyclerView != null) {
                                        // scrollToPosition(0) jumps to the top without animation;
                                        // a null recyclerView is skipped.
                                        fragment.recyclerView.scrollToPosition(0);
                                    }
                                    break;
                                }
                                case "on_interstitial_ad_closed": {
                                    // Acts only when pendingBundle holds at least one entry.
                                    // AppPrefs.setPremium(context, true) runs first, then an
                                    // AdSignalTask is posted with zero delay, so it runs after
                                    // this callback returns.
                                    if (fragment.pendingBundle != null && !fragment.pendingBundle.isEmpty()) {
                                        AppPrefs.setPremium(fragment.requireContext(), true);
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(
                                                new AdSignalTask(fragment, 12),
                                                TimeUnit.MILLISECONDS.toMillis(0L));
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
