// Stand-in for the Smaato ad SDK (not served by any registry): its browser's dependency module, with the steps the app's consumers call by their
// shrunk names: registering adds nothing and a factory builds nothing (null), there being no SDK
// object graph here.
package com.smaato.sdk.core.browser;

import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.di.DiRegistry;

public final class DiBrowserLayer {

    public static Object d(DiConstructor diConstructor) {
        return null;
    }

    public static Object f(DiConstructor diConstructor) {
        return null;
    }

    public static void e(DiRegistry registry) {
    }
}
