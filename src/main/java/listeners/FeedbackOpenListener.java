/*
 * Builds a mailto intent for the stored address, with the app's name as the subject, and starts it
 * from the fragment when the preference is tapped.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import com.normevel.app.R;

/**
 * Settings "Feedback": a new e-mail to the feedback address.
 */
public final class FeedbackOpenListener implements Preference.OnPreferenceClickListener {
    public final Fragment fragment;
    public final String email;

    public FeedbackOpenListener(Fragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // ACTION_SENDTO with a mailto URI is resolved by apps that handle that scheme, and the
        // address travels in the URI rather than in an extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
        // The click counts as handled even when no activity was started.
        return true;
    }
}
