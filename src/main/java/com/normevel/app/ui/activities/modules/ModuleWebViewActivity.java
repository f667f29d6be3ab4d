package com.normevel.app.ui.activities.modules;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevel.app.R;

import app.auth.token.AppUtils;
import app.playback.FullscreenCallback;
import base.AdActivity;
import web.FullscreenChromeClient;

/**
 * The module's web page screen: the post's stream page (stream_data's "url", else the post's
 * b_url) in a WebView whose videos can go fullscreen (FullscreenCallback sets the window up and
 * restores it). The web player screens are built on it.
 */
public class ModuleWebViewActivity extends AdActivity {
    public WebView webView;
    public FullscreenChromeClient chromeClient;
    public boolean isFullscreen;
    public int savedSystemUiVisibility;
    public int savedNavigationBarColor;
    public int savedOrientation;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new FullscreenChromeClient((ViewGroup) getWindow().getDecorView(), new FullscreenCallback(this, 1));
        webView.setWebChromeClient(chromeClient);
        ((ViewGroup) findViewById(R.id.player_frame)).addView(webView, 0);
        startPlayer();
    }

    public String pageUrl() {
        if (intentBundle == null) {
            return "";
        }
        String stream = streamUrl(intentBundle);
        return !TextUtils.isEmpty(stream) ? stream : intentBundle.getString("b_url", "");
    }

    /**
     * Loads the page; without one the overlay says there is nothing to play.
     */
    public void startPlayer() {
        String url = pageUrl();
        if (TextUtils.isEmpty(url)) {
            findViewById(R.id.player_error).setVisibility(android.view.View.VISIBLE);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Stops the page and anything it plays.
     */
    public void releasePlayer() {
        webView.loadUrl("about:blank");
    }

    @Override
    public void onBackPressed() {
        if (chromeClient.customView != null) {
            chromeClient.onHideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public Class<?> getActivityClass() {
        return ModuleWebViewActivity.class;
    }
}
