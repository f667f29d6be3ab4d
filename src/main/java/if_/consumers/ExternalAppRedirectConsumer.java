/*
 * Holds a browser callback and an Intent, both captured in BrowserActivityConsumer's kind 0 case.
 * When given a BrowserView, it logs the Intent via debug on the outer instance's a, then asks the
 * view to redirect to the external app.
 */
package if_.consumers;

import android.content.Intent;

import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.util.fi.Consumer;

public final class ExternalAppRedirectConsumer implements Consumer {
    public final a_2.a callback;
    public final Intent intent;

    public ExternalAppRedirectConsumer(a_2.a callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override
    public final void accept(Object obj) {
        BrowserView browserView = (BrowserView) obj;
        // The Intent's toString fills the %s placeholder. The log entry is written before the
        // redirect is attempted.
        this.callback.this$0.a.debug(LogDomain.BROWSER, "Redirecting to the external app: %s", this.intent.toString());
        browserView.redirectToExternalApp(this.intent);
    }
}
