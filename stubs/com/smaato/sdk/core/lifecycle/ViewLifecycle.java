// Stand-in for the Smaato ad SDK (not served by any registry): a view's lifecycle, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.core.lifecycle;

public class ViewLifecycle extends Lifecycle {

    public static void d(ViewLifecycle lifecycle, Lifecycle.Observer observer) {
    }
}
