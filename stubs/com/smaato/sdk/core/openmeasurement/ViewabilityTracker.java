// Stand-in for the Smaato ad SDK (not served by any registry): the open-measurement tracker of an ad.
package com.smaato.sdk.core.openmeasurement;

public interface ViewabilityTracker {

    void trackImpression();

    void trackLoaded();
}
