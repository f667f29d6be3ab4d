// Stand-in for the Smaato ad SDK (not served by any registry): a rich-media ad's WebView callback.
package com.smaato.sdk.richmedia.widget;

public final class RichMediaWebView {

    public interface Callback {
        void onAdViolation(String violationType, String details);

        void onRenderProcessGone();

        void onWebViewLoaded();
    }
}
