// Stand-in for the Smaato ad SDK (not served by any registry): its browser's cookie manager. The WebView keeps
// cookies in sync by itself; a forced sync writes them to storage now.
package com.smaato.sdk.core.browser;

import android.webkit.CookieManager;

public class SmaatoCookieManager {

    public void startSync() {
    }

    public void stopSync() {
    }

    public void forceCookieSync() {
        CookieManager.getInstance().flush();
    }
}
