package ads;

import android.content.SharedPreferences;

import com.normevel.app.ui.activities.feed.EntryDetailActivity;

/**
 * Follows the interstitial signals for a screen; kind picks the screen. kind 0: the entry detail
 * screen, kept open while the interstitial its back key brought up shows, closes when that ad
 * closes.
 */
public final class AdLifecycleCallback implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object target;
    public final int kind;

    public AdLifecycleCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (kind == 0 && "on_interstitial_ad_closed".equals(key)) {
            EntryDetailActivity activity = (EntryDetailActivity) target;
            if (activity.backPressed && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
