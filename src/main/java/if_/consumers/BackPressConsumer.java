/*
 * Runs one of five fixed actions on the object it receives, chosen by the kind set at
 * construction. The object's runtime type must match the case, or the cast throws
 * ClassCastException. Kind 0 passes the browser's b.g to handleUrlOnBackGround and then calls
 * closeBrowser on f. Kinds 1 to 3 forward to interactor or close-listener callbacks, and every
 * other kind reports a confirm-dialog ad violation.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.ClosableView;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

public final class BackPressConsumer implements Consumer {
    public final int kind;

    public BackPressConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                a_2 browser = (a_2) obj;
                // When f is null, nothing happens, since closeBrowser is later called on f.
                if (browser.f != null) {
                    BrowserModel browserModel = browser.b;
                    // A null g is only logged, not thrown, so the null check below still decides
                    // whether anything is handled.
                    if (browserModel.g == null) {
                        browserModel.a.error(LogDomain.BROWSER, "Internal error: loadUrl() was not called", new Object[0]);
                    }
                    String url = browserModel.g;
                    // When g is null, both the handoff and the close are skipped. Otherwise the
                    // URL is handed off before closeBrowser runs.
                    if (url != null) {
                        browser.d.handleUrlOnBackGround(url, null, null);
                        browser.f.closeBrowser();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                MraidInteractor.o((MraidInteractor.Callback) obj);
                return;
            case 2:
                ((MraidInteractor.Callback) obj).processCollapse();
                return;
            case 3:
                ((ClosableView.OnCloseClickListener) obj).onCloseClick();
                return;
            // Every kind outside 0 to 3 reaches this branch, not only kind 4.
            default:
                RichMediaWebView.Callback callback = (RichMediaWebView.Callback) obj;
                callback.onAdViolation("JS_CONFIRM_DIALOG", "");
                return;
        }
    }
}
