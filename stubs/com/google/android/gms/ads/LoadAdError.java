// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members the app
// calls. No ad is ever served.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
