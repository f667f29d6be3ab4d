/*
 * Opens the stored channel URL through AppUtils.openUrl, using the fragment's context, when the
 * preference is tapped.
 */
package listeners;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "Telegram" (kind 4): opens the channel in Telegram, or in the browser.
 */
public final class TelegramOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final int kind;
    public final String url;

    public TelegramOpenListener(Fragment fragment, int kind, String url) {
        this.fragment = fragment;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the click arrives.
        AppUtils.openUrl(fragment.requireContext(), url);
        return true;
    }
}
