// Stand-in for the Smaato ad SDK (not served by any registry): its view-visibility observer, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.core.mvvm.view;

import android.view.View;

public class ViewVisibilityObserver {

    public static void a(ViewVisibilityObserver observer, View view) {
    }
}
