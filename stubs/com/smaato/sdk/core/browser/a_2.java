// Stand-in for the Smaato ad SDK (not served by any registry): the presenter of its in-app browser (a name the
// build that shrank the SDK gave it): logger a, model b, link handler d, clipboard e and the
// browser view f it drives; a is also its web-client callback, whose this$0 is the presenter.
package com.smaato.sdk.core.browser;

import android.content.ClipboardManager;

import com.smaato.sdk.core.log.Logger;

public class a_2 {
    public Logger a;
    public BrowserModel b;
    public LinkHandler d;
    public ClipboardManager e;
    public BrowserView f;

    public static class a {
        public a_2 this$0;
    }
}
