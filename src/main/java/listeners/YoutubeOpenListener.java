package listeners;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import app.auth.token.AppUtils;

/**
 * Settings "YouTube" (kind 4): opens the channel with this id in YouTube, or in the browser.
 */
public final class YoutubeOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final int kind;
    public final String channelId;

    public YoutubeOpenListener(Fragment fragment, int kind, String channelId) {
        this.fragment = fragment;
        this.kind = kind;
        this.channelId = channelId;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(fragment.requireContext(), "https://www.youtube.com/channel/" + channelId);
        return true;
    }
}
