// Stand-in for the Smaato ad SDK (not served by any registry): its ad view model, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.core.mvvm.viewmodel;

import com.smaato.sdk.core.util.fi.Consumer;

public final class SmaatoSdkViewModel {

    public static void a(Consumer consumer) {
    }

    public static void f(Consumer consumer) {
    }
}
