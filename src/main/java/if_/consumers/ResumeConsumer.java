/*
 * Chooses among five actions by kind. These are resuming e of the browser's b, running a Runnable,
 * passing a DiRegistry to UbCommonInterface.d, or collapsing through an MRAID callback. Any other
 * kind sends an orientation-change notice.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.ub.UbCommonInterface;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.widget.OrientationChangeWatcher;

public final class ResumeConsumer implements Consumer {
    public final int kind;

    public ResumeConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // This matches PauseConsumer's kind 0, acting on the same b.e but calling onResume
                // instead.
                Objects.requireNonNull(((a_2) obj).b.e).onResume();
                return;
            case 1:
                ((Runnable) obj).run();
                return;
            case 2:
                UbCommonInterface.d((DiRegistry) obj);
                return;
            case 3:
                ((MraidInteractor.Callback) obj).processCollapse();
                return;
            default:
                ((OrientationChangeWatcher.Listener) obj).onOrientationChange();
                return;
        }
    }
}
