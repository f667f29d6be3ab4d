/*
 * Keeps a boolean fixed at construction and passes it, together with the View it receives, to
 * SmaatoSdkBrowserActivity.d.
 */
package if_.consumers;

import android.view.View;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.util.fi.Consumer;

public final class ViewVisibilityConsumer implements Consumer {
    public final boolean flag;

    public ViewVisibilityConsumer(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void accept(Object obj) {
        SmaatoSdkBrowserActivity.d((View) obj, flag);
    }
}
