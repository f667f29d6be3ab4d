/*
 * The rate button sets the disable flag, tries to open the store listing, then closes the dialog.
 */
package rater;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import utils.AppConfig;

/**
 * "Rate": opens the app's store page and never prompts again.
 */
public final class AppRaterPositiveListener implements DialogInterface.OnClickListener {
    public final AppRater rater;

    public AppRaterPositiveListener(AppRater rater) {
        this.rater = rater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Written before the launch, so the prompt stays off even when opening the store throws.
        PreferenceManager.getDefaultSharedPreferences(rater.activity).edit().putBoolean("is_disable_app_rater", true).apply();
        try {
            // A market link built from AppConfig's package; if nothing handles it, the exception
            // is swallowed and only the dismiss follows.
            rater.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("market://details?id=%s", AppConfig.getAppPackage()))));
        } catch (Exception e) {
            // no store app
        }
        dialog.dismiss();
    }
}
