/*
 * Pairs a target captured at construction with the object passed in, and sends them to one of six
 * actions by kind. Kind 0 builds a RedirectUrlConsumer from the callback and the received URL. It
 * then hands that consumer to Objects.onNotNull together with the f of the callback's outer
 * instance. Kinds 1 to 4 call static helpers, and any other kind passes a
 * RichMediaLightModuleInterface and a DiRegistry to its static c.
 */
package if_.consumers;

import android.view.View;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.lifecycle.AndroidXLifecycle;
import com.smaato.sdk.core.lifecycle.Lifecycle;
import com.smaato.sdk.core.mvvm.model.AdResponse;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.mvvm.view.ViewVisibilityObserver;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;

public final class ObserverDispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ObserverDispatchConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        // What target and input must be depends on kind, so a mismatched pair throws
        // ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                a_2.a callback = (a_2.a) target;
                String url = (String) obj;
                Objects.onNotNull(callback.this$0.f, new RedirectUrlConsumer(callback, url));
                return;
            case 1:
                // Here the target is the String and the input is the browser, which is the reverse
                // of kind 0, where the input is the String.
                SmaatoSdkBrowserActivity.c((String) target, (a_2) obj);
                return;
            case 2:
                AndroidXLifecycle.e((AndroidXLifecycle) target, (Lifecycle.Observer) obj);
                return;
            case 3:
                SmaatoSdkRepository.f((Consumer) target, (AdResponse) obj);
                return;
            case 4:
                ViewVisibilityObserver.a((ViewVisibilityObserver) target, (View) obj);
                return;
            default:
                RichMediaLightModuleInterface.c((RichMediaLightModuleInterface) target, (DiRegistry) obj);
                return;
        }
    }
}
