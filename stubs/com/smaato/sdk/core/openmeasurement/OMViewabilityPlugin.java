// Stand-in for the Smaato ad SDK (not served by any registry): the open-measurement plug-in the app
// activates. There is no measurement service to start.
package com.smaato.sdk.core.openmeasurement;

import android.content.Context;

public final class OMViewabilityPlugin {

    public static void activate(Context context) {
    }
}
