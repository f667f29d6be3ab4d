/*
 * Passes the stored profile URL to AppUtils.openUrl, using the fragment's context, when the
 * preference is tapped.
 */
package listeners;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "TikTok": opens the profile in TikTok, or in the browser.
 */
public final class TiktokOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final String url;

    public TiktokOpenListener(Fragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), url);
        // Returning true marks the click as handled, whatever openUrl did with the URL.
        return true;
    }
}
