// Stand-in for Firebase Dynamic Links' link data (not served by any registry); FirebaseDynamicLinks
// here never hands one out.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
