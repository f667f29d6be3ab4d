// Stand-in for the Smaato ad SDK (not served by any registry): the open-measurement tracker of a web ad. There is
// no measurement service, so tracking starts nothing.
package com.smaato.sdk.core.openmeasurement;

public class OMWebViewViewabilityTracker {

    public static void startTracking(OMWebViewViewabilityTracker tracker) {
    }
}
