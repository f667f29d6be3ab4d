// Stand-in for the Smaato ad SDK (not served by any registry): a rich-media ad's WebView: its callback, and the
// value holder c (b is a plain number).
package com.smaato.sdk.richmedia.widget;

public final class RichMediaWebView {

    public static final class c {
        public static int b;
    }

    public interface Callback {
        void onAdViolation(String violationType, String details);

        void onRenderProcessGone();

        void onWebViewLoaded();
    }
}
