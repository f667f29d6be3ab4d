// Stand-in for the Smaato ad SDK (not served by any registry): its logger; lines go to the Android log under the tag "Smaato".
package com.smaato.sdk.core.log;

import android.util.Log;

public class Logger {

    public void debug(LogDomain domain, String format, Object... args) {
        Log.d("Smaato", domain + ": " + String.format(format, args));
    }

    public void error(LogDomain domain, String format, Object... args) {
        Log.e("Smaato", domain + ": " + String.format(format, args));
    }
}
