/*
 * Applies one of two actions by kind. Kind 0 calls onPause on e from the browser's b, and any
 * other kind asks an MRAID interactor callback to check visibility parameters.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class PauseConsumer implements Consumer {
    public final int kind;

    public PauseConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Objects.requireNonNull(((a_2) obj).b.e).onPause();
                return;
            default:
                ((MraidInteractor.Callback) obj).processVisibilityParamsCheck();
                return;
        }
    }
}
