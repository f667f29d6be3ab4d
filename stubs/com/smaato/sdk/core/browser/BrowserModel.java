// Stand-in for the Smaato ad SDK (not served by any registry): the model of its in-app browser: logger a, cookie
// manager d, the WebView e and the current address g.
package com.smaato.sdk.core.browser;

import android.webkit.WebView;

import com.smaato.sdk.core.log.Logger;

public class BrowserModel {
    public Logger a;
    public SmaatoCookieManager d;
    public WebView e;
    public String g;

    public interface Callback {
        void onRenderProcessGone();

        void onGeneralError(int code, String message, String details);
    }
}
