/*
 * Serves as a dependency-injection ClassFactory whose get result comes from one of nine static
 * builders, picked by kind. The DiConstructor is passed through as received, so the selected
 * builder resolves its own dependencies from it. Because kind is fixed at construction, each
 * instance stands for exactly one builder.
 */
package if_.consumers;

import com.smaato.sdk.core.browser.DiBrowserLayer;
import com.smaato.sdk.core.datacollector.DiDataCollectorLayer;
import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.injections.CoreModuleInterface;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.core.ub.UbCommonInterface;
import com.smaato.sdk.core.violationreporter.DiAdQualityViolationReporterLayer;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;

public final class DiFactory implements ClassFactory {
    public final int kind;

    public DiFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        // kind is final, so a given instance uses the same builder on every get call.
        switch (this.kind) {
            case 0:
                return DiBrowserLayer.d(diConstructor);
            case 1:
                return DiDataCollectorLayer.c(diConstructor);
            case 2:
                return CoreModuleInterface.G(diConstructor);
            case 3:
                return CoreModuleInterface.f(diConstructor);
            case 4:
                return MvvmCommonInterface.h(diConstructor);
            case 5:
                return UbCommonInterface.e(diConstructor);
            case 6:
                return DiAdQualityViolationReporterLayer.d(diConstructor);
            case 7:
                return RichMediaLightModuleInterface.j(diConstructor);
            // Kind 8 and every other value outside 0 to 7 return the result of
            // RichMediaLightModuleInterface.n.
            default:
                return RichMediaLightModuleInterface.n(diConstructor);
        }
    }
}
