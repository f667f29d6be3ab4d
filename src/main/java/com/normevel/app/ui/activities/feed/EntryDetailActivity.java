/*
 * Shows one feed entry: it reads an entry bundle from the launching intent or saved state, adds an
 * EntryDetailFragment for its entry_id, loads the thumbnail into the backdrop, and may preload an
 * interstitial from the provider AppConfig names. detailBundle and goHome are saved and restored
 * across recreation, while the fragment is added only on a fresh start. Back press first offers
 * the fragment's handler the press, then either launches main when goHome is set or tries
 * showInterstitial before finishing. Share buttons build a share bundle from detailBundle, and
 * onActivityResult asks the fragment to refresh for three request codes.
 */
package com.normevel.app.ui.activities.feed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ads.AdLifecycleCallback;
import ads.AdLoadListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.normevel.app.AppLifecycleObserver;
import com.normevel.app.R;
import com.startapp.sdk.adsbase.StartAppAd;

import app.auth.token.AppSettings;

import detail.EntryDetailFragment;

import navigation.BackPressHandler;

import share.ShareTarget;

import share.ShareDialogFragment;

import app.ui.support.EntryDetailBaseActivity;

import utils.AppConfig;
import app.auth.token.AppPrefs;
import app.auth.token.AppUtils;
import app.auth.token.InterstitialAds;

public class EntryDetailActivity extends EntryDetailBaseActivity {

	public static final int UNSET = 0;

	/**
	 * Entry data read from the intent's i_bundle extra or the saved key_bundle; its entry_id,
	 * thumb_url, post_id, title and b_url keys are read below. It stays null when the intent has
	 * no extras.
	 */
	public Bundle detailBundle;
	/**
	 * When true, back press launches main instead of finishing, and onCreate skips the
	 * interstitial preload.
	 */
	public boolean goHome;

	/**
	 * Read only from the launching intent, never from saved state; when true the preload is
	 * skipped, and the else branch in onCreate resets it to false.
	 */
	public boolean interstitialLoaded;

	/**
	 * Set to true on back press just before an interstitial is tried; nothing in this class clears
	 * it.
	 */
	public boolean backPressed = false;

	/**
	 * Its state is written into the saved bundle in onSaveInstanceState and read back in
	 * onRestoreInstanceState.
	 */
	public final StartAppAd startAppAd = new StartAppAd(this);
	public com.facebook.ads.InterstitialAd facebookInterstitial;
	/**
	 * Shown by showInterstitial when non-null, and set back to null once the ad shows, so the same
	 * ad is not shown twice.
	 */
	public InterstitialAd adMobInterstitial;

	/**
	 * Registered as a preference listener in each onResume and unregistered in onDestroy.
	 */
	public final AdLifecycleCallback lifecycleCallback = new AdLifecycleCallback(this, 0);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.applyScreenSettings(this, true);
		super.onCreate(savedInstanceState);

		// follow the device sensor in every orientation when requested
		if (AppUtils.isFullSensorOrientation(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}

		// restore from the saved state
		if (savedInstanceState != null) {
			this.detailBundle = savedInstanceState.getBundle("key_bundle");
			this.goHome = savedInstanceState.getBoolean("is_go_home", false);
		} else {
			// read the bundle from the launching intent
			Intent intent = this.getIntent();
			if (intent != null && intent.getExtras() != null) {
				detailBundle = intent.getBundleExtra("i_bundle");
				goHome = intent.getBooleanExtra("is_go_home", false);
				interstitialLoaded = intent.getBooleanExtra("is_interstitial_loaded", false);
			}

			if (detailBundle != null) {
				// getInt gives 0 when entry_id is absent, and that 0 is passed on to the fragment.
				int entryId = detailBundle.getInt("entry_id");

				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				// The add is not put on the back stack; disallowAddToBackStack also makes any
				// later addToBackStack call on this transaction throw.
				transaction.disallowAddToBackStack();

				Fragment fragment = new EntryDetailFragment();
				Bundle args = new Bundle();
				args.putInt("entry_id", entryId);
				fragment.setArguments(args);

				transaction.add(R.id.detail_fragment, fragment, "frag_entry_detail");
				transaction.commit();
			}
		}

		// update the backdrop from here
		ImageView backdrop = findViewById(R.id.backdrop);
		// Runs on recreation too, using the restored bundle; with no bundle the backdrop is left
		// as the layout sets it.
		if (backdrop != null && detailBundle != null) {
			try {
				// load the thumbnail into the backdrop
				String imageUrl = detailBundle.getString("thumb_url");
				// An empty or missing thumb_url is replaced by the constant URL, so Glide always
				// gets a non-empty string.
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg";
				}

				Glide.with(this)
						.load(imageUrl)
						.into(backdrop);
			} catch (Exception e) {
				// If the Glide setup throws, the backdrop is hidden rather than left empty.
				backdrop.setVisibility(View.GONE);
			}
		}

		// Preloads only for users without a subscription, when the launcher did not already load
		// an ad and back does not go home; in any other case interstitialLoaded is reset to false.
		if (!AppPrefs.hasSubscription(this) && !interstitialLoaded && !goHome) {
			String target = AppConfig.getAdProvider();
			// A provider string matching no case loads nothing; a null one would make the string
			// switch throw.
			switch (target) {
				case "admob":
					// A screen-specific ad unit id from AppSettings wins, and an empty one falls
					// back to the global AppConfig id; the Facebook id below and the ironSource id
					// in showInterstitial use the same pattern.
					String adId = AppSettings.getInstance().getString("admob_interstitial_id_entry_detail");
					if (TextUtils.isEmpty(adId)) {
						adId = AppConfig.getAdmobInterstitialId();
					}

					AdRequest adRequest = new AdRequest.Builder().build();
					InterstitialAd.load(this, adId, adRequest, new AdLoadListener(this));
					break;
				case "facebook":
					String facebookId = AppSettings.getInstance().getString("facebook_interstitial_id_entry_detail");
					if (TextUtils.isEmpty(facebookId)) {
						facebookId = AppConfig.getFacebookInterstitialId();
					}

					// Any earlier Facebook ad object is destroyed before a new one replaces it.
					if (facebookInterstitial != null) {
						facebookInterstitial.destroy();
						facebookInterstitial = null;
					}

					// create interstitial ad
					facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookId);
					InterstitialAds.loadFacebookInterstitial(this, facebookInterstitial);
					break;
				case "ironSource":
					InterstitialAds.loadIronSourceInterstitial(this);
					break;
				case "startIO":
					if (startAppAd != null) {
						InterstitialAds.loadStartIo(this, startAppAd);
					}
					break;
			}
		} else {
			interstitialLoaded = false;
		}
	}

	/**
	 * Provide the current layout id to inflate template
	 *
	 * @return layout id
	 */
	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_entry_detail;
	}

	/**
	 * Provide the activity class for referencing
	 *
	 * @return class as reference
	 */
	@Override
	public final Class<?> getActivityClass() {
		return EntryDetailActivity.class;
	}

	@Override
	public final void onBackPressed() {
		// The fragment's handler gets the first chance; when it returns true the press is consumed
		// and nothing else runs.
		EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
		if (fragment != null) {
			BackPressHandler backPressHandler = fragment.backPressHandler;
			if (backPressHandler != null && backPressHandler.handleBackPress()) {
				return;
			}
		}

		if (goHome) {
			launchMain(this);
		} else {
			backPressed = true;
			// If interstitials are disabled or none could be shown, the activity finishes now and
			// onDetailClosed runs; when an ad did show, the activity stays open and the press only
			// sets backPressed.
			if (!AppConfig.isInterstitialEnabled() || !showInterstitial()) {
				super.onBackPressed();
				AppUtils.onDetailClosed(this);
			}
		}
	}

	public void onClickButton(View view) {
		// post_id defaults to null, and b_url is passed twice, as the third and fifth arguments.
		Bundle bundle = AppUtils.createShareBundle(
				detailBundle.getString("post_id", null),
				detailBundle.getString("title"),
				detailBundle.getString("b_url"),
				detailBundle.getString("thumb_url"),
				detailBundle.getString("b_url"),
				getString(R.string.scheme_my_app));

		// Four ids share straight to a fixed target through a new ShareDialogFragment that is
		// never shown, while social_more shows the full share dialog; any other view does nothing
		// after the bundle is built.
		if (view.getId() == R.id.share_whatsapp) {
			ShareTarget target = ShareTarget.WHATSAPP;
			new ShareDialogFragment().shareTo(this, bundle, target);
		} else if (view.getId() == R.id.share_facebook) {
			ShareTarget target = ShareTarget.FACEBOOK;
			new ShareDialogFragment().shareTo(this, bundle, target);
		} else if (view.getId() == R.id.share_telegram) {
			ShareTarget target = ShareTarget.TELEGRAM;
			new ShareDialogFragment().shareTo(this, bundle, target);
		} else if (view.getId() == R.id.share_twitter) {
			ShareTarget target = ShareTarget.TWITTER;
			new ShareDialogFragment().shareTo(this, bundle, target);
		} else if (view.getId() == R.id.social_more) {
			ShareDialogFragment shareFragment = ShareDialogFragment.newInstance(bundle);
			shareFragment.show(getSupportFragmentManager(), shareFragment.getTag());
		}
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		// After a return from the background, an interstitial is tried only when the config allows
		// it, and its boolean result is ignored.
		if (AppLifecycleObserver.isReturningFromBackground && AppConfig.isShowInterstitialOnRestart()) {
			showInterstitial();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these request codes refresh the fragment, and only when the fragment exists and is
		// added.
		if (requestCode == 1000 ||
				requestCode == 1500 ||
				requestCode == 303) {
			EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
			if (fragment != null && fragment.isAdded()) {
				fragment.refreshAfterResult();
			}
		}
		// The base class gets every result, including the three codes handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("key_bundle", detailBundle);
		outState.putBoolean("is_go_home", goHome);

		if (startAppAd != null) {
			// The StartAppAd state shares the same bundle as the entry data, and on restore it is
			// read back before the base class restores views.
			startAppAd.onSaveInstanceState(outState);
		}
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		if (startAppAd != null) {
			startAppAd.onRestoreInstanceState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registered on every resume but unregistered only in onDestroy.
		AppPrefs.registerPreferenceListener(this, lifecycleCallback);
	}

	@Override
	public final void onDestroy() {
		// unregister the listener
		AppPrefs.unregisterPreferenceListener(this, lifecycleCallback);
		// The Facebook ad object is destroyed before super.onDestroy and the reference cleared.
		if (facebookInterstitial != null) {
			facebookInterstitial.destroy();
			facebookInterstitial = null;
		}
		super.onDestroy();
	}

	/**
	 * Displays interstitial ad
	 */
	public final boolean showInterstitial() {
		String target = AppConfig.getAdProvider();
		switch (target) {
			case "admob":
				if (adMobInterstitial != null) {
					adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							// Called when fullscreen content failed to show
							AppPrefs.refreshInterstitialAdClosed(EntryDetailActivity.this);
						}

						@Override
						public void onAdDismissedFullScreenContent() {
							// Called when fullscreen content is dismissed
							AppPrefs.refreshInterstitialAdClosed(EntryDetailActivity.this);
						}

						@Override
						public void onAdShowedFullScreenContent() {
							// Called when fullscreen content is shown
							adMobInterstitial = null;
							AppPrefs.refreshInterstitialAdOpened(EntryDetailActivity.this);
						}
					});
					adMobInterstitial.show(this);
					return true;
				}
				break;
			case "facebook":
				if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
					return facebookInterstitial.show();
				}
				break;
			case "ironSource":
				if (IronSource.isInterstitialReady()) {
					// The placement id from settings or config is used when present; otherwise the
					// default show call runs, and both paths return true.
					String adId = AppSettings.getInstance().getString("ironSource_interstitial_id_entry_detail");
					if (TextUtils.isEmpty(adId)) {
						adId = AppConfig.getIronSourceInterstitialId();
					}

					if (!TextUtils.isEmpty(adId)) {
						IronSource.showInterstitial(adId);
					} else {
						IronSource.showInterstitial();
					}
					return true;
				}
				break;
			case "startIO":
				if (startAppAd != null && startAppAd.isReady()) {
					return InterstitialAds.showStartIo(this, startAppAd);
				}
				break;
		}
		// Reached when the provider is unknown or its ad is not ready, which lets onBackPressed
		// finish normally.
		return false;
	}

}
