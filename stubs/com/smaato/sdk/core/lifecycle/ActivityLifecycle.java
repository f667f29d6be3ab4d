// Stand-in for the Smaato ad SDK (not served by any registry): an activity's lifecycle, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.core.lifecycle;

public class ActivityLifecycle extends Lifecycle {

    public static void h(ActivityLifecycle lifecycle, Lifecycle.Observer observer) {
    }
}
