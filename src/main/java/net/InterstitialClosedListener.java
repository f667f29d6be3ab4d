package net;

import android.content.SharedPreferences;

import mic.search.MicPostSearchFragment;

/**
 * Preference listener of the mic search (kind 1): when an interstitial closes
 * ("on_interstitial_ad_closed") while a card's bundle waits for it, that post opens. Acts only
 * while the fragment is attached.
 */
public final class InterstitialClosedListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public InterstitialClosedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        MicPostSearchFragment fragment = (MicPostSearchFragment) target;
        if ("on_interstitial_ad_closed".equals(key) && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                && fragment.clickBundle != null && !fragment.clickBundle.isEmpty()) {
            fragment.openPost(fragment.clickBundle);
        }
    }
}
