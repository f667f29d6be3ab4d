package listeners;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "Facebook": opens the page in the Facebook app, or in the browser.
 */
public final class FacebookOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final String url;

    public FacebookOpenListener(Fragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), url);
        return true;
    }
}
