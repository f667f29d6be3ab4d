/*
 * Runs the app's main screen. A navigation drawer either swaps content fragments into one frame or
 * opens a dialog, the store page, a share action or the settings screen. The screen also carries
 * top and bottom ad banners and an interstitial, each served by whichever network (AdMob, Facebook
 * or ironSource) AppSettings names. onCreate builds the toolbar and drawer, restores the saved
 * drawer item, then loads both banners and optionally an interstitial. onResume, onPause and
 * onDestroy resume, pause or release those ad objects. The ad fields are shared by the load, show
 * and destroy methods, so a network's branch in one must match its branch in the others.
 */
package com.normevel.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import app.ui.support.ActivityPrefListener;
import app.ui.support.BaseActivity;
import app.ui.support.NavigationClickListener;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.normevel.app.AppLifecycleObserver;
import com.normevel.app.R;
import com.normevel.app.service.TemplateClients;

import utils.AppConfig;
import app.auth.token.AppPrefs;
import app.auth.token.InterstitialAds;
import app.auth.token.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

import app.auth.token.AppSettings;

import share.ShareDialogFragment;
import dialogs.ThemeDialogFragment;

import share.ShareTarget;

import fragments.BookmarksFragment;
import fragments.HomeFragment;

import mav.MavFragment;

import mic.search.MicFragment;

import app.mub.ui.MubFragment;

import app.tasks.UiActionRunnable;

import runnables.ActivityTaskRunnable;
import runnables.ContextTaskRunnable;

import muv.MuvFragment;

import rater.AppRaterPositiveListener;
import rater.AppRaterCancelListener;
import rater.AppRater;

public class MyMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * One field per network and slot. Each stays null until the matching load method creates it,
     * and for each slot only the configured network's field is created.
     */
    public AdView topFacebookBanner = null;
    public AdView bottomFacebookBanner = null;
    public com.facebook.ads.InterstitialAd facebookInterstitial = null;
    public IronSourceBannerLayout topIronSourceBanner = null;
    public IronSourceBannerLayout bottomIronSourceBanner = null;
    public static final int NO_VALUE = 0;
    public com.google.android.gms.ads.AdView topAdmobBanner = null;
    public com.google.android.gms.ads.AdView bottomAdmobBanner = null;
    /**
     * Set only by the load callback when an ad arrives, and cleared once it shows or fails to
     * load, so non-null means an ad is ready to show.
     */
    public InterstitialAd admobInterstitial = null;
    public AppBarLayout appBarLayout = null;
    /**
     * Set after the first back press on the home screen, and read on the next press to decide
     * whether to exit. A UiActionRunnable is posted 3000 ms after it is set.
     */
    public boolean backPressedOnce = false;
    /**
     * True only while home is the current content selection. Theme, rate, share and settings items
     * leave it unchanged. onBackPressed uses it to choose between returning to home and the exit
     * path.
     */
    public boolean homeSelected = false;
    public ActionBar actionBar = null;
    /**
     * While true, onRestart skips both the delayed task and the interstitial reload. onResume
     * resets it, and so does the reload branch of onRestart.
     */
    public boolean suppressAdOnRestart;
    /**
     * Registered with AppPrefs in onResume and unregistered in onDestroy.
     */
    public final ActivityPrefListener lifecycleCallback = new ActivityPrefListener(this, 0);

    /**
     * Destroys whichever top banner objects exist, checking each network on its own because only
     * the configured one was created. It then empties the top container so no ad view stays
     * attached. The container lookup is null-checked in case the layout lacks it.
     */
    public final void destroyTopBanners() {
        if (topAdmobBanner != null) {
            topAdmobBanner.destroy();
        }

        if (topFacebookBanner != null) {
            topFacebookBanner.destroy();
            topFacebookBanner = null;
        }

        if (topIronSourceBanner != null) {
            IronSource.destroyBanner(topIronSourceBanner);
        }

        RelativeLayout topBannerLayout = findViewById(R.id.bannerLayoutTop);
        if (topBannerLayout != null) {
            topBannerLayout.removeAllViews();
        }
    }

    /**
     * Bottom-slot counterpart of destroyTopBanners, working on the bottom fields and the
     * bannerLayoutBottom container.
     */
    public final void destroyBottomBanners() {
        if (bottomAdmobBanner != null) {
            bottomAdmobBanner.destroy();
        }

        if (bottomFacebookBanner != null) {
            bottomFacebookBanner.destroy();
            bottomFacebookBanner = null;
        }

        if (bottomIronSourceBanner != null) {
            IronSource.destroyBanner(bottomIronSourceBanner);
        }

        RelativeLayout bottomBannerLayout = findViewById(R.id.bannerLayoutBottom);
        if (bottomBannerLayout != null) {
            bottomBannerLayout.removeAllViews();
        }
    }

    /**
     * Content items reuse or create a fragment and replace the content frame with it. Theme, rate,
     * share and settings items act directly and leave fragment null, so the transaction and title
     * update at the end are skipped for them. An id matching no branch also leaves fragment null
     * and changes nothing except closing the drawer.
     */
    public final void selectNavigationItem(int itemId) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        MenuItem navigationItem = menu.findItem(itemId);
        // With this tag, findFragmentByTag returns the fragment already added for this item, so
        // reselecting an item keeps its instance. Example: selecting bookmarks again reuses the
        // fragment tagged "frag" plus its id if the manager still holds it.
        String tag = "frag" + itemId;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // Each content branch also saves the choice through AppPrefs and sets homeSelected, which
        // onBackPressed reads.
        if (itemId == R.id.navigation_home) {
            if (fragment == null) {
                fragment = new HomeFragment();
            }
            AppPrefs.setNavigationSelectedItem(this, R.id.navigation_home);
            homeSelected = true;
        } else if (itemId == R.id.navigation_bookmarks) {
            if (fragment == null) {
                // The position argument of 2 is attached only when the fragment is newly created;
                // a reused instance keeps the arguments it already had.
                Bundle bundle = new Bundle();
                bundle.putInt("position", 2);
                fragment = new BookmarksFragment();
                fragment.setArguments(bundle);
            }
            AppPrefs.setNavigationSelectedItem(this, R.id.navigation_bookmarks);
            homeSelected = false;
        } else if (itemId == R.id.navigation_mav) {
            if (fragment == null) {
                fragment = new MavFragment();
            }
            AppPrefs.setNavigationSelectedItem(this, R.id.navigation_mav);
            homeSelected = false;
        } else if (itemId == R.id.navigation_mic) {
            if (fragment == null) {
                fragment = new MicFragment();
            }
            AppPrefs.setNavigationSelectedItem(this, R.id.navigation_mic);
            homeSelected = false;
        } else if (itemId == R.id.navigation_mub) {
            if (fragment == null) {
                fragment = new MubFragment();
            }
            AppPrefs.setNavigationSelectedItem(this, R.id.navigation_mub);
            homeSelected = false;
        } else if (itemId == R.id.navigation_muv) {
            if (fragment == null) {
                fragment = new MuvFragment();
            }
            AppPrefs.setNavigationSelectedItem(this, R.id.navigation_muv);
            homeSelected = false;
        } else if (itemId == R.id.navigation_theme) {
            // Shown as a dialog over the current content; the saved item and homeSelected stay as
            // they were.
            ThemeDialogFragment fragmentTheme = new ThemeDialogFragment();
            fragmentTheme.show(getSupportFragmentManager(), "theme");
        } else if (itemId == R.id.navigation_rate_app) {
            try {
                // Exceptions, such as the one startActivity throws when no app handles the market
                // scheme, are swallowed, so the tap simply does nothing.
                String appUrl = String.format("market://details?id=%s", AppConfig.getAppPackage());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
            } catch (Exception e) {
            }
        } else if (itemId == R.id.navigation_share_app) {
            // Share extras carry the app name and its store page link, and are handed to
            // ShareDialogFragment with the ShareTarget.ANDROID target.
            Bundle bundle = AppUtils.createShareBundle(null, getString(R.string.app_name),
                    String.format("https://play.google.com/store/apps/details?id=%s", AppConfig.getAppPackage()), "", "", "");
            ShareTarget target = ShareTarget.ANDROID;
            new ShareDialogFragment().shareTo(this, bundle, target);
        } else if (itemId == R.id.navigation_settings) {
            try {
                startActivity(new Intent(this, SettingsActivity.class));
            } catch (Exception e) {
            }
        }

        // Only the content branches reach here with a fragment.
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            // Reordering lets the fragment manager optimise this replace together with other
            // pending operations. commit is asynchronous, so the new fragment is attached after
            // this method returns.
            transaction.setReorderingAllowed(true);
            transaction.replace(R.id.content_frame, fragment, tag);
            transaction.commit();
            String newTitle = getString(R.string.app_name);
            if (navigationItem != null) {
                // Bookmark and module screens take their menu item's title, while home keeps the
                // app name. Example: the muv item gives its current menu text, which
                // updateNavigationMenu may have set to the combined muv | tam title.
                if (itemId == R.id.navigation_bookmarks
                        || itemId == R.id.navigation_mav
                        || itemId == R.id.navigation_mic
                        || itemId == R.id.navigation_mub
                        || itemId == R.id.navigation_muv) {
                    newTitle = String.valueOf(navigationItem.getTitle());
                }
                navigationItem.setChecked(true);
            }
            if (actionBar != null) {
                // An empty title is skipped so the previous one stays, but the subtitle is cleared
                // whenever an action bar exists.
                if (!TextUtils.isEmpty(newTitle)) {
                    actionBar.setTitle(newTitle);
                }
                actionBar.setSubtitle("");
            }
            // Re-expands a collapsed app bar so the new screen starts with the toolbar visible.
            expandAppBar();
        }
    }

    /**
     * Readiness depends on the network named by default_interstitial_ads_main_activity. For AdMob
     * a held ad is enough, Facebook asks its ad object, and ironSource asks its SDK. Any other
     * name gives false.
     */
    public final boolean isInterstitialLoaded() {
        String adType = AppSettings.getInstance().getString("default_interstitial_ads_main_activity");
        switch (adType) {
            case "admob":
                return admobInterstitial != null;
            case "facebook": {
                return facebookInterstitial != null && facebookInterstitial.isAdLoaded();
            }
            case "ironSource":
                return IronSource.isInterstitialReady();
            default:
                break;
        }
        return false;
    }

    /**
     * Returns at once for subscribers. Otherwise it creates the bottom banner for the network
     * named by default_banner_ads_main_activity. It uses the unit id from settings, or the
     * AppConfig default when that is empty, and passes true to the InterstitialAds loader where
     * loadTopBanner passes false.
     */
    public final void loadBottomBanner() {
        boolean adDisabled = AppPrefs.hasSubscription(this);
        if (adDisabled) {
            return;
        }
        String adType = AppSettings.getInstance().getString("default_banner_ads_main_activity");
        switch (adType) {
            case "admob": {
                bottomAdmobBanner = new com.google.android.gms.ads.AdView(this);
                String adId = AppSettings.getInstance().getString("admob_banner_id_main_activity");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getAdmobBannerId();
                }
                InterstitialAds.loadAdmobBanner(this, bottomAdmobBanner, adId, true);
                break;
            }
            case "facebook": {
                String adId = AppSettings.getInstance().getString("facebook_banner_id_main_activity");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getFacebookBannerId();
                }
                AdSize adSize = AdSize.BANNER_HEIGHT_50;
                // Tablets get the 90-high Facebook banner, other devices the 50-high one.
                adSize = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : adSize;
                bottomFacebookBanner = new AdView(this, adId, adSize);
                InterstitialAds.loadFacebookBanner(this, bottomFacebookBanner, true);
                break;
            }
            case "ironSource": {
                String adId = AppSettings.getInstance().getString("ironSource_banner_id_main_activity");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getIronSourceBannerId();
                }
                ISBannerSize adSize = ISBannerSize.BANNER;
                // ironSource uses LARGE on tablets and BANNER otherwise.
                adSize = AppUtils.isTablet(this) ? ISBannerSize.LARGE : adSize;
                bottomIronSourceBanner = IronSource.createBanner(this, adSize);
                InterstitialAds.loadIronSourceBanner(this, bottomIronSourceBanner, adId, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Top-slot version of loadBottomBanner. The AdMob and Facebook branches read settings keys
     * ending in _top, the ironSource branch reads the same unit id key as the bottom slot, and the
     * loaders receive false.
     */
    public final void loadTopBanner() {
        boolean adDisabled = AppPrefs.hasSubscription(this);
        if (adDisabled) {
            return;
        }
        String adType = AppSettings.getInstance().getString("default_banner_ads_main_activity_top");
        switch (adType) {
            case "admob": {
                topAdmobBanner = new com.google.android.gms.ads.AdView(this);
                String adId = AppSettings.getInstance().getString("admob_banner_id_main_activity_top");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getAdmobBannerId();
                }
                InterstitialAds.loadAdmobBanner(this, topAdmobBanner, adId, false);
                break;
            }
            case "facebook": {
                String adId = AppSettings.getInstance().getString("facebook_banner_id_main_activity_top");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getFacebookBannerId();
                }
                AdSize adSize = AdSize.BANNER_HEIGHT_50;
                adSize = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : adSize;
                topFacebookBanner = new AdView(this, adId, adSize);
                InterstitialAds.loadFacebookBanner(this, topFacebookBanner, false);
                break;
            }
            case "ironSource": {
                String adId = AppSettings.getInstance().getString("ironSource_banner_id_main_activity");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getIronSourceBannerId();
                }
                ISBannerSize adSize = ISBannerSize.BANNER;
                adSize = AppUtils.isTablet(this) ? ISBannerSize.LARGE : adSize;
                topIronSourceBanner = IronSource.createBanner(this, adSize);
                InterstitialAds.loadIronSourceBanner(this, topIronSourceBanner, adId, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Requests a new interstitial unless the user is a subscriber or one is already ready, so
     * repeated calls never replace a ready ad. The context argument is only used for the AppPrefs
     * refresh calls in the AdMob callbacks; the ad requests themselves use this activity.
     */
    public final void loadInterstitial(Context context) {
        boolean adDisabled = AppPrefs.hasSubscription(this);
        if (adDisabled) {
            return;
        }
        boolean isInterstitialLoaded = isInterstitialLoaded();
        if (isInterstitialLoaded) {
            return;
        }
        String adType = AppSettings.getInstance().getString("default_interstitial_ads_main_activity");
        switch (adType) {
            case "admob": {
                String adId = AppSettings.getInstance().getString("admob_interstitial_id_main_activity");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getAdmobInterstitialId();
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // Loading is asynchronous, and admobInterstitial stays null until onAdLoaded runs,
                // so isInterstitialLoaded reports false in the meantime.
                InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                        AppPrefs.refreshInterstitialAdLoaded(context);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitial = null;
                        AppPrefs.refreshInterstitialAdFailed(context);
                    }
                });
                break;
            }
            case "facebook": {
                // Reaching this point means any existing Facebook ad object is not loaded, so it
                // is destroyed before a new one is built and only one exists at a time.
                if (facebookInterstitial != null) {
                    facebookInterstitial.destroy();
                    facebookInterstitial = null;
                }
                String adId = AppSettings.getInstance().getString("facebook_interstitial_id_main_activity");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getFacebookInterstitialId();
                }
                facebookInterstitial = new com.facebook.ads.InterstitialAd(this, adId);
                InterstitialAds.loadFacebookInterstitial(this, facebookInterstitial);
                break;
            }
            case "ironSource": {
                // ironSource keeps its interstitial inside the SDK, so no field is set here;
                // readiness is read back through IronSource.isInterstitialReady.
                InterstitialAds.loadIronSourceInterstitial(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing until onCreate has assigned appBarLayout; otherwise it expands with animation.
     */
    public final void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * Runs on every resume so drawer items follow current settings. Each module item is shown only
     * when its is_enable_*_module flag is true. The home icon and title switch to their news
     * variants when the settings equal "news" in any letter case. Each item is null-checked, so
     * the menu may omit any of them.
     */
    public final void updateNavigationMenu() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            MenuItem navigationHome = navigationView.getMenu().findItem(R.id.navigation_home);
            MenuItem navigationMav = navigationView.getMenu().findItem(R.id.navigation_mav);
            MenuItem navigationMic = navigationView.getMenu().findItem(R.id.navigation_mic);
            MenuItem navigationMub = navigationView.getMenu().findItem(R.id.navigation_mub);
            MenuItem navigationMuv = navigationView.getMenu().findItem(R.id.navigation_muv);

            if (navigationMav != null) {
                boolean isEnableMav = AppSettings.getInstance().getBoolean("is_enable_mav_module");
                navigationMav.setVisible(isEnableMav);
            }
            if (navigationMic != null) {
                boolean isEnableMic = AppSettings.getInstance().getBoolean("is_enable_mic_module");
                navigationMic.setVisible(isEnableMic);
            }
            if (navigationMub != null) {
                boolean isEnableMub = AppSettings.getInstance().getBoolean("is_enable_mub_module");
                navigationMub.setVisible(isEnableMub);
            }
            if (navigationMuv != null) {
                boolean isEnableMuv = AppSettings.getInstance().getBoolean("is_enable_muv_module");
                navigationMuv.setVisible(isEnableMuv);
                // When AppConfig asks for it, the muv title becomes "<muv title> | <tam title>".
                if (AppConfig.showTamTitle()) {
                    navigationMuv.setTitle(String.format("%s | %s", getString(R.string.title_muv), getString(R.string.title_tam)));
                }
            }
            if (navigationHome != null) {
                String menuIcon = AppSettings.getInstance().getString("app_bottom_nav_home_icon");
                // Icon and title are tested separately, so either can switch to news without the
                // other.
                boolean isNewsSelected = menuIcon.equalsIgnoreCase("news");
                if (isNewsSelected) {
                    navigationHome.setIcon(R.drawable.ic_news_outline_24dp);
                }
                String menuTitle = AppSettings.getInstance().getString("app_bottom_nav_home_title");
                boolean isNewsItemSelected = menuTitle.equalsIgnoreCase("news");
                if (isNewsItemSelected) {
                    navigationHome.setTitle(getString(R.string.title_news));
                }
            }
        }
    }

    /**
     * Starts a ready interstitial of the configured network and returns true when a show was
     * started. It returns false when nothing is ready or the network name is unknown. For
     * Facebook, the result of its own show call is passed through.
     */
    public final boolean showInterstitial(Activity activity) {
        String adType = AppSettings.getInstance().getString("default_interstitial_ads_main_activity");
        switch (adType) {
            case "admob":
                if (admobInterstitial != null) {
                    // The AdMob ad is single-use: the field is cleared once the ad has shown, so
                    // the next isInterstitialLoaded returns false until a new load succeeds.
                    // AppPrefs is told when the ad opens, closes or fails to show.
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AppPrefs.refreshInterstitialAdClosed(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            admobInterstitial = null;
                            AppPrefs.refreshInterstitialAdOpened(activity);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AppPrefs.refreshInterstitialAdClosed(activity);
                        }
                    });
                    admobInterstitial.show(activity);
                    return true;
                }
                break;
            case "facebook":
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    return facebookInterstitial.show();
                }
                break;
            case "ironSource":
                if (IronSource.isInterstitialReady()) {
                    // Uses the configured placement name when settings or AppConfig give one,
                    // otherwise the SDK's default placement.
                    String adId = AppSettings.getInstance().getString("ironSource_interstitial_id_main_activity");
                    if (TextUtils.isEmpty(adId)) {
                        adId = AppConfig.getIronSourceInterstitialId();
                    }
                    if (!TextUtils.isEmpty(adId)) {
                        IronSource.showInterstitial(adId);
                    } else {
                        IronSource.showInterstitial();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Objects.equals(requestCode, 202)) {
            AppPrefs.onPurchaseResult(this);
        }
    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (!homeSelected) {
            selectNavigationItem(R.id.navigation_home);
        } else {
            if (backPressedOnce) {
                // Before exiting, a ContextTaskRunnable runs on a single-thread executor with the
                // application context, which outlives this activity. shutdown refuses new tasks
                // but lets the queued one finish. A one-time TemplateClients request is then
                // handed to WorkManager.
                Context applicationContext = getApplicationContext();
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new ContextTaskRunnable(applicationContext, 4));
                executor.shutdown();
                WorkManager workManager = WorkManager.getInstance(this);
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TemplateClients.class).build();
                workManager.enqueue(Collections.singletonList(request));
                super.onBackPressed();
                return;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag defaults to true and is written false straight away, so the rating check
            // below runs only while the stored flag is still true.
            boolean showRatingDialog = prefs.getBoolean("is_popup_app_rater", true);
            if (showRatingDialog) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_popup_app_rater", false).apply();
                boolean raterDisabled = prefs.getBoolean("is_disable_app_rater", false);
                if (!raterDisabled) {
                    AppRater rater = new AppRater(this);
                    if (!prefs.getBoolean("is_disable_app_rater", false)) {
                        // count this launch and remember when the app was first launched
                        long launchCount = prefs.getLong("app_rater_launch_count", 0L) + 1L;
                        prefs.edit().putLong("app_rater_launch_count", launchCount).apply();
                        long firstLaunch = prefs.getLong("app_rater_date_first_launch", 0L);
                        // Zero means no first-launch time is stored yet, so the current time
                        // becomes the start of the waiting period.
                        if (firstLaunch == 0L) {
                            firstLaunch = System.currentTimeMillis();
                            prefs.edit().putLong("app_rater_date_first_launch", firstLaunch).apply();
                        }
                        // Negative settings fall back to 1, while zero is kept and means no wait
                        // for that threshold.
                        long daysUntilPrompt = AppSettings.getInstance().getLong("app_rater_days_until_prompt");
                        if (daysUntilPrompt < 0L) {
                            daysUntilPrompt = 1L;
                        }
                        long launchesUntilPrompt = AppSettings.getInstance().getLong("app_rater_launches_until_prompt");
                        if (launchesUntilPrompt < 0L) {
                            launchesUntilPrompt = 1L;
                        }
                        // Both thresholds must be met. Example: with 3 launches and 2 days
                        // required, the third counted press shows the dialog only if firstLaunch
                        // plus 172,800,000 ms has passed.
                        if (launchCount >= launchesUntilPrompt
                                && System.currentTimeMillis() >= TimeUnit.DAYS.toMillis(daysUntilPrompt) + firstLaunch) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            // Not cancelable, so the dialog closes only through the rate or
                            // not-now buttons.
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.apprater_rate_this_app));
                            builder.setMessage(R.string.apprater_5_star_rating);
                            builder.setPositiveButton(R.string.apprater_rate, new AppRaterPositiveListener(rater));
                            AppRaterCancelListener cancelListener = new AppRaterCancelListener();
                            builder.setNegativeButton(R.string.apprater_not_now, cancelListener);
                            // The dialog is stored on the rater, which the positive listener
                            // holds.
                            rater.dialog = builder.create();
                            rater.dialog.show();
                        }
                    }
                }
            }
            backPressedOnce = true;
            Handler handlerBackPressed = new Handler(Looper.getMainLooper());
            handlerBackPressed.postDelayed(new UiActionRunnable(this, 2), 3000L);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before any view exists.
        AppUtils.applyScreenSettings(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appBarLayout = findViewById(R.id.appbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // A NavigationClickListener handles taps on the toolbar itself.
        toolbar.setOnClickListener(new NavigationClickListener(this, 0));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // register the toggle as a drawer listener and sync its indicator with the drawer state
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Loads the header image from the URL in settings, or the bundled header drawable when the
        // URL is empty. The placeholder colour shows while loading and the bundled drawable on
        // error. Any exception is swallowed so a header problem cannot stop onCreate.
        try {
            View navigationHeader = navigationView.getHeaderView(0);
            if (navigationHeader != null) {
                ImageView imageView = navigationHeader.findViewById(R.id.headerBgImage);
                String imageSource = AppSettings.getInstance().getString("app_menu_header_image_url");
                RequestManager requestManager = Glide.with(this);
                // Typed as Object so Glide's load receives either the String URL or the Integer
                // resource id.
                Object image = imageSource;
                if (TextUtils.isEmpty(imageSource)) {
                    image = R.drawable.header;
                }
                RequestBuilder<Drawable> requestBuilder = requestManager.load(image);
                requestBuilder = requestBuilder
                        .placeholder(R.color.drawer_header_image_placeholder)
                        .error(R.drawable.header);
                requestBuilder.into(imageView);
            }
        } catch (Exception e) {
        }

        // Restores the last saved drawer item, defaulting to home, and then saves home again. As a
        // result, the stored value is home until another item is selected.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int selectedItemId = prefs.getInt("navigation_selected_item", R.id.navigation_home);
        selectNavigationItem(selectedItemId);
        AppPrefs.setNavigationSelectedItem(this, R.id.navigation_home);

        // Each load call returns early for subscribers.
        loadTopBanner();
        loadBottomBanner();

        if (AppSettings.getInstance().getBoolean("load_interstitial_ad_main_activity")) {
            loadInterstitial(this);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        AppPrefs.unregisterPreferenceListener(this, lifecycleCallback);
        destroyTopBanners();
        destroyBottomBanners();
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (topAdmobBanner != null) {
            topAdmobBanner.pause();
        }
        if (bottomAdmobBanner != null) {
            bottomAdmobBanner.pause();
        }
        boolean destroyBannerTop = "ironSource".equals(AppSettings.getInstance().getString("default_banner_ads_main_activity_top"));
        if (destroyBannerTop) {
            destroyTopBanners();
        }
        boolean destroyBannerBottom = "ironSource".equals(AppSettings.getInstance().getString("default_banner_ads_main_activity"));
        if (destroyBannerBottom) {
            destroyBottomBanners();
        }
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        if (menuItemSearch != null) {
            AppUtils.tintMenuItem(this, menuItemSearch);
        }
        MenuItem menuItemSearchView = menu.findItem(R.id.action_search_view);
        if (menuItemSearchView != null) {
            AppUtils.tintMenuItem(this, menuItemSearchView);
        }
        MenuItem menuItemFavorites = menu.findItem(R.id.action_favorite);
        if (menuItemFavorites != null) {
            menuItemFavorites.setVisible(false);
            AppUtils.tintMenuItem(this, menuItemFavorites);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (!suppressAdOnRestart) {
            long delay = AppConfig.getInterstitialDelay();
            // The no-argument Handler binds to the calling thread's looper, which is the main
            // thread in a lifecycle callback.
            Handler handler = new Handler();
            // MILLISECONDS.toMillis returns its input unchanged, so the configured delay is used
            // as milliseconds.
            handler.postDelayed(new ActivityTaskRunnable(this, 7),
                    TimeUnit.MILLISECONDS.toMillis(delay));
        }
        boolean isInterstitialLoaded = isInterstitialLoaded();
        if (isInterstitialLoaded
                && AppConfig.isShowInterstitialOnRestart()
                && AppLifecycleObserver.isReturningFromBackground) {
            showInterstitial(this);
        } else {
            boolean showNextTime = AppSettings.getInstance().getBoolean("load_interstitial_ad_on_restart");
            if (showNextTime) {
                if (!suppressAdOnRestart) {
                    loadInterstitial(this);
                }
                suppressAdOnRestart = false;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppPrefs.registerPreferenceListener(this, lifecycleCallback);
        if (topAdmobBanner != null) {
            topAdmobBanner.resume();
        }
        if (bottomAdmobBanner != null) {
            bottomAdmobBanner.resume();
        }
        IronSource.onResume(this);
        updateNavigationMenu();
        suppressAdOnRestart = false;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        selectNavigationItem(item.getItemId());
        return true;
    }

    @Override
    public final Class<?> getActivityClass() {
        return MyMainActivity.class;
    }
}
