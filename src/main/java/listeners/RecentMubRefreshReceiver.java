package listeners;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.mub.ui.MubRecentFragment;

/**
 * Preference listener of the mub recent grid (kind 2): when an interstitial closes
 * ("on_interstitial_ad_closed") while a card's bundle waits for it, that card's screen opens. Acts
 * only while the fragment is attached.
 */
public final class RecentMubRefreshReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object target;
    public final int kind;

    public RecentMubRefreshReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        MubRecentFragment fragment = (MubRecentFragment) target;
        if (!"on_interstitial_ad_closed".equals(key) || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return;
        }
        Bundle pending = fragment.pendingBundle;
        if (pending != null && !pending.isEmpty()) {
            fragment.onCardItemClick(pending);
        }
    }
}
