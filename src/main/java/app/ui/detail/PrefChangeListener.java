/*
 * Turns shared-preference key changes into actions on a fragment, reading each key as a signal.
 * Each kind casts the owner, checks the key against its own list, then refreshes content, rebuilds
 * the options menu, sets a flag, or posts a task to the main looper. Kinds 1, 2 and 4 and the
 * default also require the fragment to be added, not detached and not removing; kinds 0 and 3 skip
 * that check.
 */
package app.ui.detail;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.ReloadTask;
import androidx.fragment.app.Fragment;

import feed.FeedFragment;
import mav.MavFragment;
import detail.MubDetailFragment;
import muv.MuvFragment;
import search.SearchFragment;
import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * One listener class serves several fragments. kind selects both the owner's type and its keys: 0
 * ModuleDetailFragment, 1 MavFragment, 2 SearchFragment, 3 FeedFragment, 4 MuvFragment,
 * anything else MubDetailFragment. A mismatched pair throws ClassCastException on the first
 * change.
 */
public final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Fixed for the listener's life; it picks the switch branch on every change.
     */
    public final int kind;
    public final Fragment owner;

    public PrefChangeListener(final int kind, final Fragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Each branch tests the key against its list before switching on it, which keeps a null
        // key, sent when preferences are cleared on newer Android releases, out of the string
        // switch, where it would throw.
        switch (kind) {
            // A two-step handshake: "refresh_native_ad" only sets pendingScrollReset, and the next
            // "on_native_ad_loaded" consumes it once. Ad loads without a pending refresh leave
            // scroll and description alone.
            case 0: {
                final ModuleDetailFragment fragment = (ModuleDetailFragment) owner;
                final String[] keys = {"refresh_native_ad", "on_native_ad_loaded", "module_detail_content_refresh"};
                if (Arrays.asList(keys).contains(key)) {
                    final int preRefreshY;
                    final int preRefreshX;
                    switch (key) {
                        case "refresh_native_ad": {
                            fragment.pendingScrollReset = true;
                            break;
                        }

                        case "on_native_ad_loaded": {
                            if (fragment.pendingScrollReset) {
                                fragment.pendingScrollReset = false;
                                preRefreshX = 0;
                                preRefreshY = 0;
                                if (fragment.scrollView != null) {
                                    // Scrolls by the distance to the origin; e.g. scrollY 640
                                    // gives smoothScrollBy(0, -640).
                                    fragment.scrollView.smoothScrollBy(preRefreshX - fragment.scrollView.getScrollX(), preRefreshY - fragment.scrollView.getScrollY());
                                }
                                // An expanded description is collapsed and the expand icon turned
                                // back to 0 degrees so both agree.
                                if (fragment.descriptionView != null && fragment.descriptionView.expanded) {
                                    fragment.descriptionView.toggle();
                                    if (fragment.expandIcon != null) {
                                        fragment.expandIcon.setRotation(0);
                                    }
                                }
                            }
                            break;
                        }

                        case "module_detail_content_refresh": {
                            fragment.refreshContent();
                            break;
                        }
                    }
                }
                break;
            }

            // The version key reloads the content, "has_saved_mav" rebuilds the options menu, and
            // a closed ad posts task 7 only when the content view exists.
            case 1: {
                final MavFragment fragment = (MavFragment) owner;
                final String[] keys = {"module_mav_json_version", "has_saved_mav", "on_interstitial_ad_closed"};
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                        && Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "module_mav_json_version":
                            fragment.loadContent();
                            break;

                        case "has_saved_mav":
                            fragment.requireActivity().invalidateOptionsMenu();
                            break;

                        case "on_interstitial_ad_closed": {
                            if (fragment.contentView != null) {
                                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                                // A zero delay still defers the task to a later pass of the main
                                // loop, after this callback returns.
                                handler.postDelayed(new androidx.fragment.app.AfterInterstitialTask(fragment, 7), TimeUnit.MILLISECONDS.toMillis(0));
                            }
                            break;
                        }
                    }
                }
                break;
            }

            // A closed ad acts only when pendingArgs is non-empty; the toolbar key scrolls the
            // list back to the first item.
            case 2: {
                final SearchFragment fragment = (SearchFragment) owner;
                String[] keys = {"pref_toolbar_clicked", "on_interstitial_ad_closed"};
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                        && Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "on_interstitial_ad_closed": {
                            if ((fragment.pendingArgs != null) && !fragment.pendingArgs.isEmpty()) {
                                // The shown flag is stored before the task is posted.
                                AppPrefs.setInterstitialShown(fragment.requireContext(), true);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new androidx.fragment.app.AfterInterstitialTask(fragment, 9), TimeUnit.MILLISECONDS.toMillis(0));
                            }
                            break;
                        }

                        case "pref_toolbar_clicked": {
                            if (fragment.recyclerView != null) {
                                fragment.recyclerView.scrollToPosition(0);
                            }
                            break;
                        }
                    }
                }
                break;
            }

            // Neither key here checks whether the fragment is still attached.
            case 3: {
                final FeedFragment fragment = (FeedFragment) owner;
                final String[] keys = {"is_temporary_hide_ad", "refresh_native_ad"};
                if (Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "is_temporary_hide_ad": {
                            // Hiding is immediate. The other branch posts its task after
                            // AppSettings.getAdReloadDelay() milliseconds.
                            if (AppPrefs.isTemporaryHideAd(fragment.requireContext())) {
                                fragment.hideNativeAd();
                            } else {
                                final long delay = AppSettings.getAdReloadDelay();
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new ReloadTask(fragment, 12), TimeUnit.MILLISECONDS.toMillis(delay));
                            }
                            break;
                        }

                        // Refreshes the ad immediately, without the delay used for un-hiding.
                        case "refresh_native_ad": {
                            fragment.refreshNativeAd();
                            break;
                        }
                    }
                }
                break;
            }

            // "is_show_muv_title" both reloads the content and rebuilds the menu; the version key
            // only reloads, and "has_saved_muv" only rebuilds the menu.
            case 4: {
                final MuvFragment fragment = (MuvFragment) owner;
                final String[] keys = {"module_muv_json_version", "is_show_muv_title", "has_saved_muv", "on_interstitial_ad_closed"};
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                        && Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "module_muv_json_version":
                            fragment.loadContent();
                            break;

                        case "is_show_muv_title":
                            fragment.loadContent();
                            fragment.requireActivity().invalidateOptionsMenu();
                            break;

                        case "has_saved_muv":
                            fragment.requireActivity().invalidateOptionsMenu();
                            break;

                        case "on_interstitial_ad_closed": {
                            if (fragment.contentView != null) {
                                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                                handler.postDelayed(new androidx.fragment.app.AfterInterstitialTask(fragment, 10), TimeUnit.MILLISECONDS.toMillis(0));
                            }
                            break;
                        }
                    }
                }
                break;
            }

            // Any kind other than 0 to 4 lands here. A failed ad only sets interstitialFailed,
            // while a closed ad follows the same pendingArgs rule as kind 2 with task 11.
            default: {
                final MubDetailFragment fragment = (MubDetailFragment) owner;
                final String[] keys = {"on_interstitial_ad_failed", "on_interstitial_ad_closed"};
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                        && Arrays.asList(keys).contains(key)) {
                    switch (key) {
                        case "on_interstitial_ad_closed": {
                            if ((fragment.pendingArgs != null) && !fragment.pendingArgs.isEmpty()) {
                                AppPrefs.setInterstitialShown(fragment.requireContext(), true);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new androidx.fragment.app.AfterInterstitialTask(fragment, 11), TimeUnit.MILLISECONDS.toMillis(0));
                            }
                            break;
                        }

                        case "on_interstitial_ad_failed": {
                            fragment.interstitialFailed = true;
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
}
