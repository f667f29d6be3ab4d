// Stand-in for the Smaato ad SDK (not served by any registry): its web client and the callback told when the
// page's renderer is gone.
package com.smaato.sdk.core.webview;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    public interface WebViewClientCallback {
        void onRenderProcessGone();
    }
}
