/*
 * Reacts to shared preference changes for the single activity passed in, acting only on a fixed
 * key list per kind and ignoring every other key. Theme and menu keys act on the activity at once.
 * The temporary ad hide flag either tears banners down immediately or posts a task to the main
 * looper after AdDefaults.reloadDelayMillis(). Interstitial keys set a flag or post a task after a
 * short fixed delay.
 */
package app.ui.support;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.feed.EntryDetailsActivity;

import deferred.DeferredTask;
import queued.QueuedTask;
import tasks.MainTask;
import utils.AdDefaults;
import app.auth.token.AppPrefs;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Preference listener for activities:
 *
 *   kind 0  →  MyMainActivity
 *   other   →  EntryDetailsActivity
 */
public final class ActivityPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Fixed for the life of the listener; it selects which branch of onSharedPreferenceChanged
     * runs, and so which cast is applied to activity.
     */
    public final int kind;
    /**
     * Must really be a MyMainActivity when kind is 0 and an EntryDetailsActivity otherwise, or the
     * cast in the matching branch throws ClassCastException.
     */
    public final BaseActivity activity;

    public ActivityPrefListener(final BaseActivity activity, final int kind) {
        this.kind     = kind;
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        switch (kind) {

            // ----------------------------------------------------------------
            // MyMainActivity
            // ----------------------------------------------------------------
            case 0: {
                final MyMainActivity myMain = (MyMainActivity) activity;
                final String[] keys = {
                        "theme_app",
                        "menu_refresh",
                        "on_interstitial_ad_opened",
                        "is_temporary_hide_ad"
                };
                // A null key is not in the list, so it never reaches the string switch below,
                // which would throw NullPointerException on null.
                if (Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "theme_app":
                            // recreate() rebuilds the activity so the new theme applies from its
                            // first frame.
                            myMain.recreate();
                            break;

                        case "menu_refresh":
                            myMain.updateNavigationMenu();
                            break;

                        case "on_interstitial_ad_opened":
                            // Only records the event on the activity; nothing is destroyed or
                            // scheduled here.
                            myMain.suppressAdOnRestart = true;
                            break;

                        case "is_temporary_hide_ad": {
                            // Hide on destroys the top and bottom banners at once; hide off
                            // posts the reload task after reloadDelayMillis.
                            if (AppPrefs.isTemporaryHideAd(myMain)) {
                                myMain.destroyTopBanners();
                                myMain.destroyBottomBanners();
                            } else {
                                // The reload waits AdDefaults.reloadDelayMillis(); toMillis on a
                                // MILLISECONDS value returns it unchanged, so a value of 3000
                                // stays a 3000 ms delay.
                                final long delay = AdDefaults.reloadDelayMillis();

                                // A Handler on the main looper makes the MainTask run on the UI
                                // thread, whatever thread delivered the preference change.
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new MainTask(myMain, 1),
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

            // ----------------------------------------------------------------
            // EntryDetailsActivity
            // ----------------------------------------------------------------
            default: {
                final EntryDetailsActivity entryDetails = (EntryDetailsActivity) activity;
                final String[] keys = {
                        "is_temporary_hide_ad",
                        "on_interstitial_ad_closed"
                };
                if (Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "is_temporary_hide_ad":
                            // Hiding goes straight through hideAds(); showing again posts a
                            // QueuedTask after the same reload delay the main activity uses.
                            if (AppPrefs.isTemporaryHideAd(entryDetails)) {
                                entryDetails.hideAds();
                            } else {
                                final long delay = AdDefaults.reloadDelayMillis();
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new QueuedTask(entryDetails, 7), TimeUnit.MILLISECONDS.toMillis(delay));
                            }
                            break;

                        case "on_interstitial_ad_closed":
                            // Nothing is scheduled unless reloadOnAdClosed is set; when it is, a
                            // DeferredTask runs 50 ms later on the main thread.
                            if (entryDetails.reloadOnAdClosed) {
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new DeferredTask(entryDetails, 8), TimeUnit.MILLISECONDS.toMillis(50L));
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
            }
        }
    }
}
