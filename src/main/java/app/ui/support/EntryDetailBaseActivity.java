/*
 * Shared base for entry detail screens: sets up the content view and toolbar, loads one bottom
 * banner from the network named in remote settings, and offers a font size picker in the options
 * menu. Banner views live in public fields so the preference listener and subclasses can tear them
 * down. onResume registers prefListener and resumes banners, onPause pauses or hides them, and
 * onDestroy unregisters the listener and destroys both the bottom and fullscreen sets. Subclasses
 * supply the layout through getContentLayoutId(); a value of zero or less skips all view and
 * banner setup.
 */
package app.ui.support;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.normevel.app.R;
import com.startapp.sdk.ads.banner.Banner;

import app.auth.token.AppSettings;
import pending.PendingTask;
import utils.AdDefaults;
import utils.AppConfig;
import app.auth.token.AppPrefs;
import app.auth.token.AppUtils;
import app.auth.token.InterstitialAds;

import java.util.concurrent.TimeUnit;

/**
 * Base activity for entry detail screens: toolbar, font size menu and the
 * bottom and fullscreen banner ads.
 */
public abstract class EntryDetailBaseActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set in onCreate from getSupportActionBar(); stays null when no action bar is available.
     */
    public androidx.appcompat.app.ActionBar actionBar;

    /**
     * Bottom banner views, one per network; each loadBanner call creates at most one of them.
     */
    public AdView adMobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public com.ironsource.mediationsdk.IronSourceBannerLayout ironSourceBanner;
    public com.startapp.sdk.ads.banner.Banner startAppBanner;

    /**
     * Fullscreen counterparts; this class never creates them, it only pauses, resumes and destroys
     * them.
     */
    public AdView fullscreenAdMobBanner;
    public com.facebook.ads.AdView fullscreenFacebookBanner;
    public com.ironsource.mediationsdk.IronSourceBannerLayout fullscreenIronSourceBanner;
    public com.startapp.sdk.ads.banner.Banner fullscreenStartAppBanner;

    /**
     * Kind 0 routes is_temporary_hide_ad changes back to this activity; registered in onResume and
     * unregistered in onDestroy.
     */
    public final PrefChangeDispatcher prefListener = new PrefChangeDispatcher(this, 0);

    // -------------------------------------------------------------------------

    public final void destroyBottomBanners() {
        // Releases each bottom banner that exists. Only the facebook field is set back to null
        // afterwards; the other fields keep their references.
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }

        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }

        if (ironSourceBanner != null) {
            IronSource.destroyBanner(ironSourceBanner);
        }

        // Emptying the container takes the banner views off screen. findViewById returns null when
        // the layout has no bannerLayoutBottom, hence the check.
        final RelativeLayout bannerLayoutBottom = findViewById(R.id.bannerLayoutBottom);
        if (bannerLayoutBottom != null) {
            bannerLayoutBottom.removeAllViews();
        }
    }

    public final void destroyFullscreenBanners() {
        // Same teardown for the fullscreen set; the startIO banner is only dropped by clearing its
        // field, with no destroy call.
        if (fullscreenAdMobBanner != null) {
            fullscreenAdMobBanner.destroy();
        }

        if (fullscreenFacebookBanner != null) {
            fullscreenFacebookBanner.destroy();
            fullscreenFacebookBanner = null;
        }

        if (fullscreenStartAppBanner != null) {
            fullscreenStartAppBanner = null;
        }

        if (fullscreenIronSourceBanner != null) {
            IronSource.destroyBanner(fullscreenIronSourceBanner);
        }

        final RelativeLayout bannerLayoutFullscreen = findViewById(R.id.bannerLayoutFullscreen);
        if (bannerLayoutFullscreen != null) {
            bannerLayoutFullscreen.removeAllViews();
        }
    }

    public final void loadBanner() {
        // Subscribers get no banner at all.
        if (AppPrefs.hasSubscription(this)) {
            return;
        }

        String adId;

        // The network comes from the remote setting default_banner_ads_entry_detail; a value that
        // matches no case loads nothing.
        switch (AppSettings.getInstance().getString("default_banner_ads_entry_detail")) {
            case "admob":
                adMobBanner = new AdView(this);
                adId = AppSettings.getInstance().getString("admob_banner_id_entry_detail");
                // An empty per-screen ID falls back to the app-wide ID from AppConfig; the
                // facebook and ironSource cases below use the same fallback.
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getAdmobBannerId();
                }

                InterstitialAds.loadAdmobBanner(
                        this,
                        adMobBanner,
                        adId,
                        true);
                break;

            case "facebook":
                adId = AppSettings.getInstance().getString("facebook_banner_id_entry_detail");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getFacebookBannerId();
                }

                // Tablets get the 90 dp tall banner, other devices the 50 dp one.
                final com.facebook.ads.AdSize adSize =
                        AppUtils.isTablet(this) ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                facebookBanner = new com.facebook.ads.AdView(this, adId, adSize);
                InterstitialAds.loadFacebookBanner(
                        this,
                        facebookBanner,
                        true);
                break;

            // The startIO banner is loaded without an ad ID.
            case "startIO":
                startAppBanner = new Banner(this);
                InterstitialAds.loadStartAppBanner(
                        this,
                        startAppBanner,
                        true);
                break;

            case "ironSource":
                adId = AppSettings.getInstance().getString("ironSource_banner_id_entry_detail");
                if (TextUtils.isEmpty(adId)) {
                    adId = AppConfig.getIronSourceBannerId();
                }

                // Tablets get ISBannerSize.LARGE, other devices ISBannerSize.BANNER.
                ironSourceBanner = IronSource.createBanner(this, AppUtils.isTablet(this) ?
                        ISBannerSize.LARGE :
                        ISBannerSize.BANNER);
                InterstitialAds.loadIronSourceBanner(
                        this,
                        ironSourceBanner,
                        adId,
                        true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout ID of 0 or below means the subclass handles its own content, so toolbar, action
        // bar and banner setup are skipped as well.
        if (getContentLayoutId() > 0) {
            setContentView(getContentLayoutId());
            final Toolbar toolbar = findViewById(R.id.toolbar);
            if (null != toolbar) {
                // Any exception from setSupportActionBar is swallowed, so the screen still opens
                // without that toolbar as its app bar.
                try {
                    super.setSupportActionBar(toolbar);
                } catch (Exception ignored) {}
            }

            // Read whether or not the toolbar was installed, so an action bar supplied by the
            // theme gets the same Up button setup.
            actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            loadBanner();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no preference callback reaches this activity while its banners
        // are being torn down.
        AppPrefs.unregisterPreferenceListener(this, prefListener);
        destroyBottomBanners();
        destroyFullscreenBanners();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_font_size) {
            // The stored size is a string index into pref_font_size_titles; for example "2" checks
            // the third title. A non-numeric value makes parseInt throw NumberFormatException.
            final int currentSize =
                    Integer.parseInt(AppPrefs.getEntryDetailFontSize(this));

            final androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.pref_title_item_font_size);
            // currentSize marks the checked row; FontSizeDialogListener compares the tapped row
            // with it to decide whether anything is saved.
            builder.setSingleChoiceItems(
                    getResources().getStringArray(R.array.pref_font_size_titles),
                    currentSize,
            new FontSizeDialogListener( this, currentSize));
            builder.create().show();
            // Returning true marks the font size item as handled; all other items go to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adMobBanner != null) {
            adMobBanner.pause();
        }

        if (fullscreenAdMobBanner != null) {
            fullscreenAdMobBanner.pause();
        }

        if (startAppBanner != null) {
            startAppBanner.hideBanner();
        }

        if (fullscreenStartAppBanner != null) {
            fullscreenStartAppBanner.hideBanner();
        }

        // With ironSource as the entry detail network, the bottom banner is destroyed instead of
        // paused on each pause; onResume does nothing to recreate it.
        if ("ironSource".equals(AppSettings.getInstance().getString("default_banner_ads_entry_detail"))) {
            destroyBottomBanners();
        }

        super.onPause();
        // Called after super.onPause, mirroring IronSource.onResume at the end of onResume.
        IronSource.onPause(this);
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // Each icon is tinted only if the inflated menu contains it.
        MenuItem menuItem = menu.findItem(R.id.menu_font_size);
        if (menuItem != null) {
            AppUtils.tintMenuItem(this, menuItem);
        }

        menuItem = menu.findItem(R.id.menu_share);
        if (menuItem != null) {
            AppUtils.tintMenuItem(this, menuItem);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        final long delay = AdDefaults.reloadDelayMillis();
        // A Handler built with no arguments binds to the calling thread's looper, which for
        // lifecycle callbacks is the main thread.
        final Handler handler = new Handler();
        // Posts a PendingTask after the reload delay each time the activity returns from the
        // stopped state.
        handler.postDelayed(
                new PendingTask(this, 4), TimeUnit.MILLISECONDS.toMillis(delay));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume; the only matching unregister is in onDestroy.
        AppPrefs.registerPreferenceListener(this, prefListener);

        if (adMobBanner != null) {
            adMobBanner.resume();
        }

        if (fullscreenAdMobBanner != null) {
            fullscreenAdMobBanner.resume();
        }

        if (startAppBanner != null) {
            startAppBanner.showBanner();
        }

        if (fullscreenStartAppBanner != null) {
            fullscreenStartAppBanner.showBanner();
        }

        IronSource.onResume(this);
    }

    /**
     * Layout resource passed to setContentView in onCreate; return 0 or less to skip the shared
     * view, toolbar and banner setup.
     */
    public abstract int getContentLayoutId();
}
