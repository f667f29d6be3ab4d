/*
 * Hosts a preference screen built from R.xml.settings inside the R.id.settings container. onCreate
 * applies screen settings, sets the toolbar as action bar with an up arrow, then replaces the
 * container with a new SettingsFragment. The fragment inflates the XML, optionally narrows it to a
 * nested screen given by rootKey, and then wires the feedback, privacy and social entries. Each
 * social entry is shown only when its value from AppSettings is non-empty, and the social category
 * is made visible when at least one entry is.
 */
package com.normevel.app.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import actions.WhatsappOpenListener;

import com.normevel.app.R;

import app.auth.token.AppSettings;

import links.InstagramOpenListener;

import listeners.FacebookOpenListener;
import listeners.FeedbackOpenListener;
import listeners.PrivacyOpenListener;
import listeners.TelegramOpenListener;
import listeners.TiktokOpenListener;
import listeners.YoutubeOpenListener;

import app.ui.support.BaseActivity;

import utils.AppConfig;
import app.auth.token.AppUtils;

/**
 * Settings Activity
 *
 * This activity displays app's preferences
 */
public class SettingsActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so it runs ahead of any setup done in BaseActivity.
		AppUtils.applyScreenSettings(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Toolbar toolbar = findViewById(R.id.toolbar);
		// A layout without a toolbar keeps the default action bar, which may be null; the null
		// check below covers that case.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// display the home navigation
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// display the settings as fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace runs on every onCreate, including recreation, so a fresh SettingsFragment takes
		// the place of any fragment the manager restored into the container.
		transaction.replace(R.id.settings, new SettingsFragment(), null);
		transaction.commit();
	}

	public static class SettingsFragment extends PreferenceFragmentCompat {

		public static final int UNSET = 0;

		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			final PreferenceManager preferenceManager = getPreferenceManager();
			if (preferenceManager == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}
			Context context = requireContext();
			PreferenceScreen newRoot = preferenceManager.inflateFromResource(context, R.xml.settings, null);

			final PreferenceScreen prefScreen;
			// A non-null rootKey selects a nested screen; a key that is missing, or that names a
			// preference that is not a PreferenceScreen, fails the instanceof test and throws
			// IllegalArgumentException.
			if (rootKey != null) {
				final Preference preference = newRoot.findPreference(rootKey);
				boolean isPreferenceScreen = preference instanceof PreferenceScreen;
				if (!isPreferenceScreen) {
					throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
				}
				prefScreen = (PreferenceScreen) preference;
			} else {
				prefScreen = newRoot;
			}
			setPreferenceScreen(prefScreen);

			// findPreference searches only the screen just set, so entries outside a nested root
			// come back null and their wiring is skipped.
			Preference pFeedback = findPreference("feedback_pref");
			if (pFeedback != null) {
				final String feedbackEmail = AppConfig.getFeedbackEmail();
				// Hidden when no feedback email is configured, though the listener is still
				// attached with that empty value.
				pFeedback.setVisible(!TextUtils.isEmpty(feedbackEmail));
				pFeedback.setOnPreferenceClickListener(new FeedbackOpenListener(this, feedbackEmail));
			}


			Preference pPrivacy = findPreference("privacy_pref");
			if (pPrivacy != null) {
				pPrivacy.setOnPreferenceClickListener(new PrivacyOpenListener(this, 4));
			}

			PreferenceCategory pSocial = findPreference("social_pref");
			// The category's visibility is only ever set to true below; when no social value is
			// set, it keeps whatever the XML declares.
			if (pSocial != null) {

				Preference pSocialFb = findPreference("social_fb_pref");
				if (pSocialFb != null) {
					String url = AppSettings.getInstance().getString("facebook_url");
					// A null or empty value hides the entry and attaches no listener; a non-empty
					// one shows both the entry and its category. The same pattern repeats for each
					// network below.
					boolean empty = TextUtils.isEmpty(url);
					pSocialFb.setVisible(!empty);
					if (!empty) {
						pSocial.setVisible(true);
						pSocialFb.setOnPreferenceClickListener(new FacebookOpenListener(this, url));
					}
				}

				Preference pSocialIg = findPreference("social_ig_pref");
				if (pSocialIg != null) {
					String url = AppSettings.getInstance().getString("instagram_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialIg.setVisible(!empty);
					if (!empty) {
						pSocial.setVisible(true);
						pSocialIg.setOnPreferenceClickListener(new InstagramOpenListener(this, url));
					}
				}

				Preference pSocialTg = findPreference("social_tg_pref");
				if (pSocialTg != null) {
					String url = AppSettings.getInstance().getString("telegram_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialTg.setVisible(!empty);
					if (!empty) {
						pSocial.setVisible(true);
						pSocialTg.setOnPreferenceClickListener(new TelegramOpenListener(this, 4, url));
					}
				}

				Preference pSocialTt = findPreference("social_tt_pref");
				if (pSocialTt != null) {
					String url = AppSettings.getInstance().getString("tiktok_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialTt.setVisible(!empty);
					if (!empty) {
						pSocial.setVisible(true);
						pSocialTt.setOnPreferenceClickListener(new TiktokOpenListener(this, url));
					}
				}

				Preference pSocialTw = findPreference("social_tw_pref");
				if (pSocialTw != null) {
					String url = AppSettings.getInstance().getString("twitter_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialTw.setVisible(!empty);
					if (!empty) {
						pSocial.setVisible(true);
						// This listener is referenced by its full name in the
						// androidx.fragment.app package, since it has no import.
						pSocialTw.setOnPreferenceClickListener(new androidx.fragment.app.TwitterOpenListener(this, url));
					}
				}

				Preference pSocialWa = findPreference("social_wa_pref");
				if (pSocialWa != null) {
					String url = AppSettings.getInstance().getString("whatsapp_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialWa.setVisible(!empty);
					if (!empty) {
						pSocial.setVisible(true);
						pSocialWa.setOnPreferenceClickListener(new WhatsappOpenListener(this, 2, url));
					}
				}

				Preference pSocialYt = findPreference("social_yt_pref");
				if (pSocialYt != null) {
					// This entry reads a channel id key rather than a URL key, but runs through
					// the same empty check and visibility rules.
					String url = AppSettings.getInstance().getString("youtube_channel_id");
					boolean empty = TextUtils.isEmpty(url);
					pSocialYt.setVisible(!empty);
					if (!empty) {
						pSocial.setVisible(true);
						pSocialYt.setOnPreferenceClickListener(new YoutubeOpenListener(this, 4, url));
					}
				}
			}
		}
	}

	@Override
	public final Class<?> getActivityClass() {
		// Reports this screen's class to BaseActivity through the overridden getActivityClass.
		return SettingsActivity.class;
	}

}
