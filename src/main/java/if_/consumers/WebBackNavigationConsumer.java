/*
 * Dispatches on kind to one of seven actions. These are navigating back on the browser's b.e, two
 * static DiRegistry helpers, a first-activity-started notice, tracking a load, or restoring the
 * original orientation through MRAID. The remaining default reports an on-before-unload dialog
 * violation. No case handles kind 0, so it falls to the default, like any value outside 1 to 6.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.dns.DiDns;
import com.smaato.sdk.core.lifecycle.ProcessLifecycleOwner;
import com.smaato.sdk.core.openmeasurement.OMViewabilityPlugin;
import com.smaato.sdk.core.openmeasurement.ViewabilityTracker;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

public final class WebBackNavigationConsumer implements Consumer {
    public final int kind;

    public WebBackNavigationConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 1:
                // This acts on the same b.e that the pause, resume and reload cases in other
                // consumers use.
                Objects.requireNonNull(((a_2) obj).b.e).goBack();
                return;
            case 2:
                DiDns.a((DiRegistry) obj);
                return;
            case 3:
                ((ProcessLifecycleOwner.Listener) obj).onFirstActivityStarted();
                return;
            case 4:
                ((ViewabilityTracker) obj).trackLoaded();
                return;
            case 5:
                OMViewabilityPlugin.d((DiRegistry) obj);
                return;
            case 6:
                ((MraidInteractor.Callback) obj).processRestoreOriginalOrientation();
                return;
            default:
                RichMediaWebView.Callback callback = (RichMediaWebView.Callback) obj;
                // The violation is reported with an empty second argument, and the received object
                // must be a RichMediaWebView.Callback.
                callback.onAdViolation("JS_ON_BEFORE_UNLOAD_DIALOG", "");
                return;
        }
    }
}
