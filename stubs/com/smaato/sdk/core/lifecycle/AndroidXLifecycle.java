// Stand-in for the Smaato ad SDK (not served by any registry): an AndroidX lifecycle, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.core.lifecycle;

public class AndroidXLifecycle extends Lifecycle {

    public static void e(AndroidXLifecycle lifecycle, Lifecycle.Observer observer) {
    }
}
