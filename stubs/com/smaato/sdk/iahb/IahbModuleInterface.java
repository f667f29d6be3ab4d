// Stand-in for the Smaato ad SDK (not served by any registry): its in-app header-bidding module, with the steps the app's consumers call by their
// shrunk names: registering adds nothing and a factory builds nothing (null), there being no SDK
// object graph here.
package com.smaato.sdk.iahb;

import com.smaato.sdk.core.di.DiRegistry;

public final class IahbModuleInterface {

    public static void b(DiRegistry registry) {
    }
}
