// Stand-in for the Smaato ad SDK (not served by any registry): its view-model dependency module, with the steps the app's consumers call by their
// shrunk names: registering adds nothing and a factory builds nothing (null), there being no SDK
// object graph here.
package com.smaato.sdk.core.mvvm.injections;

import com.smaato.sdk.core.di.DiConstructor;

public final class MvvmCommonInterface {

    public static Object h(DiConstructor diConstructor) {
        return null;
    }
}
