// Stand-in for the Smaato ad SDK (not served by any registry): the view an ad's content is shown in; destroying it
// empties it.
package com.smaato.sdk.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class AdContentView extends FrameLayout {

    public AdContentView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
