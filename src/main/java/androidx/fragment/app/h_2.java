package androidx.fragment.app;

import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "X (Twitter)": opens the profile in the X app, or in the browser (the app's own listener,
 * placed in this package by the build that shrank the app).
 */
public final class h_2 implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final String url;

    public h_2(Fragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), url);
        return true;
    }
}
