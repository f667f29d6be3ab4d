/*
 * Holds a boolean and a kind. Kind 0 passes the received View and the flag to
 * SmaatoSdkBrowserActivity.f. Any other kind passes the flag with a NetworkStateMonitor callback
 * to NetworkStateMonitor.a.
 */
package if_.consumers;

import android.view.View;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.network.NetworkStateMonitor;
import com.smaato.sdk.core.util.fi.Consumer;

public final class VisibilityFlagConsumer implements Consumer {
    public final boolean flag;
    public final int kind;

    public VisibilityFlagConsumer(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SmaatoSdkBrowserActivity.f((View) obj, flag);
                return;
            default:
                // Here the flag is the first argument and the received object the second, the
                // reverse of kind 0.
                NetworkStateMonitor.a(flag, (NetworkStateMonitor.Callback) obj);
                return;
        }
    }
}
