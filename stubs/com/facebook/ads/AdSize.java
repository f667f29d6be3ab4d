// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members
// the app calls. No ad is ever served.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
}
