// Stand-in for the Smaato ad SDK (not served by any registry): its check of the user's country for the Brazilian
// consent law; there is no country to check here, so it reports none.
package com.smaato.sdk.core.locationaware;

public class LocationAwareLgpdImpl {

    public boolean checkConsentCountry() {
        return false;
    }
}
