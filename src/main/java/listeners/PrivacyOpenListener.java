package listeners;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppSettings;
import app.auth.token.AppUtils;

/**
 * Settings "Privacy policy" (kind 4): opens the policy page named in the settings.
 */
public final class PrivacyOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final int kind;

    public PrivacyOpenListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), AppSettings.getInstance().getString("privacy_policy_url"));
        return true;
    }
}
