package com.normevel.app.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.normevel.app.R;
import com.normevel.app.model.streaming.StreamData;

import app.auth.token.AppExecutors;
import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.AppUtils;
import app.auth.token.InterstitialAds;
import app.feed.sync.ContentTask;
import app.playback.FullscreenCallback;
import app.tasks.LoadRunnable;
import app.ui.support.BaseActivity;
import app.ui.support.OpenUrlFallbackMenuListener;
import app.ui.support.OpenUrlMenuListener;
import app.ui.support.ShowShareDialogListener;
import app.ui.support.WebDownloadListener;
import app.ui.support.WebPrefChangeDispatcher;
import utils.AppConfig;
import web.FullscreenChromeClient;

/**
 * The in-app web screen for the web pages the app shows of its own (see open): the page, banners
 * in its inline and bottom slots (the network of "default_banner_ads_web_view"), the fullscreen
 * slot while a page's video is fullscreen ("default_banner_ads_fullscreen_feeds"), and an AdMob
 * interstitial ("default_interstitial_ads_web_view") before a download or a link that leaves the
 * app; WebPrefChangeDispatcher kind 0 follows those signals. Web links stay in the screen. The menu
 * shares the page or opens it in the browser (the address it was opened for when the page failed).
 */
public class MyWebViewActivity extends BaseActivity {
    /**
     * The post the page belongs to ("i_bundle"), or null.
     */
    public Bundle extras;
    /**
     * The address the screen was opened for ("url").
     */
    public String startUrl;
    public String currentUrl;
    public boolean pageFailed;
    public String downloadUrl;
    public String pendingUrl;
    /**
     * "web_view_reload_on_ad_closed": the page is blanked under an interstitial and loaded again
     * after it.
     */
    public boolean reloadOnAdClosed;
    public WebView webView;
    public FullscreenChromeClient chromeClient;
    /**
     * The stream data of the entry ("entry_id") the page belongs to, read from the posts table.
     */
    public StreamData streamData;
    public InterstitialAd interstitial;
    public View bottomBanner;
    public View inlineBanner;
    public View fullscreenBanner;
    public final AppExecutors executors = new AppExecutors();
    public final WebPrefChangeDispatcher prefListener = new WebPrefChangeDispatcher(this, 0);

    /**
     * Shows the web page url in the app; post is the post it belongs to (or null).
     */
    public static void open(Context context, String url, Bundle post) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MyWebViewActivity.class).putExtra("url", url).putExtra("i_bundle", post);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenSettings(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        extras = getIntent().getBundleExtra("i_bundle");
        startUrl = getIntent().getStringExtra("url");
        reloadOnAdClosed = AppSettings.getInstance().getBoolean("web_view_reload_on_ad_closed");
        setTitle(extras != null ? extras.getString("title", "") : "");
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        chromeClient = new FullscreenChromeClient(findViewById(R.id.web_fullscreen),
                fullscreen -> AppPrefs.setTemporaryHideAd(this, fullscreen));
        webView.setWebChromeClient(chromeClient);
        loadBanners();
        loadInterstitial();
        if (extras != null && extras.containsKey("entry_id")) {
            executors.diskIO.execute(() -> {
                new LoadRunnable(this, extras, new Gson(), 1).run();
                runOnUiThread(() -> loadPage(false));
            });
        } else {
            loadPage(false);
        }
    }

    /**
     * The address the screen shows first: "url", else the entry's stream page, else its b_url.
     */
    public String pageUrl() {
        if (!TextUtils.isEmpty(startUrl)) {
            return startUrl;
        }
        if (streamData != null && !TextUtils.isEmpty(streamData.url)) {
            return streamData.url;
        }
        return extras != null ? extras.getString("b_url", "") : "";
    }

    /**
     * Loads the page: the one on screen when reload (it may have been stopped or blanked under an
     * interstitial), else the first one, or the post's "html" in its place.
     */
    public void loadPage(boolean reload) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String url = reload && !TextUtils.isEmpty(currentUrl) ? currentUrl : pageUrl();
        String html = extras != null ? extras.getString("html") : null;
        if (!reload && !TextUtils.isEmpty(html)) {
            // Content taken from the page (an article's) shows first, its links resolved on the page's site.
            FullscreenCallback content = new FullscreenCallback(this, 1);
            content.webView = webView;
            new ContentTask(content, url, html, 1).run();
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * A link of the page: web pages open in the screen; any other link leaves the app, after an
     * interstitial when one is loaded (it waits in pendingUrl).
     */
    public boolean onLink(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (shouldShowInterstitial()) {
            pendingUrl = url;
            showInterstitial(this);
        } else {
            AppUtils.openUrl(this, url);
        }
        return true;
    }

    public void loadBanners() {
        String network = AppSettings.getInstance().getString("default_banner_ads_web_view");
        bottomBanner = InterstitialAds.loadBanner(this, network, R.id.bannerLayoutBottom);
        inlineBanner = InterstitialAds.loadBanner(this, network, R.id.bannerLayoutInline);
    }

    public void loadFullscreenBanner() {
        fullscreenBanner = InterstitialAds.loadBanner(this,
                AppSettings.getInstance().getString("default_banner_ads_fullscreen_feeds"), R.id.bannerLayoutFullscreen);
    }

    public boolean isIronSourceFullscreen() {
        return "ironSource".equals(AppSettings.getInstance().getString("default_banner_ads_fullscreen_feeds"));
    }

    public void destroyBottomBanners() {
        InterstitialAds.destroyBanner(bottomBanner);
        bottomBanner = null;
    }

    public void destroyInlineBanners() {
        InterstitialAds.destroyBanner(inlineBanner);
        inlineBanner = null;
    }

    public void destroyFullscreenBanners() {
        InterstitialAds.destroyBanner(fullscreenBanner);
        fullscreenBanner = null;
    }

    /**
     * Loads an interstitial for the next download or outside link; none for subscribers.
     */
    public void loadInterstitial() {
        if (AppPrefs.hasSubscription(this) || !"admob".equals(AppSettings.getInstance().getString("default_interstitial_ads_web_view"))) {
            return;
        }
        String adId = AppSettings.getInstance().getString("admob_interstitial_id_web_view");
        InterstitialAd.load(this, TextUtils.isEmpty(adId) ? AppConfig.getAdmobInterstitialId() : adId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        AppPrefs.refreshInterstitialAdLoaded(MyWebViewActivity.this);
                    }
                });
    }

    public boolean shouldShowInterstitial() {
        return interstitial != null && !AppPrefs.hasSubscription(this);
    }

    /**
     * Shows the loaded interstitial; its opening, closing and failure are signalled
     * ("on_interstitial_ad_opened/closed/failed"). False when none is loaded.
     */
    public boolean showInterstitial(Activity activity) {
        if (interstitial == null) {
            return false;
        }
        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                interstitial = null;
                AppPrefs.refreshInterstitialAdOpened(activity);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AppPrefs.refreshInterstitialAdClosed(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AppPrefs.refreshInterstitialAdFailed(activity);
            }
        });
        interstitial.show(activity);
        return true;
    }

    /**
     * An interstitial is over (closed or failed): the next one is loaded.
     */
    public void onInterstitialFinished(Activity activity) {
        if (!activity.isFinishing()) {
            loadInterstitial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_view, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String shown = TextUtils.isEmpty(currentUrl) ? pageUrl() : currentUrl;
        menu.findItem(R.id.menu_share).setOnMenuItemClickListener(new ShowShareDialogListener(this, shown));
        menu.findItem(R.id.menu_open_browser).setOnMenuItemClickListener(pageFailed
                ? new OpenUrlFallbackMenuListener(this, pageUrl()) : new OpenUrlMenuListener(this, shown));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (chromeClient.customView != null) {
            chromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPrefs.registerPreferenceListener(this, prefListener);
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppPrefs.unregisterPreferenceListener(this, prefListener);
        if (chromeClient.customView != null) {
            AppPrefs.setTemporaryHideAd(this, false);
        }
        destroyBottomBanners();
        destroyInlineBanners();
        destroyFullscreenBanners();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public Class<?> getActivityClass() {
        return MyWebViewActivity.class;
    }

    /**
     * The page's client: links go through onLink; the page on screen and a failed main page are
     * kept for the menu.
     */
    public static final class PageClient extends WebViewClient {
        public final MyWebViewActivity activity;

        public PageClient(MyWebViewActivity activity) {
            this.activity = activity;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return activity.onLink(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!"about:blank".equals(url)) {
                activity.currentUrl = url;
                activity.pageFailed = false;
                activity.invalidateOptionsMenu();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(@NonNull WebView view, int errorCode, String description, String failingUrl) {
            activity.pageFailed = true;
            activity.invalidateOptionsMenu();
        }
    }
}
