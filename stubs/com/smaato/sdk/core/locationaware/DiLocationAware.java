// Stand-in for the Smaato ad SDK (not served by any registry): its location-consent dependency module, with the steps the app's consumers call by their
// shrunk names: registering adds nothing and a factory builds nothing (null), there being no SDK
// object graph here.
package com.smaato.sdk.core.locationaware;

import com.smaato.sdk.core.di.DiConstructor;

public final class DiLocationAware {

    public static Object b(DiConstructor diConstructor) {
        return null;
    }
}
