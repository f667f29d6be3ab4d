/*
 * Dispatches on kind to one of four actions: restarting cookie sync, tracking an impression,
 * calling a static interactor helper, or sending a web-view-loaded notice. No case handles kind 0,
 * so kind 0, like any value outside 1 to 3, falls to the default and needs a
 * RichMediaWebView.Callback.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.SmaatoCookieManager;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.openmeasurement.ViewabilityTracker;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

public final class CookieSyncConsumer implements Consumer {
    public final int kind;

    public CookieSyncConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 1:
                SmaatoCookieManager smaatoCookieManager = ((a_2) obj).b.d;
                // The manager taken from the browser's b.d gets stopSync first and forceCookieSync
                // second.
                smaatoCookieManager.stopSync();
                smaatoCookieManager.forceCookieSync();
                return;
            case 2:
                ((ViewabilityTracker) obj).trackImpression();
                return;
            case 3:
                MraidInteractor.k((MraidInteractor.Callback) obj);
                return;
            default:
                ((RichMediaWebView.Callback) obj).onWebViewLoaded();
                return;
        }
    }
}
