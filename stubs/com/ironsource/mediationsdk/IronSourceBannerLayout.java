// Stand-in for the ironSource mediation SDK (not served by any registry): only the members the app
// calls. No ad is ever served.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }
}
