// Stand-in for the Smaato ad SDK (not served by any registry): its in-app browser screen, with the steps the
// app's consumers call by their shrunk names; none of those steps does anything here.
package com.smaato.sdk.core.browser;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class SmaatoSdkBrowserActivity extends Activity {

    public static void b(SmaatoSdkBrowserActivity activity, a_2 presenter) {
    }

    public static void c(String url, a_2 presenter) {
    }

    public static void d(View view, boolean flag) {
    }

    public static void f(View view, boolean flag) {
    }

    public static void h(ProgressBar progressBar) {
    }
}
