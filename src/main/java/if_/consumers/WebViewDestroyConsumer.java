/*
 * Picks by kind between two actions. Kind 0 resets and destroys a WebView through
 * WebViewHelperUtil, and any other kind hands a Consumer to SmaatoSdkViewModel.a.
 */
package if_.consumers;

import android.webkit.WebView;

import com.smaato.sdk.core.mvvm.viewmodel.SmaatoSdkViewModel;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.core.webview.WebViewHelperUtil;

public final class WebViewDestroyConsumer implements Consumer {
    public final int kind;

    public WebViewDestroyConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                WebViewHelperUtil.resetAndDestroyWebViewSafely((WebView) obj);
                return;
            default:
                SmaatoSdkViewModel.a((Consumer) obj);
                return;
        }
    }
}
