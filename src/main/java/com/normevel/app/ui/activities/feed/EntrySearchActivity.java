/*
 * Entry search screen whose showIronSourceBanner creates a standard-size ironSource banner layout
 * and passes it to InterstitialAds with the id from the setting ironSource_banner_id_entry_search.
 */
package com.normevel.app.ui.activities.feed;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import app.auth.token.AppSettings;
import app.auth.token.InterstitialAds;
import app.ui.support.BaseActivity;

/**
 * The entry search screen; its bottom slot can hold an ironSource banner.
 */
public class EntrySearchActivity extends BaseActivity {
    public IronSourceBannerLayout ironSourceBanner;

    public void showIronSourceBanner() {
        // Each call creates a new layout and replaces the field.
        ironSourceBanner = IronSource.createBanner(this, ISBannerSize.BANNER);
        InterstitialAds.loadIronSourceBanner(this, ironSourceBanner,
                AppSettings.getInstance().getString("ironSource_banner_id_entry_search"), true);
    }

    @Override
    public Class<?> getActivityClass() {
        return EntrySearchActivity.class;
    }
}
