// Stand-in for the ironSource mediation SDK (not served by any registry): only the members the app
// calls. No ad is ever served.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
    public static final ISBannerSize LARGE = new ISBannerSize();
}
