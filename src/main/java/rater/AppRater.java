package rater;

import android.app.Activity;
import android.app.Dialog;

/**
 * The rate-this-app prompt of the main screen.
 */
public final class AppRater {
    public final Activity activity;
    public Dialog dialog;

    public AppRater(Activity activity) {
        this.activity = activity;
    }
}
