/*
 * Performs one action on the received object, chosen by kind. The options are closing a browser
 * view, passing a DiRegistry to IahbModuleInterface.b, or passing a BiConsumer to
 * MraidJsMethods.h. Any other kind feeds Whatever.INSTANCE into a Consumer.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.iahb.IahbModuleInterface;
import com.smaato.sdk.richmedia.mraid.bridge.MraidJsMethods;

public final class CloseBrowserConsumer implements Consumer {
    public final int kind;

    public CloseBrowserConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((BrowserView) obj).closeBrowser();
                return;
            case 1:
                IahbModuleInterface.b((DiRegistry) obj);
                return;
            case 2:
                MraidJsMethods.h((BiConsumer) obj);
                return;
            default:
                ((Consumer) obj).accept(Whatever.INSTANCE);
                return;
        }
    }
}
