/*
 * Chooses by kind among three actions: copying a browser link to the clipboard, calling a static
 * repository helper, or sending a render-process-gone notice. The copy case reads g from the
 * browser's b, stores it through e as an unlabeled plain-text clip, and then writes a debug log
 * line.
 */
package if_.consumers;

import android.content.ClipData;

import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

public final class ClipboardCopyConsumer implements Consumer {
    public final int kind;

    public ClipboardCopyConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                a_2 browser = (a_2) obj;
                BrowserModel browserModel = browser.b;
                // A null g is only logged. The copy below still runs and passes g as the clip
                // text.
                if (browserModel.g == null) {
                    browserModel.a.error(LogDomain.BROWSER, "Internal error: loadUrl() was not called", new Object[0]);
                }
                // The null label passed to newPlainText leaves the clip without a label.
                browser.e.setPrimaryClip(ClipData.newPlainText((CharSequence) null, browser.b.g));
                browser.a.debug(LogDomain.BROWSER, "Link copied", new Object[0]);
                return;
            case 1:
                SmaatoSdkRepository.n((Consumer) obj);
                return;
            default:
                ((RichMediaWebView.Callback) obj).onRenderProcessGone();
                return;
        }
    }
}
