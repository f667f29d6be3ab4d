/*
 * Handles a download started in the activity's WebView. The URL is opened at once, or, when
 * shouldShowInterstitial() says an ad is due, stored in activity.downloadUrl while the
 * interstitial shows.
 */
package app.ui.support;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.normevel.app.ui.activities.MyWebViewActivity;

import app.auth.token.AppUtils;

/**
 * Download listener for MyWebViewActivity: opens the download URL, showing an
 * interstitial first when one is due.
 */
public final class WebDownloadListener implements DownloadListener {

    public final MyWebViewActivity activity;

    public WebDownloadListener(final MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(
            final String url,
            final String userAgent,
            final String contentDisposition,
            final String mimetype,
            final long contentLength) {

        // Every exception is swallowed, so a failed download start leaves the page as it was.
        try {
            if (!TextUtils.isEmpty(url)) {
                if (activity.shouldShowInterstitial()) {
                    // Stored before the interstitial shows, so the on_interstitial_ad_closed
                    // handler in WebPrefChangeDispatcher can open it once the ad closes.
                    activity.downloadUrl = url;
                    activity.showInterstitial(activity);
                } else {
                    AppUtils.openUrl(activity, url);
                }
            }
        } catch (Exception ignored) {}
    }
}
