/*
 * A second dependency-injection ClassFactory shaped like DiFactory. It picks among five static
 * builders by the kind fixed at construction and hands each one the DiConstructor it receives.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.DiBrowserLayer;
import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.locationaware.DiLocationAware;
import com.smaato.sdk.core.ub.UbCommonInterface;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;

public final class DiSecondaryFactory implements ClassFactory {
    public final int kind;

    public DiSecondaryFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        switch (this.kind) {
            case 0:
                return DiBrowserLayer.f(diConstructor);
            case 1:
                return CoreModuleInterface.p(diConstructor);
            case 2:
                return DiLocationAware.b(diConstructor);
            case 3:
                return UbCommonInterface.g(diConstructor);
            // Any kind outside 0 to 3 resolves through RichMediaLightModuleInterface.t. A wrong
            // kind therefore yields that builder's object rather than an error.
            default:
                return RichMediaLightModuleInterface.t(diConstructor);
        }
    }
}
