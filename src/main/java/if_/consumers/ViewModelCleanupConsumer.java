/*
 * Chooses by kind among passing a DiRegistry to DiBrowserLayer.e, clearing f on a browser, or
 * handing a Consumer to SmaatoSdkViewModel.f. Any other kind asks an MRAID callback for a
 * visibility parameter check.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.DiBrowserLayer;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.mvvm.viewmodel.SmaatoSdkViewModel;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;

public final class ViewModelCleanupConsumer implements Consumer {
    public final int kind;

    public ViewModelCleanupConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                DiBrowserLayer.e((DiRegistry) obj);
                return;
            case 1:
                ((a_2) obj).f = null;
                return;
            case 2:
                SmaatoSdkViewModel.f((Consumer) obj);
                return;
            default:
                ((MraidInteractor.Callback) obj).processVisibilityParamsCheck();
                return;
        }
    }
}
