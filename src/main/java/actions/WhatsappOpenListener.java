package actions;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "WhatsApp" (kind 2): opens the chat or channel link in WhatsApp, or in the browser.
 */
public final class WhatsappOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final int kind;
    public final String url;

    public WhatsappOpenListener(Fragment fragment, int kind, String url) {
        this.fragment = fragment;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), url);
        return true;
    }
}
