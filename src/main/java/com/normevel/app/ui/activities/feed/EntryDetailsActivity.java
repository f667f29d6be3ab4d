package com.normevel.app.ui.activities.feed;

import android.view.ViewGroup;

import com.normevel.app.R;

import app.auth.token.AppPrefs;
import app.ui.support.ActivityPrefListener;
import app.ui.support.BaseActivity;

/**
 * The entry details screen. Its ActivityPrefListener hides the ads on request and reloads the
 * screen after an interstitial when reloadOnAdClosed is set.
 */
public class EntryDetailsActivity extends BaseActivity {
    public final ActivityPrefListener prefListener = new ActivityPrefListener(this, 1);
    public boolean reloadOnAdClosed;

    @Override
    public void onResume() {
        super.onResume();
        AppPrefs.registerPreferenceListener(this, prefListener);
    }

    @Override
    public void onDestroy() {
        AppPrefs.unregisterPreferenceListener(this, prefListener);
        super.onDestroy();
    }

    /**
     * Empties the screen's banner slot.
     */
    public void hideAds() {
        ViewGroup banner = findViewById(R.id.bannerLayoutBottom);
        if (banner != null) {
            banner.removeAllViews();
        }
    }

    @Override
    public Class<?> getActivityClass() {
        return EntryDetailsActivity.class;
    }
}
