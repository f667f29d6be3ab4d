// Stand-in for the Smaato ad SDK (not served by any registry): its core dependency module, with the steps the app's consumers call by their
// shrunk names: registering adds nothing and a factory builds nothing (null), there being no SDK
// object graph here.
package com.smaato.sdk.core.injections;

import com.smaato.sdk.core.di.DiConstructor;

public final class CoreModuleInterface {

    public static Object G(DiConstructor diConstructor) {
        return null;
    }

    public static Object f(DiConstructor diConstructor) {
        return null;
    }

    public static Object p(DiConstructor diConstructor) {
        return null;
    }
}
