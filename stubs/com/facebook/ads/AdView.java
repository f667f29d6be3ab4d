// Stand-in for the Facebook Audience Network SDK (not served by any registry): only the members
// the app calls. No ad is ever served.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Nothing fills the view.
     */
    public void loadAd() {
    }

    public void destroy() {
        removeAllViews();
    }
}
