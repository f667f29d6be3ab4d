package listeners;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.mub.ui.MubRecentFragment;
import app.mub.ui.MubSavedFragment;

/**
 * Preference listener of the mub grids (kind 2 the recent grid, kind 1 the saved grid): when an
 * interstitial closes ("on_interstitial_ad_closed") while a card's bundle waits for it, that card's
 * screen opens. Acts only while the fragment is attached.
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
        Fragment fragment = (Fragment) target;
        if (!"on_interstitial_ad_closed".equals(key) || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return;
        }
        Bundle pending = kind == 1 ? ((MubSavedFragment) target).pendingBundle : ((MubRecentFragment) target).pendingBundle;
        if (pending != null && !pending.isEmpty()) {
            if (kind == 1) {
                ((MubSavedFragment) target).onCardItemClick(pending);
            } else {
                ((MubRecentFragment) target).onCardItemClick(pending);
            }
        }
    }
}
