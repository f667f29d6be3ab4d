/*
 * Chooses by kind among six actions: reloading the browser's b.e, a last-activity-stopped notice,
 * a static repository helper, or a render-process-gone notice. The others are a visibility
 * parameter check and a prompt-dialog violation report. Kind 0 has no case of its own, so, like
 * any value outside 1 to 5, it reaches the default.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.lifecycle.ProcessLifecycleOwner;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.core.webview.BaseWebViewClient;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

public final class WebNavigationConsumer implements Consumer {
    public final int kind;

    public WebNavigationConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 1:
                Objects.requireNonNull(((a_2) obj).b.e).reload();
                return;
            case 2:
                ((ProcessLifecycleOwner.Listener) obj).onLastActivityStopped();
                return;
            case 3:
                SmaatoSdkRepository.m((Consumer) obj);
                return;
            case 4:
                ((BaseWebViewClient.WebViewClientCallback) obj).onRenderProcessGone();
                return;
            case 5:
                ((MraidInteractor.Callback) obj).processVisibilityParamsCheck();
                return;
            default:
                // This default differs from the violation defaults in BackPressConsumer and
                // WebBackNavigationConsumer only in its dialog code string.
                RichMediaWebView.Callback callback = (RichMediaWebView.Callback) obj;
                callback.onAdViolation("JS_PROMPT_DIALOG", "");
                return;
        }
    }
}
