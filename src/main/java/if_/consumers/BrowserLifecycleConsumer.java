/*
 * Runs one no-argument action on the received object, chosen by kind. Kind 0 sends a
 * render-process-gone notice, kind 1 calls a static progress bar helper, and any other kind calls
 * destroy on an ad content view.
 */
package if_.consumers;

import android.widget.ProgressBar;

import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.ui.AdContentView;
import com.smaato.sdk.core.util.fi.Consumer;

public final class BrowserLifecycleConsumer implements Consumer {
    public final int kind;

    public BrowserLifecycleConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((BrowserModel.Callback) obj).onRenderProcessGone();
                return;
            case 1:
                SmaatoSdkBrowserActivity.h((ProgressBar) obj);
                return;
            // Every kind other than 0 and 1 lands here, so the input must then be an
            // AdContentView.
            default:
                ((AdContentView) obj).destroy();
                return;
        }
    }
}
