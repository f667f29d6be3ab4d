// Stand-in for the Smaato ad SDK (not served by any registry): the handler its browser gives an address to when
// leaving it: the address opens in the app that handles it (a new task), then onSuccess runs, or
// onFailure when nothing can open it.
package com.smaato.sdk.core.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkHandler {
    private final Context context;

    public LinkHandler(Context context) {
        this.context = context;
    }

    public void handleUrlOnBackGround(String url, Runnable onSuccess, Runnable onFailure) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            if (onFailure != null) {
                onFailure.run();
            }
            return;
        }
        if (onSuccess != null) {
            onSuccess.run();
        }
    }
}
