package base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.normevel.app.R;
import com.normevel.app.model.streaming.StreamData;
import com.startapp.sdk.adsbase.StartAppAd;

import analytics.AnalyticsLogger;
import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.InterstitialAds;
import app.ui.support.BaseActivity;

/**
 * Base of the player screens: the post they play comes as the intent's "i_bundle" (intentBundle),
 * "is_go_home" sends the back key to the main screen, and the screen may hold an interstitial of
 * one of the ad networks (interstitial, facebookInterstitial, startAppInterstitial; no network
 * serves one here). The layout has the player's frame over the detail's content_frame.
 */
public abstract class AdActivity extends BaseActivity {
    public Bundle intentBundle;
    public boolean goHome;
    public InterstitialAd interstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public StartAppAd startAppInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            intentBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
        } else if (getIntent() != null) {
            intentBundle = getIntent().getBundleExtra("i_bundle");
            goHome = getIntent().getBooleanExtra("is_go_home", false);
        }
        setContentView(R.layout.activity_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(intentBundle != null ? intentBundle.getString("title", "") : "");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", intentBundle);
        outState.putBoolean("is_go_home", goHome);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (goHome) {
            launchMain(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logs the post shown on this screen.
     */
    public void trackScreen(String screenName) {
        if (intentBundle != null) {
            AnalyticsLogger.logEvent(this, intentBundle.getString("title"), intentBundle.getString("b_url"), screenName);
        }
    }

    /**
     * The mav players' fullscreen ad: an interstitial of the network set for them.
     */
    public void initFullscreenAds() {
        loadInterstitial("mav");
    }

    /**
     * The mic players' fullscreen ad.
     */
    public void setupBanner() {
        loadInterstitial("mic");
    }

    /**
     * The mub players' fullscreen ad.
     */
    public void setupMubBanner() {
        loadInterstitial("mub");
    }

    /**
     * Loads the interstitial of "default_interstitial_ads_<module>_player" (unit id
     * "<network>_interstitial_id_<module>_player"); none for subscribers.
     */
    public void loadInterstitial(String module) {
        if (AppPrefs.hasSubscription(this)) {
            return;
        }
        String network = AppSettings.getInstance().getString("default_interstitial_ads_" + module + "_player");
        String adId = AppSettings.getInstance().getString(network + "_interstitial_id_" + module + "_player");
        switch (network) {
            case "admob":
                InterstitialAd.load(this, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        AppPrefs.refreshInterstitialAdLoaded(AdActivity.this);
                    }
                });
                break;
            case "facebook":
                facebookInterstitial = new com.facebook.ads.InterstitialAd(this, adId);
                InterstitialAds.loadFacebookInterstitial(this, facebookInterstitial);
                break;
            case "startIO":
                startAppInterstitial = new StartAppAd(this);
                InterstitialAds.loadStartIo(this, startAppInterstitial);
                break;
            case "ironSource":
                InterstitialAds.loadIronSourceInterstitial(this);
                break;
            default:
                break;
        }
    }

    /**
     * The address the post's stream is played from: stream_data's "url", or "" without one.
     */
    public static String streamUrl(Bundle post) {
        String url = streamData(post).url;
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * The post's stream data (an empty one when the post has none or it can't be read).
     */
    public static StreamData streamData(Bundle post) {
        try {
            StreamData data = new com.google.gson.Gson().fromJson(post.getString("stream_data"), StreamData.class);
            return data != null ? data : new StreamData();
        } catch (RuntimeException e) {
            return new StreamData();
        }
    }
}
