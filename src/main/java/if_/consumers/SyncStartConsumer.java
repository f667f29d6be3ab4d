/*
 * Runs one of three actions by kind. Kind 0 calls startSync on d of the browser's b, the same
 * manager that CookieSyncConsumer's kind 1 stops and force-syncs. Kind 1 passes a DiRegistry to
 * DiDataCollectorLayer.h, and any other kind runs a Runnable.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.datacollector.DiDataCollectorLayer;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.fi.Consumer;

public final class SyncStartConsumer implements Consumer {
    public final int kind;

    public SyncStartConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((a_2) obj).b.d.startSync();
                return;
            case 1:
                DiDataCollectorLayer.h((DiRegistry) obj);
                return;
            default:
                ((Runnable) obj).run();
                return;
        }
    }
}
