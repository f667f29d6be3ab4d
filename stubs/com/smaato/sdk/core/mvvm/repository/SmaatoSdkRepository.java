// Stand-in for the Smaato ad SDK (not served by any registry): its ad repository, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.core.mvvm.repository;

import com.smaato.sdk.core.mvvm.model.AdResponse;
import com.smaato.sdk.core.util.fi.Consumer;

public final class SmaatoSdkRepository {

    public static void f(Consumer consumer, AdResponse adResponse) {
    }

    public static void m(Consumer consumer) {
    }

    public static void n(Consumer consumer) {
    }
}
