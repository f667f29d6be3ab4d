package analytics;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics: one "content viewed" event per opened post, written to the log (the app
 * ships no analytics service).
 */
public final class AnalyticsLogger {
    public static final String TAG = "analytics";

    public static void logEvent(Context context, String title, String url, String screenName) {
        Log.i(TAG, "content_view screen=" + screenName + " title=" + title + " url=" + url);
    }
}
