/*
 * Passes the stored profile URL to AppUtils.openUrl, using the fragment's context, when the
 * preference is tapped.
 */
package links;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "Instagram": opens the profile in Instagram, or in the browser.
 */
public final class InstagramOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final String url;

    public InstagramOpenListener(Fragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), url);
        // True tells the preference framework that the click is consumed, so no default handling
        // follows.
        return true;
    }
}
