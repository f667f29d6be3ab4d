/*
 * Binds a target captured at construction to the object passed in later, and sends the pair to one
 * of five actions chosen by kind. Kind 0 treats the input as an Intent. It gives Objects.onNotNull
 * the f of the callback's outer instance and a new ExternalAppRedirectConsumer holding the
 * callback and that Intent. Kinds 1 to 3 pass target and input to static helpers, and every other
 * kind passes the input as a Boolean to onUseCustomClose.
 */
package if_.consumers;

import android.content.Intent;

import com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.lifecycle.ActivityLifecycle;
import com.smaato.sdk.core.lifecycle.Lifecycle;
import com.smaato.sdk.core.lifecycle.ViewLifecycle;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;

public final class BrowserActivityConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public BrowserActivityConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        // The types expected for target and input depend on kind, so the constructor's target must
        // suit the case it will be used with.
        switch (this.kind) {
            case 0:
                a_2.a callback = (a_2.a) target;
                Intent intent = (Intent) obj;
                Objects.onNotNull(callback.this$0.f, new ExternalAppRedirectConsumer(callback, intent));
                return;
            case 1:
                // Target is the activity and the input is the browser. Kinds 2 and 3 also pass the
                // target first and the input second.
                SmaatoSdkBrowserActivity.b((SmaatoSdkBrowserActivity) target, (a_2) obj);
                return;
            case 2:
                ActivityLifecycle.h((ActivityLifecycle) target, (Lifecycle.Observer) obj);
                return;
            case 3:
                ViewLifecycle.d((ViewLifecycle) target, (Lifecycle.Observer) obj);
                return;
            default:
                ((RichMediaAdContentView.Callback) target).onUseCustomClose((Boolean) obj);
                return;
        }
    }
}
