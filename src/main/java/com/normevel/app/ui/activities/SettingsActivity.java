package com.normevel.app.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import actions.WhatsappOpenListener;

import com.normevel.app.R;

import config.AppSettings;

import links.InstagramOpenListener;

import listeners.FacebookOpenListener;
import listeners.FeedbackOpenListener;
import listeners.PrivacyOpenListener;
import listeners.TelegramOpenListener;
import listeners.TiktokOpenListener;
import listeners.YoutubeOpenListener;

import ui.BaseActivity;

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
		// The theme must be applied before super.onCreate so the views are created with it.
		AppUtils.applyTheme(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// display the home navigation
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.m(true);
		}

		// display the settings as fragment
		FragmentManager fm = getSupportFragmentManager();
		BackStackRecord transaction = new BackStackRecord(fm);
		transaction.e(R.id.settings, new SettingsFragment(), null);
		transaction.h();
	}

	/**
	 * Builds the preference tree, then attaches click listeners and passes each entry whether its
	 * setting is present.
	 */
	public static class SettingsFragment extends PreferenceFragmentCompat {

		public static final int UNSET = 0;

		@Override
		public final void n0(String rootKey) {
			final PreferenceManager preferenceManager = this.Z;
			// The preference manager only exists after the fragment's own onCreate has run;
			// calling earlier throws.
			if (preferenceManager == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}
			Context context = e0();
			PreferenceScreen newRoot = preferenceManager.e(context);

			final PreferenceScreen prefScreen;
			// A non-null rootKey must name a PreferenceScreen in the tree. A missing key or any
			// other preference type throws IllegalArgumentException.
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
			final PreferenceScreen oldScreen = this.Z.h;

			// A reference comparison, so the old root is only replaced when a different screen
			// object is chosen.
			final boolean somethingChanged = prefScreen != oldScreen;
			final PreferenceManager prefManager = this.Z;
			if (somethingChanged) {
				final PreferenceGroup oldRoot = prefManager.h;
				if (oldRoot != null) {
					oldRoot.m();
				}
				prefManager.h = prefScreen;
			}
			if (somethingChanged && prefScreen != null) {
				this.b0 = true;
				if (c0) {
					final Handler handler = this.e0;
					// Message 1 is posted only when none is pending, so repeated calls queue at
					// most one.
					if (!handler.hasMessages(1)) {
						handler.obtainMessage(1).sendToTarget();
					}
				}
			}

			Preference pFeedback = Z.h.findPreference("feedback_pref");
			if (pFeedback != null) {
				final String feedbackEmail = AppConfig.getFeedbackEmail();
				// The flag follows whether a feedback email is configured. The listener is
				// attached even when the email is empty.
				pFeedback.u(!TextUtils.isEmpty(feedbackEmail));
				pFeedback.e = new FeedbackOpenListener(this, feedbackEmail);
			}


			Preference pPrivacy = Z.h.findPreference("privacy_pref");
			if (pPrivacy != null) {
				pPrivacy.e = new PrivacyOpenListener(this, 4);
			}

			PreferenceCategory pSocial = Z.h.findPreference("social_pref");
			// Each social entry reads its own setting. The category is passed true once any value
			// is non-empty and is never passed false here, so its earlier state stays when all
			// values are empty.
			if (pSocial != null) {

				Preference pSocialFb = Z.h.findPreference("social_fb_pref");
				if (pSocialFb != null) {
					String url = AppSettings.getInstance().getString("facebook_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialFb.u(!empty);
					if (!empty) {
						pSocial.u(true);
						pSocialFb.e = new FacebookOpenListener(this, url);
					}
				}

				Preference pSocialIg = Z.h.findPreference("social_ig_pref");
				if (pSocialIg != null) {
					String url = AppSettings.getInstance().getString("instagram_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialIg.u(!empty);
					if (!empty) {
						pSocial.u(true);
						pSocialIg.e = new InstagramOpenListener(this, url);
					}
				}

				Preference pSocialTg = Z.h.findPreference("social_tg_pref");
				if (pSocialTg != null) {
					String url = AppSettings.getInstance().getString("telegram_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialTg.u(!empty);
					if (!empty) {
						pSocial.u(true);
						pSocialTg.e = new TelegramOpenListener(this, 4, url);
					}
				}

				Preference pSocialTt = Z.h.findPreference("social_tt_pref");
				if (pSocialTt != null) {
					String url = AppSettings.getInstance().getString("tiktok_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialTt.u(!empty);
					if (!empty) {
						pSocial.u(true);
						pSocialTt.e = new TiktokOpenListener(this, url);
					}
				}

				Preference pSocialTw = Z.h.findPreference("social_tw_pref");
				if (pSocialTw != null) {
					String url = AppSettings.getInstance().getString("twitter_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialTw.u(!empty);
					if (!empty) {
						pSocial.u(true);
						pSocialTw.e = new androidx.fragment.app.h_2(this, url);
					}
				}

				Preference pSocialWa = Z.h.findPreference("social_wa_pref");
				if (pSocialWa != null) {
					String url = AppSettings.getInstance().getString("whatsapp_url");
					boolean empty = TextUtils.isEmpty(url);
					pSocialWa.u(!empty);
					if (!empty) {
						pSocial.u(true);
						pSocialWa.e = new WhatsappOpenListener(this, 2, url);
					}
				}

				Preference pSocialYt = Z.h.findPreference("social_yt_pref");
				if (pSocialYt != null) {
					// This entry is keyed on a channel id rather than a URL.
					String url = AppSettings.getInstance().getString("youtube_channel_id");
					boolean empty = TextUtils.isEmpty(url);
					pSocialYt.u(!empty);
					if (!empty) {
						pSocial.u(true);
						pSocialYt.e = new YoutubeOpenListener(this, 4, url);
					}
				}
			}
		}
	}

	@Override
	public final Class<?> getActivityClass() {
		return SettingsActivity.class;
	}

}
