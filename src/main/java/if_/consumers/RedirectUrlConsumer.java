/*
 * Given a BrowserView, switches the browser to a new URL. It logs the redirect, stores the URL as
 * g on the outer instance's BrowserModel, then calls loadUrl on that model's e.
 * ObserverDispatchConsumer builds it in its kind 0 case.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;

public final class RedirectUrlConsumer implements Consumer {
    public final a_2.a callback;
    public final String url;

    public RedirectUrlConsumer(a_2.a callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void accept(Object obj) {
        BrowserView browserView = (BrowserView) obj;
        BrowserModel browserModel = this.callback.this$0.b;
        this.callback.this$0.a.debug(LogDomain.BROWSER, "Redirecting to other url: %s", this.url);
        // g is assigned before loadUrl. Later reads of g, such as those in BackPressConsumer and
        // ClipboardCopyConsumer, therefore see the URL being loaded.
        browserModel.g = Objects.requireNonNull(this.url, "Parameter url cannot be null for BrowserModel::load");
        Objects.requireNonNull(browserModel.e).loadUrl(this.url);
    }
}
