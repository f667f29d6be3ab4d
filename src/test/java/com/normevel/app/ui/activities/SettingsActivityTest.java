/*
 * Checks that the settings screen shows its social and feedback rows only for values in the
 * overrides file, and that tapping a row starts the matching intent. One test stores a social page
 * URL, a video channel ID and a feedback address. The other stores nothing.
 */
package com.normevel.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.normevel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.token.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rowsFollowTheSettingsAndOpenTheirLinks() {
        Application app = RuntimeEnvironment.getApplication();
        // The values are committed before the activity is built, so the fragment sees them when it
        // sets up its rows.
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit()
                .putString("facebook_url", "https://facebook.com/normevel")
                .putString("youtube_channel_id", "UC123")
                .putString("feedback_email", "team@example.org")
                .commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);

        // With two of its rows set, the social group shows; the ig row has no value and stays
        // hidden.
        assertTrue(fragment.findPreference("social_pref").isVisible());
        assertTrue(fragment.findPreference("social_fb_pref").isVisible());
        assertFalse(fragment.findPreference("social_ig_pref").isVisible());

        Preference facebook = fragment.findPreference("social_fb_pref");
        // The click starts an ACTION_VIEW intent for the stored URL exactly as given.
        facebook.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://facebook.com/normevel", open.getDataString());

        // Only an ID is stored, and the row builds the full channel page address from it.
        fragment.findPreference("social_yt_pref").performClick();
        assertEquals("https://www.youtube.com/channel/UC123", shadowOf(activity).getNextStartedActivity().getDataString());

        Preference feedback = fragment.findPreference("feedback_pref");
        assertTrue(feedback.isVisible());
        feedback.performClick();
        // Feedback uses ACTION_SENDTO with a mailto address built from the stored one.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:team@example.org", mail.getDataString());
    }

    @Test
    public void emptySettingsHideTheSocialRowsAndFeedback() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        // With nothing stored, the social group and the feedback row hide, while the privacy row
        // still shows.
        assertFalse(fragment.findPreference("social_pref").isVisible());
        assertFalse(fragment.findPreference("feedback_pref").isVisible());
        assertTrue(fragment.findPreference("privacy_pref").isVisible());
    }
}
