/*
 * Exercises MyWebViewActivity: the page it loads, its download listener, its link handling, the
 * interstitial shown before downloads and outside links, its banner slots under the hide-ads
 * signal, and its toolbar menu. Each test opens the screen through open, which sets whether the
 * next interstitial load fills, builds the activity and idles the looper so that load completes. A
 * URL held back for an ad waits in downloadUrl or pendingUrl, and the tests release it through the
 * ad's dismissed callback. tearDown clears the static fill flag and destroys the activity so
 * neither carries into the next test.
 */
package com.normevel.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.normevel.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import share.ShareDialogFragment;

/**
 * The in-app web screen (MyWebViewActivity) with its menu, download listener and preference
 * signals (WebPrefChangeDispatcher kind 0). Its AdMob interstitial loads only where a test asks the
 * stand-in for one.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    /**
     * Start address of every opened screen; download and link URLs are built from it.
     */
    private static final String PAGE = "https://site.example/page";
    private Application app;
    /**
     * Set by open and torn down after each test; stays null in a test that never calls open.
     */
    private ActivityController<MyWebViewActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // nextLoadFills is static, so it is reset here to keep one test's setting from filling
        // loads in the next.
        InterstitialAd.nextLoadFills = false;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The start address goes under url, and a post bundle with a title and b_url goes under
     * i_bundle. Idling after setup lets the load callback run, so interstitial is set when withAd
     * is true.
     */
    private MyWebViewActivity open(boolean withAd) {
        InterstitialAd.nextLoadFills = withAd;
        Bundle post = new Bundle();
        post.putString("title", "River walk");
        post.putString("b_url", PAGE);
        controller = Robolectric.buildActivity(MyWebViewActivity.class,
                new Intent().putExtra("url", PAGE).putExtra("i_bundle", post)).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Joins the next started intent's action and data with a space, or returns null when nothing
     * started, so one assertEquals checks both.
     */
    private static String opened(MyWebViewActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getAction() + " " + next.getDataString();
    }

    private static int banners(MyWebViewActivity activity, int slot) {
        return ((ViewGroup) activity.findViewById(slot)).getChildCount();
    }

    @Test
    public void downloadLinkInTheWebScreenOpensAfterTheInterstitial() {
        MyWebViewActivity activity = open(true);
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        InterstitialAd ad = activity.interstitial;
        assertNotNull(ad);

        shadowOf(activity.webView).getDownloadListener().onDownloadStart(PAGE + ".zip", "", "", "application/zip", 10);
        // With an interstitial loaded, the download is held and nothing starts yet.
        assertNull("the download waits for the ad", opened(activity));

        // Dismissing the ad starts the held download as ACTION_VIEW and clears downloadUrl.
        ad.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        assertEquals(Intent.ACTION_VIEW + " " + PAGE + ".zip", opened(activity));
        assertNull(activity.downloadUrl);
    }

    @Test
    public void withoutAnAdDownloadsAndOutsideLinksOpenAtOnceAndWebLinksStayInTheScreen() {
        MyWebViewActivity activity = open(false);
        // The load did not fill, so interstitial stays null and the download below opens at once.
        assertNull(activity.interstitial);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(PAGE + ".zip", "", "", "application/zip", 10);
        assertEquals(Intent.ACTION_VIEW + " " + PAGE + ".zip", opened(activity));

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // An https link returns false so the WebView loads it itself; a mailto link returns true
        // and goes out as ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://site.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:team@example.org"));
        assertEquals(Intent.ACTION_VIEW + " mailto:team@example.org", opened(activity));
    }

    @Test
    public void anOutsideLinkWaitsForEveryInterstitialDueAndAFailedOneOpensNothing() {
        MyWebViewActivity activity = open(true);
        InterstitialAd first = activity.interstitial;
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "mailto:team@example.org");
        // Showing the ad for the outside link clears interstitial, leaving room for a new load.
        assertNull(activity.interstitial);

        // A second ad is loaded while the first shows: closing the first shows the second.
        InterstitialAd.nextLoadFills = true;
        activity.loadInterstitial();
        ShadowLooper.idleMainLooper();
        InterstitialAd second = activity.interstitial;
        // Closing the first ad while a second is loaded shows the second; the link stays in
        // pendingUrl and nothing opens yet.
        first.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        assertNull(opened(activity));
        assertEquals("mailto:team@example.org", activity.pendingUrl);
        assertNull("the second one is shown", activity.interstitial);

        // A failure to show opens nothing; the dismissal that follows starts the link and clears
        // pendingUrl.
        second.getFullScreenContentCallback().onAdFailedToShowFullScreenContent(null);
        assertNull(opened(activity));
        second.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        assertEquals(Intent.ACTION_VIEW + " mailto:team@example.org", opened(activity));
        assertNull(activity.pendingUrl);
    }

    @Test
    public void withReloadOnAdClosedThePageIsBlankedUnderTheAdAndLoadedAgainAfterIt() {
        // The override is committed before open so the screen reads it at start.
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString("web_view_reload_on_ad_closed", "true").commit();
        MyWebViewActivity activity = open(true);
        InterstitialAd ad = activity.interstitial;
        // Showing the ad blanks the page to about:blank.
        activity.showInterstitial(activity);
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());

        ad.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        // The reload after dismissal is not immediate, so the clock is moved 50 ms before the page
        // URL is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void hiddenAdsEmptyTheBottomAndInlineSlotsForTheFullscreenOneUntilShownAgain() {
        MyWebViewActivity activity = open(false);
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerLayoutBottom)).getChildAt(0) instanceof AdView);
        assertEquals(1, banners(activity, R.id.bannerLayoutInline));

        // After an idle, hiding ads empties the bottom and inline slots and puts one banner in the
        // fullscreen slot.
        AppPrefs.setTemporaryHideAd(activity, true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, banners(activity, R.id.bannerLayoutBottom));
        assertEquals(0, banners(activity, R.id.bannerLayoutInline));
        assertEquals(1, banners(activity, R.id.bannerLayoutFullscreen));

        AppPrefs.setTemporaryHideAd(activity, false);
        // Showing ads again empties the fullscreen slot at once; the bottom and inline banners
        // return only after 1000 ms.
        assertEquals(0, banners(activity, R.id.bannerLayoutFullscreen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, banners(activity, R.id.bannerLayoutBottom));
        assertEquals(1, banners(activity, R.id.bannerLayoutInline));
    }

    @Test
    public void menuSharesThePageAndOpensItInTheBrowserOrTheStartAddressAfterAFailure() {
        MyWebViewActivity activity = open(false);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // onPageStarted records the current page, so open-in-browser uses the /2 address and not
        // the start one.
        client.onPageStarted(activity.webView, PAGE + "/2", null);
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.menu_open_browser, 0);
        assertEquals(Intent.ACTION_VIEW + " " + PAGE + "/2", opened(activity));

        toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        ShadowLooper.idleMainLooper();
        // Share shows a ShareDialogFragment, found among the fragments once the looper idles.
        assertNotNull(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialogFragment).findFirst().orElse(null));

        // After a load error on the current page, open-in-browser falls back to the start address.
        client.onReceivedError(activity.webView, -2, "no host", PAGE + "/2");
        ShadowLooper.idleMainLooper();
        toolbar.getMenu().performIdentifierAction(R.id.menu_open_browser, 0);
        assertEquals(Intent.ACTION_VIEW + " " + PAGE, opened(activity));
    }

    @Test
    public void thePrivacyRowOfTheSettingsOpensThePolicyInTheWebScreen() {
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString("privacy_policy_url", PAGE).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings))
                .findPreference("privacy_pref").performClick();
        // The privacy row reads privacy_policy_url from the overrides file and opens it in
        // MyWebViewActivity under the url extra.
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra("url"));
    }
}
