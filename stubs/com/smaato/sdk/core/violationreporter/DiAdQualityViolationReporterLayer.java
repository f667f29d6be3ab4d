// Stand-in for the Smaato ad SDK (not served by any registry): its violation reporter's dependency module, with the steps the app's consumers call by their
// shrunk names: registering adds nothing and a factory builds nothing (null), there being no SDK
// object graph here.
package com.smaato.sdk.core.violationreporter;

import com.smaato.sdk.core.di.DiConstructor;

public final class DiAdQualityViolationReporterLayer {

    public static Object d(DiConstructor diConstructor) {
        return null;
    }
}
