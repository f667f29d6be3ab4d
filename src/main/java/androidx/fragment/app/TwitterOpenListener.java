package androidx.fragment.app;

import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "X (Twitter)": opens the profile in the X app, or in the browser (the app's own
 * listener; not part of the fragment library).
 */
public final class TwitterOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final String url;

    public TwitterOpenListener(Fragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), url);
        return true;
    }
}
