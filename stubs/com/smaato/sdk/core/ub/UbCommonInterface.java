// Stand-in for the Smaato ad SDK (not served by any registry): its header-bidding dependency module, with the steps the app's consumers call by their
// shrunk names: registering adds nothing and a factory builds nothing (null), there being no SDK
// object graph here.
package com.smaato.sdk.core.ub;

import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.di.DiRegistry;

public final class UbCommonInterface {

    public static Object e(DiConstructor diConstructor) {
        return null;
    }

    public static Object g(DiConstructor diConstructor) {
        return null;
    }

    public static void d(DiRegistry registry) {
    }
}
