package listeners;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppSettings;
import com.normevel.app.ui.activities.MyWebViewActivity;

/**
 * Settings "Privacy policy" (kind 4): shows the policy page named in the settings in the app.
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
        MyWebViewActivity.open(fragment.requireContext(), AppSettings.getInstance().getString("privacy_policy_url"), null);
        return true;
    }
}
