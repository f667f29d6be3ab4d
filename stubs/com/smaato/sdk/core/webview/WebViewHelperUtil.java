// Stand-in for the Smaato ad SDK (not served by any registry): its WebView helper: the page is stopped and blanked,
// the view taken out of its parent and destroyed.
package com.smaato.sdk.core.webview;

import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewHelperUtil {

    public static void resetAndDestroyWebViewSafely(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.loadUrl("about:blank");
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
