// Stand-in for the Smaato ad SDK (not served by any registry): the open-measurement plug-in the app
// activates and whose dependency factories the app's consumers register. There is no measurement
// service to start and no SDK object graph to register in.
package com.smaato.sdk.core.openmeasurement;

import android.content.Context;

import com.smaato.sdk.core.di.DiRegistry;

public final class OMViewabilityPlugin {

    public static void activate(Context context) {
    }

    public static void d(DiRegistry registry) {
    }
}
